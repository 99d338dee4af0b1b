/*
 * Stores the component key and the item's NodeBundle for subclasses, which supply the view model
 * type.
 */
package com.taobao.android.detail.sdk.vmodel.main;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;

import java.util.List;

/**
 * 主页面模块VO的基类：持有组件的 key 与商品的节点数据
 */
public abstract class MainViewModel {

    public String key;

    /**
     * 容器模块的子模块，没有时为 null
     */
    public List<MainViewModel> children;

    protected NodeBundle mNodeBundle;

    public MainViewModel(ComponentModel component) {
        // With no bundle, mNodeBundle is null, so subclasses built this way cannot read node data.
        this(component, null);
    }

    public MainViewModel(ComponentModel component, NodeBundle nodeBundle) {
        if (component != null) {
            key = component.key;
        }
        mNodeBundle = nodeBundle;
    }

    public abstract int getViewModelType();

    /**
     * Valid by default; subclasses override this to report otherwise.
     */
    public boolean isValid() {
        return true;
    }
}
