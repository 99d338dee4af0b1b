/*
 * Renders one service row, inflated from a layout with a name, a price and a checkbox image.
 * displayData copies the id, texts and flags from a ServiceUnitVO. Order matters: setFree must run
 * before setCanSelect, because setCanSelect reads isFree to pick one of four display states.
 * updateState then applies text colors, checkbox enabling and background for that state. Colors
 * are read in init, where loadColorStyle may replace the orange one according to the configured
 * color style. The checked flag is kept here and mirrored into the checkbox, but tapping the row
 * does not change it.
 */
package com.taobao.tao.sku.view.service.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.sku.R;
import com.taobao.tao.sku.config.SkuColorStyle;
import com.taobao.tao.sku.config.SkuConfigs;
import com.taobao.tao.sku.entity.bean.ServiceUnitVO;
import com.taobao.tao.sku.widget.CheckableImageView;

/**
 * 单条服务内容项
 *
 */
public class ServiceUnitView extends RelativeLayout {
    /**
     * The four states combine selectable or not with charged or free; they are only passed to
     * updateState.
     */
    private final int ENABLE_NOR_STATE = 1;// 可选，收费
    private final int DISABLE_NOR_STATE = 2;// 不可选，收费
    private final int ENABLE_FREE_STATE = 3;// 可选，免费
    private final int DISABLE_FREE_STATE = 4;// 不可选，免费

    private TextView contentText;
    private TextView priceText;
    private CheckableImageView checkBox;

    private boolean mCanSelect;// 是否可选， 服务项会有可选和不可选的状态
    private boolean isChecked;// 是否选中
    private boolean isFree;// 是否免费

    private String mServiceId;// 服务id

    /**
     * The three colors are read once in init; later changes to them show only after updateState
     * runs again.
     */
    private int color_black;// 保障黑色
    private int color_orange;// 保障橙色
    private int color_gray;// 保障灰色

    public ServiceUnitView(Context context) {
        super(context);
        init(context);
    }

    public boolean isCanSelect() {
        return mCanSelect;
    }

    public void setCanSelect(boolean canSelect) {
        mCanSelect = canSelect;

        // isFree must already hold its final value; a later setFree call does not recolor the row.
        if (isFree()) {
            updateState(canSelect ? ENABLE_FREE_STATE : DISABLE_FREE_STATE);
        } else {
            updateState(canSelect ? ENABLE_NOR_STATE : DISABLE_NOR_STATE);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Stores the flag and mirrors it into the checkbox image; it does not depend on mCanSelect.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        checkBox.setChecked(this.isChecked);
    }

    public boolean isFree() {
        return isFree;
    }

    /**
     * Only stores the flag; the display changes on the next setCanSelect call.
     */
    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    private void init(Context context) {
        color_orange = this.getResources().getColor(R.color.taosku_orange);
        color_black = this.getResources().getColor(R.color.taosku_3);
        color_gray = this.getResources().getColor(R.color.taosku_c);

        //设置当前的背景
        this.setBackgroundResource(R.drawable.taosku_line_bg);
        int paddingTopOrBtm = CommonUtils.SIZE_10;
        this.setPadding(0, paddingTopOrBtm, 0, paddingTopOrBtm);

        // attachToRoot is true, so the inflated children go inside this RelativeLayout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.taosku_service_unit_view, this, true);

        contentText = (TextView) findViewById(R.id.detail_sku_service_content);
        priceText = (TextView) findViewById(R.id.detail_sku_service_price);
        checkBox = (CheckableImageView) findViewById(R.id.detail_sku_service_checkbox);

        checkBox.setImageResource(R.drawable.taosku_service_checkbox_bg);

        //配置颜色
        loadColorStyle();
    }

    /**
     * 为UI设置相应的颜色
     */
    public void loadColorStyle() {
        //获取配置
        SkuColorStyle skuColorStyle = SkuConfigs.getColorStyle();
        // With no style config or no resources, color_orange keeps the taosku_orange value set in
        // init.
        if (skuColorStyle != null) {
            Resources r = getResources();
            if (r != null) {
                //设置主题的颜色
                switch (skuColorStyle.generalStyle) {
                    //天猫风格
                    case 1:
                        // generalStyle 1 selects taosku_tmall_basic_color; any other value falls
                        // to the default taosku_taobao_basic_color.
                        color_orange = r.getColor(R.color.taosku_tmall_basic_color);
                        break;

                    //默认为淘宝风格
                    default:
                        color_orange = r.getColor(R.color.taosku_taobao_basic_color);
                        break;
                }
            }
        }
    }

    public String getServiceId() {
        return mServiceId;
    }

    public void displayData(ServiceUnitVO serviceItem) {
        // A null item is ignored and the row keeps whatever it showed before.
        if (serviceItem != null) {
            this.mServiceId = serviceItem.serviceId;
            // An empty name or price text leaves the previous text in place rather than clearing
            // it.
            if (!TextUtils.isEmpty(serviceItem.name)) {//没有文案异常
                contentText.setText(serviceItem.name);
            }
            setFree(serviceItem.isFree);
            if (!TextUtils.isEmpty(serviceItem.priceText)) {
                priceText.setText(serviceItem.priceText);
            }
            // Checked state is applied before selectability, and setCanSelect does not touch it,
            // so a disabled row can still show as checked.
            setChecked(serviceItem.checked);
            setCanSelect(serviceItem.canCheck);
        }
    }

    /**
     * Only the charged, selectable state shows the taosku_line_bg background and an orange price;
     * free selectable rows get a gray price and a transparent background. Any other state value
     * changes nothing.
     */
    private void updateState(int state) {
        switch (state) {
            case ENABLE_NOR_STATE:
                contentText.setTextColor(this.color_black);
                priceText.setTextColor(this.color_orange);
                checkBox.setEnabled(true);
                setBackgroundResource(R.drawable.taosku_line_bg);
                break;
            case DISABLE_NOR_STATE:
                contentText.setTextColor(this.color_gray);
                priceText.setTextColor(this.color_gray);
                checkBox.setEnabled(false);
                setBackgroundResource(R.color.taosku_transparent);
                break;
            case ENABLE_FREE_STATE:
                contentText.setTextColor(this.color_black);
                priceText.setTextColor(this.color_gray);
                checkBox.setEnabled(true);
                setBackgroundResource(R.color.taosku_transparent);
                break;
            case DISABLE_FREE_STATE:
                contentText.setTextColor(this.color_gray);
                priceText.setTextColor(this.color_gray);
                checkBox.setEnabled(false);
                setBackgroundResource(R.color.taosku_transparent);
                break;
        }
    }
}
