/*
 * Fetches a URL's bytes for the template cache with a synchronous network send, and returns null
 * when no response comes back.
 */
package com.taobao.android.detail.sdk.request.main;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.android.trade.template.manager.TemplateCache;

public class HttpProvider implements TemplateCache.HttpLoader{

    @Override
    public byte[] loadUrl(String url) {
        Request request = new RequestImpl(url);

        DegradableNetwork dg = new DegradableNetwork(null);
        Response response = dg.syncSend(request, null);

        byte[] data = null;
        // A null response yields null rather than an empty array, so callers must check for it.
        if(null != response) {
            data = response.getBytedata();
        }

        return data;
    }
}
