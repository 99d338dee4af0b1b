/*
 * Reads the shipping origin, destination, area id and area-sell mode, plus an optional
 * next-day-arrival hint.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;

/**
 * 物流信息：发货地、收货地（区域 id 和全名）、次日达提示
 */
public class ShippingNode extends DetailNode {

    public String from;
    public String to;
    public String areaId;
    /**
     * 1 为淘宝区域售卖，2 为天猫区域售卖，0 为不分区域
     */
    public int areaSell;
    public NextDayArriveInfo nextDayArriveInfo;

    public ShippingNode(JSONObject root) {
        super(root);
        from = DetailModelUtils.nullToEmpty(this.root.getString("from"));
        to = DetailModelUtils.nullToEmpty(this.root.getString("to"));
        areaId = this.root.getString("areaId");
        // getIntValue yields 0 when "areaSell" is missing, which the field comment treats as not
        // sold by area.
        areaSell = this.root.getIntValue("areaSell");
        JSONObject nextDay = this.root.getJSONObject("nextDayArrive");
        // nextDayArriveInfo stays null when there is no "nextDayArrive" object, so callers must
        // check it before reading text.
        nextDayArriveInfo = nextDay == null ? null : new NextDayArriveInfo(nextDay);
    }

    public static class NextDayArriveInfo {
        public String text;

        public NextDayArriveInfo(JSONObject data) {
            text = data.getString("text");
        }
    }
}
