// Stand-in for the login4android sign-in library: the data of the server logout answer.
package com.taobao.login4android.biz.logout.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginLogoutResponseData implements IMTOPDataObject {
    public boolean result;
}
