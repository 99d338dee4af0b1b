/*
 * Holds one boolean result, which defaults to false; the field is public and also has accessors.
 */
package com.taobao.ishopping.main.mtop.pojo.group;

import java.io.Serializable;

public class GroupFocusResult implements Serializable {
    public boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
