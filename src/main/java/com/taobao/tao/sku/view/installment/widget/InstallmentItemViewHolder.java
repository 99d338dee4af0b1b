/*
 * Renders one installment option as a checkable row. setInstallmentData copies an InstallmentVO's
 * title and subtitle into two text views and passes its selectable flag to the inherited
 * setCanSelect. updateState recolours both texts and the row background from the inherited colour
 * and drawable fields. loadColorStyle picks the selected background from the global SKU colour
 * style, and getContentView hands the inflated row to the caller for placement.
 */
package com.taobao.tao.sku.view.installment.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.sku.R;
import com.taobao.tao.sku.config.SkuColorStyle;
import com.taobao.tao.sku.config.SkuConfigs;
import com.taobao.tao.sku.entity.bean.InstallmentVO;
import com.taobao.tao.sku.widget.CheckableViewHolder;

public class InstallmentItemViewHolder extends CheckableViewHolder {
    /**
     * Java runs this initializer after super(context) returns, so it uses whatever mContext the
     * parent constructor left. The layout is inflated without a parent, so its root's layout
     * attributes are not applied until a container adds the view.
     */
    View mContentView = LayoutInflater.from(mContext).inflate(R.layout.taosku_view_installment_item, null);
    TextView mStageView;
    TextView mMoneyView;
    public InstallmentVO installmentVO;

    public InstallmentItemViewHolder(Context context) {
        super(context);
        mStageView = (TextView) mContentView.findViewById(R.id.tv_sku_installment_item_step);
        mMoneyView = (TextView) mContentView.findViewById(R.id.tv_sku_installment_item_money);
    }

    /**
     * A null argument clears the stored value but leaves the texts, tag and selection styling as
     * they were.
     */
    public void setInstallmentData(InstallmentVO installmentVo) {
        installmentVO = installmentVo;
        if (installmentVO != null) {
            if (mContentView != null) {
                setCanSelect(installmentVO.canSelect);

                mStageView.setText(installmentVO.title);
                mMoneyView.setText(installmentVO.subTitle);

                // Tagging the row with this holder lets code that only has the view get back to
                // the holder and its installmentVO through getTag().
                mContentView.setTag(this);
            }
        }
    }

    @Override
    protected void updateState(int newState) {
        // States 1, 2 and 4 map straight to the selected, normal and disabled colour sets. State 3
        // defers to isSelected(), so a selected holder that receives 3 keeps the selected look.
        // Any other value changes nothing.
        switch (newState) {
            case 1:
                mStageView.setTextColor(txtColorSel);
                mMoneyView.setTextColor(txtColorSel);
                mContentView.setBackgroundResource(bgSel);
                break;
            case 2:
                mStageView.setTextColor(txtColorNor);
                mMoneyView.setTextColor(txtColorNor);
                mContentView.setBackgroundResource(bgNor);
                break;
            case 3:
                if (!isSelected()) {
                    mStageView.setTextColor(txtColorNor);
                    mMoneyView.setTextColor(txtColorNor);
                    mContentView.setBackgroundResource(bgNor);
                    break;
                }
                mStageView.setTextColor(txtColorSel);
                mMoneyView.setTextColor(txtColorSel);
                mContentView.setBackgroundResource(bgSel);
                break;
            case 4:
                mStageView.setTextColor(txtColorDisable);
                mMoneyView.setTextColor(txtColorDisable);
                mContentView.setBackgroundResource(bgDisable);
                break;
            default:
                break;

        }
    }

    @Override
    protected void loadColorStyle() {
        // super runs first so the parent's colours are in place, and only bgSel is replaced here.
        // When no colour style is configured, bgSel stays as the parent set it. Style 1 gets its
        // own drawable and every other value gets the default one.
        super.loadColorStyle();
        int generalStyle = 0;
        SkuColorStyle style = SkuConfigs.getColorStyle();
        if (style != null) {
            generalStyle = style.generalStyle;
            switch (generalStyle) {
                case 1:// 天猫
                    bgSel = R.drawable.taosku_installment_selected_tmall_bg;
                    break;
                default:
                    bgSel = R.drawable.taosku_installment_selected_bg;
                    break;
            }
        }
    }

    @Override
    public View getContentView() {
        return mContentView;
    }
}
