/*
 * Converts between short and long links through a remote API and checks link syntax. getLongUrl
 * and getShortUrl each send a one-entry parameter map under a fixed API name and version. They
 * turn the three outcomes of the base callback into the caller's two: success passes the converted
 * string, while error and failure both just call onFailed. needLongUrl sits in front of
 * getLongUrl; it forwards only links whose prefix marks them as short and hands any other link
 * straight back.
 */
package com.taobao.ishopping.util;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseMtopApiRemoteCallback;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:
 * 长短连接工具类
 */
public class UrlUtils {


    /**
     * 获取短链接对应的长链接
     */
    public static void getLongUrl(String urlString, final IUrlCallBack back) {
        // Only IllegalArgumentException is caught, and it is only printed, so the callback is
        // never told of it; other exceptions reach the caller.
        try {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("surl", urlString);
            JustEasy.getMtop().apiAndVersionIs(
                    "com.taobao.phenix.url.getLongUrl", "1.0")
                    .parameterIs(dataMap)
                    .returnClassIs(
                    UrlResponse.class).execute(
                    new BaseMtopApiRemoteCallback<UrlResponse>(new UrlResponse(),
                            new BaseUiCallback<UrlResponse>() {
                                @Override
                                public void onSuccess(UrlResponse response) {
                                    // Passes the longUrl field as it is, so if the response never
                                    // set it the callback gets null.
                                    back.onSuccess(response.getLongUrl());
                                }


                                @Override
                                public void onError(UrlResponse response) {
                                    // Error and failure are not told apart, and the caller gets no
                                    // detail for either.
                                    back.onFailed();
                                }

                                @Override
                                public void onFailed(UrlResponse response) {
                                    back.onFailed();
                                }
                            }));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取长链接对应的短链接
     */
    public static void getShortUrl(String urlString, final IUrlCallBack back) {
        try {
            Map<String, Object> dataMap = new HashMap<>();
            // The key here is url, not the surl key used for the reverse lookup.
            dataMap.put("url", urlString);
            JustEasy.getMtop().apiAndVersionIs(
                    "com.taobao.phenix.url.getShortUrl", "1.0")
                    .parameterIs(dataMap)
                    .returnClassIs(
                    UrlResponse.class).execute(
                    new BaseMtopApiRemoteCallback<UrlResponse>(new UrlResponse(),
                            new BaseUiCallback<UrlResponse>() {
                                @Override
                                public void onSuccess(UrlResponse response) {
                                    back.onSuccess(response.getShortUrl());
                                }


                                @Override
                                public void onError(UrlResponse response) {
                                    back.onFailed();
                                }

                                @Override
                                public void onFailed(UrlResponse response) {
                                    back.onFailed();
                                }
                            }));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取短连接对应的长链接，若该链接为长链接则不做转换。
     */
    public static void needLongUrl(String urlString, IUrlCallBack back) {
        // A null urlString throws NullPointerException here, before any callback runs.
        if (isShortUrl(urlString)) {
            getLongUrl(urlString, back);
        } else {
            // With a null callback, a link that is not short is simply dropped.
            if (back != null) {
                back.onSuccess(urlString);
            }
        }
    }

    /**
     * 判断是否为短链接
     */
    private static boolean isShortUrl(String url) {
        // Matches by exact, case-sensitive prefix only, and ignores everything after the host.
        return url.startsWith("http://tb.cn") || url.startsWith("https://tb.cn");
    }

    /**
     * 判断url地址是否合法
     */
    public static boolean isVialdUrl(String urlString) {
        // Requires an http or https scheme and at least one character after the scheme separator.
        // The whole string must match, and the last character may not be ? ! : , . or ;. So a link
        // ending in a slash passes and one ending in a dot fails.
        String regex = "^(https?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern patt = Pattern.compile(regex);
        Matcher matcher = patt.matcher(urlString);
        return matcher.matches();
    }

    public interface IUrlCallBack {
        void onSuccess(String url);

        void onFailed();
    }

    /**
     * Response type named in both requests; getLongUrl reads only longUrl and getShortUrl reads
     * only shortUrl.
     */
    static class UrlResponse extends BaseInfo {

        private String longUrl;
        private String shortUrl;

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
}
