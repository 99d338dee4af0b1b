/*
 * Turns a template component into the matching main-area view model by mapping the component key
 * to a view type and constructing that type's class from the component and the product data
 * bundle. It holds no state, so one instance can serve every call. A null component, an empty key
 * or a type with no case here yields null, which lets ViewModelFactoryManager fall through to the
 * next main factory of lower priority. When called through the manager, the paired validator runs
 * first, so some types are only built when their data is present.
 */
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

public class MainViewModelFactory implements IMainViewModelFactory {

    @Override
    public MainViewModel make(ComponentModel component, NodeBundle node) {
        // The bundle is handed to the constructors as given; this method never checks it for null.
        MainViewModel viewModel = null;
        if (component != null) {
            String key = component.key;
            // Checking the key first keeps getViewTypeByKey from being called with a null or empty
            // key.
            if (!TextUtils.isEmpty(key)) {
                int type = ViewModelType.getViewTypeByKey(key);
                // The switch has no default branch, so a type not listed leaves viewModel null.
                switch (type) {
                    // The navigation bar model comes from the actionbar package yet is assigned to
                    // a MainViewModel here, so it is a MainViewModel subtype and is reached
                    // through the main factory list rather than the widget one.
                    case ViewModelType.T_NAVI_BAR:
                        viewModel = new ActionBarViewModel(component, node);
                        break;
                    case ViewModelType.T_PIC_GALLERY:
                        viewModel = new PicGalleryViewModel(component, node);
                        break;
                    case ViewModelType.T_TITLE:
                        viewModel = new TitleViewModel(component, node);
                        break;
                    case ViewModelType.T_NEW_TITLE:
                        viewModel = new NewTitleViewModel(component, node);
                        break;
                    case ViewModelType.T_PRICE:
                        viewModel = new PriceViewModel(component, node);
                        break;
                    // Through the manager, this case runs only after MainBeforeViewModelValidator
                    // has found a non-empty price tag list; a direct call to make skips that
                    // check.
                    case ViewModelType.T_PRICE_TAGS:
                        viewModel = new PriceTagsViewModel(component, node);
                        break;
                    case ViewModelType.T_TIP:
                        viewModel = new TipViewModel(component, node);
                        break;
                    case ViewModelType.T_SUBINFO:
                        viewModel = new SubInfoViewModel(component, node);
                        break;
                    // Through the manager, the validator first requires a non-empty rights list.
                    case ViewModelType.T_RIGHTS:
                        viewModel = new RightsViewModel(component, node);
                        break;
                    // Through the manager, this needs either non-empty shop promotions or an item
                    // point above zero.
                    case ViewModelType.T_SHOP_PROMOTION:
                        viewModel = new ShopPromotionViewModel(component, node);
                        break;
                    // Through the manager, this needs non-empty SKU text on the item node.
                    case ViewModelType.T_SKU:
                        viewModel = new SkuPickerViewModel(component, node);
                        break;
                    case ViewModelType.T_RATE_HEADER:
                        viewModel = new RateHeaderViewModel(component, node);
                        break;
                    // Rate keywords are built as RateTagsViewModel; through the manager, a
                    // non-empty keyword list is required first.
                    case ViewModelType.T_RATE_KEYWORDS:
                        viewModel = new RateTagsViewModel(component, node);
                        break;
                    // Through the manager, a non-empty rate list is required first.
                    case ViewModelType.T_RATE_CONTENTS:
                        viewModel = new RateContentsViewModel(component, node);
                        break;
                    case ViewModelType.T_O2O:
                        viewModel = new O2OViewModel(component, node);
                        break;
                    case ViewModelType.T_SHOP_HEADER:
                        viewModel = new ShopHeaderViewModel(component, node);
                        break;
                    case ViewModelType.T_SHOP_INFO:
                        viewModel = new ShopInfoViewModel(component, node);
                        break;
                    case ViewModelType.T_DIVISION:
                        viewModel = new DivisionViewModel(component, node);
                        break;
                    // This is a separate type from T_PRICE above, with its own view model class.
                    case ViewModelType.T_JHS_PRICE:
                        viewModel = new JhsPriceViewModel(component, node);
                        break;
                    case ViewModelType.T_MARKET_RECOMMEND:
                        viewModel = new MarketRecommendViewModel(component, node);
                        break;
                    case ViewModelType.T_MARKET_HOT_ACTIVITY:
                        viewModel = new MarketHotActivityViewModel(component, node);
                        break;
                    // The time-limit type is built as MarketFlashActivityViewModel; this case is
                    // the only link between the two in this factory.
                    case ViewModelType.T_MARKET_TIME_LIMIT:
                        viewModel = new MarketFlashActivityViewModel(component, node);
                        break;
                    case ViewModelType.T_COMBO:
                        viewModel = new ComboViewModel(component, node);
                        break;
                    case ViewModelType.T_H5:
                        viewModel = new H5ViewModel(component, node);
                        break;
                    // The button container type is built as ContainerViewModel.
                    case ViewModelType.T_BUTTON_CONTAINER:
                        viewModel = new ContainerViewModel(component, node);
                        break;
                    case ViewModelType.T_IMAGE_BAR:
                        viewModel = new ImageBarViewModel(component, node);
                        break;
                    case ViewModelType.T_ENTRANCE:
                        viewModel = new EntranceViewModel(component, node);
                        break;
                }
            }
        }
        // Null here is a normal outcome rather than an error, and the manager treats it as a cue
        // to try the next factory.
        return viewModel;
    }
}
