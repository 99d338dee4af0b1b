/*
 * A plain value holder filled by its constructor; its fields stay public and can be changed after
 * construction.
 */
package com.taobao.android.detail.sdk.model.sku;

/**
 * 附加组件的选择结果：key 对应的已选值文案，以及是否选择完成
 */
public class ExtSkuComponentModel {
    public String key;
    public String caption;
    public boolean isComplete;

    public ExtSkuComponentModel(String key, String caption, boolean isComplete) {
        this.key = key;
        this.caption = caption;
        this.isComplete = isComplete;
    }
}
