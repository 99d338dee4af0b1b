/*
 * Takes a data-source key and starts the matching request, which reports its result to the
 * caller's listener. DataSourceDefs maps the key to a type. Types 1 and 4 go through Mtop request
 * clients with the global ttid. Types 2 and 3 go through HttpRequestClient with an areaId query
 * parameter. One lazily created instance holds the ttid, read once from SDKConfig.
 */
package com.taobao.android.detail.sdk.request;

import android.net.Uri;
import android.text.TextUtils;

import anetwork.channel.Request;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.protocol.adapter.DetailAdapterManager;
import com.taobao.android.detail.protocol.adapter.optional.ILocationAdapter;
import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.detail.sdk.model.network.market.MarketFlashActivity;
import com.taobao.android.detail.sdk.model.network.market.MarketHotActivity;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.request.market.MarketRecommendRequestClient;
import com.taobao.android.detail.sdk.request.market.MarketRecommendRequestParams;
import com.taobao.android.detail.sdk.request.o2o.QueryO2ORequestClient;
import com.taobao.android.detail.sdk.request.o2o.QueryO2ORequestParams;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.android.trade.boost.request.mtop.RequestListener;

import mtopsdk.mtop.global.SDKConfig;

public class DataSourceManager {

    /**
     * Query parameter name that generateDataUrl uses for the shipping area id.
     */
    private String K_AREA_ID = "areaId";

    /**
     * Global ttid, read once when the singleton is created and passed to every Mtop request
     * client.
     */
    private String ttid;

    private DataSourceManager() {
        ttid = SDKConfig.getInstance().getGlobalTtid();
    }

    /**
     * The holder class defers creating the instance until getInstance first runs, and JVM class
     * initialization makes that creation happen exactly once.
     */
    private static class InstanceHolder {
        public static final DataSourceManager INSTANCE = new DataSourceManager();
    }

    public static DataSourceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null or empty key does nothing, and any type outside 1 to 4 is ignored; in both cases the
     * listener is never called.
     */
    public void fetchData(String datamm, NodeBundle nodeBundle, RequestListener listener) {
        if (!TextUtils.isEmpty(datamm)) {
            int datas = DataSourceDefs.getSourceTypeByKey(datamm);
            switch (datas) {
                case 1:
                    fetchSMRecommendData(nodeBundle, listener);
                    break;
                case 2:
                    fetchHotActivityData(nodeBundle, listener);
                    break;
                case 3:
                    fetchFlashActivityData(nodeBundle, listener);
                    break;
                case 4:
                    fetchPoiData(nodeBundle, listener);
                    break;
            }
        }
    }

    /**
     * Requests O2O data from item id, shop id and device location; a null bundle does nothing, and
     * itemNode and sellerNode must be non-null.
     */
    private void fetchPoiData(NodeBundle nodeBundle, RequestListener listener) {
        if (nodeBundle != null) {
            String itemId = nodeBundle.itemNode.itemId;
            String shopId = nodeBundle.sellerNode.shopId;
            ILocationAdapter locationAdapter = DetailAdapterManager.getLocationAdapter();
            ILocationAdapter.Location location = new ILocationAdapter.Location();
            // With no location adapter registered, both coordinates fall back to the string "0".
            if (locationAdapter == null) {
                location.latitude = "0";
                location.longitude = "0";
            } else {
                location = locationAdapter.getLocationInfo(CommonUtils.getApplication());
            }
            // The listener must be an MtopRequestListener here, otherwise the cast throws
            // ClassCastException.
            MtopRequestListener requestListener = (MtopRequestListener) listener;
            QueryO2ORequestParams queryO2ORequestParams = new QueryO2ORequestParams(itemId, location.longitude, location.latitude, shopId);
            QueryO2ORequestClient queryO2ORequestClient = new QueryO2ORequestClient();
            queryO2ORequestClient.execute(queryO2ORequestParams, requestListener, ttid);
        }
    }

    /**
     * Requires a non-null nodeBundle with a shippingNode; the client gets a null context.
     */
    private void fetchFlashActivityData(NodeBundle nodeBundle, RequestListener listener) {
        Request request = new RequestImpl(generateDataUrl("https://market.example/nativeApp/getTodayCrazy.do", nodeBundle.shippingNode.areaId));
        // The anonymous subclass parses the body into MarketFlashActivity with fastjson, and
        // HttpRequestClient runs it off the main thread and calls the listener.
        new HttpRequestClient<MarketFlashActivity>(null, request, listener) {
            @Override
            protected MarketFlashActivity processResponse(String responseString) {
                return JSONObject.parseObject(responseString, MarketFlashActivity.class);
            }
        }.execute();
    }

    private void fetchHotActivityData(NodeBundle nodeBundle, RequestListener listener) {
        Request request = new RequestImpl(generateDataUrl("https://market.example/nativeApp/getActivity.do", nodeBundle.shippingNode.areaId));
        new HttpRequestClient<MarketHotActivity>(null, request, listener) {

            @Override
            protected MarketHotActivity processResponse(String responseString) {
                return JSONObject.parseObject(responseString, MarketHotActivity.class);
            }

        }.execute();
    }

    /**
     * A missing itemNode, sellerNode or superMarketNode leaves its value as an empty string, but
     * verticalNode and shippingNode must be non-null.
     */
    private void fetchSMRecommendData(NodeBundle nodeBundle, RequestListener listener) {
        if (nodeBundle != null) {

            String itemId = "";
            String sellerId = "";
            String logicArea = "";

            if (nodeBundle.itemNode != null) {
                itemId = nodeBundle.itemNode.itemId;
            }
            if (nodeBundle.sellerNode != null) {
                sellerId = nodeBundle.sellerNode.userId;
            }
            if (nodeBundle.verticalNode.superMarketNode != null) {
                logicArea = nodeBundle.verticalNode.superMarketNode.logicArea;
            }
            MtopRequestListener requestListener = (MtopRequestListener) listener;
            MarketRecommendRequestParams params = new MarketRecommendRequestParams(itemId, sellerId, logicArea, nodeBundle.shippingNode.areaId);
            MarketRecommendRequestClient client = new MarketRecommendRequestClient();
            client.execute(params, requestListener, ttid);
        }
    }

    /**
     * Returns baseUrl unchanged when areaId is empty; otherwise it uses baseUrl as the encoded
     * path and appends areaId, encoded by Uri.Builder. For example, a base of .../getActivity.do
     * with areaId 330100 gives .../getActivity.do?areaId=330100.
     */
    private String generateDataUrl(String baseUrl, String areaId) {
        String url = baseUrl;
        if (!TextUtils.isEmpty(areaId)) {
            Uri.Builder builder = new Uri.Builder();
            builder.encodedPath(baseUrl);
            builder.appendQueryParameter(K_AREA_ID, areaId);
            url = builder.build().toString();
        }
        return url;
    }
}
