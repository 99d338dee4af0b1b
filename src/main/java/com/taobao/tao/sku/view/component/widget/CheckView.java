/*
 * A tappable text chip bound to one input element, whose own selected flag holds the checked
 * state, so the group sees any change through the same element object. bindData stores the element
 * and shows its text, click and checkOff flip the flag, and updateUI then swaps text color,
 * background and content description. Colors and background ids are resolved once in init. click,
 * checkOff and isChecked read mElement directly, so bindData must be called with an element first.
 */
package com.taobao.tao.sku.view.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.detail.sdk.model.sku.BaseSkuInputComponent;
import com.taobao.android.sku.R;
import com.taobao.tao.sku.config.SkuColorStyle;
import com.taobao.tao.sku.config.SkuConfigs;

public class CheckView extends TextView {
    /**
     * Appended to the element text in the content description only while selected, so
     * accessibility services announce the selected state.
     */
    private static final String SELECT_CONTENT_DESC = "已选择"; //当前已选

    public CheckView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        txtColorNor = getResources().getColor(R.color.taosku_text_nor_fg);
        txtColorSel = getResources().getColor(R.color.taosku_white);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        // Minimum size is 30 by 48 density-independent units scaled by screen density, so at
        // density 2 a chip is at least 60 by 96 pixels.
        setMinHeight((int) (30 * CommonUtils.screen_density));
        setMinWidth((int) (48 * CommonUtils.screen_density));
        setPadding(CommonUtils.SIZE_10, 0, CommonUtils.SIZE_10, 0);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        setGravity(Gravity.CENTER);
        setMaxLines(2);
        // Long labels wrap to two lines, and past that the end is cut and marked with an ellipsis,
        // since multi-line text only supports ellipsizing at the end.
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(CommonUtils.SIZE_10, 0, CommonUtils.SIZE_10, 0);
        // Only fills in bgNor and bgSel resource ids; nothing is drawn until updateUI runs from
        // bindData or a click.
        loadColorStyle();
    }

    /**
     * The element is stored even when its text is empty, but then no text is set and updateUI is
     * skipped, so the chip keeps its default look.
     */
    public void bindData(BaseSkuInputComponent.Element e) {
        mElement = e;
        if (mElement != null && !TextUtils.isEmpty(mElement.text)) {
            setText(mElement.text);
            updateUI();
        }
    }

    /**
     * Toggles the state and returns the new value: a selected chip goes through checkOff and
     * returns false, an unselected one becomes selected and returns true.
     */
    public boolean click() {
        if (mElement.selected) {
            checkOff();
        } else {
            mElement.selected = true;
            updateUI();
        }
        return mElement.selected;
    }

    public void checkOff() {
        if (mElement.selected) {
            mElement.selected = false;
            updateUI();
        }
    }

    public boolean isChecked() {
        return mElement.selected;
    }

    /**
     * bgNor is fixed; bgSel starts at the default and is only replaced when a color style exists,
     * generalStyle 1 or 3 picking their own drawables and any other value the default.
     */
    private void loadColorStyle() {
        bgNor = R.drawable.taosku_prop_bg_nor;
        bgSel = R.drawable.taosku_prop_selected_bg;
        SkuColorStyle cs = SkuConfigs.getColorStyle();
        if (null != cs) {
            switch (cs.generalStyle) {
                case 1:
                    bgSel = R.drawable.taosku_prop_selected_tmall_bg;
                    break;
                case 3:
                    bgSel = R.drawable.taosku_prop_selected_jhs_bg;
                    break;
                default:
                    bgSel = R.drawable.taosku_prop_selected_bg;
                    break;
            }
        }
    }

    /**
     * Does nothing when the element is null or has empty text, matching the guard in bindData.
     */
    private void updateUI() {
        if (null != mElement && !TextUtils.isEmpty(mElement.text)) {
            String text = mElement.text;
            if (mElement.selected) {
                setTextColor(txtColorSel);
                setBackgroundResource(bgSel);
                setContentDescription(text + SELECT_CONTENT_DESC);
            } else {
                setTextColor(txtColorNor);
                setBackgroundResource(bgNor);
                setContentDescription(text);
            }
        }
    }

    /**
     * The same element object is held in the group's map, so flipping selected here is what the
     * group later reads back.
     */
    private BaseSkuInputComponent.Element mElement;

    private int txtColorNor;
    private int txtColorSel;
    private int bgNor;
    private int bgSel;
}
