/*
 * Builds a vertical list of selectable service rows for the SKU panel and passes row taps to the
 * presenter. setServiceList rebuilds the layout as a title, one ServiceUnitView per entry, then a
 * divider. It keeps the rows in a list, and updateCheckStatus later walks that list to set each
 * row's checked state from a list of checked ids. onClick sends the tapped row's id and the
 * opposite of its current checked state to the presenter. It does not toggle the row itself, so
 * the checkbox only changes when updateCheckStatus runs.
 */
package com.taobao.tao.sku.view.service;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.detail.sdk.utils.sku.CheckUtils;
import com.taobao.android.detail.sdk.utils.sku.ServiceUtils;
import com.taobao.android.sku.R;
import com.taobao.tao.sku.entity.bean.ServiceUnitVO;
import com.taobao.tao.sku.presenter.service.IServicePresenter;
import com.taobao.tao.sku.view.base.BaseSkuView;
import com.taobao.tao.sku.view.service.widget.ServiceUnitView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务保障主界面
 *
 */
public class ServiceView extends BaseSkuView<IServicePresenter> implements View.OnClickListener, IServiceView {

    /**
     * Set to CommonUtils.SIZE_12 in the constructor; used both as the gap under the title and as
     * the top margin of the divider, so the rows sit between equal gaps.
     */
    private int dividerPadding = 0;    // 分隔间隔

    private LinearLayout mLLayout;
    private Context mContext;

    /**
     * Rows in display order; filled by setServiceList and read by updateCheckStatus to match ids
     * against rows.
     */
    private List<ServiceUnitView> mServiceUnitViewList = new ArrayList<>();

    /**
     * Attaches the vertical list to container only when one is given. Otherwise the caller must
     * add getRootView() itself.
     */
    public ServiceView(Context context, ViewGroup container) {
        mContext = context;
        mLLayout = new LinearLayout(mContext);
        mLLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams fullLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLLayout.setLayoutParams(fullLayout);
        if (container != null) {
            container.addView(mLLayout);
        }

        dividerPadding = CommonUtils.SIZE_12;
    }

    @Override
    public View getRootView() {
        return mLLayout;
    }

    @Override
    public void setServiceList(List<ServiceUnitVO> serviceList) {
        // Clearing happens before the emptiness check, so a null or empty list leaves the layout
        // with no children at all.
        if (mLLayout.getChildCount() > 0) {
            //全清掉
            mLLayout.removeAllViews();
        }

        if (!CheckUtils.isEmpty(serviceList)) {
            if (mServiceUnitViewList != null) {
                //全清掉
                mServiceUnitViewList.clear();
            }

            // The title goes in first, so it is child 0 and the rows follow in the order of
            // serviceList.
            addServiceTitleView();

            for (ServiceUnitVO serviceUnitVO : serviceList) {
                ServiceUnitView v = new ServiceUnitView(mContext);
                v.displayData(serviceUnitVO);
                v.setTag(v);
                // Every row shares this listener; onClick tells rows apart by the clicked view
                // itself.
                v.setOnClickListener(this);
                mServiceUnitViewList.add(v);
                mLLayout.addView(v);
            }
            addDividerLine();
            // Visibility is set only on the non-empty path.
            mLLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateCheckStatus(List<String> checkedServiceGroups) {
        if (!CheckUtils.isEmpty(mServiceUnitViewList)) {
            // A null list is treated as "nothing checked", so every row below ends up unchecked.
            if (checkedServiceGroups == null) {
                checkedServiceGroups = new ArrayList<>(1);
            }

            for (ServiceUnitView serviceUnitView : mServiceUnitViewList) {
                boolean bChecked = false;
                String curServiceId = serviceUnitView.getServiceId();
                for (String checkedId : checkedServiceGroups) {
                    // A row is checked if any entry matches its id. Example: rows A and B with
                    // checked ids [B] give A unchecked and B checked.
                    if (ServiceUtils.isServiceIdEquals(checkedId, curServiceId)) {
                        bChecked = true;
                        break;
                    }
                }

                serviceUnitView.setChecked(bChecked);
            }
        }
    }


    private void addServiceTitleView() {
        //这里增加"特色服务"标题
        TextView titleTV = new TextView(mContext);
        titleTV.setText("特色服务");
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleTV.setTextColor(mContext.getResources().getColor(R.color.taosku_text_nor_fg));
        titleTV.setPadding(0, 0, 0, dividerPadding);
        mLLayout.addView(titleTV);
    }

    private void addDividerLine() {
        View mdividerIV = new View(mContext);
        mdividerIV.setBackgroundResource(R.color.taosku_divider_bg);
        // Height 1 is in pixels, giving a full-width one-pixel line.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, dividerPadding, 0, 0);
        mdividerIV.setLayoutParams(params);
        mLLayout.addView(mdividerIV);
    }

    @Override
    public void onClick(View v) {
        // Clicks before a presenter is present, or from views other than rows, are ignored.
        if (mPresenter != null && v instanceof ServiceUnitView) {
            ServiceUnitView serviceUnitView = (ServiceUnitView) v;
            if (serviceUnitView.isCanSelect()) {
                // Asks for the inverse state (an unchecked row sends true); rows whose canSelect
                // is false send nothing.
                mPresenter.onServiceItemClicked(serviceUnitView.getServiceId(), !serviceUnitView.isChecked());
            }
        }
    }
}
