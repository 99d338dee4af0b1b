package com.taobao.android.detail.sdk.factory.impl;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.factory.base.IMainViewModelFactory;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;
import com.taobao.android.detail.sdk.vmodel.actionbar.ActionBarViewModel;
import com.taobao.android.detail.sdk.vmodel.main.ComboViewModel;
import com.taobao.android.detail.sdk.vmodel.main.ContainerViewModel;
import com.taobao.android.detail.sdk.vmodel.main.DivisionViewModel;
import com.taobao.android.detail.sdk.vmodel.main.EntranceViewModel;
import com.taobao.android.detail.sdk.vmodel.main.H5ViewModel;
import com.taobao.android.detail.sdk.vmodel.main.ImageBarViewModel;
import com.taobao.android.detail.sdk.vmodel.main.JhsPriceViewModel;
import com.taobao.android.detail.sdk.vmodel.main.MainViewModel;
import com.taobao.android.detail.sdk.vmodel.main.MarketFlashActivityViewModel;
import com.taobao.android.detail.sdk.vmodel.main.MarketHotActivityViewModel;
import com.taobao.android.detail.sdk.vmodel.main.MarketRecommendViewModel;
import com.taobao.android.detail.sdk.vmodel.main.NewTitleViewModel;
import com.taobao.android.detail.sdk.vmodel.main.O2OViewModel;
import com.taobao.android.detail.sdk.vmodel.main.PicGalleryViewModel;
import com.taobao.android.detail.sdk.vmodel.main.PriceTagsViewModel;
import com.taobao.android.detail.sdk.vmodel.main.PriceViewModel;
import com.taobao.android.detail.sdk.vmodel.main.RateContentsViewModel;
import com.taobao.android.detail.sdk.vmodel.main.RateHeaderViewModel;
import com.taobao.android.detail.sdk.vmodel.main.RateTagsViewModel;
import com.taobao.android.detail.sdk.vmodel.main.RightsViewModel;
import com.taobao.android.detail.sdk.vmodel.main.ShopHeaderViewModel;
import com.taobao.android.detail.sdk.vmodel.main.ShopInfoViewModel;
import com.taobao.android.detail.sdk.vmodel.main.ShopPromotionViewModel;
import com.taobao.android.detail.sdk.vmodel.main.SkuPickerViewModel;
import com.taobao.android.detail.sdk.vmodel.main.SubInfoViewModel;
import com.taobao.android.detail.sdk.vmodel.main.TipViewModel;
import com.taobao.android.detail.sdk.vmodel.main.TitleViewModel;

/**
 * Maps the type returned by ViewModelType.getViewTypeByKey to a main view model. A null component,
 * an empty key or an unmapped type yields null, so the manager moves on to the next factory in
 * priority order.
 */
public class MainViewModelFactory implements IMainViewModelFactory {

    @Override
    public MainViewModel make(ComponentModel component, NodeBundle node) {
        MainViewModel viewModel = null;
        if (component != null) {
            String key = component.key;
            if (!TextUtils.isEmpty(key)) {
                // These type numbers must match ViewModelType. Types 30004, 30008, 30011, 30012,
                // 30014 and 30015 are also checked by MainBeforeViewModelValidator before this
                // method runs. A type added here that needs node data should get a matching rule
                // there.
                int type = ViewModelType.getViewTypeByKey(key);
                // The case order has no effect. A type produced by a higher-priority main factory
                // never reaches this switch.
                switch (type) {
                    // The action bar itself is built here, while its items (20004) come from
                    // WidgetViewModelFactory.
                    case 20001:
                        viewModel = new ActionBarViewModel(component, node);
                        break;
                    case 30001:
                        viewModel = new PicGalleryViewModel(component, node);
                        break;
                    case 30002:
                        viewModel = new TitleViewModel(component, node);
                        break;
                    case 30031:
                        viewModel = new NewTitleViewModel(component, node);
                        break;
                    case 30003:
                        viewModel = new PriceViewModel(component, node);
                        break;
                    case 30004:
                        viewModel = new PriceTagsViewModel(component, node);
                        break;
                    case 30005:
                        viewModel = new TipViewModel(component, node);
                        break;
                    case 30007:
                        viewModel = new SubInfoViewModel(component, node);
                        break;
                    case 30008:
                        viewModel = new RightsViewModel(component, node);
                        break;
                    case 30011:
                        viewModel = new ShopPromotionViewModel(component, node);
                        break;
                    case 30012:
                        viewModel = new SkuPickerViewModel(component, node);
                        break;
                    case 30013:
                        viewModel = new RateHeaderViewModel(component, node);
                        break;
                    case 30014:
                        viewModel = new RateTagsViewModel(component, node);
                        break;
                    case 30015:
                        viewModel = new RateContentsViewModel(component, node);
                        break;
                    case 30029:
                        viewModel = new O2OViewModel(component, node);
                        break;
                    case 30017:
                        viewModel = new ShopHeaderViewModel(component, node);
                        break;
                    case 30018:
                        viewModel = new ShopInfoViewModel(component, node);
                        break;
                    case 30020:
                        viewModel = new DivisionViewModel(component, node);
                        break;
                    case 40002:
                        viewModel = new JhsPriceViewModel(component, node);
                        break;
                    case 41001:
                        viewModel = new MarketRecommendViewModel(component, node);
                        break;
                    case 41002:
                        viewModel = new MarketHotActivityViewModel(component, node);
                        break;
                    case 41003:
                        viewModel = new MarketFlashActivityViewModel(component, node);
                        break;
                    case 30030:
                        viewModel = new ComboViewModel(component, node);
                        break;
                    case 34002:
                        viewModel = new H5ViewModel(component, node);
                        break;
                    case 47001:
                        viewModel = new ContainerViewModel(component, node);
                        break;
                    case 30027:
                        viewModel = new ImageBarViewModel(component, node);
                        break;
                    case 46001:
                        viewModel = new EntranceViewModel(component, node);
                        // There is no default case, so any other type leaves viewModel null.
                        break;
                }
            }
        }
        return viewModel;
    }
}
