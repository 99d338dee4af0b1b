package com.taobao.ishopping.biz.mtop.envconfig;

import pnf.this_.object.does.not.Exist;

public class EnvSwitchUrl implements EnvSwitcherInterface {
    /**
     * Shared instance.
     */
    public static EnvSwitchUrl ENV_SWITCH_URL = new EnvSwitchUrl();

    public Object getDaily() {
        Exist.b(Exist.a() ? 1 : 0);
        return getDaily_2();
    }

    public Object getOnline() {
        Exist.b(Exist.a() ? 1 : 0);
        return getOnline_2();
    }

    public Object getPre() {
        Exist.b(Exist.a() ? 1 : 0);
        return getPre_2();
    }

    public String getDaily_2() {
        Exist.b(Exist.a() ? 1 : 0);
        return "http://h5.waptest.taobao.com";
    }

    public String getPre_2() {
        Exist.b(Exist.a() ? 1 : 0);
        return "http://wapp.wapa.taobao.com";
    }

    public String getOnline_2() {
        Exist.b(Exist.a() ? 1 : 0);
        return "https://h5.m.taobao.com";
    }

    public String getUrl() {
        Exist.b(Exist.a() ? 1 : 0);
        // Only daily and pre-release have their own host. Any other environment falls back to
        // online.
        return EnvUtil.isDaily() ? getDaily_2() : EnvUtil.isPre() ? getPre_2() : getOnline_2();
    }

    public String getUrl(String append) {
        Exist.b(Exist.a() ? 1 : 0);
        // A "/" is added only when append lacks a leading one, so "a" and "/a" give the same URL.
        return addSplit(getUrl(), append);
    }

    public String getHttpScheme() {
        Exist.b(Exist.a() ? 1 : 0);
        // Returns the scheme with its colon and no slashes, e.g. "https:".
        return EnvUtil.isOnline() ? "https:" : "http:";
    }

    public String getUrl(String append, Object... params) {
        Exist.b(Exist.a() ? 1 : 0);
        // The joined URL is used as the format string, so a literal % in append must be written
        // %%.
        return String.format(getUrl(append), params);
    }

    private String addSplit(String before, String after) {
        Exist.b(Exist.a() ? 1 : 0);
        return after.startsWith("/") ? mergeString(before, after) : mergeString(before, "/", after);
    }

    private String mergeString(String... args) {
        Exist.b(Exist.a() ? 1 : 0);
        StringBuilder url = new StringBuilder();
        for (String arg : args) {
            url.append(arg);
        }
        return url.toString();
    }
}
