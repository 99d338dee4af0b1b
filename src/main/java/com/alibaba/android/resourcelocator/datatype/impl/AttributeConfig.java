/*
 * Describes one page attribute read from a JSON object: its name, optional mapping key, value
 * type, required flag and default text. bindData fills the fields and gets the type holder from
 * the resource-locator datatype factory, then binds it to the "type" string.
 */
package com.alibaba.android.resourcelocator.datatype.impl;

import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.resourcelocator.IDatatypeFactory;
import com.alibaba.android.resourcelocator.datatype.IAttributeConfig;
import com.alibaba.android.resourcelocator.datatype.IAttributeType;

import org.json.JSONObject;

public class AttributeConfig implements IAttributeConfig {

    private String name;//名称
    private String mapping_key;//mapping key，如果没有则等名称
    private IAttributeType type;//数据类型
    private boolean required;//是否必须
    private String defaultValue;//默认值，此处将默认值记录为String类型

    @Override
    public boolean bindData(Object o) {
        return bindData((JSONObject) o);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Falls back to the name when no mapping key was set, so {"name":"id"} alone maps under "id".
     */
    @Override
    public String getMapping_key() {
        return mapping_key == null ? name : mapping_key;
    }

    public void setMapping_key(String mapping_key) {
        this.mapping_key = mapping_key;
    }

    @Override
    public IAttributeType getType() {
        return type;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean bindData(JSONObject data) {
        boolean bSuccess = true;
        if (data != null) {
            name = data.optString("name");
            // The null fallback keeps an absent key as null, so getMapping_key can substitute the
            // name; plain optString would give an empty string instead.
            mapping_key = data.optString("mapping-key", null);
            type = ((IDatatypeFactory) ServiceProxyFactory.getProxy("proxy_resource_locator").getService("temp_service_rl_datatype_factory")).createAttributeType();
            // If the type does not bind, required and defaultValue are left as they were and false
            // is returned, which makes JSONDatatypeHelper drop this entry.
            if (!type.bindData(data.optString("type"))) {
                bSuccess = false;
            } else {
                required = data.optBoolean("required");
                defaultValue = data.optString("default");
            }
        } else {
            bSuccess = false;
        }
        return bSuccess;
    }

}
