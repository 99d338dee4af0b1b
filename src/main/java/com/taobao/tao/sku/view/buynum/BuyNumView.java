/*
 * Builds the buy-quantity stepper: a vertical container holding an inflated minus/number/plus row
 * with a limit tip, followed by a divider line. Minus and plus clicks are forwarded to the
 * presenter inherited from BaseSkuView. That presenter drives the view back through the
 * IBuyNumView methods, which set the number text, the tip, the buttons' enabled state and the
 * out-of-range toast. The container is attached to the given parent but starts hidden, and the
 * minus button starts disabled until enableDecrementButton(true) is called.
 */
package com.taobao.tao.sku.view.buynum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.sku.R;
import com.taobao.tao.sku.presenter.buynum.IBuyNumPresenter;
import com.taobao.tao.sku.view.base.BaseSkuView;

public class BuyNumView extends BaseSkuView<IBuyNumPresenter> implements IBuyNumView {

    private LinearLayout mContainer;
    private ImageButton mDecreaseBtn;
    private TextView mBuyNumTv;
    private ImageButton mIncreaseBtn;
    private TextView mBuyNumTipTv;

    public BuyNumView(Context context, ViewGroup container) {
        // The outer container is built on the application context, whereas the row below is
        // inflated with the context passed in.
        mContainer = new LinearLayout(context.getApplicationContext());
        LinearLayout.LayoutParams fullLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mContainer.setLayoutParams(fullLayout);
        mContainer.setOrientation(LinearLayout.VERTICAL);

        View skuNumView = LayoutInflater.from(context).inflate(R.layout.taosku_sn, null);
        mDecreaseBtn = (ImageButton) skuNumView.findViewById(R.id.detail_sku_sn_minus);
        mBuyNumTv = (TextView) skuNumView.findViewById(R.id.detail_sku_sn_numtv);
        mIncreaseBtn = (ImageButton) skuNumView.findViewById(R.id.detail_sku_sn_plus);

        // Starts disabled, so the quantity cannot be lowered before the presenter calls
        // enableDecrementButton(true).
        mDecreaseBtn.setEnabled(false);
        mDecreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPresenter is inherited and may still be null if a click arrives before it is
                // set; in that case the click is simply dropped.
                if (mPresenter != null) {
                    mPresenter.onDecrementBtnClicked();
                }
            }
        });
        mIncreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onIncrementBtnClicked();
                }
            }
        });

        // The limit tip lives inside the same inflated row and is shown or hidden by setBuyNumTip.
        mBuyNumTipTv = (TextView) skuNumView.findViewById(R.id.detail_sku_limit_count);

        mContainer.addView(skuNumView);
        addDividerLine(context);

        // With a null parent the container stays detached, and callers can still reach it through
        // getRootView.
        if (container != null) {
            container.addView(mContainer);
        }
        // default gone
        mContainer.setVisibility(View.GONE);
    }

    /**
     * Appends a 1-pixel, full-width divider under the row, with CommonUtils.SIZE_12 margins above
     * and below.
     */
    private void addDividerLine(Context context) {
        ImageView iv_r = new ImageView(context);
        iv_r.setBackgroundResource(R.color.taosku_divider_bg);
        LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params_1.topMargin = CommonUtils.SIZE_12;
        params_1.bottomMargin = CommonUtils.SIZE_12;
        mContainer.addView(iv_r, params_1);
    }

    @Override
    public View getRootView() {
        return mContainer;
    }

    @Override
    public void setBuyNumTip(String buyNumTip) {
        // Null or empty text hides the tip as GONE, so it takes no space instead of leaving a
        // blank line.
        if (!TextUtils.isEmpty(buyNumTip)) {
            mBuyNumTipTv.setText(buyNumTip);
            mBuyNumTipTv.setVisibility(View.VISIBLE);
        } else {
            mBuyNumTipTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void enableIncrementButton(boolean enable) {
        mIncreaseBtn.setEnabled(true);// 总是可以加
        // The plus image is reset to its normal drawable on each call.
        mIncreaseBtn.setImageResource(R.drawable.taosku_sn_plus_normal_bg);
    }

    @Override
    public void enableDecrementButton(boolean enable) {
        // The image and the enabled flag change together: enabled uses the normal minus drawable,
        // disabled uses the pressed one.
        if (enable) {
            mDecreaseBtn.setImageResource(R.drawable.taosku_sn_minus_normal_bg);
            mDecreaseBtn.setEnabled(true);
        } else {
            mDecreaseBtn.setImageResource(R.drawable.taosku_sn_minus_press_bg);
            mDecreaseBtn.setEnabled(false);
        }
    }

    @Override
    public void setBuyNumText(String buyNumText) {
        mBuyNumTv.setText(buyNumText);
    }

    @Override
    public void showExceedMaximumError() {
        // Only shows a short out-of-range toast; the displayed quantity is not changed here.
        CommonUtils.showToast("数量超出范围～");
    }
}
