/*
 * Requests item detail data for the sku panel through the mtop base class, which takes the API
 * name and version from the two overrides below. When an answer arrives, onSuccess turns its
 * "data" object into a NodeBundleWrapper. It then hands that to the listener, or hands the raw
 * response to onFailure.
 */
package com.taobao.android.detail.sdk.request.sku;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.node.NodeBundleWrapper;
import com.taobao.android.detail.sdk.request.MtopRequestClient;
import com.taobao.android.detail.sdk.request.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 查询商品详情数据，供 sku 面板使用；结果的 data 解析为 NodeBundle
 */
public class SkuRequestClient extends MtopRequestClient<SkuRequestParams, NodeBundleWrapper> {

    private static final String API_NAME = "mtop.taobao.detail.getdetail";
    private static final String API_VERSION = "6.0";

    public SkuRequestClient(SkuRequestParams params, String ttid, MtopRequestListener<NodeBundleWrapper> requestListener) {
        super(params, ttid, requestListener);
    }

    @Override
    protected String getApiName() {
        return API_NAME;
    }

    @Override
    protected String getApiVersion() {
        return API_VERSION;
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // The listener is read from a reference whose get() may return null; when it does, the
        // answer is dropped with no callback at all.
        MtopRequestListener<NodeBundleWrapper> requestListener = mRequestListenerRef.get();
        if (requestListener == null) {
            return;
        }
        NodeBundleWrapper wrapper = null;
        try {
            // The body bytes are decoded as UTF-8 and parsed as a JSON envelope; a null envelope
            // or one without a "data" object leaves wrapper null.
            JSONObject envelope = JSON.parseObject(new String(response.getBytedata(), "utf-8"));
            JSONObject data = envelope == null ? null : envelope.getJSONObject("data");
            if (data != null) {
                wrapper = new NodeBundleWrapper(new NodeBundle(data));
            }
        } catch (Exception e) {
            // Any exception from decoding, parsing or building the NodeBundle counts as no result,
            // so it ends in onFailure instead of escaping.
            wrapper = null;
        }
        // While the listener is alive, exactly one of onSuccess or onFailure is called for each
        // answer.
        if (wrapper != null) {
            requestListener.onSuccess(wrapper);
        } else {
            requestListener.onFailure(response);
        }
    }
}
