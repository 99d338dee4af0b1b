/*
 * Converts between short and long links through asynchronous mtop requests and reports each result
 * through IUrlCallBack. needLongUrl is the entry point. It picks a remote lookup by URL prefix, or
 * hands the URL back unchanged. Each request sends a JSON body at API version 1.0, and the reply
 * is bound to the BaseOutDo subclass passed to startRequest, whose data field carries the answer.
 * System errors, business errors and an empty payload all end in onFailed.
 */
package com.taobao.ishopping.common.mtop;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class UrlTransform {

    /**
     * In the remote paths exactly one of these methods fires per request, on the response thread
     * rather than the caller's.
     */
    public interface IUrlCallBack {
        void onSuccess(String link);
        void onFailed();
    }

    /**
     * One payload type serves both directions; each request reads only the field it asked for, and
     * the other field may be null.
     */
    public static class UrlVO {
        private String longUrl, shortUrl;

        public String getLongUrl() {
            return longUrl;
        }

        public void setLongUrl(String longUrl) {
            this.longUrl = longUrl;
        }

        public String getShortUrl() {
            return shortUrl;
        }

        public void setShortUrl(String shortUrl) {
            this.shortUrl = shortUrl;
        }
    }

    /**
     * Passed to startRequest so the reply's data is bound into a UrlVO; getData returns the same
     * object through the base-class signature.
     */
    public static class UrlInfoResponse extends BaseOutDo {

        private UrlVO data;

        @Override
        public Object getData() {
            return getData_2();
        }

        public UrlVO getData_2() {
            return data;
        }

        public void setData(UrlVO data) {
            this.data = data;
        }
    }

    /**
     * Sends the short link under key surl and returns at once. callback must be non-null, because
     * every listener branch calls it directly.
     */
    public static void getLongUrl(String url, final IUrlCallBack callback) {
        JSONObject parameter = new JSONObject();
        parameter.put("surl", url);
        MtopRequest request = new MtopRequest();
        request.setApiName("com.taobao.phenix.url.getLongUrl");
        request.setVersion("1.0");
        request.setData(JSONObject.toJSONString(parameter));

        RemoteBusiness.build(request)
                .registeListener(new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                        callback.onFailed();
                    }

                    @Override
                    public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object requestContext) {
                        // The cast holds because startRequest below is given
                        // UrlInfoResponse.class.
                        UrlInfoResponse urlInfoResponse = (UrlInfoResponse)pojo;
                        // A missing pojo or missing data counts as failure, but a present data
                        // object with a null longUrl is still passed to onSuccess.
                        if (urlInfoResponse != null && urlInfoResponse.getData_2() != null) {
                            UrlVO urlVO = urlInfoResponse.getData_2();
                            callback.onSuccess(urlVO.getLongUrl());
                        } else {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onError(int requestType, MtopResponse response, Object requestContext) {
                        callback.onFailed();
                    }
                }).startRequest(UrlInfoResponse.class);
    }

    /**
     * Same flow as getLongUrl, but the link is sent under key url and shortUrl is read from the
     * reply.
     */
    public static void getShortUrl(String url, final IUrlCallBack callback) {
        JSONObject parameter = new JSONObject();
        parameter.put("url", url);
        MtopRequest request = new MtopRequest();
        request.setApiName("com.taobao.phenix.url.getShortUrl");
        request.setVersion("1.0");
        request.setData(JSONObject.toJSONString(parameter));

        RemoteBusiness.build(request)
                .registeListener(new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                        callback.onFailed();
                    }

                    @Override
                    public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object requestContext) {
                        UrlInfoResponse urlInfoResponse = (UrlInfoResponse)pojo;
                        if (urlInfoResponse != null && urlInfoResponse.getData_2() != null) {
                            UrlVO urlVO = urlInfoResponse.getData_2();
                            callback.onSuccess(urlVO.getShortUrl());
                        } else {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onError(int requestType, MtopResponse response, Object requestContext) {
                        callback.onFailed();
                    }
                }).startRequest(UrlInfoResponse.class);
    }

    /**
     * Empty or null input fails at once, and a URL matching neither short-link prefix succeeds
     * synchronously with the input unchanged. The callback is null-checked only in these two local
     * branches; the remote lookups need a non-null one.
     */
    public static void needLongUrl(String url, final IUrlCallBack callback) {
        if (!TextUtils.isEmpty(url)) {
            if (isTBShortUrl(url)) {
                // Drops the query so only the bare short link is sent; for example, a link ending
                // in /abc?x=1 is sent ending in /abc. Because the prefix check passed, a '?' can
                // never sit at index 0.
                String shortUrl = url.indexOf("?") > 0 ? url.substring(0, url.indexOf("?")) : url;
                getLongUrl(shortUrl, callback);
            }else if (isMaShortUrl(url)) {
                getMaLongUrl(url, callback);
            } else {
                if (callback != null) {
                    callback.onSuccess(url);
                }
            }
        } else if (callback != null) {
            callback.onFailed();
        }
    }

    public static class MaUrlVO {
        /**
         * Holds the resolved link, passed to onSuccess as is, even when null.
         */
        public String content;
    }

    public static class MaUrlResponse extends BaseOutDo {

        private MaUrlVO data;

        @Override
        public Object getData() {
            return getData_2();
        }

        public MaUrlVO getData_2() {
            return data;
        }

        public void setData(MaUrlVO data) {
            this.data = data;
        }
    }

    /**
     * Sends the last part of the short link as shortName, together with the fixed bizCode tbshare.
     * An IllegalArgumentException from the setup is only logged.
     */
    public static void getMaLongUrl(String url, final IUrlCallBack callback) {
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // Takes everything after the first '/', so the path /abc gives abc and /a/b gives a/b.
            // If there is no '/', indexOf returns -1 and the whole path is kept.
            int indexOf = path.indexOf('/');
            String shortName = path.substring(indexOf + 1);
            JSONObject parameter = new JSONObject();
            parameter.put("bizCode", "tbshare");
            parameter.put("shortName", shortName);
            MtopRequest request = new MtopRequest();
            request.setApiName("com.taobao.xcode.qrcode.queryUnique");
            request.setVersion("1.0");
            request.setData(JSONObject.toJSONString(parameter));

            RemoteBusiness.build(request)
                    .registeListener(new IRemoteBaseListener() {
                        @Override
                        public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                            callback.onFailed();
                        }

                        @Override
                        public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object requestContext) {
                            MaUrlResponse urlInfoResponse = (MaUrlResponse)pojo;
                            if (urlInfoResponse != null && urlInfoResponse.getData_2() != null) {
                                MaUrlVO urlVO = urlInfoResponse.getData_2();
                                callback.onSuccess(urlVO.content);
                            } else {
                                callback.onFailed();
                            }
                        }

                        @Override
                        public void onError(int requestType, MtopResponse response, Object requestContext) {
                            callback.onFailed();
                        }
                    }).startRequest(MaUrlResponse.class);
        } catch (IllegalArgumentException e) {
            LogTimber.e(e.getMessage());
        }
    }

    /**
     * The prefix test is case-sensitive and accepts only the http and https forms; needLongUrl
     * runs it before the other short-link test.
     */
    private static boolean isTBShortUrl(String url) {
        return url.startsWith("http://tb.cn") || url.startsWith("https://tb.cn");
    }

    private static boolean isMaShortUrl(String url) {
        return url.startsWith("http://b.mashort.cn") || url.startsWith("https://b.mashort.cn");
    }
}
