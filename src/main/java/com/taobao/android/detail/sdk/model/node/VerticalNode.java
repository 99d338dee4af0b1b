/*
 * Holds optional sub-nodes for vertical businesses, each built from its own key of the root JSON:
 * "jhs", "hot", "superMarket", "presale", "sellOut" or "hk". Each sub-node is a DetailNode over
 * that child object. A sub-node stays null when its key is absent, so callers test for null to
 * learn which businesses apply.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;

/**
 * 垂直业务（聚划算、秒杀、超市、预售、售罄、海外）节点，不存在的业务为 null
 */
public class VerticalNode extends DetailNode {

    public JhsNode jhsNode;
    public HotNode hotNode;
    public SuperMarketNode superMarketNode;
    public PresaleNode presaleNode;
    public SellOutNode sellOutNode;
    public HkNode hkNode;

    public VerticalNode(JSONObject root) {
        super(root);
        JSONObject jhs = this.root.getJSONObject("jhs");
        jhsNode = jhs == null ? null : new JhsNode(jhs);
        JSONObject hot = this.root.getJSONObject("hot");
        hotNode = hot == null ? null : new HotNode(hot);
        JSONObject superMarket = this.root.getJSONObject("superMarket");
        superMarketNode = superMarket == null ? null : new SuperMarketNode(superMarket);
        JSONObject presale = this.root.getJSONObject("presale");
        presaleNode = presale == null ? null : new PresaleNode(presale);
        JSONObject sellOut = this.root.getJSONObject("sellOut");
        sellOutNode = sellOut == null ? null : new SellOutNode(sellOut);
        JSONObject hk = this.root.getJSONObject("hk");
        hkNode = hk == null ? null : new HkNode(hk);
    }

    public static class JhsNode extends DetailNode {
        /**
         * Keeps only the raw object through DetailNode and extracts no fields.
         */
        public JhsNode(JSONObject root) {
            super(root);
        }
    }

    public static class SuperMarketNode extends DetailNode {
        public String logicArea;

        public SuperMarketNode(JSONObject root) {
            super(root);
            // logicArea stays null when the key is absent.
            logicArea = this.root.getString("logicArea");
        }
    }

    public static class PresaleNode extends DetailNode {
        public PresaleNode(JSONObject root) {
            super(root);
        }
    }

    /**
     * 海外商品，带国际尺码表
     */
    public static class HkNode extends DetailNode {
        public String sizingChartUrl;

        public HkNode(JSONObject root) {
            super(root);
            sizingChartUrl = this.root.getString("sizingChartUrl");
        }
    }

    public static class SellOutNode extends DetailNode {
        public int sellOutStatus;

        public SellOutNode(JSONObject root) {
            super(root);
            // getIntValue yields 0 when "sellOutStatus" is missing.
            sellOutStatus = this.root.getIntValue("sellOutStatus");
        }
    }
}
