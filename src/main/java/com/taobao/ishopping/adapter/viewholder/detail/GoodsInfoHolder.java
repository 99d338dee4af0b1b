/*
 * Shows the head of a detail page in a RecyclerView row: an optional price bar for the first item
 * of a goods entry, plus the publisher's avatar, nickname and titles. It also shows the
 * description, publish time, up to six avatars of users who favourited the entry, and the view
 * count. bindDataToHolder unwraps the GoodsInfoData, then bindPrice and bindInfo each write their
 * part into views that the constructor bound through ButterKnife. Because a holder is reused for
 * other rows, most branches set visibility both ways rather than only for the present case.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taobao.ishopping.common.util.AppUtil;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.detail.util.DetailTypeUtils;
import com.taobao.ishopping.adapter.model.IDataBlock;
import com.taobao.ishopping.adapter.model.detail.GoodsInfoData;
import com.taobao.ishopping.adapter.viewholder.IDataBinder;
import com.taobao.ishopping.service.pojo.MTItemVO;
import com.taobao.ishopping.service.pojo.MTSourceDetailVO;
import com.taobao.ishopping.common.util.CommonUtil;
import com.taobao.ishopping.util.DateUtil;
import com.taobao.ishopping.common.util.DensityUtil;
import com.taobao.ishopping.util.HybridUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.common.view.CircleImageView;

import java.util.List;

public class GoodsInfoHolder extends RecyclerView.ViewHolder implements IDataBinder {
    /**
     * Application context from AppUtil, used for resources, inflation and opening hybrid pages
     * from click listeners.
     */
    private Context mContext;

    @Bind(R.id.tv_price_new)
    TextView tvPriceNew;
    @Bind(R.id.tv_price_old)
    TextView tvPriceOld;
    @Bind(R.id.iv_promotions)
    View vPromotions;
    @Bind(R.id.iv_has_return)
    View vHasReturn;
    @Bind(R.id.tv_price_title)
    TextView tvPriceTitle;
    @Bind(R.id.ll_price)
    LinearLayout llPrice;

    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tv_nick)
    TextView tvNick;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_during_time)
    TextView tvDuringTime;
    @Bind(R.id.tv_desc)
    TextView tvDesc;
    @Bind(R.id.ll_avatars)
    LinearLayout llAvatars;
    @Bind(R.id.tv_browser_count)
    TextView tvBrowserCount;
    @Bind(R.id.tv_all_like)
    TextView tvAllLike;
    @Bind(R.id.ll_bottom_divide)
    LinearLayout llBottomDivide;

    /**
     * Binding must happen here, before any bind call, since every annotated field stays null until
     * ButterKnife.bind fills it.
     */
    public GoodsInfoHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = AppUtil.getAppGlobalContext();
    }

    /**
     * Entry point from the adapter; the block must be a GoodsInfoData, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void bindDataToHolder(IDataBlock data) { this.bindDataToHolder((GoodsInfoData) data); }

    /**
     * A null data or a null detail leaves the views as the previous binding left them.
     */
    public void bindDataToHolder(GoodsInfoData data) {
        if (data != null) {
            MTSourceDetailVO detailVO = data.getMtSourceDetailVO();
            if (detailVO != null) {
                bindPrice(detailVO);
                bindInfo(detailVO);
                llBottomDivide.setVisibility(data.isShowBottomDivider()? View.VISIBLE : View.GONE);
            }
        }
    }

    private void bindInfo(final MTSourceDetailVO detailVO) {
        tvNick.setText(detailVO.getuNick());
        ImageLoaderHelper.displayAvatarByUid(String.valueOf(detailVO.getUid()), ivAvatar);

        // The listener captures this detailVO, so a new one replaces the old each time the row is
        // rebound.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go to person detail page
                HybridUtil.gotoHybridWVDefault(mContext, HybridUtil.getPersonPageUrl(detailVO.getUid()), true);
            }
        });

        String desc = detailVO.getDesc();
        if(TextUtils.isEmpty(desc)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(desc);
        }

        // Titles are joined into one string by CommonUtil.toArrayString; a null or empty list
        // hides the view.
        List<String> titles = detailVO.getuTitle();
        if(titles != null && !titles.isEmpty()) {
            tvTitle.setVisibility(View.VISIBLE);
            String strTitles = CommonUtil.toArrayString(titles.toArray());
            tvTitle.setText(strTitles);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // The relative time text from DateUtil is followed by the publish-time suffix string
        // resource.
        String time = DateUtil.dateDepict(AppUtil.getAppGlobalContext(), detailVO.getPublishTime());
        tvDuringTime.setText(time + AppUtil.getAppGlobalContext().getString(R.string.detail_info_publish_time));

        String avatarsStr = detailVO.getFavAddUserList();

        if(!TextUtils.isEmpty(avatarsStr)) {
            String[] uids = avatarsStr.split(",");

            // add avatars
            int avatarSize = mContext.getResources().getDimensionPixelOffset(R.dimen.detail_avatar_size_small);
            // At most six avatars are shown: with nine comma-separated uids, count is 6 and
            // uids[6..8] are skipped; with two uids, both are shown.
            int count = Math.min(6, uids.length);
            // One LayoutParams instance, sized from the small avatar dimension with a 5 dp right
            // margin, is shared by all inflated avatars.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            int margin = DensityUtil.dip2px(mContext, 5);
            layoutParams.setMargins(0, 0, margin, 0);
            // Clearing first keeps a recycled row from piling new avatars after those of its
            // earlier binding.
            llAvatars.removeAllViews();

            for(int index = 0; index < count; index++) {
                // This local ivAvatar shadows the publisher avatar field.
                ImageView ivAvatar = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.detail_info_avatar, null, false);
                ivAvatar.setLayoutParams(layoutParams);
                llAvatars.addView(ivAvatar);
                ImageLoaderHelper.displayAvatarByUid(uids[index], ivAvatar);
            }

            tvAllLike.setVisibility(View.VISIBLE);
        } else {
            llAvatars.removeAllViews();
            // INVISIBLE rather than GONE keeps the label's space in the layout when nobody has
            // favourited.
            tvAllLike.setVisibility(View.INVISIBLE);
        }

        // A count of zero or below is shown as 1, so a viewCount of 0 formats as if one view was
        // recorded.
        int showViewCount = detailVO.getViewCount() > 0 ? detailVO.getViewCount() : 1;
        tvBrowserCount.setText(String.format(mContext.getString(R.string.detail_info_view_count), showViewCount));
    }

    public void bindPrice(final MTSourceDetailVO detailVO) {
        // The price bar is shown only for entries that DetailTypeUtils treats as goods and that
        // carry at least one item; otherwise it is hidden and nothing else in it is touched.
        if(!DetailTypeUtils.isGoods(detailVO.getType())) {
            llPrice.setVisibility(View.GONE);
            return;
        }
        List<MTItemVO> itemVOs = detailVO.getItems();
        if(itemVOs == null || itemVOs.isEmpty()) {
            llPrice.setVisibility(View.GONE);
            return;
        }

        // Only the first item feeds the price bar.
        final MTItemVO itemVO = itemVOs.get(0);
        llPrice.setVisibility(View.VISIBLE);

        String promoPrice = itemVO.getPromoPrice();
        String itemPrice = itemVO.getItemPrice();
        // If itemPrice is empty, the new price is cleared and the old price is hidden.
        if(!TextUtils.isEmpty(itemPrice)) {
            if(TextUtils.isEmpty(promoPrice)) {
                tvPriceNew.setText("¥" + itemPrice);
                tvPriceOld.setVisibility(View.GONE);
            } else {
                // With a promo price, for example promo 59 and item 99, the new price reads ¥59
                // and the old price ¥99 is shown struck through.
                tvPriceNew.setText("¥" + promoPrice);
                tvPriceOld.setVisibility(View.VISIBLE);
                tvPriceOld.setText("¥" + itemPrice);
                tvPriceOld.getPaint().setFlags(tvPriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            tvPriceNew.setText("");
            tvPriceOld.setVisibility(View.GONE);
        }

        if(itemVO.isActivity()) {
            vPromotions.setVisibility(View.VISIBLE);
        } else {
            vPromotions.setVisibility(View.GONE);
        }

        if(itemVO.isHasFullReturnTag()) {
            vHasReturn.setVisibility(View.VISIBLE);
        } else {
            vHasReturn.setVisibility(View.GONE);
        }

        tvPriceTitle.setText(itemVO.getItemTitle());
        // Clicking the bar opens the item page for this first item's id and order marker.
        llPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go to buy page
                HybridUtil.gotoHybridWVDefault(mContext, HybridUtil.getItemUrl(itemVO.getItemId(), itemVO.getOrderMarker()), true);
            }
        });
    }
}
