/*
 * Carries one result of comment records: a list of SNSCommon plus a count set on its own, so count
 * need not equal the list size, and the list stays null until set.
 */
package com.taobao.ishopping.detail.model;

import java.io.Serializable;
import java.util.List;

public class SNSCommonResult implements Serializable {
    private long            count;
    private List<SNSCommon> list;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public List<SNSCommon> getList() {
        return list;
    }

    public void setList(List<SNSCommon> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "SNSCommonResult{" +
                "count=" + count +
                ", list=" + list +
                '}';
    }
}
