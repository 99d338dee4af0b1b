/*
 * Splits the detail response's data object into typed nodes, one per top-level key, and copies the
 * two tracking maps as string maps. Most nodes are built even when their key is missing; rights
 * and installment are built only when present.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;

import java.util.HashMap;

/**
 * 详情接口 data 的全部节点
 */
public class NodeBundle {

    public final JSONObject root;
    public ItemNode itemNode;
    public SellerNode sellerNode;
    public BuyerNode buyerNode;
    public TradeNode tradeNode;
    public FeatureNode featureNode;
    public VerticalNode verticalNode;
    public ShippingNode shippingNode;
    public ResourceNode resourceNode;
    public RateNode rateNode;
    public RightsNode rightsNode;
    public PriceNode priceNode;
    public SkuBaseNode skuBaseNode;
    public SkuCoreNode skuCoreNode;
    public ServiceNode serviceNode;
    /**
     * 没有分期信息时为 null
     */
    public InstallmentNode installmentNode;
    public HashMap<String, String> trackParams;
    public HashMap<String, String> trackEventParams;

    public NodeBundle(JSONObject data) {
        // A null data object becomes an empty one, so the lookups below do not fail.
        root = data == null ? new JSONObject() : data;
        // A missing key passes null, and ItemNode then reads from an empty object instead.
        itemNode = new ItemNode(root.getJSONObject("item"));
        sellerNode = new SellerNode(root.getJSONObject("seller"));
        buyerNode = new BuyerNode(root.getJSONObject("buyer"));
        tradeNode = new TradeNode(root.getJSONObject("trade"));
        featureNode = new FeatureNode(root.getJSONObject("feature"));
        verticalNode = new VerticalNode(root.getJSONObject("vertical"));
        // The delivery object feeds the shipping node.
        shippingNode = new ShippingNode(root.getJSONObject("delivery"));
        resourceNode = new ResourceNode(root.getJSONObject("resource"));
        rateNode = new RateNode(root.getJSONObject("rate"));
        JSONObject rights = root.getJSONObject("rights");
        // Null when the data has no rights object, so callers must check it before use.
        rightsNode = rights == null ? null : new RightsNode(rights);
        priceNode = new PriceNode(root.getJSONObject("price"));
        skuBaseNode = new SkuBaseNode(root.getJSONObject("skuBase"));
        skuCoreNode = new SkuCoreNode(root.getJSONObject("skuCore"));
        serviceNode = new ServiceNode(root.getJSONObject("service"));
        JSONObject installment = root.getJSONObject("installment");
        // Built only when present, unlike most nodes above.
        installmentNode = installment == null ? null : new InstallmentNode(installment);
        // Same conversion as DetailModelConstants.STRING_ENTRY_CONVERTER: toString of each value,
        // with null kept as null.
        EntryConverter<Object, String> toText = new EntryConverter<Object, String>() {
            @Override
            public String convert(Object entry) {
                return entry == null ? null : entry.toString();
            }
        };
        // Values are stored as text, so a numeric 3 becomes "3".
        trackParams = DetailModelUtils.convertJSONObject(root.getJSONObject("trackParams"), toText);
        trackEventParams = DetailModelUtils.convertJSONObject(root.getJSONObject("trackEventParams"), toText);
    }
}
