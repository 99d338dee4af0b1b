/*
 * Holds the boolean outcome of a delete-group-user-list reply; isResult gives false until
 * setResult stores a value.
 */
package com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupDeleteGroupUserListResponseData implements IMTOPDataObject {

    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

}
