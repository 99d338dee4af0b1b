/*
 * Builds a main-area view model holding a title and an icon string, read from the component's
 * mapping under the keys "title" and "logo", and reports the new-title view model type.
 */
package com.taobao.android.detail.sdk.vmodel.main;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class NewTitleViewModel extends MainViewModel{

    public String mTitle;
    public String mIcon;


    public NewTitleViewModel(ComponentModel component) {
        super(component);
    }

    public NewTitleViewModel(ComponentModel component, NodeBundle nodeBundle){
        super(component,nodeBundle);
        // Without a mapping both fields stay null, as they also do with the single-argument
        // constructor.
        if(component.mapping != null){
            mTitle = component.mapping.getString("title");
            mIcon = component.mapping.getString("logo");
        }
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_NEW_TITLE;
    }
}
