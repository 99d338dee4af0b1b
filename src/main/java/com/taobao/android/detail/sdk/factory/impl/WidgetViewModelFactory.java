/*
 * Builds the small widget view models (navigation bar items, shop info items, system buttons and
 * bottom bar buttons) from a template component and the product data bundle by mapping the
 * component key to a view type. Like the main factory, it has no state and performs no data
 * checks. It returns null for a null component, an empty key or an unlisted type.
 * ViewModelFactoryManager registers it without a validator, so each widget type is built whenever
 * its key maps to one of these cases.
 */
package com.taobao.android.detail.sdk.factory.impl;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.factory.base.IWidgetViewModelFactory;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;
import com.taobao.android.detail.sdk.vmodel.actionbar.ActionBarItemViewModel;
import com.taobao.android.detail.sdk.vmodel.bottombar.BottomBarFavViewModel;
import com.taobao.android.detail.sdk.vmodel.bottombar.BottomBarHotSpotViewModel;
import com.taobao.android.detail.sdk.vmodel.bottombar.BottomBarIconViewModel;
import com.taobao.android.detail.sdk.vmodel.bottombar.BottomBarPresaleViewModel;
import com.taobao.android.detail.sdk.vmodel.bottombar.BottomBarReminderViewModel;
import com.taobao.android.detail.sdk.vmodel.bottombar.BottomBarSMCartViewModel;
import com.taobao.android.detail.sdk.vmodel.bottombar.BottomBarSeckillViewModel;
import com.taobao.android.detail.sdk.vmodel.bottombar.BottomBarWaitForStartViewModel;
import com.taobao.android.detail.sdk.vmodel.main.ShopInfoItemViewModel;
import com.taobao.android.detail.sdk.vmodel.main.SysButtonViewModel;
import com.taobao.android.detail.sdk.vmodel.widget.WidgetViewModel;

public class WidgetViewModelFactory implements IWidgetViewModelFactory {
    @Override
    public WidgetViewModel make(ComponentModel component, NodeBundle node) {
        // The bundle is never read here, so whatever is passed, null included, reaches the
        // constructors unchanged.
        WidgetViewModel viewModel = null;
        if (component != null) {
            String key = component.key;
            if (!TextUtils.isEmpty(key)) {
                int type = ViewModelType.getViewTypeByKey(key);
                // Only the eleven types below produce a result; any other type leaves viewModel
                // null so the manager can try another widget factory.
                switch (type) {
                    case ViewModelType.T_NAVI_ITEM:
                        viewModel = new ActionBarItemViewModel(component, node);
                        break;
                    case ViewModelType.T_SHOP_INFO_ITEM:
                        viewModel = new ShopInfoItemViewModel(component, node);
                        break;
                    // The shop info item and system button models come from the main package but
                    // are assigned to WidgetViewModel, so both are widget subtypes.
                    case ViewModelType.T_SYS_BUTTON:
                        viewModel = new SysButtonViewModel(component, node);
                        break;
                    // The bottom bar button types are built here as widgets and returned through
                    // makeWidgetViewModel, apart from the bottom bar factory list the manager also
                    // keeps.
                    case ViewModelType.T_BOTTOM_BAR_ICON:
                        viewModel = new BottomBarIconViewModel(component, node);
                        break;
                    case ViewModelType.T_BOTTOM_BAR_FAV:
                        viewModel = new BottomBarFavViewModel(component, node);
                        break;
                    case ViewModelType.T_BOTTOM_BAR_REMINDER:
                        viewModel = new BottomBarReminderViewModel(component, node);
                        break;
                    case ViewModelType.T_BOTTOM_BAR_SM_CART:
                        viewModel = new BottomBarSMCartViewModel(component, node);
                        break;
                    case ViewModelType.T_BOTTOM_BAR_HOT_SPOT:
                        viewModel = new BottomBarHotSpotViewModel(component, node);
                        break;
                    case ViewModelType.T_BOTTOM_BAR_PRE_SALE:
                        viewModel = new BottomBarPresaleViewModel(component, node);
                        break;
                    case ViewModelType.T_BOTTOM_BAR_WAIT_FOR_SATRT:
                        viewModel = new BottomBarWaitForStartViewModel(component, node);
                        break;
                    case ViewModelType.T_BOTTOM_BAR_SECKILL:
                        viewModel = new BottomBarSeckillViewModel(component, node);
                        break;
                }
            }
        }
        // Null means no widget type matched.
        return viewModel;
    }
}
