/*
 * Shared base for SKU sub-views: holds the main view and a typed presenter, both injected by
 * setters, and toggles visibility of the root that each subclass returns from getRootView.
 */
package com.taobao.tao.sku.view.base;

import android.view.View;

import com.taobao.tao.sku.presenter.base.IBasePresenter;
import com.taobao.tao.sku.view.IMainView;

public abstract class BaseSkuView<T extends IBasePresenter> implements IBaseSkuView {

    protected IMainView mMainView;
    protected T mPresenter;

    public void setMainView(IMainView mainView){
        mMainView = mainView;
    }

    public void setPresenter(T presenter){
        mPresenter = presenter;
    }

    public void hideView(boolean isHide) {
        // A null root leaves the call without effect; hiding uses GONE, so the view also frees its
        // layout space.
        if (getRootView() != null){
            getRootView().setVisibility(isHide ? View.GONE : View.VISIBLE);
        }
    }

    public abstract View getRootView();

}
