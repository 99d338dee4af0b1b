/*
 * Builds the SKU property picker inside a caller-supplied container and relays taps to the
 * presenter. For each property that has values, setPropertyList creates a vertical block holding a
 * title, a wrapping row of PropValueView chips and a one-pixel divider. It records every chip in
 * mPropValueViewList under its joined property/value id. Taps go through onClick to the presenter,
 * and updateCheckStatus later restyles the recorded chips from the id lists it receives.
 */
package com.taobao.tao.sku.view.property;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.detail.sdk.model.node.SkuBaseNode.SkuProperty;
import com.taobao.android.detail.sdk.model.node.SkuBaseNode.SkuPropertyValue;
import com.taobao.android.detail.sdk.utils.sku.CheckUtils;
import com.taobao.android.detail.sdk.utils.sku.PpathUtils;
import com.taobao.android.sku.R;
import com.taobao.tao.sku.presenter.property.IPropertyPresenter;
import com.taobao.tao.sku.view.base.BaseSkuView;
import com.taobao.tao.sku.view.property.widget.PropValueView;
import com.taobao.tao.sku.widget.AutoWrapLineLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class PropertyView extends BaseSkuView<IPropertyPresenter> implements View.OnClickListener, IPropertyView {

    protected Context mContext = null;
    protected int skuOutSpace = 0;
    private int skuBetweenSpace = 0;
    private ViewGroup mContainer;
    private int propValueViewItemSpacing = CommonUtils.SIZE_12;//两个属性值item之间的距离;
    private int propValueViewLineSpacing = (int) (9 * CommonUtils.screen_density);//两个属性值item行间距;
    private int color_gray;

    /**
     * Keyed by PpathUtils.joinPropValueId(property id, value id); a later chip with the same key
     * replaces the earlier entry.
     */
    private Map<String, PropValueView> mPropValueViewList = new HashMap<>();//保存属性值view


    public PropertyView(Context context, ViewGroup container) {
        mContext = context;
        mContainer = container;
        skuOutSpace = CommonUtils.SIZE_16;
        skuBetweenSpace = CommonUtils.SIZE_12;
        color_gray = mContext.getResources().getColor(R.color.taosku_text_nor_fg);

    }

    @Override
    public void setPropertyList(List<SkuProperty> propertyList) {

        // Without a container there is nowhere to build, so the call is ignored. Otherwise any
        // previous blocks are removed before the new list is checked, so an empty list leaves the
        // container empty.
        if (mContainer == null) {
            return;
        }

        if (mContainer.getChildCount() > 0) {
            mContainer.removeAllViews();
        }
        if (CheckUtils.isEmpty(propertyList)) {
            return;
        }
        for (SkuProperty skuProperty : propertyList) {
            List<SkuPropertyValue> values = skuProperty.values;
            // Properties with no values get no block at all, not even a title.
            if (CheckUtils.isEmpty(values)) {
                continue;
            }
            LinearLayout line = makePropItemContainer();

            addTitleView(line, skuProperty.name);

            AutoWrapLineLayout skuPropValuesLayout = new AutoWrapLineLayout(mContext);
            LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            vParams.setMargins(0, skuBetweenSpace, 0, 0);
            skuPropValuesLayout.setLayoutParams(vParams);
            // Chips sit propValueViewItemSpacing apart and wrap onto new lines spaced by
            // propValueViewLineSpacing, with the chips on each line aligned to its bottom edge.
            skuPropValuesLayout.setItemSpacing(propValueViewItemSpacing);
            skuPropValuesLayout.setLineGravity(Gravity.BOTTOM);
            skuPropValuesLayout.setLineSpacing(propValueViewLineSpacing);
            for (SkuPropertyValue value : values) {
                PropValueView propValueView = makePropValueView(value, skuProperty);
                skuPropValuesLayout.addView(propValueView);

                mPropValueViewList.put(propValueView.getPropValueId(), propValueView);
            }
            // a property with a single value is selected automatically
            if (1 == values.size() && mPresenter != null) {
                // This runs before the block is attached to the container, but after this
                // property's single chip has been added to mPropValueViewList.
                mPresenter.onPropValueBtnClicked(skuProperty.id, values.get(0).id, true);
            }
            line.addView(skuPropValuesLayout);

            addHorizontalDivider(line);

            mContainer.addView(line);
        }

    }

    @Override
    public void updateCheckStatus(List<String> optionalPropValueIdList, List<String> idList) {
        // Each chip gets exactly one outcome, checked in order: a chip listed in
        // optionalPropValueIdList is selected, otherwise one listed in idList is disabled,
        // otherwise it is enabled and unselected. For example, with chips a, b and c, optional [a]
        // and idList [a, b], a is selected, b disabled and c plain. Null lists act as empty ones,
        // so two nulls reset every chip to enabled and unselected.
        if (!CheckUtils.isEmpty(mPropValueViewList)) {
            if (optionalPropValueIdList == null) {
                optionalPropValueIdList = new ArrayList<String>(1);
            }
            if (idList == null) {
                idList = new ArrayList<String>(1);
            }

            for (Entry<String, PropValueView> entry : mPropValueViewList.entrySet()) {
                if (optionalPropValueIdList.contains(entry.getKey())) {
                    // Only the selected flag and look change here; the chip's canSelect value is
                    // left as it was.
                    entry.getValue().setSelected(true);
                } else if (idList.contains(entry.getKey())) {
                    //修改为不可选
                    entry.getValue().setCanSelect(false);
                } else {
                    //可以选择
                    entry.getValue().setCanSelect(true);
                    entry.getValue().setSelected(false);
                }
            }
        }
    }

    /**
     * A one-pixel-high view that shows only its background colour, with a top margin spacing it
     * below the chips.
     */
    private void addHorizontalDivider(LinearLayout layout) {
        ImageView iv = new ImageView(mContext);
        iv.setBackgroundResource(R.color.taosku_divider_bg);
        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        vParams.topMargin = CommonUtils.SIZE_16;
        layout.addView(iv, vParams);
    }

    private PropValueView makePropValueView(SkuPropertyValue value, SkuProperty skuProperty) {
        final PropValueView propValueView = new PropValueView(mContext);
        // The alias wins when present; an empty or null alias falls back to the value name. That
        // one string is used for the caption, the text and the accessibility label alike.
        String data = value.alias;
        if (TextUtils.isEmpty(data)) {
            data = value.name;
        }
        propValueView.setPropValueCaption(data);
        propValueView.setText(data);
        propValueView.setContentDescription(data);

        propValueView.setPropValueId(PpathUtils.joinPropValueId(skuProperty.id, value.id));
        propValueView.setImageUrl(value.image);

        propValueView.setOnClickListener(this);
        // This must come after setText, because the state update builds the content description
        // from the stored text. It also gives the chip its first normal or disabled look.
        propValueView.setCanSelect(value.checkable);
        return propValueView;
    }

    @Override
    public View getRootView() {
        return mContainer;
    }


    private LinearLayout makePropItemContainer() {
        LinearLayout line = new LinearLayout(mContext);
        line.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        line.setLayoutParams(vParams);
        return line;
    }

    private void addTitleView(LinearLayout line, String title) {
        TextView tv = new TextView(mContext);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv.setTextColor(color_gray);
        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top and right margins only, so the title sits flush left.
        vParams.setMargins(0, skuOutSpace, skuOutSpace, 0);
        line.addView(tv, vParams);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
        // Disabled chips ignore taps. The requested state is the inverse of the current one, so
        // tapping a selected chip asks to deselect it. The chip itself is not restyled here.
        if (v instanceof PropValueView) {
            PropValueView propValueView = (PropValueView) v;
            if (propValueView.isCanSelect()) {
                if (mPresenter != null) {
                    mPresenter.onPropValueBtnClicked(propValueView.getPropValueId(), !propValueView.isSelected());
                    // The accessibility event needs API 16, so the runtime check accompanies the
                    // annotation.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                    }
                }
            }
        }
    }
}
