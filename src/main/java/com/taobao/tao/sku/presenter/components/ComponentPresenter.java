/*
 * Connects the SKU panel's input components to the model. notifyDataSetChanged draws the model's
 * component list or hides the view. setExtKVS and uncheckExtKey pass user edits to the model, and
 * the model calls back onExtComponentChanged to redraw one component. setSkuModel must run first:
 * it stores the model and registers the listener.
 */
package com.taobao.tao.sku.presenter.components;

import com.taobao.android.detail.sdk.model.sku.BaseSkuInputComponent;
import com.taobao.android.detail.sdk.model.sku.ExtSkuComponentModel;
import com.taobao.android.detail.sdk.utils.sku.CheckUtils;
import com.taobao.tao.newsku.NewSkuModel;
import com.taobao.tao.sku.presenter.base.BasePresenter;
import com.taobao.tao.sku.view.component.ComponentView;
import com.taobao.tao.sku.view.component.IComponentView;

import java.util.ArrayList;

/**
 *
 * SKU 组件Component 渲染层
 *
 */


public class ComponentPresenter extends BasePresenter
    implements NewSkuModel.ExtComponentChangedListener,IComponentPresenter {

    private IComponentView mView;
    /**
     * The view is kept for the presenter's lifetime. A null view makes notifyDataSetChanged and
     * onExtComponentChanged do nothing.
     */
    public ComponentPresenter( ComponentView view ){
        mView = view;
    }

    @Override
    public void setSkuModel(NewSkuModel skuModel) {
        super.setSkuModel(skuModel);
        if(skuModel!=null){
            // This registration is what routes later extension-component changes to
            // onExtComponentChanged.
            skuModel.registerExtComponentChangedListener(this);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if(mView!=null){
            // With no model set, the section is hidden rather than drawn empty.
            if(mSkuModel==null){
                mView.hideView(true);
                return;
            }

            //内容为空时隐藏
            final ArrayList<BaseSkuInputComponent> components = mSkuModel.getSkuComponents();

            if(CheckUtils.isEmpty(components)){
                mView.hideView(true);
            }else{
                mView.drawComponents(components);
            }
        }
    }

    //Model层
    @Override
    public void setExtKVS(String key, String val, boolean finish, boolean append ){
        // The key, value, finish and append flags are forwarded unchanged. Input that arrives
        // before a model is set is dropped.
        if(mSkuModel!=null){
            mSkuModel.setExtComponentParams( key , val , finish , append );
        }
    }

    @Override
    public void uncheckExtKey(String key) {
        if(mSkuModel!=null){
            mSkuModel.uncheckExtComponentKey(key);
        }
    }

    @Override
    public void onExtComponentChanged( ExtSkuComponentModel extSkuComponentModel) {
        if(mView!=null){
            mView.updateExtSkuComponent(extSkuComponentModel);
        }
    }

}
