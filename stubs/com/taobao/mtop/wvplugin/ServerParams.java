// Stand-in for the mtop WindVane plugin library: the parameters of a page's mtop call.
package com.taobao.mtop.wvplugin;

import java.util.HashMap;
import java.util.Map;

class ServerParams {
    public String api;
    public String v;
    public boolean post;
    public boolean ecode;
    public boolean isSec;
    public String ttid;
    public int timer;
    private final Map<String, String> data = new HashMap<String, String>();

    public void addData(String key, String value) {
        data.put(key, value);
    }

    public Map<String, String> getData() {
        return data;
    }
}
