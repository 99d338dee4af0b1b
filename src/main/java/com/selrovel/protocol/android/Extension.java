/*
 * Supplies the default hooks a host app overrides to configure the protocol client: server
 * addresses, auth path and headers, tokens, public keys, cache headers, a DNS for HTTP, and URI
 * sets that skip auth or acknowledgement. Most defaults return null or an empty collection.
 * vipServerUri is the one composed method, and it joins the SDK version, the vhost read from the
 * app's manifest meta-data, the device uid and the extra vipParams into one query URI. The vhost
 * lookup needs the Context constructor; without it vhost() returns null.
 */
package com.selrovel.protocol.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.http.DNS;
import com.selrovel.protocol.util.CodecUtils;
import com.selrovel.protocol.util.NetworkUtils;
import com.selrovel.protocol.util.StringUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class Extension implements DeviceListener, TokenListener {

    private Context context;

    public Extension() {
    }

    public Extension(Context context) {
        this.context = context;
    }

    /**
     * Example: vipParams {"k":"a b"}, vhost "v1" and uid "u1" give a query ending in
     * vhost=v1&os=android&uid=u1&k=a+b&. With an empty map the URI ends in uid=u1&, and a null
     * vhost leaves vhost= empty.
     */
    public URI vipServerUri(){
        StringBuilder builder=new StringBuilder();
        // vipParams() is called up to three times, so an override should return the same map each
        // time. Keys equal to "uid" in any case are skipped because uid is always appended from
        // NetworkUtils.
        if(vipParams()!=null&&!vipParams().isEmpty()) {
            for(Map.Entry<String,String> entry:vipParams().entrySet()){
                if(!"uid".equalsIgnoreCase(entry.getKey())){
                    // Keys and values are URL-encoded here. Each pair ends with "&", so a
                    // non-empty map leaves a trailing "&" in the query.
                    builder.append(encodeParam(entry.getKey())).append("=").append(encodeParam(entry.getValue())).append("&");
                }
            }
        }
        String uid= NetworkUtils.getUid();
        if(StringUtils.isNotEmpty(uid)) {
            // An encoding failure is ignored and the raw uid is used as it is.
            try {
                uid=URLEncoder.encode(uid,"UTF-8");
            }catch (Exception e){}
        }
        return URI.create(String.format("http://vip.server.example/lws?sdkver=%s&vhost=%s&os=android&uid=%s&%s",
                Config.sdkVersion,
                vhost()==null?"":encodeParam(vhost()),
                uid,builder.toString()));
    }
    /**
     * The default adds no extra query pairs to vipServerUri.
     */
    public Map<String,String> vipParams(){
        return Collections.emptyMap();
    }
    public URI fixedServerURI() {
        return null;
    }

    public URI defaultServerURI() {
        return null;
    }

    @Override
    public String authUri() {
        return "/reg";
    }

    public Map<String, String> authHeaders() {
        return Collections.emptyMap();
    }

    public String vhost(){
        return getMetaData("lwp.vhost");
    }
    @Override
    public String token() {
        return null;
    }

    @Override
    public String appSecret() {
        return null;
    }

    @Override
    public void deviceAuthResult(DeviceAuthResult authResult) {

    }

    /**
     * Returns the map object held in CodecUtils.pubkeys, so a change made through either reference
     * is seen by both.
     */
    public Map<String, byte[]> pubkeys() {
        return CodecUtils.pubkeys;
    }

    public Map<String, String> cacheHeaders(){
        return null;
    }
    public DNS getDNSForHttp(){
        return null;
    }

    /**
     * The no-argument constructor leaves context null, and then this returns null.
     */
    private String getMetaData(String key) {
        String value = null;
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // Reads the app's own manifest meta-data; a missing package leaves value null and is
            // not rethrown.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (null != bundle) {
                value = bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }

    /**
     * Null stays null, and if encoding throws, the string is returned unencoded; for example "a
     * b&c" becomes "a+b%26c".
     */
    private static String encodeParam(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
    /**
     * Paths that may be sent before the link is authenticated.
     */
    public Set<String> noAuthUris() {
        return Collections.emptySet();
    }

    /**
     * Builds a new map on each call, so a caller may change it without affecting later calls.
     */
    public Map<String,Integer> noAckRpcUri(){
        Map<String,Integer> noAckUriMapping=new HashMap<String,Integer>();
        noAckUriMapping.put("/r/Typing/send",1);
        return noAckUriMapping;
    }

    public Map<Integer,String> noAckPushUri(){
        Map<Integer,String> noAckPushMapping=new HashMap<Integer,String>();
        noAckPushMapping.put(2,"/s/typing");
        return noAckPushMapping;

    }
}
