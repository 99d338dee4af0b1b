/*
 * Service entry model holding an icon, a title, a subtitle, tips and a jump URL, each copied as a
 * string from JSON. It is always valid and returns null for its section title.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class ServiceViewModel extends DescViewModel {
    public String iconUrl;
    public String title;
    public String subTitle;
    public String tips;
    public String jumpUrl;

    public ServiceViewModel(ComponentModel pageModel) {
        super(pageModel);
    }

    @Override
    public void onViewModelCreate(JSONObject json) {
        // Each absent key simply leaves its field null.
        iconUrl = json.getString("iconUrl");
        title = json.getString("title");
        subTitle = json.getString("subTitle");
        tips = json.getString("tips");
        jumpUrl = json.getString("jumpUrl");
    }

    @Override
    public DivisionTitleViewModel onBuildTitle() {
        return null;
    }

    @Override
    public boolean isInValid() {
        // Always false, so the entry is kept even if every field is null.
        return false;
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_SERVICE;
    }
}
