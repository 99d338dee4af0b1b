/*
 * Draws one SKU property value as a tappable text chip with three looks: selected, normal and
 * disabled. setSelected and setCanSelect each store their flag and immediately apply a look
 * through updateState. updateState sets the text colour, the background drawable and an
 * accessibility label made from the stored text plus a state suffix, so whichever of the two was
 * called last decides the look. init fixes size, padding and text layout, and loadColorStyle may
 * swap the selected background according to the global colour style.
 */
package com.taobao.tao.sku.view.property.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.sku.R;
import com.taobao.tao.sku.config.SkuColorStyle;
import com.taobao.tao.sku.config.SkuConfigs;

public class PropValueView extends TextView {

    private static final String SELECT_CONTENT_DESC = "已选择";

    private static final String CANNOT_SELECT_CONTENT_DESC = "不可选择";

    private final int SELECTED_STATE = 1;
    private final int NOR_STATE = 2;
    private final int DISABLE_STATE = 3;

    private int txtColorNor;
    private int txtColorSel;
    private int txtColorDisable;

    private int bgSel;
    private int bgNor;
    private int bgDisable;

    private boolean isSelected = false;

    private boolean canSelect = false;

    private String mPropValueCaption = "";

    private String mPropValueId;

    private String imageurl = null;

    /**
     * Mirrors what was passed to setText(String); getText returns this rather than TextView's own
     * buffer.
     */
    private String text = "";
    /**
     * Holds the last colour applied through setColor. Until then it keeps the taosku_4e colour
     * read in init, which is never applied to the text.
     */
    private int color;


    public PropValueView(Context context) {
        super(context);
        init(context);
    }

    public PropValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PropValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        color = context.getResources().getColor(R.color.taosku_4e);
        txtColorNor = getResources().getColor(R.color.taosku_text_nor_fg);
        txtColorSel = getResources().getColor(R.color.taosku_white);
        txtColorDisable = getResources().getColor(R.color.taosku_9);
        bgSel = R.drawable.taosku_prop_selected_bg;
        bgNor = R.drawable.taosku_prop_bg_nor;
        bgDisable = R.drawable.taosku_prop_disable_bg;

        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(vParams);
        // The minimum size is 30 by 48 dp, which at density 2 is 60 by 96 px. Text wraps to at
        // most two lines, with the end elided.
        this.setMinHeight((int) (30 * CommonUtils.screen_density));
        this.setMinWidth((int) (48 * CommonUtils.screen_density));
        this.setPadding(CommonUtils.SIZE_10, 0, CommonUtils.SIZE_10, 0);
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        this.setGravity(Gravity.CENTER);
        this.setMaxLines(2);
        this.setEllipsize(TextUtils.TruncateAt.END);

        loadColorStyle();
    }

    @Override
    public CharSequence getText() {
        // Returns the stored string, which stays empty until setText(String) is called, so a
        // content description built before that is only the state suffix.
        return getText_2();
    }

    public String getPropValueCaption() {
        return mPropValueCaption;
    }

    public void setPropValueCaption(String propvalueName) {
        this.mPropValueCaption = propvalueName;
    }

    public String getPropValueId() {
        return mPropValueId;
    }


    public void setPropValueId(String propValueId) {
        this.mPropValueId = propValueId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        if (isSelected) {
            updateState(SELECTED_STATE);
        } else {
            updateState(NOR_STATE);
        }
    }

    /**
     * Style 3 and style 1 each get their own selected drawable, and any other value gets the
     * default. With no style configured, bgSel keeps the default set in init, so both cases look
     * the same.
     */
    private void loadColorStyle() {

        SkuColorStyle style = SkuConfigs.getColorStyle();

        if (style != null) {
            switch (style.generalStyle) {
                default:
                    bgSel = R.drawable.taosku_prop_selected_bg;
                    break;
                case 3:
                    bgSel = R.drawable.taosku_prop_selected_jhs_bg;
                    break;
                case 1:// 天猫
                    bgSel = R.drawable.taosku_prop_selected_tmall_bg;
                    break;
            }
        }
    }

    private void updateState(int newState) {
        switch (newState) {
            // For the text Red, the selected label is Red followed by SELECT_CONTENT_DESC and the
            // disabled label is Red followed by CANNOT_SELECT_CONTENT_DESC; the normal label is
            // the bare text.
            case SELECTED_STATE:
                setColor(txtColorSel);
                setBackgroundResource(bgSel);
                setContentDescription(getText() + SELECT_CONTENT_DESC);
                break;
            case NOR_STATE:
                setColor(txtColorNor);
                setBackgroundResource(bgNor);
                setContentDescription(getText());
                break;
            case DISABLE_STATE:
                setColor(txtColorDisable);
                setBackgroundResource(bgDisable);
                setContentDescription(getText() + CANNOT_SELECT_CONTENT_DESC);
                break;
            default:
                break;

        }
    }

    public boolean isCanSelect() {
        return canSelect;
    }


    /**
     * Only the look and canSelect change; isSelected keeps its value, so a chip disabled while
     * selected still reports isSelected() as true.
     */
    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
        if (canSelect) {
            updateState(NOR_STATE);
        } else {
            updateState(DISABLE_STATE);
        }
    }

    public String getImageUrl() {
        return imageurl;
    }


    public void setImageUrl(String imageUrl) {
        this.imageurl = imageUrl;
    }


    public String getText_2() {
        return text;
    }

    /**
     * This overloads TextView.setText rather than overriding it, so only calls whose argument is
     * statically a String update the stored text that getText returns.
     */
    public void setText(String txt) {
        this.text = txt;
        super.setText(txt);
    }


    public int getColor() {
        return color;
    }

    /**
     * Routing every colour change through here keeps the color field in step with the text colour
     * that updateState applies.
     */
    public void setColor(int color) {
        this.color = color;
        setTextColor(color);
    }
}
