/*
 * Renders a detail-page recommendation block: the holder shows or hides a title row, then fills a
 * HorizontalGridLayout with one of three adapters chosen by the block's type. All three adapter
 * subclasses share getView in DataTypeAdapter, which inflates or reuses a cell, binds its views
 * through ViewHolder, and calls the subclass hooks for image, favourite count and price in that
 * order. The subclasses differ in which fields supply the price and picture and where a tapped
 * picture leads: a hybrid web page for type 3, or DetailActivity for types 1 and 2.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.taobao.ishopping.R;
import com.taobao.ishopping.adapter.model.IDataBlock;
import com.taobao.ishopping.adapter.model.detail.MayBeLoveData;
import com.taobao.ishopping.adapter.viewholder.IDataBinder;
import com.taobao.ishopping.detail.activity.DetailActivity;
import com.taobao.ishopping.service.pojo.MTCategorySourceVO;
import com.taobao.ishopping.service.pojo.MTItemVO;
import com.taobao.ishopping.service.pojo.MTSourceVO;
import com.taobao.ishopping.util.HybridUtil;
import com.taobao.ishopping.util.ImageLoaderUtils;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.view.HorizontalGridLayout;
import com.taobao.ishopping.view.iconify.IconTextView;

import java.util.List;

/**
 * One instance can be bound many times as the RecyclerView recycles it, so every bind resets the
 * title row's visibility and the item background before filling the grid.
 */
public class MayBeLoveHolder extends RecyclerView.ViewHolder implements IDataBinder {
    @Bind(R.id.title_tv)
    TextView mTitle;
    @Bind(R.id.title_lly)
    LinearLayout titleLly;
    @Bind(R.id.horizontal_grid)
    HorizontalGridLayout horizontalGrid;
    /**
     * Holds the background the item view had when the holder was built. It is restored at the
     * start of each bind because type 3 replaces it with white, and a recycled holder would
     * otherwise keep white for other types.
     */
    private final Drawable mDefaultBackground;

    public MayBeLoveHolder(View itemView) {
        super(itemView);
        // Fills the @Bind fields from itemView, so this must run before anything reads mTitle,
        // titleLly or horizontalGrid.
        ButterKnife.bind(this, itemView);
        mDefaultBackground = itemView.getBackground();
    }

    @Override
    public void bindDataToHolder(IDataBlock iDataBlock) {
        // Callers must pass a MayBeLoveData; any other IDataBlock fails this cast with a
        // ClassCastException.
        bindDataToHolder((MayBeLoveData) iDataBlock);
    }

    public void bindDataToHolder(MayBeLoveData mayBeLoveData) {
        // Visibility is applied to the title's parent, so the whole row is shown or hidden, not
        // just the text; the text is set only when the row is shown.
        if (mayBeLoveData.isShowTitle()) {
            ((ViewGroup)mTitle.getParent()).setVisibility(View.VISIBLE);
            mTitle.setText(mayBeLoveData.getPictureCategory());
        } else {
            ((ViewGroup)mTitle.getParent()).setVisibility(View.GONE);
        }
        itemView.setBackgroundDrawable(mDefaultBackground);
        // Types 1, 2 and 3 pick the item, picture and match adapters. Any other type leaves the
        // grid with whatever adapter and visibility an earlier bind set.
        if (mayBeLoveData.getType() == 1) {
            bindDataTypeItem(mayBeLoveData);
        } else if (mayBeLoveData.getType() == 2) {
            bindDataTypePicture(mayBeLoveData);
        } else if (mayBeLoveData.getType() == 3) {
            itemView.setBackgroundResource(R.color.white);
            bindDataTypeMatch(mayBeLoveData);
        }

    }

    private void bindDataTypeMatch(MayBeLoveData mayBeLoveData) {
        List<MTItemVO> detailInfoData = mayBeLoveData.getDetailInfoData();
        // Only null hides the grid here; an empty list still gets a new adapter and leaves the
        // grid visible.
        if (detailInfoData != null) {
            horizontalGrid.setAdapter(new DataTypeAdapterMatch(horizontalGrid.getContext(), detailInfoData));
            horizontalGrid.setVisibility(View.VISIBLE);
        } else {
            horizontalGrid.setVisibility(View.GONE);
        }
    }

    private void bindDataTypePicture(MayBeLoveData mayBeLoveData) {
        List<MTCategorySourceVO> pictureRelateData = mayBeLoveData.getPictureRelateData();
        if (pictureRelateData != null) {
            horizontalGrid.setAdapter(new DataTypeAdapterPicture(horizontalGrid.getContext(), pictureRelateData));
            horizontalGrid.setVisibility(View.VISIBLE);
        } else {
            horizontalGrid.setVisibility(View.GONE);
        }
    }

    private void bindDataTypeItem(MayBeLoveData mayBeLoveData) {
        List<MTSourceVO> itemRelateData = mayBeLoveData.getItemRelateData();
        // Here an empty list also hides the grid. The debug log serialises the whole list with
        // fastjson on each non-empty bind.
        if (itemRelateData != null && !itemRelateData.isEmpty()) {
            horizontalGrid.setAdapter(new DataTypeAdapterItem(horizontalGrid.getContext(), itemRelateData));
            horizontalGrid.setVisibility(View.VISIBLE);
            LogTimber.d("itemData filled" + JSON.toJSONString(itemRelateData));
        } else {
            horizontalGrid.setVisibility(View.GONE);
            LogTimber.d("itemData empty");
        }
    }

    /**
     * Builds cells for type 3 blocks from MTItemVO records; no favourite count is shown, and a tap
     * opens the item's hybrid web page.
     */
    public static class DataTypeAdapterMatch extends DataTypeAdapter<MTItemVO> {

        public DataTypeAdapterMatch(Context context, List<MTItemVO> mtSourceVO) {
            super(context, mtSourceVO);
        }

        @Override
        protected void renderPrice(MTItemVO mtSourceVO, ViewHolder holder) {
            if (mtSourceVO == null || holder == null) {
                return;
            }
            // The promo price wins when it is non-empty, otherwise the item price is used. For
            // example, promo "" and item "99" give "¥ 99", while promo "79" gives "¥ 79".
            String priceStr = TextUtils.isEmpty(mtSourceVO.getPromoPrice()) ? mtSourceVO.getItemPrice() : mtSourceVO.getPromoPrice();
            holder.priceLeftTv.setText("¥ "  + priceStr);
        }

        @Override
        protected void renderImage(final MTItemVO mtSourceVO, ViewHolder holder) {
            if (mtSourceVO == null || holder == null) {
                return;
            }
            ImageLoaderUtils.displayImage(mtSourceVO.getItemImage(), holder.goodsLeftUrlImg);
            // The listener is replaced on each render, so a reused cell opens the record it
            // currently shows. mtSourceVO is final so the anonymous listener can capture it, and
            // the listener uses the adapter's context field.
            holder.goodsLeftUrlImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the item URL from the numeric item id and the order marker, then
                    // opens it through HybridUtil's default web view.
                    HybridUtil.gotoHybridWVDefault(context, HybridUtil.getItemUrl(mtSourceVO.getItemId().longValue(), mtSourceVO.getOrderMarker()), true);
                }
            });
        }

        @Override
        protected void renderFavCount(MTItemVO mtSourceVO, ViewHolder holder) {
            if (mtSourceVO == null || holder == null) {
                return;
            }
            // Both the count text and the like icon become GONE and give up their space; the other
            // two adapters only make the count text INVISIBLE.
            holder.favorCountLeftTv.setVisibility(View.GONE);
            holder.iconLikeLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Builds cells for type 2 blocks from MTCategorySourceVO records; a tap opens DetailActivity
     * with the record's sid and uid as extras.
     */
    public static class DataTypeAdapterPicture extends DataTypeAdapter<MTCategorySourceVO> {

        public DataTypeAdapterPicture(Context context, List<MTCategorySourceVO> mtSourceVO) {
            super(context, mtSourceVO);
        }

        @Override
        protected void renderPrice(MTCategorySourceVO mtSourceVO, ViewHolder holder) {
            if (mtSourceVO == null || holder == null) {
                return;
            }
            String priceStr = TextUtils.isEmpty(mtSourceVO.getPromoPrice()) ? mtSourceVO.getPrice() : mtSourceVO.getPromoPrice();
            holder.priceLeftTv.setText("¥ " + priceStr);
        }

        @Override
        protected void renderImage(final MTCategorySourceVO mtSourceVO, ViewHolder holder) {
            if (mtSourceVO == null || holder == null) {
                return;
            }
            ImageLoaderUtils.displayImage(mtSourceVO.getImage(), holder.goodsLeftUrlImg);
            holder.goodsLeftUrlImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("sid", mtSourceVO.getSid());
                    intent.putExtra("uid", mtSourceVO.getUid());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        protected void renderFavCount(MTCategorySourceVO mtSourceVO, ViewHolder holder) {
            if (mtSourceVO == null || holder == null) {
                return;
            }
            // INVISIBLE keeps the text's space reserved when the count is null, zero or negative.
            // For example, a count of 0 hides the text, and a count of 12 shows "12".
            holder.favorCountLeftTv.setVisibility(mtSourceVO.getFavCount() == null || mtSourceVO.getFavCount() <= 0 ? View.INVISIBLE : View.VISIBLE);
            holder.favorCountLeftTv.setText(mtSourceVO.getFavCount() + "");
        }
    }



    /**
     * Builds cells for type 1 blocks from MTSourceVO records. The price, tap and count rules match
     * the picture adapter, but the image comes from getPicUrl.
     */
    public static class DataTypeAdapterItem extends DataTypeAdapter<MTSourceVO> {

        public DataTypeAdapterItem(Context context, List<MTSourceVO> mtSourceVO) {
            super(context, mtSourceVO);
        }

        @Override
        protected void renderPrice(MTSourceVO mtSourceVO, ViewHolder holder) {
            if (mtSourceVO == null || holder == null) {
                return;
            }
            holder.priceLeftTv.setText("¥ " + (TextUtils.isEmpty(mtSourceVO.getPromoPrice()) ? mtSourceVO.getPrice() : mtSourceVO.getPromoPrice()));
        }

        @Override
        protected void renderImage(final MTSourceVO mtSourceVO, ViewHolder holder) {
            if (mtSourceVO == null || holder == null) {
                return;
            }
            ImageLoaderUtils.displayImage(mtSourceVO.getPicUrl(), holder.goodsLeftUrlImg);
            holder.goodsLeftUrlImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("sid", mtSourceVO.getSid());
                    intent.putExtra("uid", mtSourceVO.getUid());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        protected void renderFavCount(MTSourceVO mtSourceVO, ViewHolder holder) {
            if (mtSourceVO == null || holder == null) {
                return;
            }
            holder.favorCountLeftTv.setVisibility(mtSourceVO.getFavCount() == null || mtSourceVO.getFavCount() <= 0 ? View.INVISIBLE : View.VISIBLE);
            holder.favorCountLeftTv.setText(mtSourceVO.getFavCount() + "");
        }
    }

    /**
     * Holds the cell logic the three adapters share. T is the source record type, and subclasses
     * decide only how one record fills a ViewHolder.
     */
    public static abstract class DataTypeAdapter<T> extends HorizontalGridLayout.AbsGridAdapter<T> {

        public DataTypeAdapter(Context context, List<T> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View view) {
            DataTypeAdapter.ViewHolder holder;
            // A null view means there is no cell to reuse, so one is inflated, a ViewHolder is
            // bound to it and stored in the tag. A reused view must carry a ViewHolder tag set by
            // this branch, or the cast below fails.
            if (view == null) {
                // The cell is inflated with a null parent, so layout params on the XML root are
                // not applied here.
                view = inflater.inflate(R.layout.detail_related_recommond_item_grid_item, null);
                holder = new DataTypeAdapter.ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (DataTypeAdapter.ViewHolder) view.getTag();
            }
            // Each render hook gets the same item and holder and returns early on null. Each hook
            // overwrites the views it touches, replacing what the cell showed for its previous
            // position.
            T item = list.get(position);
            renderImage(item, holder);
            renderFavCount(item, holder);
            renderPrice(item, holder);
            return view;
        }

        protected abstract void renderPrice(T mtSourceVO, ViewHolder holder);

        protected abstract void renderImage(T mtSourceVO, ViewHolder holder);

        protected abstract void renderFavCount(T mtSourceVO, ViewHolder holder);

        /**
         * Holds a cell's four views, bound by ButterKnife in the constructor; it is kept in the
         * cell's tag so reuse skips the view lookups.
         */
        static class ViewHolder {
            @Bind(R.id.goods_left_urlImg)
            ImageView goodsLeftUrlImg;
            @Bind(R.id.icon_like_left)
            IconTextView iconLikeLeft;
            @Bind(R.id.favor_count_left_tv)
            TextView favorCountLeftTv;
            @Bind(R.id.price_left_tv)
            TextView priceLeftTv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
