/*
 * Holds a tip text read from the mapping's "text" key, and is valid only when that text is
 * non-empty and the parent's own checks pass.
 */
package com.taobao.android.detail.sdk.vmodel.main;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class TipViewModel extends MainViewModel {
    public String text;

    public TipViewModel(ComponentModel module, NodeBundle nodeBundle) {
        super(module, nodeBundle);
        // With no module or mapping, text stays null and isValid returns false.
        if (module == null || module.mapping == null) {
            return;
        }
        text = module.mapping.getString("text");
    }

    @Override
    public boolean isValid() {
        return TextUtils.isEmpty(text) ? false : super.isValid();
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_TIP;
    }
}
