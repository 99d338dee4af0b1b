/*
 * Fetches question data for one item from a configurable URL and parses the JSON body into a
 * HotAnswerModel. The item id is the only query parameter. execute builds the URL through
 * generateDataUrl, wraps it in a new HttpRequestClient and starts it. cancel stops the last client
 * that execute created and does nothing before the first call.
 */
package com.taobao.android.detail.sdk.request.hot;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.taobao.android.detail.sdk.model.network.hot.HotAnswerModel;
import com.taobao.android.detail.sdk.request.HttpRequestClient;
import com.taobao.android.trade.boost.request.mtop.RequestListener;

public class HotAnswerClient {
    protected static final String TAG = HotAnswerClient.class.getSimpleName();
    public static final String K_ITEM_ID = "itemId";
    private HttpRequestClient<HotAnswerModel> mDataRequestClient;
    private String url = "http://hot.shop.example/question.jhtm";
    protected RequestListener<HotAnswerModel, Response> mDataRequestListener;
    protected String itemId;

    public HotAnswerClient(String itemId, String url, RequestListener<HotAnswerModel, Response> requestListener) {
        this.itemId = itemId;
        this.mDataRequestListener = requestListener;
        // A null or empty url keeps the default endpoint.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }


    public void execute() {
        Request request = new RequestImpl(generateDataUrl());
        mDataRequestClient = new HttpRequestClient<HotAnswerModel>(null, request, mDataRequestListener) {
            @Override
            protected HotAnswerModel processResponse(final String data) {
                HotAnswerModel model = null;

                // Parse errors are logged and swallowed, so processResponse returns null instead
                // of throwing.
                try {
                    model = JSON.parseObject(data, HotAnswerModel.class);
                } catch (Throwable e) {
                    Log.e(HotAnswerClient.TAG, "Desc structure engine rebuild error: ", e);
                }
                return model;
            }
        };


        mDataRequestClient.execute();
    }

    public void cancel() {
        if (mDataRequestClient != null) {
            mDataRequestClient.cancel();
        }
    }

    /**
     * encodedPath takes the whole base string, scheme included, as an already encoded path. With
     * itemId 123 the result is the base string followed by ?itemId=123.
     */
    private String generateDataUrl() {
        return new Uri.Builder().encodedPath(url)
                .appendQueryParameter(K_ITEM_ID, itemId)
                .build()
                .toString();
    }
}
