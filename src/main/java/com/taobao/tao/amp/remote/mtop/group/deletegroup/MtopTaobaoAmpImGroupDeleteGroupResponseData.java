package com.taobao.tao.amp.remote.mtop.group.deletegroup;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

public class MtopTaobaoAmpImGroupDeleteGroupResponseData implements IMTOPDataObject {

    /**
     * This is a primitive boolean, so a result that was never set reads as false.
     */
    private boolean result;

    public boolean isResult() {
        Exist.b(Exist.a() ? 1 : 0);
        return result;
    }

    public void setResult(boolean result) {
        Exist.b(Exist.a() ? 1 : 0);
        this.result = result;
    }
}
