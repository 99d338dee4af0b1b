/*
 * Represents one page entry: its name, alias, class name, attributes and flags, parsed from a JSON
 * object. bindData resets every collection, then builds the attribute configs through
 * JSONDatatypeHelper, using the datatype factory's attribute config only to learn the class to
 * instantiate. It indexes the results by name and by mapping key. AppConfig uses the name, class
 * name and alias to build its lookup tables.
 */
package com.alibaba.android.resourcelocator.datatype.impl;

import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.resourcelocator.IDatatypeFactory;
import com.alibaba.android.resourcelocator.datatype.IAttributeConfig;
import com.alibaba.android.resourcelocator.datatype.IPageConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageConfig implements IPageConfig {

    private String name;//配置名称
    private String alias;//配置别名
    private String className;//类全称
    /**
     * The list keeps array order, while the two maps index the same configs by name and map
     * mapping keys back to names.
     */
    ArrayList<IAttributeConfig> attributeList;//属性列表
    HashMap<String, IAttributeConfig> attributeMap;
    HashMap<String, String> attributeReverseMap;
    ArrayList<String> flagList;//Flag参数列表

    @Override
    public boolean bindData(Object o) {
        return bindData((JSONObject) o);
    }

    /**
     * Returns the list held by the field itself, not a copy.
     */
    @Override
    public List getAttributeList() {
        return getAttributeArrayList();
    }

    @Override
    public List getFlagList() {
        return getFlagArrayList();
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * optString reads an absent "alias" key as an empty string, so that case counts as no alias.
     */
    @Override
    public boolean hasAlias() {
        return !TextUtils.isEmpty(alias);
    }

    @Override
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public IAttributeConfig getAttribute(String attrName) {
        IAttributeConfig temp = null;
        if (attrName != null) {
            temp = attributeMap.get(attrName);
        }
        return temp;
    }

    /**
     * Resolves an external mapping key to the attribute name, e.g. "item_id" to "id" for
     * {"name":"id","mapping-key":"item_id"}.
     */
    public String getAttributeName(String mapping_key) {
        String temp = null;
        if (mapping_key != null) {
            temp = attributeReverseMap.get(mapping_key);
        }
        return temp;
    }

    public ArrayList<IAttributeConfig> getAttributeArrayList() {
        return attributeList;
    }

    public void setAttributeList(ArrayList<IAttributeConfig> attributeList) {
        this.attributeList = attributeList;
    }

    public ArrayList<String> getFlagArrayList() {
        return flagList;
    }

    public void setFlagList(ArrayList<String> flagList) {
        this.flagList = flagList;
    }

    /**
     * Returns false only for null data, leaving all collections empty; a missing attribute or flag
     * array still succeeds. Rebinding replaces the earlier collections.
     */
    public boolean bindData(JSONObject data) {
        boolean bSuccess = true;
        attributeMap = new HashMap<>();
        attributeReverseMap = new HashMap<>();
        attributeList = new ArrayList<>();
        flagList = new ArrayList<>();
        if (data != null) {
            name = data.optString("name");
            alias = data.optString("alias");
            className = data.optString("class");
            JSONArray attrArray = data.optJSONArray("attribute");
            IAttributeConfig temp = ((IDatatypeFactory) ServiceProxyFactory.getProxy("proxy_resource_locator").getService("temp_service_rl_datatype_factory")).createAttributeConfig();
            JSONDatatypeHelper<IAttributeConfig> helper = new JSONDatatypeHelper<>();
            List<IAttributeConfig> list = helper.createArray(temp.getClass(), attrArray);
            if (list != null && list.size() > 0) {
                // Attributes with a repeated name or mapping key overwrite earlier map entries,
                // yet every one stays in the list.
                for (IAttributeConfig attrConfig : list) {
                    attributeMap.put(attrConfig.getName(), attrConfig);
                    attributeReverseMap.put(attrConfig.getMapping_key(), attrConfig.getName());
                    attributeList.add(attrConfig);
                }
            }
            JSONArray flagArray = data.optJSONArray("flag");
            if (flagArray != null) {
                for (int i = 0; i < flagArray.length(); i++) {
                    String flag = flagArray.optString(i);
                    // Empty entries are dropped. optString renders non-string values as text, so a
                    // numeric flag 5 is stored as "5".
                    if (!TextUtils.isEmpty(flag))
                        flagList.add(flag);
                }
            }
        } else {
            bSuccess = false;
        }
        return bSuccess;
    }

}
