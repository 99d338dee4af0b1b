/*
 * Hosts an area selection page inside a container it is given. The constructor clears and shows
 * the container, inflates the list layout into it, builds an AreaViewController, wires the back
 * button to the presenter and plays a slide-in. setDataObject stores the list and current item
 * and, while mIsInit is false, posts an INIT message to a main-looper Handler. handleMessage then
 * passes the data to the controller and registers this object as its selection listener, so that
 * setup runs on the UI thread. Selections coming back from the controller are logged and forwarded
 * to the constructor's listener. destroy drops pending messages and releases the controller.
 */
package com.taobao.tao.sku.presenter.area.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.detail.protocol.utils.LogUtils;
import com.taobao.android.sku.R;
import com.taobao.tao.sku.presenter.area.AreaPresenter;
import com.taobao.tao.sku.uimodel.AreaNewItemVO;

import java.util.List;

public class AreaPageView implements Handler.Callback,
        AreaViewController.OnAreaSelectedListener {

    public static final String PAGE_NAME = "Detail_AREA";
    /**
     * Message code that triggers controller setup in handleMessage.
     */
    private static final int INIT = 1;
    private AreaViewController mViewControl;
    private AreaNewItemVO mCurrentAreaNewItemVO;

    private Context mContext;
    private AreaViewController.OnAreaSelectedListener mListener;
    private AreaPresenter mAreaPresenter;
    private ViewGroup mRootView;
    private Handler mHandler;
    private TextView back;
    /**
     * Level of the page being shown; 0 is the first level, as isFirstPage reports.
     */
    private int index = 0;
    private List<AreaNewItemVO> mAreaItemVOList;
    private boolean mIsInit = false;

    public AreaPageView(Context context,
            ViewGroup rootView, AreaViewController.OnAreaSelectedListener listener,
            AreaPresenter presenter, String lastSelectedAreaId) {
        mContext = context;
        mRootView = rootView;
        rootView.setVisibility(View.VISIBLE);
        // Clearing first keeps the content of an earlier page from stacking under the new layout.
        rootView.removeAllViews();
        mAreaPresenter = presenter;
        this.mListener = listener;
        ViewGroup mContentView = inflate(rootView);
        back = (TextView) mContentView
                .findViewById(R.id.taosku_area_list_back);
        mHandler = new Handler(Looper.getMainLooper(), this);
        mViewControl = new AreaViewController(mContentView,
                mAreaPresenter);
        // The last selected id reaches the controller before any data has arrived.
        mViewControl.setLastSelectedId(lastSelectedAreaId);
        mIsInit = false;
        initEvent();
        showLeft();

    }


    private ViewGroup inflate(ViewGroup rootView) {

        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // With a non-null parent, LayoutInflater attaches the layout and returns the parent
        // itself, so the back view is then looked up in rootView.
        final ViewGroup _mContentView = (ViewGroup) inflater.inflate(
                R.layout.taosku_page_area_list, rootView);

        return _mContentView;
    }

    /**
     * Kept here for isFirstPage and onPageBack, and also passed to the controller so both share
     * the same level.
     */
    public void setIndex(final int index) {
        this.index = index;
        if (mViewControl != null) {
            mViewControl.setIndex(index);
        }

    }

    private void initEvent() {
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mAreaPresenter.onBack();

                }
            });
        }
    }

    /**
     * Runs only from handleMessage, after setDataObject has stored the data it passes on.
     */
    private void init() {
        mViewControl.init(mAreaItemVOList, mCurrentAreaNewItemVO);
        mViewControl.setOnAreaSellectedListener(this);
    }

    public boolean isFirstPage() {
        return index == 0;
    }

    public void setDataObject(List<AreaNewItemVO> areaItemVOList,
            AreaNewItemVO currentAreaNewItemVO) {
        mAreaItemVOList = areaItemVOList;
        mCurrentAreaNewItemVO = currentAreaNewItemVO;
        if (!mIsInit) {
            LogUtils.Logd(PAGE_NAME, "reInit");
            // Posting instead of calling init directly moves setup onto the main thread, whatever
            // thread supplied the data.
            mHandler.sendEmptyMessage(INIT);
        }

    }

    public void onPageBack() {
        // When the controller's onPanelKeyDown returns true and the level is above 0, the page
        // steps back one level; for example, index 2 goes back to 1. At level 0, or when it
        // returns false, the presenter handles back.
        if (mViewControl != null && mViewControl.onPanelKeyDown()) {
            if (index > 0) {
                // 返回上一级
                mViewControl.backToIndex(index - 1);
            } else {
                mAreaPresenter.onBack();
            }
        } else {
            mAreaPresenter.onBack();
        }
    }



    public boolean isVisible() {
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    public void showLeft() {

        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }

        if (mRootView != null && mRootView.getVisibility() == View.VISIBLE) {

            // The page starts CommonUtils.screen_height pixels to the right and slides to 0 over
            // 300 ms.
            TranslateAnimation mOut = new TranslateAnimation(
                    CommonUtils.screen_height, 0, 0, 0);//从右侧进入的动画
            mOut.setDuration(300);
            mRootView.startAnimation(mOut);

        }
    }

    public void dismissRight() {
        if (mRootView != null && mRootView.getVisibility() == View.VISIBLE) {// 退出动画

            TranslateAnimation mRight = new TranslateAnimation(0f,
                    CommonUtils.screen_height, 0, 0);//从来时的方向退回的动画
            mRight.setDuration(300);
            mRootView.startAnimation(mRight);
            // Visibility becomes GONE right after the exit animation starts.
            mRootView.setVisibility(View.GONE);

        }
    }

    public void destroy() {

        if (mHandler != null) {
            // A null token removes every pending message, so a queued INIT cannot reach the
            // controller after it is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mViewControl != null) {
            mViewControl.destroy();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = false;
        // Only INIT is handled; any other code returns false.
        switch (msg.what) {
            case INIT:
                init();
                ret = true;
                break;
        }

        return ret;
    }

    @Override
    public void onSellected(String province, String city, String areaCode) {
        LogUtils.Logd(
                PAGE_NAME,
                String.format("onSellected province:%s city:%s code:%s",
                        province, city, areaCode));
        // With no listener, the selection is only logged.
        if (mListener != null) {
            mListener.onSellected(province, city, areaCode);
        }

    }


    /**
     * This and the methods below pass straight to the controller and do nothing once it is null.
     */
    public void showTitle() {
        if (mViewControl != null) {
            mViewControl.showTitle();
        }
    }

    public void dismissTitle() {
        if (mViewControl != null) {
            mViewControl.dismissTitle();
        }
    }

    public void setMulClick(boolean mulClick) {

        if (mViewControl != null) {
            mViewControl.setMulClick(mulClick);
        }
    }

}
