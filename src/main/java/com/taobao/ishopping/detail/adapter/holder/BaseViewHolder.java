/*
 * Base class for the detail-page holders, adding a helper that opens a product's detail page in
 * the hybrid web view.
 */
package com.taobao.ishopping.detail.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.taobao.ishopping.detail.model.MTItemVO;
import com.taobao.ishopping.util.HybridUtil;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private static final String TBS_SPM_KEY = "spm";
    private static final String TBS_ITEM_ID_KEY = "item_id";
    private static final String TBS_SHOP_ID_KEY = "shop_id";

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Builds the item URL from the item id and order marker, but a non-empty taoke URL replaces
     * it; a null item does nothing.
     */
    void jumpTaoDetail(MTItemVO itemVO) {
        if (itemVO != null) {
            String resUrl = HybridUtil.getItemUrl(itemVO.getItemId(), itemVO.getOrderMarker());
            if (!TextUtils.isEmpty(itemVO.getTaokeUrl())) {
                resUrl = itemVO.getTaokeUrl();
            }
            HybridUtil.gotoHybridWVDefault(itemView.getContext(), resUrl, true);
        }
    }
}
