/*
 * Binds the SKU card header to views that already exist in parent, which also serves as the root
 * view: photo, price, quantity, chosen-options tip and close button. The photo's tag holds a
 * SkuImageVO. setPreviewPicUrl creates or updates it, and the photo click listener hands it to the
 * presenter. The presenter can answer through viewLargeImage and dismiss, which forward to
 * mMainView when it is set. setPrice builds a styled text with the main price bold in the current
 * style color, plus an optional sub price on a new line in the normal text color.
 */
package com.taobao.tao.sku.view.title;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.detail.protocol.adapter.DetailAdapterManager;
import com.taobao.android.sku.R;
import com.taobao.android.trade.protocol.ImageOption;
import com.taobao.tao.sku.entity.bean.TitlePriceVO;
import com.taobao.tao.sku.entity.dto.SkuImageVO;
import com.taobao.tao.sku.presenter.title.ITitlePresenter;
import com.taobao.tao.sku.util.SkuUtils;
import com.taobao.tao.sku.view.base.BaseSkuView;

public class SkuTitleView extends BaseSkuView<ITitlePresenter> implements ISkuTitleView {

    private View mRootView;
    private AliImageView mSkuPhoto;
    private TextView mSkuPrice;
    private TextView mSkuQuantity;
    private TextView mSkuChoosed;
    private Context mContext;

    /**
     * parent must contain every id looked up here; a missing photo or close view makes the calls
     * on it below throw.
     */
    public SkuTitleView(ViewGroup parent, Context context) {
        mContext = context;
        mRootView = parent;
        mSkuPrice = (TextView) parent.findViewById(R.id.tv_skucard_price);
        mSkuQuantity = (TextView) parent.findViewById(R.id.tv_skucard_quantity);
        mSkuChoosed = (TextView) parent.findViewById(R.id.tv_sku_choosed);
        mSkuPhoto = (AliImageView) parent.findViewById(R.id.img_skucard_photo);
        mSkuPhoto.setDrawingCacheEnabled(true);
        mSkuPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mSkuPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                // The tag is only set once setPreviewPicUrl has run, so taps before that are
                // ignored.
                if (object instanceof SkuImageVO && mPresenter != null) {
                    SkuImageVO skuImageVO = (SkuImageVO) v.getTag();
                    mPresenter.onTitlePicClicked(skuImageVO);
                }
            }
        });

        View closeView = parent.findViewById(R.id.btn_skucard_closecard);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onCloseBtnClicked();
                }
            }
        });

        setColorStyle();
    }

    @Override
    public void setPreviewPicUrl(String url, String desc) {
        SkuImageVO imageVO;
        // The existing tag object is reused and updated in place, so the object passed on photo
        // clicks always holds the latest url and description.
        if (mSkuPhoto.getTag() instanceof SkuImageVO) {
            imageVO = (SkuImageVO) mSkuPhoto.getTag();
        } else {
            imageVO = new SkuImageVO();
            mSkuPhoto.setTag(imageVO);
        }

        if (!TextUtils.isEmpty(url)) {
            imageVO.mImgUrl = url;
            // An empty description falls back to "商品款式".
            imageVO.mDesc = TextUtils.isEmpty(desc) ? "商品款式" : desc;
            try {
                // Requests a 210 by 210 image and uses the same placeholder drawable while loading
                // and on failure.
                ImageOption option = new ImageOption.ImageOptionBuilder().setHeight(210).setWidth(210)
                        .setSuccessImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingPlaceholderResId(R.drawable.ic_taosku_empty_tip_taobao)
                        .setFailurePlaceholderResId(R.drawable.ic_taosku_empty_tip_taobao).build();
                // Any Throwable from building the option or loading the image is swallowed; the
                // tag has already been updated with the new url.
                DetailAdapterManager.getImageLoaderAdapter().loadImage(url, mSkuPhoto, option);
            } catch (Throwable e) {
            }
        } else if (TextUtils.isEmpty(imageVO.mImgUrl)) {
            // An empty url keeps the previous image; the default description is only stored when
            // no url has ever been set.
            imageVO.mDesc = "商品款式";
        }
    }

    @Override
    public void setQuantity(String qString) {
        // Empty or null text hides the quantity entirely instead of showing a blank line.
        if (TextUtils.isEmpty(qString)) {
            mSkuQuantity.setVisibility(View.GONE);
        } else {
            mSkuQuantity.setText(qString);
            mSkuQuantity.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setChoiceTip(String choiceTip) {
        // Unlike setQuantity, the tip is set as given, with no visibility change for empty text.
        mSkuChoosed.setText(choiceTip);
    }

    @Override
    public void setPrice(TitlePriceVO priceVO) {
        if (priceVO != null) {
            SpannableStringBuilder ssblPrices = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(priceVO.price)) {
                //拼接主价格字符串
                String strPrice = SkuUtils.beautyMoney(priceVO.price);

                String strLabel = priceVO.priceName;

                //拼接字符串
                String strShow = strLabel + priceVO.monetary + strPrice;
                SpannableString ssPrice = new SpannableString(strShow);
                //设置颜色
                int nColor = SkuUtils.getCurrentStyleColor(mContext);
                ForegroundColorSpan fgColor = new ForegroundColorSpan(nColor);
                // Both spans cover the whole main price string, label and symbol included.
                ssPrice.setSpan(fgColor, 0, strShow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置风格
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                ssPrice.setSpan(styleSpan, 0, strShow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssblPrices.append(ssPrice);
            }

            //拼接副价格字符串
            if (!TextUtils.isEmpty(priceVO.subPrice)) {
                // The newline is added only when a sub price exists; if the main price is empty,
                // the text therefore starts with a blank line.
                ssblPrices.append("\n");
                String strPrice = SkuUtils.beautyMoney(priceVO.subPrice);

                String strLabel = priceVO.subPriceName;

                //拼接字符串
                String strShow = strLabel + priceVO.subMonetary + strPrice;
                SpannableString ssPrice = new SpannableString(strShow);
                //设置颜色
                int nColor = mContext.getResources().getColor(R.color.taosku_text_nor_fg);
                ForegroundColorSpan fgColor = new ForegroundColorSpan(nColor);
                ssPrice.setSpan(fgColor, 0, strShow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssblPrices.append(ssPrice);
            }

            // A null priceVO leaves the current price text unchanged.
            mSkuPrice.setText(ssblPrices);
        }
    }

    @Override
    public void viewLargeImage(SkuImageVO skuImageVO) {
        if (mMainView != null) {
            mMainView.viewLargeImage(skuImageVO);
        }
    }

    @Override
    public void dismiss() {
        if (mMainView != null) {
            mMainView.requestClose();
        }
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    /**
     * 设置颜色
     */
    private void setColorStyle() {
        // Sets the base text color; the spans added in setPrice override it for the text they
        // cover.
        mSkuPrice.setTextColor(SkuUtils.getCurrentStyleColor(mContext));
    }
}
