/*
 * Sends an HTTP request, built from HotAnswerCheckRequestParams and a configurable base URL, and
 * parses the response body as JSON into a HotAnswerCheckModel for the supplied listener. The
 * constructor stores the params, the listener and an optional URL override. Each call to execute
 * creates a new request client and starts it. cancel acts only on the client most recently
 * created, so calling it before any execute does nothing.
 */
package com.taobao.android.detail.sdk.request.hot;

import android.text.TextUtils;
import android.util.Log;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.taobao.android.detail.sdk.model.network.hot.HotAnswerCheckModel;
import com.taobao.android.detail.sdk.request.HttpRequestClient;
import com.taobao.android.trade.boost.request.mtop.RequestListener;

public class HotAnswerCheckClient {
    protected static final String TAG = HotAnswerCheckClient.class.getSimpleName();

    private HttpRequestClient<HotAnswerCheckModel> mDataRequestClient;
    private String url = "http://hot.shop.example/answer.do";
    protected RequestListener<HotAnswerCheckModel, Response> mDataRequestListener;
    HotAnswerCheckRequestParams params;

    public HotAnswerCheckClient(HotAnswerCheckRequestParams params, String url, RequestListener<HotAnswerCheckModel, Response> requestListener) {
        this.mDataRequestListener = requestListener;
        this.params = params;
        // A null or empty url keeps the default endpoint; any nonempty value replaces it.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }


    public void execute() {
        // The params object appends its query fields to the base URL, so params must not be null
        // by the time execute runs.
        Request request = new RequestImpl(params.getDataUrl(url));
        mDataRequestClient = new HttpRequestClient<HotAnswerCheckModel>(null, request, mDataRequestListener) {
            @Override
            protected HotAnswerCheckModel processResponse(final String data) {
                HotAnswerCheckModel model = null;

                // Parse failures are logged and swallowed, so processResponse returns null rather
                // than throwing.
                try {
                    model = JSON.parseObject(data, HotAnswerCheckModel.class);
                } catch (Throwable e) {
                    Log.e(HotAnswerCheckClient.TAG, "Desc structure engine rebuild error: ", e);
                }
                return model;
            }
        };


        mDataRequestClient.execute();
    }

    public void cancel() {
        // Guards against cancel being called before execute has created a client.
        if (mDataRequestClient != null) {
            mDataRequestClient.cancel();
        }
    }

}
