package com.taobao.tao.amp.remote.mtop.group.getgroupccodelist;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

public class MtopTaobaoAmpImGroupGetGroupCcodeListResponseData implements IMTOPDataObject {

    /**
     * Null when never set. The getter returns the stored list itself, not a copy.
     */
    private List<String> result;

    public List<String> getResult() {
        Exist.b(Exist.a() ? 1 : 0);
        return result;
    }

    public void setResult(List<String> result) {
        Exist.b(Exist.a() ? 1 : 0);
        this.result = result;
    }

}
