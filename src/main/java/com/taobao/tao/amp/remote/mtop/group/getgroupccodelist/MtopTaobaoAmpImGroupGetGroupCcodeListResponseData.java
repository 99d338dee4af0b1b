/*
 * Holds the reply's ccode strings as a list, which is null until setResult runs; the getter
 * returns the stored list itself, not a copy.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupccodelist;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupCcodeListResponseData implements IMTOPDataObject {

    private List<String> result;

    public List<String> getResult() {
        return result;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }

}
