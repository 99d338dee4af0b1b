/*
 * loadImage rewrites a protocol-relative URL to http and checks its host and scheme. It then
 * builds a request that follows redirects, with the biz id and every given header, and sends it
 * synchronously through a DegradableNetwork. The status code and body come back in an
 * ImageResponse. asyncLoadImage runs the same call on a thread pool and delivers the result to the
 * callback on that worker thread.
 */
package com.taobao.phenix.compat.mtop;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.impl.ImageResponse;
import com.taobao.phenix.impl.ImageResponseCallback;
import com.taobao.phenix.intf.ILoader;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

/**
 * The app's HTTP loader of images, over the network layer. Protocol-relative URLs ("//host/a.jpg")
 * are fetched over http; a URL without a host, or one that isn't http(s), fails with
 * NetworkErrorConstant.API_URL_ERROR.
 */
public class MtopHttpLoader implements ILoader {

    private final Network mNetwork;
    /**
     * A cached pool makes threads as needed and reuses idle ones, with no cap on concurrent loads.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public MtopHttpLoader(Context context) {
        mNetwork = new DegradableNetwork(context);
    }

    static String fixUrl(String url) {
        // Other URLs, null included, are returned unchanged.
        if (url != null && url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }

    @Override
    public ImageResponse loadImage(String url, int bizCode, Map<String, String> header) {
        String fixed = fixUrl(url);
        Uri uri = fixed == null ? null : Uri.parse(fixed);
        if (uri == null || TextUtils.isEmpty(uri.getHost())
                || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            UnitedLog.e("Network", "invalid image url=%s", url);
            return new ImageResponse(NetworkErrorConstant.API_URL_ERROR, null);
        }
        // The rewritten URL is sent, so a protocol-relative URL is fetched over http.
        Request request = new RequestImpl(URI.create(fixed));
        request.setFollowRedirects(true);
        request.setBizId(bizCode);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Blocks the calling thread until the network layer returns a response.
        Response response = mNetwork.syncSend(request, null);
        int code = response.getStatusCode();
        // A successful code logs the constant's message for that code; any other code logs the
        // response's own description.
        UnitedLog.d("Network", "image response code=%d, desc=%s, url=%s", code,
                code == NetworkErrorConstant.HTTP_SC_OK ? NetworkErrorConstant.getErrMsg(code) : response.getDesc(), url);
        // Non-OK codes are returned too, with whatever body came back, and the caller decides by
        // the code.
        return new ImageResponse(code, response.getBytedata());
    }

    @Override
    public void asyncLoadImage(final String url, final int bizCode, final Map<String, String> header,
                               final ImageResponseCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The callback runs on the pool thread, not on the caller's thread.
                callback.onResponse(loadImage(url, bizCode, header));
            }
        });
    }
}
