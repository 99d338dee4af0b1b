/*
 * Turns one template ComponentModel into the matching DescViewModel by mapping its key to a view
 * type through ViewModelType and constructing the class for that type. make is the single entry
 * point: it reads only model.key to choose a class, then hands the whole ComponentModel to that
 * class's constructor. A new object is built on every call and nothing is cached or shared between
 * calls. A null result means the model could not be mapped to a view model.
 */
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
     * Returns null in three cases: model is null, its key is null or empty, or the view type for
     * the key matches no case below. For example, a model whose key maps to ViewModelType.T_COUPON
     * yields a new CouponViewModel wrapping that same model, while a model with an empty key skips
     * the lookup and returns null.
     */
    @Override
    public DescViewModel make(ComponentModel model, NodeBundle data) {
        // Stays null unless a case below assigns it, which is what produces the null result for
        // every rejected input.
        DescViewModel viewModel = null;

        if (model != null) {
            String key = model.key;
            // TextUtils.isEmpty is true for both null and an empty string, so either form of
            // missing key skips the type lookup entirely.
            if (!TextUtils.isEmpty(key)) {
                // view type ids as returned by ViewModelType
                int viewType = ViewModelType.getViewTypeByKey(key);
                // Java requires case labels to be distinct compile-time constants, so each
                // ViewModelType.T_ value used here is a constant int. Supporting a new view model
                // means adding its constant there and a case here; otherwise make falls through to
                // default and returns null for that key.
                switch (viewType) {
                    // Each case passes the same ComponentModel to one constructor and then breaks,
                    // so exactly one view model is built per call, with no fall-through between
                    // cases.
                    case ViewModelType.T_MULTI_PIC_CONTAINER:
                        viewModel = new MultiPicContainerModel(model);
                        break;
                    case ViewModelType.T_SCROLLABLE_CONTAINER:
                        viewModel = new ScrollableContainerModel(model);
                        break;
                    case ViewModelType.T_SPLITABLE_CONTAINER:
                        viewModel = new SplitableContainerModel(model);
                        break;
                    case ViewModelType.T_COMPOSITE_CONTAINER:
                        viewModel = new CompositeContainerModel(model);
                        break;
                    case ViewModelType.T_ITEM_INFO:
                        viewModel = new ItemInfoViewModel(model);
                        break;
                    case ViewModelType.T_COUPON:
                        viewModel = new CouponViewModel(model);
                        break;
                    case ViewModelType.T_DIVISION_TITLE:
                        viewModel = new DivisionTitleViewModel(model);
                        break;
                    case ViewModelType.T_SKU_BAR:
                        viewModel = new SkuBarViewModel(model);
                        break;
                    case ViewModelType.T_PICTURE_JUMPER:
                        viewModel = new PictureJumperViewModel(model);
                        break;
                    case ViewModelType.T_ITEM_INFO_2:
                        viewModel = new ItemInfo2ViewModel(model);
                        break;
                    case ViewModelType.T_GOODS_MATCHING:
                        viewModel = new GoodsMatchingViewModel(model);
                        break;
                    case ViewModelType.T_SIZE_CHART:
                        viewModel = new SizeChartViewModel(model);
                        break;
                    case ViewModelType.T_PRODUCT_INFO:
                        viewModel = new ProductInfoViewModel(model);
                        break;
                    case ViewModelType.T_PIC_WITH_TITLE:
                        viewModel = new PicWithTitleViewModel(model);
                        break;
                    case ViewModelType.T_PIC_CONTAINER:
                        viewModel = new PicContainerModel(model);
                        break;
                    case ViewModelType.T_PACKING_LIST:
                        viewModel = new PackingListViewModel(model);
                        break;
                    case ViewModelType.T_HOT_AREA:
                        viewModel = new HotAreaViewModel(model);
                        break;
                    case ViewModelType.T_MODEL_WEAR:
                        viewModel = new ModelWearViewModel(model);
                        break;
                    case ViewModelType.T_SERVICE:
                        viewModel = new ServiceViewModel(model);
                        break;
                    case ViewModelType.T_CUSTOM_MODULE:
                        viewModel = new CustomModuleModel(model);
                        break;
                    case ViewModelType.T_DETAIL_FULLTEXT:
                        viewModel = new FullTextViewModel(model);
                        break;
                    case ViewModelType.T_NB_VIDEO:
                        viewModel = new NBVideoModel(model);
                        break;
                    case ViewModelType.T_QUALITY:
                        viewModel = new QualityViewModel(model);
                        break;
                    case ViewModelType.T_PLACE_HOLDER:
                        viewModel = new PlaceHolderViewModel(model);
                        break;
                    case ViewModelType.T_DESC_DIVIDER:
                        viewModel = new DividerViewModel(model);
                        break;
                    // This view model comes from the desc.content subpackage, unlike the other
                    // classes built in this switch.
                    case ViewModelType.T_PICTURE_3D:
                        viewModel = new PicFor3DViewModel(model);
                        break;
                    case ViewModelType.T_USER_TALK:
                        viewModel = new UserTalkViewModel(model);
                        break;
                    // An unmatched view type leaves viewModel null, so callers must check the
                    // result for null before using it.
                    default:
                        break;
                }
            }

        }
        // Single exit point, reached on every path, including the null-model and empty-key ones.
        return viewModel;
    }
}
