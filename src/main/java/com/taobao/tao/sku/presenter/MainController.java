/*
 * Builds the SKU panel for a MainSkuFragment by pairing each screen section with a view wrapper
 * and a presenter, then fans later events out to all of them. init must run first: it looks up
 * each section's layout in the root view group, wires view and presenter together, hands over the
 * shared DisplayDTO and records the presenter in mPresenterList. setModel, setDisplayDTO, back,
 * onVisible and onInvisible then walk that list in the order init filled it. All presenters share
 * the same context, fragment and DisplayDTO object.
 */
package com.taobao.tao.sku.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.android.detail.sdk.utils.sku.CheckUtils;
import com.taobao.android.sku.R;
import com.taobao.tao.newsku.NewSkuModel;
import com.taobao.tao.sku.entity.dto.DisplayDTO;
import com.taobao.tao.sku.presenter.area.AreaPresenter;
import com.taobao.tao.sku.presenter.banner.BannerPresenter;
import com.taobao.tao.sku.presenter.base.IBasePresenter;
import com.taobao.tao.sku.presenter.bottombar.BottomBarPresenter;
import com.taobao.tao.sku.presenter.buynum.BuyNumPresenter;
import com.taobao.tao.sku.presenter.components.ComponentPresenter;
import com.taobao.tao.sku.presenter.installment.InstallmentPresenter;
import com.taobao.tao.sku.presenter.property.PropertyPresenter;
import com.taobao.tao.sku.presenter.service.ServicePresenter;
import com.taobao.tao.sku.presenter.title.TitlePresenter;
import com.taobao.tao.sku.view.MainSkuFragment;
import com.taobao.tao.sku.view.area.AreaView;
import com.taobao.tao.sku.view.banner.BannerView;
import com.taobao.tao.sku.view.bottombar.BottomBarView;
import com.taobao.tao.sku.view.buynum.BuyNumView;
import com.taobao.tao.sku.view.component.ComponentView;
import com.taobao.tao.sku.view.installment.InstallmentView;
import com.taobao.tao.sku.view.property.PropertyView;
import com.taobao.tao.sku.view.service.ServiceView;
import com.taobao.tao.sku.view.title.SkuTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * MainSkuFragment控制器
 */
public class MainController {
    /**
     * Every view is given this fragment through setMainView, so all sections call back into the
     * same page.
     */
    MainSkuFragment mSkuFragment;
    DisplayDTO mDisplayDTO;
    /**
     * Filled only by init; its order (title, area, banner, property, service, components, buy
     * count, installment, bottom bar) is the order in which presenters get models and events.
     */
    List<IBasePresenter> mPresenterList = new ArrayList<IBasePresenter>();
    Context mContext;
    /**
     * Read by onInvisible to tell whether the area picker list is on screen; it stays null until
     * init runs.
     */
    private ViewGroup mAreaListGroup;

    public MainController(MainSkuFragment fragment) {
        this.mSkuFragment = fragment;
        // The context is read once here, so a fragment not yet attached to an activity leaves
        // every section with a null context.
        mContext = fragment.getActivity();
    }

    /**
     * Call once per root view; a second call appends a second set of presenters to the same list
     * rather than replacing the first.
     */
    public void init(DisplayDTO displayDTO, ViewGroup rootVG, ViewGroup areaListGroup) {
        mDisplayDTO = displayDTO;
        // A null DTO becomes a freshly built default, so the flag checks below and every presenter
        // always see a non-null object.
        if (mDisplayDTO == null) {
            mDisplayDTO = new DisplayDTO();
        }
        this.mAreaListGroup = areaListGroup;
        // Area, service and buy-count sections are built only when their flag is set; when a flag
        // is off, that presenter never exists and never receives a model or event.
        prepareTitle(rootVG);
        //不同分支在控制器中处理
        if (mDisplayDTO.showArea) {
            prepareArea(rootVG, areaListGroup);
        }
        prepareBanner(rootVG);
        prepareSkuProperty(rootVG);
        if (mDisplayDTO.showService) {
            prepareService(rootVG);
        }

        prepareComponents(rootVG);

        if (mDisplayDTO.showBuyNum) {
            prepareBuyNum(rootVG);
        }
        //进度
        prepareProgress(rootVG);
        // The bottom bar comes last, after the installment section prepared by prepareProgress.
        prepareBottombar(rootVG);
    }

    /**
     * Same wiring as every prepare method: find the layout by id, wrap it in a view that knows the
     * fragment, build the presenter on that view, link the view back to it, then give it the DTO
     * before it is listed.
     */
    private void prepareBanner(ViewGroup rootVG) {
        RelativeLayout viewLayout = (RelativeLayout) rootVG.findViewById(R.id.ll_taosku_banner);
        BannerView view = new BannerView(mContext, viewLayout);
        view.setMainView(mSkuFragment);
        BannerPresenter presenter = new BannerPresenter(view);
        presenter.setContext(mContext);
        view.setPresenter(presenter);
        presenter.setDisplayDTO(mDisplayDTO);
        mPresenterList.add(presenter);
    }

    /**
     * The installment section starts as a ViewStub, so its view wrapper receives the stub rather
     * than an inflated layout.
     */
    private void prepareProgress(ViewGroup rootVG) {
        ViewStub viewStub = (ViewStub) rootVG.findViewById(R.id.layout_sku_installment);
        InstallmentView view = new InstallmentView(mContext, viewStub);
        view.setMainView(mSkuFragment);
        InstallmentPresenter presenter = new InstallmentPresenter(view);
        presenter.setContext(mContext);
        view.setPresenter(presenter);
        presenter.setDisplayDTO(mDisplayDTO);
        mPresenterList.add(presenter);
    }

    private void prepareBottombar(ViewGroup rootVG) {
        RelativeLayout viewLayout = (RelativeLayout) rootVG.findViewById(R.id.skupage_bottombar_layout);
        BottomBarView view = new BottomBarView(mContext, viewLayout);
        view.setMainView(mSkuFragment);
        BottomBarPresenter presenter = new BottomBarPresenter(view);
        presenter.setContext(mContext);
        view.setPresenter(presenter);
        presenter.setDisplayDTO(mDisplayDTO);
        // An empty or null style leaves the bottom bar as the presenter builds it; only a
        // non-empty style is pushed through onBottomBarStyleChanged.
        if (!TextUtils.isEmpty(mDisplayDTO.bottomBarStyle)) {
            presenter.onBottomBarStyleChanged(mDisplayDTO.bottomBarStyle);
        }
        mPresenterList.add(presenter);
    }

    private void prepareBuyNum(ViewGroup rootVG) {
        ViewGroup viewLayout = (ViewGroup) rootVG.findViewById(R.id.sku_number_view_layout);
        BuyNumView view = new BuyNumView(mContext, viewLayout);
        view.setMainView(mSkuFragment);
        BuyNumPresenter presenter = new BuyNumPresenter(view);
        presenter.setContext(mContext);
        view.setPresenter(presenter);
        presenter.setDisplayDTO(mDisplayDTO);
        mPresenterList.add(presenter);
    }

    private void prepareComponents(ViewGroup rootVG) {
        LinearLayout viewLayout = (LinearLayout) rootVG.findViewById(R.id.sku_compontents_layout);
        ComponentView view = new ComponentView(mContext, viewLayout);
        view.setMainView(mSkuFragment);
        ComponentPresenter componentPresenter = new ComponentPresenter(view);
        componentPresenter.setContext(mContext);
        view.setPresenter(componentPresenter);
        componentPresenter.setDisplayDTO(mDisplayDTO);
        mPresenterList.add(componentPresenter);
    }

    private void prepareService(ViewGroup rootVG) {
        FrameLayout viewLayout = (FrameLayout) rootVG.findViewById(R.id.sku_service_view_layout);
        ServiceView view = new ServiceView(mContext, viewLayout);
        view.setMainView(mSkuFragment);
        ServicePresenter servicePresenter = new ServicePresenter(view);
        servicePresenter.setContext(mContext);
        view.setPresenter(servicePresenter);
        servicePresenter.setDisplayDTO(mDisplayDTO);
        mPresenterList.add(servicePresenter);
    }

    private void prepareSkuProperty(ViewGroup rootVG) {
        LinearLayout viewLayout = (LinearLayout) rootVG.findViewById(R.id.sku_native_view_layout);
        PropertyView view = new PropertyView(mContext, viewLayout);
        view.setMainView(mSkuFragment);
        PropertyPresenter presenter = new PropertyPresenter(view);
        presenter.setContext(mContext);
        view.setPresenter(presenter);
        presenter.setDisplayDTO(mDisplayDTO);
        mPresenterList.add(presenter);
    }

    /**
     * Unlike the other sections, the area view also receives the separate list container, where it
     * shows the area choices.
     */
    private void prepareArea(ViewGroup rootVG, ViewGroup areaListGroup) {
        ViewStub viewStub = (ViewStub) rootVG.findViewById(R.id.sku_area_container);
        AreaView view = new AreaView(viewStub, areaListGroup, mContext);
        view.setMainView(mSkuFragment);
        AreaPresenter presenter = new AreaPresenter(view);
        view.setPresenter(presenter);
        presenter.setContext(mContext);
        presenter.setDisplayDTO(mDisplayDTO);
        mPresenterList.add(presenter);
    }

    private void prepareTitle(ViewGroup rootVG) {
        ViewGroup viewLayout = (ViewGroup) rootVG.findViewById(R.id.ll_skucard_title);
        SkuTitleView view = new SkuTitleView(viewLayout, mContext);
        view.setMainView(mSkuFragment);
        TitlePresenter presenter = new TitlePresenter(view);
        presenter.setContext(mContext);
        view.setPresenter(presenter);
        presenter.setDisplayDTO(mDisplayDTO);
        mPresenterList.add(presenter);
    }

    /**
     * A null model is ignored; otherwise each presenter gets the model and redraws at once, so one
     * call refreshes every section.
     */
    public void setModel(NewSkuModel model) {
        if (CheckUtils.isEmpty(mPresenterList)) {
            return;
        }
        if (model != null) {
            for (IBasePresenter i : mPresenterList) {
                i.setSkuModel(model);
                i.notifyDataSetChanged();
            }
        }
    }

    /**
     * Unlike init, a null DTO is passed on unchanged, and presenters are not told to redraw; the
     * new flags take effect on their next notifyDataSetChanged.
     */
    public void setDisplayDTO(DisplayDTO displayDTO) {
        this.mDisplayDTO = displayDTO;
        if (!CheckUtils.isEmpty(mPresenterList)) {
            for (IBasePresenter i : mPresenterList) {
                i.setDisplayDTO(displayDTO);
            }
        }
    }

    /**
     * The loop never stops early, so every presenter gets onBack even after one has handled it;
     * the result is true if at least one did.
     */
    public boolean back() {
        boolean isChange = false;
        if (!CheckUtils.isEmpty(mPresenterList)) {
            for (IBasePresenter i : mPresenterList) {
                if (i.onBack()) {
                    isChange = true;
                }
            }
        }
        return isChange;
    }

    /**
     * 切换Page，过程中显示。
     */
    public void onVisible() {
        // Forwards the page becoming visible to every section in list order.
        if (!CheckUtils.isEmpty(mPresenterList)) {
            for (IBasePresenter i : mPresenterList) {
                i.onVisible();
            }
        }
    }

    /**
     * 切换Page，过程中不显示。
     */
    public void onInvisible() {
        if (!CheckUtils.isEmpty(mPresenterList)) {
            for (IBasePresenter i : mPresenterList) {
                // While the area list is showing, only the area presenter is sent back (closing
                // the list) and no presenter gets onInvisible; otherwise every presenter gets
                // onInvisible.
                if (mAreaListGroup.getVisibility() == View.VISIBLE) {
                    if (i instanceof AreaPresenter) {
                        i.onBack();
                    }
                } else {
                    i.onInvisible();
                }
            }
        }
    }
}
