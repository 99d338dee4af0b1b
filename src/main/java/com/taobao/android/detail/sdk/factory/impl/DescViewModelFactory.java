package com.taobao.android.detail.sdk.factory.impl;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.factory.base.IDescViewModelFactory;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;
import com.taobao.android.detail.sdk.vmodel.desc.CompositeContainerModel;
import com.taobao.android.detail.sdk.vmodel.desc.CouponViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.CustomModuleModel;
import com.taobao.android.detail.sdk.vmodel.desc.DescViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.DividerViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.DivisionTitleViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.FullTextViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.GoodsMatchingViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.HotAreaViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.ItemInfo2ViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.ItemInfoViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.ModelWearViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.MultiPicContainerModel;
import com.taobao.android.detail.sdk.vmodel.desc.NBVideoModel;
import com.taobao.android.detail.sdk.vmodel.desc.PackingListViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.PicContainerModel;
import com.taobao.android.detail.sdk.vmodel.desc.PicWithTitleViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.PictureJumperViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.PlaceHolderViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.ProductInfoViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.QualityViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.ScrollableContainerModel;
import com.taobao.android.detail.sdk.vmodel.desc.ServiceViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.SizeChartViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.SkuBarViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.SplitableContainerModel;
import com.taobao.android.detail.sdk.vmodel.desc.UserTalkViewModel;
import com.taobao.android.detail.sdk.vmodel.desc.content.PicFor3DViewModel;

/**
 * <pre>
 *     desc   : DescViewModel工厂
 * </pre>
 */

public class DescViewModelFactory implements IDescViewModelFactory {


    /**
     * Maps a component's key to its view model through ViewModelType. Returns null when model is
     * null, its key is null or empty, or the key's view type has no case below, so callers must
     * handle null.
     */
    @Override
    public DescViewModel make(ComponentModel model, NodeBundle data) {
        // Starts as null so that every path without a match returns null without a separate
        // branch.
        DescViewModel viewModel = null;

        if (model != null) {
            String key = model.key;
            // TextUtils.isEmpty treats null and "" alike, so a missing key skips the lookup
            // entirely.
            if (!TextUtils.isEmpty(key)) {
                // view type ids as returned by ViewModelType
                int viewType = ViewModelType.getViewTypeByKey(key);
                // Only the view type decides the class. The data bundle is never read here, and
                // every model is built from the component alone. Numbers without a case, such as
                // 35005, 35006, 35025 and 35030, fall to default and produce null.
                switch (viewType) {
                    // These numbers must match what ViewModelType.getViewTypeByKey returns; if a
                    // key's number changes there, this method returns null for it with no error.
                    case 35001:
                        viewModel = new MultiPicContainerModel(model);
                        break;
                    case 35002:
                        viewModel = new ScrollableContainerModel(model);
                        break;
                    case 35003:
                        viewModel = new SplitableContainerModel(model);
                        break;
                    case 35004:
                        viewModel = new CompositeContainerModel(model);
                        break;
                    case 35007:
                        viewModel = new ItemInfoViewModel(model);
                        break;
                    case 35008:
                        viewModel = new CouponViewModel(model);
                        break;
                    case 35009:
                        viewModel = new DivisionTitleViewModel(model);
                        break;
                    case 35010:
                        viewModel = new SkuBarViewModel(model);
                        break;
                    case 35011:
                        viewModel = new PictureJumperViewModel(model);
                        break;
                    case 35012:
                        viewModel = new ItemInfo2ViewModel(model);
                        break;
                    case 35013:
                        viewModel = new GoodsMatchingViewModel(model);
                        break;
                    case 35014:
                        viewModel = new SizeChartViewModel(model);
                        break;
                    case 35015:
                        viewModel = new ProductInfoViewModel(model);
                        break;
                    case 35016:
                        viewModel = new PicWithTitleViewModel(model);
                        break;
                    case 35017:
                        viewModel = new PicContainerModel(model);
                        break;
                    case 35018:
                        viewModel = new PackingListViewModel(model);
                        break;
                    case 35019:
                        viewModel = new HotAreaViewModel(model);
                        break;
                    case 35020:
                        viewModel = new ModelWearViewModel(model);
                        break;
                    case 35021:
                        viewModel = new ServiceViewModel(model);
                        break;
                    case 35022:
                        viewModel = new CustomModuleModel(model);
                        break;
                    case 35023:
                        viewModel = new FullTextViewModel(model);
                        break;
                    case 35024:
                        viewModel = new NBVideoModel(model);
                        break;
                    case 35026:
                        viewModel = new QualityViewModel(model);
                        break;
                    case 35027:
                        viewModel = new PlaceHolderViewModel(model);
                        break;
                    case 35028:
                        viewModel = new DividerViewModel(model);
                        break;
                    case 35029:
                        viewModel = new PicFor3DViewModel(model);
                        break;
                    case 35031:
                        viewModel = new UserTalkViewModel(model);
                        break;
                    // An unknown or unsupported key is not an error: viewModel stays null and is
                    // returned as is.
                    default:
                        break;
                }
            }

        }
        // This is the single exit, and null covers every miss. Adding a type needs both a new case
        // here and its key in ViewModelType.
        return viewModel;
    }
}
