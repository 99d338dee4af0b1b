/*
 * Hosts the SKU input components in a caller-supplied layout. drawComponents clears the layout and
 * hands the list to a lazily created ComponentsDrawEngine, which builds one group per component.
 * Actions raised by those groups come back through doAction and are passed on to the main view,
 * and updateExtSkuComponent lets the engine refresh the groups it drew.
 */
package com.taobao.tao.sku.view.component;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.android.detail.sdk.model.sku.BaseSkuInputComponent;
import com.taobao.android.detail.sdk.model.sku.ExtSkuComponentModel;
import com.taobao.android.detail.sdk.utils.sku.CheckUtils;
import com.taobao.tao.sku.entity.dto.NotifyActionModel;
import com.taobao.tao.sku.presenter.components.IComponentPresenter;
import com.taobao.tao.sku.view.base.BaseSkuView;
import com.taobao.tao.sku.view.component.helper.ComponentsDrawEngine;

import java.util.ArrayList;

public class ComponentView extends BaseSkuView<IComponentPresenter> implements IComponentView {

    private Context mContext;
    private LinearLayout mComponentsLayout;
    private ComponentsDrawEngine drawEngine;

    public ComponentView(Context context, LinearLayout mComponentsLayout) {
        this.mContext = context;
        this.mComponentsLayout = mComponentsLayout;
    }

    @Override
    public void drawComponents(ArrayList<BaseSkuInputComponent> components) {
        // A null or empty list calls hideView(true) instead of drawing, and the layout's current
        // children are left as they are.
        if (CheckUtils.isEmpty(components)) {
            hideView(true);
        } else {
            if (mComponentsLayout != null) {
                // Old views must be removed here because the engine's draw only appends to the
                // layout.
                mComponentsLayout.removeAllViews();
            }
            // The engine is created once and keeps whatever presenter is held at that moment; a
            // presenter set later does not reach it.
            if (drawEngine == null) {
                drawEngine = new ComponentsDrawEngine(mComponentsLayout, mContext, mPresenter);
            }
            drawEngine.draw(components, this);
        }
    }

    @Override
    public void doAction(NotifyActionModel mActionModelList) {
        // 回调外部
        if (mMainView != null) {
            mMainView.onAction(mActionModelList);
        }
    }

    @Override
    public View getRootView() {
        return mComponentsLayout;
    }

    @Override
    public void updateExtSkuComponent(ExtSkuComponentModel extComponent) {
        // Before the first non-empty draw there is no engine, so updates are ignored.
        if (drawEngine != null) {
            drawEngine.update(extComponent);
        }
    }
}
