// Stand-in for the WindVane web container: the app's identity that the container hands to pages.
package android.taobao.windvane.config;

public class WVAppParams {
    public String imei;
    public String imsi;
    public String appKey;
    public String ttid;
    public String appVersion;
    public String appTag;
}
