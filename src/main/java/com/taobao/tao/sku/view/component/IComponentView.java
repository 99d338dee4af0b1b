/*
 * Component view contract: draw an ArrayList of BaseSkuInputComponent, perform one
 * NotifyActionModel action, and refresh a single ExtSkuComponentModel.
 */
package com.taobao.tao.sku.view.component;

import com.taobao.tao.sku.view.base.IBaseSkuView;
import com.taobao.android.detail.sdk.model.sku.BaseSkuInputComponent;
import com.taobao.android.detail.sdk.model.sku.ExtSkuComponentModel;
import com.taobao.tao.sku.entity.dto.NotifyActionModel;
import java.util.ArrayList;

public interface IComponentView extends IBaseSkuView {

    void drawComponents(ArrayList<BaseSkuInputComponent> components);

    void doAction(NotifyActionModel mActionModelList);

    void updateExtSkuComponent(ExtSkuComponentModel extComponent);
}
