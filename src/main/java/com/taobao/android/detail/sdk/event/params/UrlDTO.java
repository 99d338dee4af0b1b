/*
 * Plain carrier of a target url, a track name, and maps of url, tracking and native parameters.
 */
package com.taobao.android.detail.sdk.event.params;

import java.util.Map;

/**
 * url跳转的数据
 */

public class UrlDTO {
    public Map<String, String> urlParams;
    public Map<String, String> trackParams;
    public Map<String, String> nativeParams;
    public String trackName;
    public String url;
}
