/*
 * Parses the sku panel's base data from three arrays. "props" becomes SkuProperty objects, each
 * with its SkuPropertyValue list; "skus" becomes SkuPath objects; "components" becomes
 * BaseSkuInputComponent objects. Every array goes through convertJSONArray with a converter that
 * yields null for entries that are not JSON objects. Components stay as the base type until
 * parse() is called on them.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.sku.BaseSkuInputComponent;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;

import java.util.ArrayList;

/**
 * sku 基础信息：销售属性、每个 sku 的属性组合（ppath），以及附加的输入组件
 */
public class SkuBaseNode extends DetailNode {

    public ArrayList<SkuProperty> props;
    public ArrayList<SkuPath> skus;
    public ArrayList<BaseSkuInputComponent> components;

    public SkuBaseNode(JSONObject root) {
        super(root);
        props = DetailModelUtils.convertJSONArray(this.root.getJSONArray("props"), new EntryConverter<Object, SkuProperty>() {
            @Override
            public SkuProperty convert(Object entry) {
                return entry instanceof JSONObject ? new SkuProperty((JSONObject) entry) : null;
            }
        });
        skus = DetailModelUtils.convertJSONArray(this.root.getJSONArray("skus"), new EntryConverter<Object, SkuPath>() {
            @Override
            public SkuPath convert(Object entry) {
                return entry instanceof JSONObject ? new SkuPath((JSONObject) entry) : null;
            }
        });
        // These are generic BaseSkuInputComponent instances; call parse() on each to get a
        // SkuCheckBoxData or a SkuRadioBoxData.
        components = DetailModelUtils.convertJSONArray(this.root.getJSONArray("components"), new EntryConverter<Object, BaseSkuInputComponent>() {
            @Override
            public BaseSkuInputComponent convert(Object entry) {
                return entry instanceof JSONObject ? new BaseSkuInputComponent((JSONObject) entry) : null;
            }
        });
    }

    /**
     * 销售属性，如颜色、尺码
     */
    public static class SkuProperty {
        public String id;
        public String name;
        public ArrayList<SkuPropertyValue> values;

        public SkuProperty(JSONObject data) {
            // The id comes from the JSON key "pid", not "id".
            id = data.getString("pid");
            name = DetailModelUtils.nullToEmpty(data.getString("name"));
            values = DetailModelUtils.convertJSONArray(data.getJSONArray("values"), new EntryConverter<Object, SkuPropertyValue>() {
                @Override
                public SkuPropertyValue convert(Object entry) {
                    return entry instanceof JSONObject ? new SkuPropertyValue((JSONObject) entry) : null;
                }
            });
        }
    }

    public static class SkuPropertyValue {
        public String id;
        public String name;
        public String alias;
        public String image;
        /**
         * 初始是否可选，之后由已选属性决定
         */
        public boolean checkable = true;

        public SkuPropertyValue(JSONObject data) {
            // The id comes from "vid", and alias and image stay null when absent, while name goes
            // through nullToEmpty. checkable is not read from the JSON and starts as true for
            // every value.
            id = data.getString("vid");
            name = DetailModelUtils.nullToEmpty(data.getString("name"));
            alias = data.getString("alias");
            image = data.getString("image");
        }
    }

    /**
     * 一个 sku 的属性组合，propPath 形如 "1627207:28341;20509:28315"
     */
    public static class SkuPath {
        public String skuId;
        public String propPath;

        public SkuPath(JSONObject data) {
            // skuId may be null when missing, while propPath goes through nullToEmpty.
            skuId = data.getString("skuId");
            propPath = DetailModelUtils.nullToEmpty(data.getString("propPath"));
        }
    }
}
