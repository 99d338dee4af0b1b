/*
 * Shows the chosen delivery area in the SKU panel and lets the user change it. The constructor
 * inflates the stub, keeps it hidden and routes clicks on the title row to the presenter.
 * showAreasChoice lazily builds an AreaPageView inside the supporting container, and back() tears
 * that page down again. When the page reports a choice, onSellected passes the area id to the main
 * view, closes the page, remembers the id for the next page, hides the container and shows the
 * province and city text. lastSelectedAreaId is the state shared between selection and page
 * construction.
 */
package com.taobao.tao.sku.view.area;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.sku.R;
import com.taobao.tao.sku.presenter.area.AreaPresenter;
import com.taobao.tao.sku.presenter.area.IAreaPresenter;
import com.taobao.tao.sku.presenter.area.widget.AreaPageView;
import com.taobao.tao.sku.presenter.area.widget.AreaViewController;
import com.taobao.tao.sku.uimodel.AreaNewItemVO;
import com.taobao.tao.sku.view.base.BaseSkuView;

import java.util.List;

/**
 * 选择收货区域
 */
public class AreaView extends BaseSkuView<IAreaPresenter> implements
        AreaViewController.OnAreaSelectedListener, IAreaView {

    /**
     * Shows the chosen area text, or a placeholder when none is set.
     */
    private TextView mAreaContent;

    /**
     * Title whose layout text is restyled once, in the constructor.
     */
    private TextView mTip;

    private View mContentLayout;

    // 当前配送区域Id
    private String lastSelectedAreaId = "";

    private View mContainer;

    private TextView mDeliverTipInfo;

    private Context mContext;

    // 区域切换整体layout
    private ViewGroup mSupportAreaContentView;

    // 选择区域的页面view
    private AreaPageView mAreaPageView;

    /**
     * 构造函数,初始化控件
     * 
     * @param viewStub
     */
    public AreaView(ViewStub viewStub, ViewGroup supportAreaContentView,
            Context context) {
        mSupportAreaContentView = supportAreaContentView;
        mContext = context;
        // A ViewStub can be inflated only once, so each AreaView needs its own stub; the container
        // starts hidden until other code shows it.
        mContainer = viewStub.inflate();
        mContainer.setVisibility(View.GONE);
        mAreaContent = (TextView) mContainer
                .findViewById(R.id.sku_area_content);
        mTip = (TextView) mContainer.findViewById(R.id.sku_area_title);
        mContentLayout = mContainer.findViewById(R.id.sku_area_title_layout);
        mContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a presenter has been set.
                if (mPresenter != null) {
                    mPresenter.onChoseAreaBtnClicked();
                }
            }
        });
        mDeliverTipInfo = (TextView) mContainer
                .findViewById(R.id.sku_deliver_info);
        setTipStyle();

    }

    private void setTipStyle() {
        if (mTip != null && mTip.getText() != null) {
            String oldTipStr = mTip.getText().toString();
            // Only titles longer than 4 characters are styled: a colour span and a size span run
            // from index 4 to the end. For example, a 10-character title keeps characters 0 to 3
            // unchanged and styles characters 4 to 9.
            if (!TextUtils.isEmpty(oldTipStr) && oldTipStr.length() > 4) {
                // 前4个字之后的文字改变颜色和字号
                String tipStr = oldTipStr;
                SpannableString spString = new SpannableString(tipStr);
                ForegroundColorSpan tipColor = new ForegroundColorSpan(mContext
                        .getResources().getColor(R.color.taosku_9));
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(
                        CommonUtils.SIZE_12);
                int tipLen = spString.length();
                spString.setSpan(tipColor, 4, tipLen,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spString.setSpan(sizeSpan, 4, tipLen,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTip.setText(spString);
            }
        }
    }

    /**
     * 设置配送超时提示语
     * 
     * @param deliverTipInfo
     */
    public void setDeliverTipInfo(String deliverTipInfo) {
        // A null or empty tip hides the row instead of showing blank text.
        if (TextUtils.isEmpty(deliverTipInfo)) {
            mDeliverTipInfo.setVisibility(View.GONE);
        } else {
            mDeliverTipInfo.setVisibility(View.VISIBLE);
            mDeliverTipInfo.setText(deliverTipInfo);
        }
    }

    /**
     * 显示获取数据失败
     * 
     * @param error
     */
    public void showGetAllAreaError(String error) {
        CommonUtils.showToast(error);
        // The toast is shown even when no page view is open; only an open page view has its
        // multi-click flag reset to false.
        if (mAreaPageView != null) {
            mAreaPageView.setMulClick(false);
        }
    }

    /**
     * 显示所选收货区域
     * 
     * @param selectedArea
     */
    public void setSelectedArea(String selectedArea) {
        // A null or empty value shows the placeholder text.
        if (TextUtils.isEmpty(selectedArea)) {
            mAreaContent.setText("请配送配送区域");
        } else {
            mAreaContent.setText(selectedArea);
        }
    }

    @Override
    public void showAreasChoice(List<AreaNewItemVO> totalDistrict,
            int selectedPrincipalId, AreaNewItemVO multDistrict1) {
        // The page view is built once, and the presenter must be an AreaPresenter or the cast
        // throws. lastSelectedAreaId is read only at construction; later calls on an existing page
        // update just the index and the data.
        if (null == mAreaPageView) {
            mAreaPageView = new AreaPageView(mContext, mSupportAreaContentView,
                    this, (AreaPresenter)mPresenter, lastSelectedAreaId);
        }
        mAreaPageView.setIndex(selectedPrincipalId);
        mAreaPageView.setDataObject(totalDistrict, multDistrict1);
    }

    /**
     * 触发返回事件
     */
    public boolean back() {
        boolean ret = false;
        // Returns true only when a visible page view was closed. Destroying it and dropping the
        // reference makes the next showAreasChoice rebuild it with the latest selected id.
        if (mAreaPageView != null && mAreaPageView.isVisible()) {
            mAreaPageView.dismissRight();
            mAreaPageView.destroy();
            mAreaPageView = null;
            ret = true;
        }
        return ret;
    }

    /**
     * 展示当前区域
     */
    public void showTitle() {
        if (mAreaPageView != null) {
            mAreaPageView.showTitle();
        }
    }

    /**
     * 隐藏当前区域弹出
     */
    public void dismissTitle() {
        if (mAreaPageView != null) {
            mAreaPageView.dismissTitle();
        }
    }

    @Override
    public View getRootView() {
        return mContainer;
    }

    @Override
    public void onSellected(String province, String city, String areaId) {
        // The main view is told the new id before the page is closed and before the local text
        // changes.
        if (mMainView != null) {
            mMainView.setArea(areaId);
        }
        if (mAreaPageView != null) {
            // back() acts only on a visible page, so a page view that exists but is hidden is
            // kept.
            back();
        }
        // The area id is kept, so a rebuilt page view starts from the area just selected.
        lastSelectedAreaId = areaId;
        // The container is hidden whether or not a page view was open.
        mSupportAreaContentView.setVisibility(View.GONE);
        // Province and city are joined with no separator, e.g. "浙江省" and "杭州市" give "浙江省杭州市"; a
        // null province makes the StringBuffer constructor throw.
        StringBuffer str = new StringBuffer(province);
        str.append(city);
        setSelectedArea(str.toString());
    }

}
