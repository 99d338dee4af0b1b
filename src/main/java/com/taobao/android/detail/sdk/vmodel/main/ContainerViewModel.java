/*
 * Main-section view model for a button container, valid only when it holds at least one child and
 * the base MainViewModel check also passes.
 */
package com.taobao.android.detail.sdk.vmodel.main;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class ContainerViewModel extends MainViewModel {

    public ContainerViewModel(ComponentModel componentModel, NodeBundle nodeBundle) {
        super(componentModel, nodeBundle);
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_BUTTON_CONTAINER;
    }

    @Override
    public boolean isValid() {
        // The null check runs first so size() is never called on a null list.
        return children != null && children.size() != 0 && super.isValid();
    }
}
