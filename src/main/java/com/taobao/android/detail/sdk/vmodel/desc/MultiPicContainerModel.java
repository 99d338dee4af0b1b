/*
 * Builds a view model for a group of pictures from the component's view JSON, keeping the picture
 * URL list and an optional shared width and height. The size is read only when a "picList" array
 * exists, and the model counts as invalid whenever no list could be built.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

import java.util.ArrayList;

public class MultiPicContainerModel extends DescViewModel {

    public ArrayList<String> picList;
    public int height;
    public int width;

    /**
     * Only hands the component model to the parent; all data is filled in later by
     * onViewModelCreate.
     */
    public MultiPicContainerModel(ComponentModel componentModel) {
        super(componentModel);
    }

    @Override
    public void onViewModelCreate(JSONObject viewJson) {
        JSONArray pics = viewJson.getJSONArray("picList");
        if(pics != null) {
            try {
                // Each array element is cast to String. A failure here, such as a non-string
                // element, is swallowed and leaves picList null, which makes isInValid return
                // true.
                picList = DetailModelUtils.convertJSONArray(pics,new EntryConverter<Object, String>() {
                    @Override
                    public String convert(Object jo) {
                        return (String)jo;
                    }
                });
            }catch(Exception e){}
            try {
                JSONObject sizeJo =  viewJson.getJSONObject("size");
                // If "size" is missing or empty, width and height keep their field default of 0.
                if(sizeJo != null && !sizeJo.isEmpty()) {
                    width = sizeJo.getIntValue("width");
                    height = sizeJo.getIntValue("height");
                }
            }catch(Exception e) {}
        }
    }

    @Override
    public boolean isInValid() {
        return picList == null || picList.isEmpty();
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_MULTI_PIC_CONTAINER;
    }
}
