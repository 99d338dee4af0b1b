/*
 * Lazily inflated view of installment options: the first setter call inflates the ViewStub, and
 * setInstallmentList builds one item holder per InstallmentVO in a horizontal container. Tapping a
 * selectable item flips its selection, tells the presenter, and deselects every other item.
 * updateInstallmentList rebinds new data onto the existing holders by position without rebuilding
 * views, so it relies on the earlier list build.
 */
package com.taobao.tao.sku.view.installment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.detail.sdk.utils.sku.CheckUtils;
import com.taobao.android.sku.R;
import com.taobao.tao.sku.entity.bean.InstallmentVO;
import com.taobao.tao.sku.presenter.installment.IInstallmentPresenter;
import com.taobao.tao.sku.view.base.BaseSkuView;
import com.taobao.tao.sku.view.installment.widget.InstallmentItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期付款view，继承自base.
 */
public class InstallmentView extends BaseSkuView<IInstallmentPresenter> implements View.OnClickListener, IInstallmentView {

    /**
     * Only stores the stub; nothing is inflated until a setter runs.
     */
    public InstallmentView(Context context, ViewStub rootView) {
        mContext = context;
        mViewStub = rootView;
        this.mInstallmentItemViewList = new ArrayList<>();
    }

    @Override
    public void setInstallmentTitle(String title) {
        // Every setter goes through initView first because it is the only place the child views
        // are looked up.
        if (mViewStub != null) {
            initView();
        }
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void setInstallmentSubTitle(String subTitle) {
        if (mViewStub != null) {
            initView();
        }
        if (TextUtils.isEmpty(subTitle)) {
            mSubTitleView.setVisibility(View.GONE);
        } else {
            mSubTitleView.setText(subTitle);
            mSubTitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setInstallmentList(List<InstallmentVO> installmentVOList) {
        if (mViewStub != null) {
            initView();
        }
        // Holders and child views are both cleared before rebuilding, keeping holder i paired with
        // container child i and data item i.
        if (mInstallmentItemViewList.isEmpty() == false) {
            mInstallmentItemViewList.clear();
        }
        if (mProgressItemContainer.getChildCount() > 0) {
            mProgressItemContainer.removeAllViews();
        }
        // 根据数据源生成界面
        if (!CheckUtils.isEmpty(installmentVOList)) {
            for (int i = 0; i < installmentVOList.size(); i++) {
                InstallmentVO vo = installmentVOList.get(i);
                // 初始化subView
                InstallmentItemViewHolder subViewHolder = new InstallmentItemViewHolder(mContext);
                subViewHolder.setInstallmentData(vo);
                mInstallmentItemViewList.add(subViewHolder);
                // 添加至父容器
                View rootView = subViewHolder.getContentView();
                rootView.setOnClickListener(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                        .WRAP_CONTENT);
                // The first item has no margin and each later one gets a left gap of 12 units
                // scaled by density, e.g. 36 pixels at density 3.
                if (i > 0) {
                    lp.setMargins((int) (12 * CommonUtils.screen_density), 0, 0, 0);
                }
                mProgressItemContainer.addView(rootView, lp);
            }
        }
    }

    /**
     * Inflation happens once: mViewStub is set to null afterward, so later setter calls skip both
     * the inflate and this lookup.
     */
    private void initView() {
        // 布局初始化
        if (mViewStub != null) {
            mRootView = mViewStub.inflate();
            mTitleView = (TextView) mRootView.findViewById(R.id.tv_sku_installment_title);
            mSubTitleView = (TextView) mRootView.findViewById(R.id.tv_sku_installment_subtitle);
            mProgressItemContainer = (LinearLayout) mRootView.findViewById(R.id.ll_sku_installment_itemgroup);
        }
        mViewStub = null;
    }

    @Override
    public void updateInstallmentList(List<InstallmentVO> itemDataList) {
        // Nothing is updated when there is no new data or the list has not been built yet.
        if (CheckUtils.isEmpty(itemDataList) || CheckUtils.isEmpty(
                mInstallmentItemViewList)) {
            return;
        }

        // 数据源和界面进行对齐
        int dataSourceCount = itemDataList.size();
        // Data item i is written onto holder i, so the new list must keep the order the holders
        // were built in.
        for (int i = 0; i < dataSourceCount; i++) {
            InstallmentItemViewHolder viewHolder = mInstallmentItemViewList.get(i);
            InstallmentVO itemData = itemDataList.get(i);
            viewHolder.setInstallmentData(itemData);
        }
    }

    @Override
    public View getRootView() {
        // Returns null until a setter has inflated the stub.
        return mRootView;
    }

    private final Context mContext;

    LinearLayout mProgressItemContainer;
    TextView mTitleView;
    TextView mSubTitleView;
    private ViewStub mViewStub;
    private View mRootView;
    ArrayList<InstallmentItemViewHolder> mInstallmentItemViewList;

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Clicks on views whose tag is not an item holder are ignored.
        if (tag instanceof InstallmentItemViewHolder) {
            InstallmentItemViewHolder viewHolder = (InstallmentItemViewHolder) tag;
            // Items that cannot be selected ignore taps entirely, including the presenter call.
            if (viewHolder.isCanSelect()) {
                InstallmentVO data = viewHolder.installmentVO;
                // The new state is the inverse of the current one, and the presenter is told
                // before the item view changes.
                boolean result = viewHolder.isSelected() ? false : true;
                mPresenter.onInstallmentItemClicked(data, result);
                viewHolder.setSelected(result);
                // Clearing all other holders means that, after a tap on a selectable item, only
                // the tapped item can be selected.
                for (InstallmentItemViewHolder itemHolder : mInstallmentItemViewList) {
                    if (itemHolder != viewHolder) {
                        itemHolder.setSelected(false);
                    }
                }
            }
        }
    }
}
