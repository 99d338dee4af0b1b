/*
 * Serializable payload of the home-list response: the item data is kept unparsed as a fastjson
 * JSONArray, alongside the two string values pvid and scm returned with it.
 */
package com.taobao.ishopping.main.mtop.pojo.index;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

public class HomeListVO implements Serializable {
    private JSONArray items;
    private String pvid;
    private String scm;

    public JSONArray getItems() {
        return items;
    }

    public void setItems(JSONArray items) {
        this.items = items;
    }

    public String getPvid() {
        return pvid;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }
}
