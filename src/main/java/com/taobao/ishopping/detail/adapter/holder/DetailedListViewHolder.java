/*
 * Binds a DetailedListItem to a row of up to two products side by side, the first in the left
 * frame and the second in the right. Each frame shows the image, a price and a title cut to 24
 * characters, and a tap on a frame opens that product's detail page through jumpTaoDetail. The
 * list from the latest bind is kept in itemVOList, so the click listeners, set once in the
 * constructor, act on the data of the latest bind.
 */
package com.taobao.ishopping.detail.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.detail.adapter.IDataBinder;
import com.taobao.ishopping.detail.adapter.data.DetailedListItem;
import com.taobao.ishopping.detail.model.MTItemVO;
import com.taobao.ishopping.util.CollectionUtils;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;

import java.util.List;

public class DetailedListViewHolder extends BaseViewHolder implements IDataBinder<DetailedListItem> {

    private Context mContext;
    View frameLeft;
    View frameRight;

    ImageView itemLeftImg;

    ImageView itemRightImg;

    TextView itemPriceLeft;

    TextView itemPriceRight;

    TextView itemTitleLeft;

    TextView itemTitleRight;

    private static final int TITLE_LEN = 24;

    /**
     * Product list of the latest bind; both click listeners read it.
     */
    private List<MTItemVO> itemVOList;

    public DetailedListViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        itemLeftImg = (ImageView) itemView.findViewById(R.id.item_img_left);
        itemRightImg = (ImageView) itemView.findViewById(R.id.item_img_right);
        itemPriceLeft = (TextView) itemView.findViewById(R.id.item_price_left);
        itemPriceRight = (TextView) itemView.findViewById(R.id.item_price_right);
        itemTitleLeft = (TextView) itemView.findViewById(R.id.item_title_left);
        itemTitleRight = (TextView) itemView.findViewById(R.id.item_title_right);
        frameLeft = itemView.findViewById(R.id.frame_left);
        // Listeners are attached once here; later binds only replace itemVOList.
        frameLeft.setOnClickListener(leftJumpTbDetail);
        frameRight = itemView.findViewById(R.id.frame_right);
        frameRight.setOnClickListener(rightJumpTbDetil);
    }

    @Override
    public void bindDataToBinder(DetailedListItem data, int position) {
        itemVOList = data.getMtItemVOList();
        // A null or empty list leaves every view unchanged.
        if (!CollectionUtils.isEmpty(itemVOList)) {
            MTItemVO itemVOLeft = itemVOList.get(0);
            ImageLoaderHelper.displayImage348x520(itemVOLeft.getItemImage(), itemLeftImg);
            // Shows the promo price when present, else the regular price, each after a yen sign;
            // e.g. an empty promo price and a price of 59 gives ￥59.
            itemPriceLeft.setText(TextUtils.isEmpty(itemVOLeft.getPromoPrice()) ? "￥" + itemVOLeft.getItemPrice() : "￥" + itemVOLeft.getPromoPrice());
            itemTitleLeft.setText(CommonUtil.subTextString(itemVOLeft.getItemTitle(), TITLE_LEN));
            if (itemVOList.size() > 1) {
                MTItemVO itemVORight = itemVOList.get(1);
                frameRight.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage348x520(itemVORight.getItemImage(), itemRightImg);
                itemPriceRight.setText(TextUtils.isEmpty(itemVORight.getPromoPrice()) ? "￥" + itemVORight.getItemPrice() : "￥" + itemVORight.getPromoPrice());
                itemTitleRight.setText(CommonUtil.subTextString(itemVORight.getItemTitle(), TITLE_LEN));
            } else {
                // With a single product the right frame turns invisible, which keeps its space in
                // the row.
                frameRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    View.OnClickListener leftJumpTbDetail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CollectionUtils.isNotEmpty(itemVOList)) {
                jumpTaoDetail(itemVOList.get(0));
            }
        }
    };
    View.OnClickListener rightJumpTbDetil = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The size check keeps a one-product row's hidden right frame from reading past the
            // end of the list.
            if (CollectionUtils.isNotEmpty(itemVOList) && itemVOList.size() > 1) {
                jumpTaoDetail(itemVOList.get(1));
            }
        }
    };
}
