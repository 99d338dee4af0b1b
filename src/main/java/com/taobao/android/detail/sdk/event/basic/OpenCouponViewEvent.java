/*
 * Event that opens a coupon view. It reads url, itemId, sellerId and shopId from a JSON object and
 * appends any url_params entries to the url as query parameters. Its data is read from the public
 * fields, because getParam returns null.
 */
package com.taobao.android.detail.sdk.event.basic;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.trade.event.Event;

import java.util.Map;

public class OpenCouponViewEvent implements Event {

    /**
     * These fields start as empty strings and keep that value when the constructor receives a null
     * jsonObject.
     */
    public String url = "";

    public String itemId = "";

    public String sellerId = "";

    public String shopId = "";

    public OpenCouponViewEvent(JSONObject jsonObject) {
        if (jsonObject != null) {
            url = DetailModelUtils.nullToEmpty(jsonObject.getString("url"));
            itemId = DetailModelUtils.nullToEmpty(jsonObject.getString("itemId"));
            sellerId = DetailModelUtils.nullToEmpty(jsonObject.getString("sellerId"));
            shopId = DetailModelUtils.nullToEmpty(jsonObject.getString("shopId"));

            JSONObject urlParams = jsonObject.getJSONObject("url_params");
            if (urlParams != null) {
                // Parameters are added to any query the url already has; for example, url "a?x=1"
                // with url_params {"y":2} becomes "a?x=1&y=2".
                Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                for (Map.Entry<String, Object> urlParam : urlParams.entrySet()) {
                    String pk = urlParam.getKey();
                    Object pv = urlParam.getValue();
                    uriBuilder.appendQueryParameter(pk, pv.toString());
                }
                url = uriBuilder.toString();
            }

        }
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_OPEN_COUPON_VIEW;
    }

    @Override
    public Object getParam() {
        return null;
    }

    public String getTitle() {
        return "优惠券";
    }

}
