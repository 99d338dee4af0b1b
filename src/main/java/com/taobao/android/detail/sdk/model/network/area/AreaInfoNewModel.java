/*
 * Serializable list of area entries; branches stays null unless it is filled in.
 */
package com.taobao.android.detail.sdk.model.network.area;

import com.taobao.tao.sku.uimodel.AreaNewItemVO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 可售区域列表
 */
public class AreaInfoNewModel implements Serializable {
    public ArrayList<AreaNewItemVO> branches;
}
