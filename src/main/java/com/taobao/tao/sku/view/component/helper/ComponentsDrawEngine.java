/*
 * Turns a list of SKU input components into views, building a vertical block for each one with an
 * optional title, the component's own group view and a divider, then appending the block to the
 * container. Check-box and radio-box components get a group object that is kept in componentList.
 * A later update can then push an ExtSkuComponentModel to every group from the most recent draw.
 * Because draw only appends, the caller must clear the container first.
 */
package com.taobao.tao.sku.view.component.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.detail.sdk.model.sku.BaseSkuInputComponent;
import com.taobao.android.detail.sdk.model.sku.ExtSkuComponentModel;
import com.taobao.android.detail.sdk.model.sku.SkuCheckBoxData;
import com.taobao.android.detail.sdk.model.sku.SkuRadioBoxData;
import com.taobao.android.detail.sdk.utils.sku.CheckUtils;
import com.taobao.android.sku.R;
import com.taobao.tao.sku.presenter.components.IComponentPresenter;
import com.taobao.tao.sku.view.component.IComponentView;
import com.taobao.tao.sku.view.component.widget.CheckViewGroup;
import com.taobao.tao.sku.view.component.widget.RadioViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：内部辅助绘制引擎
 */
public class ComponentsDrawEngine {

    private LinearLayout mContainer;
    private Context mContext;
    private IComponentPresenter mPresenter;
    /**
     * Holds the groups created by the latest draw, and update walks all of them.
     */
    private List<RadioViewGroup> componentList = new ArrayList<RadioViewGroup>();

    public ComponentsDrawEngine(LinearLayout mContainer, Context mContext, IComponentPresenter mPresenter) {
        this.mContainer = mContainer;
        this.mContext = mContext;
        this.mPresenter = mPresenter;
    }

    public void draw(ArrayList<BaseSkuInputComponent> datas, IComponentView componentView) {
        // Only the group list is reset here; views from earlier draws stay in the container unless
        // the caller has removed them.
        componentList.clear();
        if (datas != null) {
            for (BaseSkuInputComponent component : datas) {
                LinearLayout linearLayout = createVLinearLayout();
                // parse() may return a different object, and the parsed one is what the title and
                // the type check below use.
                component = component.parse();
                // text must be non-null because trim is called on it; a title that is blank after
                // trimming is not shown.
                String title = ((component.text).trim());
                if (!TextUtils.isEmpty(title)) {
                    addBaseInputViewTitle(linearLayout, title);
                }
                drawComponents(component, linearLayout, componentView);
                addDividerLine(linearLayout);
                mContainer.addView(linearLayout);
            }
        }
    }

    private void drawComponents(BaseSkuInputComponent component, ViewGroup container, IComponentView componentView) {
        // CheckViewGroup is stored in the RadioViewGroup list, so it must be a subtype of it. A
        // component of any other type gets no group, and its block holds only the title and
        // divider.
        if (component instanceof SkuCheckBoxData) {
            componentList.add(new CheckViewGroup(mContext, container, component, mPresenter, componentView));
        } else if (component instanceof SkuRadioBoxData) {
            componentList.add(new RadioViewGroup(mContext, container, component, mPresenter, componentView));
        }
    }

    private LinearLayout createVLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(paramss);
        return linearLayout;
    }

    private void addBaseInputViewTitle(LinearLayout linearLayout, String title) {
        TextView tv = new TextView(mContext);
        tv.setText(title);
        // 16 dip text, with CommonUtils.SIZE_12 bottom padding separating the title from its
        // group.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv.setTextColor(mContext.getResources().getColor(R.color.taosku_text_nor_fg));
        tv.setPadding(0, 0, 0, CommonUtils.SIZE_12);
        linearLayout.addView(tv);
    }

    private void addDividerLine(LinearLayout linearLayout) {
        // divide line
        ImageView iv = new ImageView(mContext);
        iv.setBackgroundResource(R.color.taosku_c);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.topMargin = CommonUtils.SIZE_12;
        params.bottomMargin = CommonUtils.SIZE_12;
        linearLayout.addView(iv, params);
    }

    public void update(ExtSkuComponentModel extComponent) {
        // With no groups drawn yet, the update does nothing.
        if (!CheckUtils.isEmpty(componentList)) {
            for (RadioViewGroup c : componentList) {
                c.updateUI(extComponent);
            }
        }
    }
}
