/*
 * Shows a detail page's buy bar for the first product in the PictureBuyItem's resource bundle: its
 * title, its price and a buy button. Each bind resets and reloads itemVO, then attaches a layout
 * listener. Once the title has been measured, that listener shortens it to fit two lines less the
 * price width and caches the shortened text back on itemVO. A buy click logs a tracking event with
 * the content sid and type. It then passes the first product and the DetailVO to the inherited
 * jumpTaoDetail.
 */
package com.taobao.ishopping.detail.ui.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.CollectionUtils;
import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.mtop.model.MTItemVO;
import com.taobao.ishopping.detail.ui.adapter.IDataBinder;
import com.taobao.ishopping.detail.ui.adapter.data.PictureBuyItem;
import com.taobao.statistic.CT;

import java.util.List;

/**
 * 详情页商品购买栏
 */
public class ItemBuyViewHolder extends BaseViewHolder implements IDataBinder {

    TextView descTv;
    TextView priceTv;
    TextView toBuyTv;
    View buyFly;
    MTItemVO itemVO;
    PictureBuyItem pictureBuyData;

    @Override
    public void bindDataToBinder(Object data, int position) {
        bindDataToBinder((PictureBuyItem) data, position);
    }

    public ItemBuyViewHolder(View itemView) {
        super(itemView);

        descTv = (TextView) itemView.findViewById(R.id.detail_desc_tv);
        priceTv = (TextView) itemView.findViewById(R.id.detail_price_tv);
        toBuyTv = (TextView) itemView.findViewById(R.id.detail_to_buy_tv);
        buyFly = itemView.findViewById(R.id.buy_fly);


    }


    /**
     * Only the first item of the resource bundle is shown. Any exception from the lookup chain is
     * swallowed, and itemVO is then null and the row is cleared.
     */
    public void bindDataToBinder(final PictureBuyItem data, int position) {
        pictureBuyData = data;
        // Cleared first, so a failed lookup below cannot leave the previous row's product in
        // place.
        itemVO = null;
        try {

            //获取商品信息
            itemVO = data.getDetailVO().getContentVO().getResourceBundle().getItemList().get(0);

        } catch (Exception e) {
        }
        if (itemVO != null) {

            //商品信息
            String title = itemVO.getItemShowTitle();

            // Falls back to the full title when no shortened title has been cached on the product
            // yet.
            if (title == null) {
                title = itemVO.getItemTitle();
            }

            descTv.setText(title);
            // Added on every bind; the listener removes itself after the first layout in which the
            // title has a non-zero width.
            descTv.addOnLayoutChangeListener(mResizeTitleTextValue);

            //价格
            String s = TextUtils.isEmpty(itemVO.getPromoPrice()) ? itemVO.getItemPrice() : itemVO.getPromoPrice();

            // The text starts with a space and a newline before the currency sign, so the price
            // sits on its own line.
            priceTv.setText(" \n" + "¥" + s);
            buyFly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickToBuy();
                }
            });
        } else {
            descTv.setText(null);
            priceTv.setText(null);
            buyFly.setOnClickListener(null);
        }
    }


    private View.OnLayoutChangeListener mResizeTitleTextValue = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removal comes before the trimming below, so once the view has a width, trimming runs
            // at most once for this listener registration.
            if (descTv.getWidth() > 0) {
                descTv.removeOnLayoutChangeListener(this);
            }
            if (descTv.getLineCount() > 1) {
                String showContent;
                if (descTv.getLineCount() == 2) {
                    showContent = descTv.getText().toString();
                } else {
                    // For an unscrolled view the horizontal position is at or left of the text
                    // start, so this returns the offset where the third line (index 2) begins,
                    // leaving only the first two lines.
                    int st = descTv.getLayout().getOffsetForHorizontal(2, descTv.getScrollX() - descTv.getTotalPaddingLeft());
                    showContent = descTv.getText().subSequence(0, st).toString();
                }
                // The budget is two full lines minus the price width; a 300px title view with an
                // 80px price gives 520px.
                float maxShowWidth = descTv.getWidth() * 2 - priceTv.getPaint().measureText(priceTv.getText().toString());
                float contentTextLen = descTv.getPaint().measureText(showContent);
                if (contentTextLen < maxShowWidth) {
                    return;
                }
                // Drops one trailing character per pass until the text measures under the budget;
                // for example, a 600px two-line title shrinks until it is under 520px.
                while (!(descTv.getPaint().measureText(showContent) < maxShowWidth)) {
                    showContent = showContent.substring(0, showContent.length() - 1);
                }
                // One more character is removed to make room for the appended ellipsis.
                showContent = showContent.substring(0, showContent.length() - 1) + "...";
                descTv.setText(showContent);
                if (itemVO != null) {
                    // Cached so that later binds of the same product start from the shortened
                    // title.
                    itemVO.setItemShowTitle(showContent);
                }
                return;
            }
        }
    };

    public void onClickToBuy() {
        if (pictureBuyData != null) {
            // Re-reads the product list from the bundle instead of using itemVO; the emptiness
            // check gates both the tracking call and the navigation.
            List<MTItemVO> itemVOs = pictureBuyData.getDetailVO().getContentVO().getResourceBundle().getItemList();
            if (CollectionUtils.isNotEmpty(itemVOs)) {

                String TBS_ARGS_FORMAT = "SourceID=%s,typeID=%s";
                String args = String.format(TBS_ARGS_FORMAT, pictureBuyData.getDetailVO().getContentVO().getSid(), pictureBuyData.getDetailVO().getContentVO().getType());
                //爆光点击埋点
                UserTracker.ctrlClicked("Page_Guang_Detail", CT.Button, "Buy", args);

                MTItemVO itemVO = itemVOs.get(0);
                jumpTaoDetail(itemVO, pictureBuyData.getDetailVO(), "a310p.7403373.item.1");
            }
        }
    }
}
