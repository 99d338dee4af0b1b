// Stand-in for the account SDK: what the register screen starts with.
package com.ali.user.mobile.register.param;

import java.io.Serializable;

public class RegistParam implements Serializable {
    public String registAccount;
}
