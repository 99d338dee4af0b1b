/*
 * Builds a wrapping row of CheckView chips for one input component, plus an alt info row beneath
 * it, and keeps a map from each chip to its element. In the base form the group acts like radio
 * buttons: tapping an unselected chip selects it and checks off the rest, while tapping the
 * selected one clears it only if another chip is also selected. After each change setSelectedValue
 * joins the selected values, refreshes the alt row and reports to the presenter under the
 * component key. updateUI later rewrites the alt text from an external model's caption.
 */
package com.taobao.tao.sku.view.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.detail.sdk.model.sku.BaseSkuInputComponent;
import com.taobao.android.detail.sdk.model.sku.ExtSkuComponentModel;
import com.taobao.android.detail.sdk.model.sku.SkuRadioBoxData;
import com.taobao.android.sku.R;
import com.taobao.tao.sku.entity.dto.NotifyActionModel;
import com.taobao.tao.sku.presenter.components.IComponentPresenter;
import com.taobao.tao.sku.profile.PathTracker;
import com.taobao.tao.sku.view.component.IComponentView;
import com.taobao.tao.sku.widget.AutoWrapLineLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioViewGroup implements View.OnClickListener {
    public RadioViewGroup(Context context, ViewGroup contentPanel, BaseSkuInputComponent component, IComponentPresenter presenter, IComponentView componentView) {
        mPresenter = presenter;
        mKey = component.key;
        this.componentView = componentView;
        AutoWrapLineLayout awLineLayout = new AutoWrapLineLayout(context);

        // The chip row is added before the alt row, so the alt info appears after the chips in
        // contentPanel.
        contentPanel.addView(awLineLayout);
        vAltInfo = (ViewGroup) View.inflate(context, R.layout.taosku_include_components_alt, null);
        tvAltTitle = (TextView) vAltInfo.findViewById(R.id.tv_sku_components_alt_title);
        tvAltText = (TextView) vAltInfo.findViewById(R.id.tv_sku_components_alt_choice);
        vIcRight = vAltInfo.findViewById(R.id.ic_sku_components_alt_right);
        contentPanel.addView(vAltInfo);
        List<BaseSkuInputComponent.Element> elements = getElements(component);
        for (BaseSkuInputComponent.Element e : elements) {
            CheckView cv = new CheckView(context);
            // Elements that are not changeable get no listener, so their initial selected state
            // can never be toggled by a tap.
            if (e.changeable) {
                cv.setOnClickListener(this);
            }
            cv.bindData(e);
            awLineLayout.addView(cv);
            mViewDataMap.put(cv, e);
            // Each call overwrites the alt row from the previous element, so after the loop it
            // reflects only the last element.
            updateAltInfo(e);
        }

        // Reports the initial selection to the presenter, or unchecks the key if nothing starts
        // selected.
        setSelectedValue(false);
    }

    /**
     * The alt row is shown only for a selected element with non-empty altText; its tap dispatches
     * altTextClickAction with the element value, falling back to "open_contract_phone_page" when
     * that action is empty, and the title line hides when altTitle is empty.
     */
    private void updateAltInfo(final BaseSkuInputComponent.Element element) {
        if (element == null || !element.selected) {
            vAltInfo.setVisibility(View.GONE);
            return;
        }

        if (TextUtils.isEmpty(element.altText)) {
            vAltInfo.setVisibility(View.GONE);
            return;
        }

        vAltInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = element.altTextClickAction;
                if (TextUtils.isEmpty(action)) {
                    action = "open_contract_phone_page";
                }
                componentView.doAction(new NotifyActionModel(action, element.value));
                PathTracker.trackClickComponentAltView(element.clickAltTextUT);
            }
        });
        tvAltText.setText(element.altText);
        if (TextUtils.isEmpty(element.altTitle)) {
            tvAltTitle.setVisibility(View.GONE);
        } else {
            tvAltTitle.setText(element.altTitle);
            tvAltTitle.setVisibility(View.VISIBLE);
        }
        vAltInfo.setVisibility(View.VISIBLE);
    }

    protected List<BaseSkuInputComponent.Element> getElements(BaseSkuInputComponent component) {
        return ((SkuRadioBoxData) component).elements;
    }

    /**
     * 计算出已选项，并取出其value值，进行赋值
     *
     * @param isMultiSelectable 是否是多选
     */
    protected void setSelectedValue(boolean isMultiSelectable) {
        BaseSkuInputComponent.Element element = null;
        StringBuilder valueBuilder = new StringBuilder();
        // HashMap iteration order is unspecified, so both the order of the joined values and which
        // selected element ends up in element can vary.
        for (BaseSkuInputComponent.Element e : mViewDataMap.values()) {
            if (e.selected) {
                // Each value gets a leading comma, e.g. selected values a and b build ",a,b", and
                // substring(1) below gives "a,b".
                valueBuilder.append(",").append(e.value);
                element = e;
            }
        }
        updateAltInfo(element);
        if (element != null && valueBuilder.length() > 0) {
            // The flag is true when the last selected element found has no altText.
            boolean singleAltItem = TextUtils.isEmpty(element.altText);
            mPresenter.setExtKVS(mKey, valueBuilder.substring(1), singleAltItem, isMultiSelectable);
        } else {
            // With no selected element the key is removed from the presenter rather than set to an
            // empty string.
            mPresenter.uncheckExtKey(mKey);
        }
    }

    @Override
    public void onClick(View v) {
        CheckView selectedView = (CheckView) v;
        final BaseSkuInputComponent.Element element = mViewDataMap.get(selectedView);
        if (element != null) {
            // Tracking happens before any state change, so a tap is recorded even when it changes
            // nothing.
            PathTracker.trackClickComponentView(element.clickTextUT);
        }
        if (selectedView.isChecked()) {
            boolean needSet = false;
            for (View cv : mViewDataMap.keySet()) {
                if (cv != v) {
                    CheckView scv = (CheckView) cv;
                    if (scv.isChecked()) {
                        needSet = true;
                        break;
                    }
                }
            }
            // Clearing happens only if some other chip is selected, so in radio use a tap on the
            // sole selected chip leaves it selected.
            if (needSet) {
                selectedView.click();
                setSelectedValue(false);
            }
        } else {
            selectedView.click();
            // After the tapped chip is selected, every other chip is checked off, so one selection
            // remains.
            for (View cv : mViewDataMap.keySet()) {
                if (cv != v) {
                    CheckView scv = (CheckView) cv;
                    scv.checkOff();
                }
            }
            setSelectedValue(false);
        }
    }

    /**
     * Uses the first checked chip found in the map and hides the alt row if none is checked or its
     * altText or altTitle is empty.
     */
    public void updateUI(ExtSkuComponentModel extSkuComponentModel) {
        Map.Entry<View, BaseSkuInputComponent.Element> entry = null;
        for (Map.Entry<View, BaseSkuInputComponent.Element> entrys : mViewDataMap.entrySet()) {
            CheckView selectedView = (CheckView) entrys.getKey();
            if (selectedView.isChecked()) {
                entry = entrys;
                break;
            }
        }
        if (entry == null) {
            vAltInfo.setVisibility(View.GONE);
            return;
        }
        BaseSkuInputComponent.Element element = entry.getValue();
        if (element == null || TextUtils.isEmpty(element.altText) || TextUtils.isEmpty(element.altTitle)) {
            vAltInfo.setVisibility(View.GONE);
            return;
        }

        String altText = element.altText;
        // When the external model is complete with a caption, the alt text becomes "已选:" followed
        // by that caption, e.g. caption X shows "已选:X"; otherwise the element's own altText is
        // kept.
        if (extSkuComponentModel.isComplete && !TextUtils.isEmpty(extSkuComponentModel.caption)) {
            altText = "已选:" + extSkuComponentModel.caption;
        }
        tvAltText.setText(altText);
        vAltInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Keys are the chip views themselves; this map is the only record of which element each chip
     * shows.
     */
    protected Map<View, BaseSkuInputComponent.Element> mViewDataMap = new HashMap<View, BaseSkuInputComponent.Element>();
    protected IComponentPresenter mPresenter;
    protected String mKey;
    protected IComponentView componentView;

    protected ViewGroup vAltInfo;
    protected TextView tvAltText;
    protected TextView tvAltTitle;
    protected View vIcRight;
}
