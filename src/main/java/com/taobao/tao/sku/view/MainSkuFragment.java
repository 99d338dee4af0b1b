/*
 * Hosts the main SKU selection screen: it supplies a root view and lazily builds a MainController
 * from inherited display data, content view and area list. It then forwards later model and
 * display updates to that controller. User actions reported back through IMainView become listener
 * notifications with integer codes, most of them carrying a SkuTradeDTO snapshot of the current
 * model. A single enlarged-image popup is created on first use and reused afterwards. Start, stop
 * and visibility callbacks reload or flush its image, and onDestroy dismisses and releases it.
 */
package com.taobao.tao.sku.view;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.sku.R;
import com.taobao.tao.newsku.NewSkuModel;
import com.taobao.tao.sku.entity.dto.DisplayDTO;
import com.taobao.tao.sku.entity.dto.NotifyActionModel;
import com.taobao.tao.sku.entity.dto.SkuImageVO;
import com.taobao.tao.sku.entity.dto.SkuTradeDTO;
import com.taobao.tao.sku.presenter.MainController;
import com.taobao.tao.sku.view.base.BaseSkuFragment;
import com.taobao.tao.sku.widget.SkuSingleScalePopWindow;

public class MainSkuFragment extends BaseSkuFragment implements IMainView {

    public static final String TAG = "MainSkuFragment";
    MainController mController;
    private SkuSingleScalePopWindow mScalePop = null;
    View mDialogView;
    private Application mApp;

    /**
     * Inflates the layout with no parent, so the view exists before the fragment is attached;
     * onCreateView then returns this same view instead of inflating again.
     */
    public static MainSkuFragment newDialogInstance(Context context) {
        MainSkuFragment fragment = new MainSkuFragment();
        fragment.mDialogView = LayoutInflater.from(context).inflate(R.layout.taosku_fragment_main, null, false);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A pre-inflated or previously returned view may still sit in an old parent, and adding a
        // view that already has a parent throws, so it is detached first.
        if (mDialogView != null) {
            ViewGroup parent = (ViewGroup) mDialogView.getParent();
            if (parent != null) {
                parent.removeView(mDialogView);
            }
        } else {
            mDialogView = inflater.inflate(R.layout.taosku_fragment_main, container, false);
        }
        return mDialogView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mApp = getActivity().getApplication();
    }

    @Override
    protected void loadData() {
        // The controller is built and initialised only once, from inherited fields that must
        // already be set; every later call just pushes the current model.
        if (mController == null) {
            mController = new MainController(this);
            mController.init(mDisplayDTO, mSkuContentView, mAreaList);
        }
        mController.setModel(mSkuModel);
    }

    @Override
    public void setDisplayDTO(DisplayDTO displayDTO) {
        super.setDisplayDTO(displayDTO);
        // Before loadData has built the controller, the DTO is only stored by the superclass, and
        // init picks it up from there later.
        if (mController != null) {
            mController.setDisplayDTO(displayDTO);
        }
    }

    @Override
    public void onStart() {
        // The popup's image is reloaded on start and flushed on stop, so it is released while the
        // fragment is stopped.
        reloadImage();
        super.onStart();
    }

    @Override
    public void onStop() {
        flushImage();
        super.onStop();
    }

    @Override
    public void viewLargeImage(final SkuImageVO imageModel) {
        try {
            // The first call creates the popup from the image model; later calls reuse it and only
            // swap URL and description. Any Throwable from creating or showing it is swallowed, so
            // a failure just leaves no popup on screen.
            if (mScalePop == null) {
                mScalePop = new SkuSingleScalePopWindow(mApp, mRootView, imageModel);
                mScalePop.show();
            } else {
                mScalePop.setImageUrl(imageModel.mImgUrl);
                mScalePop.setImageDesc(imageModel.mDesc);
                mScalePop.show();
            }
        } catch (Throwable e) {
        }
    }

    public void flushImage() {
        if (null != mScalePop) {
            mScalePop.flushImage();
        }
    }

    public void reloadImage() {
        try {
            if (null != mScalePop) {
                // Reloads only while the popup is showing; a hidden popup keeps its flushed state.
                if (mScalePop.isshow()) {
                    mScalePop.reloadImage();
                }
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void setSkuModel(NewSkuModel newSkuModel) {
        super.setSkuModel(newSkuModel);
        if (mController != null) {
            mController.setModel(mSkuModel);
        }
    }

    @Override
    public void onDestroy() {
        // After dismiss and destroy the reference is cleared, so a later viewLargeImage would
        // build a fresh popup.
        if (mScalePop != null) {
            if (mScalePop.isshow()) {
                mScalePop.dismiss();
            }
            mScalePop.destory();
            mScalePop = null;
        }
        super.onDestroy();
    }

    @Override
    public void naviToBuy() {
        // Each navigation method notifies only when a listener is set; this one sends code 1 with
        // a snapshot taken at call time.
        if (mListener != null) {
            SkuTradeDTO dto = getTradeDTO();
            mListener.notify(1, dto);
        }
    }

    @Override
    public void naviToCart() {
        if (mListener != null) {
            SkuTradeDTO dto = getTradeDTO();
            mListener.notify(2, dto);
        }
    }

    @Override
    public void finishSku() {
        if (mListener != null) {
            SkuTradeDTO dto = getTradeDTO();
            mListener.notify(4, dto);
        }
    }

    @Override
    public void setArea(String areaId) {
        if (mListener != null) {
            // Unlike the other notifications, code 6 carries a Bundle holding the id under the key
            // "areaId".
            Bundle data = new Bundle();
            data.putString("areaId", areaId);
            mListener.notify(6, data);
        }
    }

    private SkuTradeDTO getTradeDTO() {
        // With no model set, an empty DTO with default field values is returned rather than null.
        SkuTradeDTO dto = new SkuTradeDTO();
        if (mSkuModel != null) {
            dto.skuId = mSkuModel.getSkuId();
            dto.itemId = mSkuModel.getItemId();
            dto.buyNum = mSkuModel.getBuyNum();
            dto.serviceIdList = mSkuModel.getCheckedServiceIdList();
        }
        return dto;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (mController != null) {
            mController.onVisible();
        }
        reloadImage();
    }

    @Override
    protected void onInVisible() {
        super.onInVisible();
        if (mController != null) {
            mController.onInvisible();
        }
        flushImage();
    }

    @Override
    public boolean onBackPressed() {
        if (mController == null) {
            return super.onBackPressed();
        }
        // The controller gets the first chance to consume back; the base handling runs only when
        // it returns false.
        return mController.back() || super.onBackPressed();
    }

    @Override
    public void naviToRecommend() {
        if (mListener != null) {
            // Code 7 is sent with a null payload, so the listener must accept null.
            mListener.notify(7, null);
        }
    }

    @Override
    public void onAction(NotifyActionModel actionModel) {
        if (null != mListener) {
            mListener.notify(8, actionModel);
        }
    }

}
