/*
 * Reads installment terms from the installment JSON, turning each period object into a PeriodInfo.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;

import java.util.ArrayList;

/**
 * 分期付款：标题、是否可用和可选期数（ratio 为手续费率）
 */
public class InstallmentNode extends DetailNode {

    public String title;
    public String subTitle;
    /**
     * Missing enable reads as false.
     */
    public boolean enable;
    public ArrayList<PeriodInfo> period;

    public InstallmentNode(JSONObject root) {
        super(root);
        title = DetailModelUtils.nullToEmpty(this.root.getString("title"));
        subTitle = DetailModelUtils.nullToEmpty(this.root.getString("subTitle"));
        enable = this.root.getBooleanValue("enable");
        // Entries that are not JSON objects are passed to convertJSONArray as null instead of a
        // PeriodInfo.
        period = DetailModelUtils.convertJSONArray(this.root.getJSONArray("period"), new EntryConverter<Object, PeriodInfo>() {
            @Override
            public PeriodInfo convert(Object entry) {
                return entry instanceof JSONObject ? new PeriodInfo((JSONObject) entry) : null;
            }
        });
    }

    /**
     * One installment option; count and ratio both read as 0 when missing.
     */
    public static class PeriodInfo {
        public int count;
        public double ratio;

        public PeriodInfo(JSONObject data) {
            count = data.getIntValue("count");
            ratio = data.getDoubleValue("ratio");
        }
    }
}
