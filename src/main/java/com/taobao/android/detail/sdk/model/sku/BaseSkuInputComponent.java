/*
 * Models an extra input in the sku panel, parsed from JSON together with its list of Element
 * choices. The JSON constructor builds a generic component. parse() then picks the concrete
 * subclass by type and copies the fields through the protected copy constructor.
 */
package com.taobao.android.detail.sdk.model.sku;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;

import java.util.ArrayList;

/**
 * sku 面板中的附加输入组件（单选、多选），key 为提交时的参数名
 */
public class BaseSkuInputComponent {

    public static final String TYPE_CHECKBOX = "checkbox";
    public static final String TYPE_RADIO = "radio";

    public String type;
    public String key;
    public String text;
    public ArrayList<Element> elements;

    public BaseSkuInputComponent(JSONObject data) {
        type = data.getString("type");
        key = data.getString("key");
        text = DetailModelUtils.nullToEmpty(data.getString("text"));
        elements = DetailModelUtils.convertJSONArray(data.getJSONArray("elements"), new EntryConverter<Object, Element>() {
            @Override
            public Element convert(Object entry) {
                return entry instanceof JSONObject ? new Element((JSONObject) entry) : null;
            }
        });
    }

    protected BaseSkuInputComponent(BaseSkuInputComponent source) {
        type = source.type;
        key = source.key;
        text = source.text;
        // The copy shares the same elements list instead of copying it, so changing an element's
        // selected flag through the parsed object is also seen through the source.
        elements = source.elements;
    }

    /**
     * 按类型得到具体组件：checkbox 为多选，其余为单选
     */
    public BaseSkuInputComponent parse() {
        // Any type other than "checkbox" falls through to SkuRadioBoxData, including "radio", null
        // and unknown values. Each call returns a new object.
        if (TYPE_CHECKBOX.equals(type)) {
            return new SkuCheckBoxData(this);
        }
        return new SkuRadioBoxData(this);
    }

    /**
     * 组件中的一项
     */
    public static class Element {
        public String text;
        public String value;
        public boolean selected;
        public boolean changeable = true;
        public String altTitle;
        public String altText;
        public String altTextClickAction;
        public String clickTextUT;
        public String clickAltTextUT;

        public Element(JSONObject data) {
            text = data.getString("text");
            value = data.getString("value");
            selected = data.getBooleanValue("selected");
            Boolean canChange = data.getBoolean("changeable");
            // A missing "changeable" means the element can be changed, and only an explicit false
            // locks it; selected defaults to false.
            changeable = canChange == null || canChange;
            altTitle = data.getString("altTitle");
            altText = data.getString("altText");
            altTextClickAction = data.getString("altTextClickAction");
            clickTextUT = data.getString("clickTextUT");
            clickAltTextUT = data.getString("clickAltTextUT");
        }
    }
}
