/*
 * Binds one row of a picture-set list that shows up to two products side by side, using the first
 * two MTItemVO entries of a DetailedListItem. The constructor looks up both halves and wires their
 * click listeners once. bindDataToBinder fills the views and stores the item, its parent DetailVO
 * and the product list in fields, and the listeners read those fields at click time. A click maps
 * the row to a product index: the left half is row times two and the right half is that plus one.
 * The listener then passes the product, the parent and a tracking spm to the inherited
 * jumpTaoDetail.
 */
package com.taobao.ishopping.detail.ui.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.common.util.CollectionUtils;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.mtop.model.DetailVO;
import com.taobao.ishopping.detail.mtop.model.MTItemVO;
import com.taobao.ishopping.detail.ui.adapter.IDataBinder;
import com.taobao.ishopping.detail.ui.adapter.data.DetailedListItem;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 套图详情页布局套图
 */
public class DetailedListViewHolder extends BaseViewHolder implements IDataBinder {

    /**
     * The row last bound; its getItemPos supplies the row index used in click tracking.
     */
    private DetailedListItem listItems;
    //套图左右图片
    TUrlImageView itemLeftImg, itemRightImg;
    TextView itemPriceLeft, itemPriceRight;
    TextView itemTitleLeft, itemTitleRight;
    View frameLeft, frameRight;
    private DetailVO parentInfo;
    private List<MTItemVO> itemVOList;


    @Override
    public void bindDataToBinder(Object data, int position) {
        // Untyped entry point from the adapter; data must be a DetailedListItem or the cast throws
        // ClassCastException.
        bindDataToBinder((DetailedListItem) data, position);
    }

    public DetailedListViewHolder(View itemView) {
        super(itemView);
        //套图左右点击商品
        itemLeftImg = (TUrlImageView) itemView.findViewById(R.id.item_img_left);
        itemRightImg = (TUrlImageView) itemView.findViewById(R.id.item_img_right);

        itemPriceLeft = (TextView) itemView.findViewById(R.id.item_price_left);
        itemPriceRight = (TextView) itemView.findViewById(R.id.item_price_right);

        itemTitleLeft = (TextView) itemView.findViewById(R.id.item_title_left);
        itemTitleRight = (TextView) itemView.findViewById(R.id.item_title_right);

        //商品
        frameLeft = itemView.findViewById(R.id.frame_left);
        // The listeners are field initialisers, which run before the constructor body, so they are
        // already non-null here.
        frameLeft.setOnClickListener(leftJumpTbDetail);
        frameRight = itemView.findViewById(R.id.frame_right);
        frameRight.setOnClickListener(rightJumpTbDetil);

        // Both images show the same placeholder while loading and when loading fails.
        itemLeftImg.setPlaceHoldImageResId(R.drawable.guang_common_placeholder_348x520);
        itemLeftImg.setErrorImageResId(R.drawable.guang_common_placeholder_348x520);
        itemRightImg.setPlaceHoldImageResId(R.drawable.guang_common_placeholder_348x520);
        itemRightImg.setErrorImageResId(R.drawable.guang_common_placeholder_348x520);
    }

    public void bindDataToBinder(DetailedListItem data, int position) {
        this.listItems = data;

        parentInfo = data.getParentInfo();
        itemVOList = data.getMtItemVOList();
        // With no products the method returns early, so the views keep whatever the previous bind
        // put in them.
        if (CollectionUtils.isEmpty(itemVOList)) {
            return;
        }
        MTItemVO itemVOLeft = itemVOList.get(0);
        itemLeftImg.setImageUrl(MiniCommonUtil.verifyUri(itemVOLeft.getItemImage()));
        // A non-empty promo price wins: a promo of "39" shows ￥39, while an empty promo with item
        // price "59" shows ￥59.
        itemPriceLeft.setText(TextUtils.isEmpty(itemVOLeft.getPromoPrice()) ? "￥" + itemVOLeft.getItemPrice() : "￥" + itemVOLeft.getPromoPrice());
        itemTitleLeft.setText(itemVOLeft.getItemTitle());
        // With a single product the right half becomes INVISIBLE rather than GONE, so it still
        // takes up its space in the layout.
        if (itemVOList.size() > 1) {
            MTItemVO itemVORight = itemVOList.get(1);
            itemRightImg.setImageUrl(MiniCommonUtil.verifyUri(itemVORight.getItemImage()));
            itemPriceRight.setText(TextUtils.isEmpty(itemVORight.getPromoPrice()) ? "￥" + itemVORight.getItemPrice() : "￥" + itemVORight.getPromoPrice());
            itemTitleRight.setText(itemVORight.getItemTitle());
            frameRight.setVisibility(View.VISIBLE);
        } else {
            frameRight.setVisibility(View.INVISIBLE);
        }
    }

    //套图左侧
    View.OnClickListener leftJumpTbDetail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CollectionUtils.isNotEmpty(itemVOList)) {
                //postion 是计算点击位置的
                int pos = DetailedListViewHolder.this.listItems.getItemPos() * 2;
                String spm = String.format("a310p.7403373.list.%s", pos);
                jumpTaoDetail(itemVOList.get(0), parentInfo, spm);
            }
        }
    };

    //套图右侧
    View.OnClickListener rightJumpTbDetil = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The size check matches bind hiding the right half, so a tap there with only one
            // product does nothing.
            if (CollectionUtils.isNotEmpty(itemVOList) && itemVOList.size() > 1) {
                //postion 是计算点击位置的
                int pos = DetailedListViewHolder.this.listItems.getItemPos() * 2 + 1;
                String spm = String.format("a310p.7403373.list.%s", pos);
                jumpTaoDetail(itemVOList.get(1), parentInfo, spm);
            }
        }
    };
}
