/*
 * A single-field Serializable holder; itemPicUrl is null until a caller sets it.
 */
package com.taobao.android.detail.sdk.model.preset;

import java.io.Serializable;

/**
 * 打开详情前已知的商品信息（如列表中的主图），详情数据到达前先用它展示
 */
public class PresetModel implements Serializable {
    public String itemPicUrl;
}
