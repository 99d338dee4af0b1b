/*
 * Builds H5 page URLs for the current environment. getUrl asks EnvUtil for the daily, pre-release
 * or online base, then joins a path and can fill format arguments. The class keeps no state, so
 * the shared ENV_SWITCH_URL instance can serve every caller.
 */
package com.taobao.ishopping.biz.mtop.envconfig;

public class EnvSwitchUrl implements EnvSwitcherInterface {
    public static EnvSwitchUrl ENV_SWITCH_URL = new EnvSwitchUrl();

    public Object getDaily() {
        return getDaily_2();
    }

    public Object getOnline() {
        return getOnline_2();
    }

    public Object getPre() {
        return getPre_2();
    }

    public String getDaily_2() {
        return "http://h5.waptest.taobao.com";
    }

    public String getPre_2() {
        return "http://wapp.wapa.taobao.com";
    }

    public String getOnline_2() {
        return "https://h5.m.taobao.com";
    }

    public String getUrl() {
        // Anything that is neither daily nor pre, including a null environment, gets the online
        // base.
        return EnvUtil.isDaily() ? getDaily_2() : EnvUtil.isPre() ? getPre_2() : getOnline_2();
    }

    public String getUrl(String append) {
        return addSplit(getUrl(), append);
    }

    public String getHttpScheme() {
        return EnvUtil.isOnline() ? "https:" : "http:";
    }

    /**
     * The joined URL is the format pattern, so a literal % in the path must be written %%. For
     * example, getUrl("item/%s", 7) on daily yields the daily base plus "/item/7".
     */
    public String getUrl(String append, Object... params) {
        return String.format(getUrl(append), params);
    }

    private String addSplit(String before, String after) {
        // Adds a slash only when the path lacks a leading one, so "a" and "/a" both become base +
        // "/a".
        return after.startsWith("/") ? mergeString(before, after) : mergeString(before, "/", after);
    }

    private String mergeString(String... args) {
        StringBuilder url = new StringBuilder();
        for (String arg : args) {
            url.append(arg);
        }
        return url.toString();
    }
}
