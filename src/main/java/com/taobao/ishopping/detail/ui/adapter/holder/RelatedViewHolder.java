/*
 * Renders a section of related entries as a horizontal grid under an optional category title.
 * bindDataToBinder resets the row background, then picks one of three adapters by the item's type,
 * and unknown types are handled like the item type. Each bind that has data creates a new adapter
 * and hands it to the grid. All three adapters share DataTypeAdapter.getView, which inflates or
 * reuses a cell and then calls renderImage, renderFavCount and renderPrice in that order, so a
 * subclass only decides what each cell shows and where a tap goes.
 */
package com.taobao.ishopping.detail.ui.adapter.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.HybridUtil;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.view.HorizontalGridLayout;
import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.mtop.model.MTCategorySourceVO;
import com.taobao.ishopping.detail.mtop.model.MTItemVO;
import com.taobao.ishopping.detail.mtop.model.MTSourceVO;
import com.taobao.ishopping.detail.ui.adapter.IDataBinder;
import com.taobao.ishopping.detail.ui.adapter.data.RelatedItem;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.statistic.CT;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * "看了还看" 商品item
 */

public class RelatedViewHolder extends BaseViewHolder implements IDataBinder<RelatedItem> {

    /**
     * Holds the cells, and is hidden when the selected data list is missing.
     */
    HorizontalGridLayout horizontalGrid;
    TextView mTitle;
    /**
     * Background taken from the layout at construction. It is put back at the start of every bind
     * so the white set for the match type does not carry over when this holder is reused for
     * another type.
     */
    private final Drawable mDefaultBackground;

    public RelatedViewHolder(View itemView) {
        super(itemView);
        mDefaultBackground = itemView.getBackground();
        horizontalGrid = (HorizontalGridLayout) itemView.findViewById(R.id.horizontal_grid);
        mTitle = (TextView) itemView.findViewById(R.id.title_tv);
    }

    @Override
    public void bindDataToBinder(RelatedItem data, int outsidePosition) {
        // Visibility is applied to the title's parent container, so anything grouped with the text
        // shows or hides with it.
        if (data.isShowTitle()) {
            ((ViewGroup) mTitle.getParent()).setVisibility(View.VISIBLE);
            mTitle.setText(data.getPictureCategory());
        } else {
            ((ViewGroup) mTitle.getParent()).setVisibility(View.GONE);
        }

        itemView.setBackgroundDrawable(mDefaultBackground);

        if (data.getType() == RelatedItem.DATA_TYPE_ITEM) {
            bindDataTypeItem(data);
        } else if (data.getType() == RelatedItem.DATA_TYPE_PICTURE) {
            bindDataTypePicture(data);
        } else if (data.getType() == RelatedItem.DATA_TYPE_MATCH){
            // Only the match type gets a white background, which replaces the default restored
            // above.
            int white = itemView.getResources().getColor(R.color.colorWhite);
            itemView.setBackgroundDrawable(new ColorDrawable(white));

            bindDataTypeMatch(data);
        } else {
            //默认也走第一种数据结构
            bindDataTypeItem(data);
        }
    }

    private void bindDataTypeMatch(RelatedItem data) {
        // The match adapter also receives the section's sid and type id, which it uses only to
        // build click tracking arguments. A null list hides the grid, while an empty list still
        // installs an adapter.
        List<MTItemVO> itemData = data.getDetailInfoData();
        if (itemData != null) {
            DataTypeAdapterMatch adapter = new DataTypeAdapterMatch(horizontalGrid.getContext(), itemData, data.getSid(), data.getTypeId());
            horizontalGrid.setAdapter(adapter);
            horizontalGrid.setVisibility(View.VISIBLE);
        } else {
            horizontalGrid.setVisibility(View.GONE);
        }
    }

    private void bindDataTypePicture(RelatedItem data) {
        List<MTCategorySourceVO> itemData = data.getPictureRelateData();
        if (itemData != null) {
            DataTypeAdapterPicture adapter = new DataTypeAdapterPicture(horizontalGrid.getContext(), itemData);
            horizontalGrid.setAdapter(adapter);
            horizontalGrid.setVisibility(View.VISIBLE);
        } else {
            horizontalGrid.setVisibility(View.GONE);
        }
    }

    private void bindDataTypeItem(RelatedItem data) {
        List<MTSourceVO> itemData = data.getItemRelateData();
        // Unlike the other two types, an empty list hides the grid here, as well as a null one.
        if (itemData != null && !itemData.isEmpty()) {
            DataTypeAdapterItem adapter = new DataTypeAdapterItem(horizontalGrid.getContext(), itemData);
            horizontalGrid.setAdapter(adapter);
            horizontalGrid.setVisibility(View.VISIBLE);
            // Serializes the whole list with fastjson on every bind that has data.
            LogTimber.d("itemData filled" + JSON.toJSONString(itemData));
        } else {
            horizontalGrid.setVisibility(View.GONE);
            LogTimber.d("itemData empty");
        }
    }


    /**
     * Shared cell logic for the three data types. The constructor accepts sid and typeid but
     * passes only the context and list to the parent, so subclasses that need them keep their own
     * copies.
     */
    public static abstract class DataTypeAdapter<T> extends HorizontalGridLayout.AbsGridAdapter<T> {

        public DataTypeAdapter(Context context, List<T> list, long sid, int typeid) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView) {
            ViewHolder viewHolder = null;
            // Standard view reuse: a new cell gets its ViewHolder stored as the tag, and a
            // recycled cell gets it back from the tag, so the ButterKnife lookups run once per
            // cell.
            if (convertView == null) {
                // Inflated with no parent, so layout parameters declared on the cell layout's root
                // element are not applied here.
                convertView = inflater.inflate(R.layout.detail_related_recommond_item_grid_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // position must lie within the inherited list. The three render steps below each check
            // for a null entry themselves.
            T sourceVO = list.get(position);
            renderImage(sourceVO, viewHolder);
            renderFavCount(sourceVO, viewHolder);
            renderPrice(sourceVO, viewHolder);

            return convertView;
        }

        protected abstract void renderFavCount(T sourceVO, ViewHolder viewHolder);

        protected abstract void renderPrice(T sourceVO, ViewHolder viewHolder);

        protected abstract void renderImage(final T sourceVO, ViewHolder viewHolder);


        /**
         * Fields are filled by ButterKnife through the matching ViewBinder, which requires all
         * four ids in the cell layout.
         */
        static class ViewHolder {
            @Bind(R.id.goods_left_urlImg)
            TUrlImageView goodsLeftUrlImg;
            @Bind(R.id.icon_like_left)
            TextView iconLikeLeft;
            @Bind(R.id.favor_count_left_tv)
            TextView favorCountLeftTv;
            @Bind(R.id.price_left_tv)
            TextView priceLeftTv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Cells for plain related entries: the picture comes from getPicUrl, and a tap opens the
     * entry's detail page.
     */
    public static class DataTypeAdapterItem extends DataTypeAdapter<MTSourceVO> {

        public DataTypeAdapterItem(Context context, List<MTSourceVO> list) {
            super(context, list, 0, 0);
        }

        @Override
        protected void renderFavCount(MTSourceVO sourceVO, ViewHolder viewHolder) {
            if (sourceVO != null && viewHolder != null) {
                viewHolder.iconLikeLeft.setVisibility(View.VISIBLE);
                // The count is shown only when it is non-null and above zero; otherwise the view
                // is INVISIBLE and keeps its space. The text is still set, so a null count becomes
                // the text null behind the hidden view.
                viewHolder.favorCountLeftTv.setVisibility(sourceVO.getFavCount() != null && sourceVO.getFavCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                viewHolder.favorCountLeftTv.setText("" + sourceVO.getFavCount());
            }
        }

        @Override
        protected void renderPrice(MTSourceVO sourceVO, ViewHolder viewHolder) {
            if (sourceVO != null && viewHolder != null) {
                // The promotional price wins when it is non-empty, else the regular price is used,
                // so an empty promo with a price of 59 gives ¥ 59. An empty or 0 result leaves the
                // price text unchanged.
                String promoPrice = "";
                if (!TextUtils.isEmpty(sourceVO.getPromoPrice())) {
                    promoPrice = sourceVO.getPromoPrice();
                } else {
                    promoPrice = sourceVO.getPrice();
                }

                if (!TextUtils.isEmpty(promoPrice) && !"0".equals(promoPrice)) {
                    viewHolder.priceLeftTv.setText("¥ " + promoPrice);
                }
            }
        }

        @Override
        protected void renderImage(final MTSourceVO sourceVO, ViewHolder viewHolder) {
            if (sourceVO != null && viewHolder != null) {
                viewHolder.goodsLeftUrlImg.setImageUrl(sourceVO.getPicUrl());
                // The listener is replaced on each render so it captures the current entry, which
                // matters when the cell is reused.
                viewHolder.goodsLeftUrlImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail page with the entry's sid and uid.
                        NavHelper.DetailPage.request(context, sourceVO.getSid(), sourceVO.getUid()).start();
                    }
                });
            }
        }
    }

    /**
     * Same rendering and navigation as the plain item adapter, but for category entries whose
     * picture comes from getImage.
     */
    public static class DataTypeAdapterPicture extends DataTypeAdapter<MTCategorySourceVO> {


        public DataTypeAdapterPicture(Context context, List<MTCategorySourceVO> list) {
            super(context, list, 0, 0);
        }

        @Override
        protected void renderFavCount(MTCategorySourceVO sourceVO, ViewHolder viewHolder) {
            if (sourceVO != null && viewHolder != null) {
                viewHolder.iconLikeLeft.setVisibility(View.VISIBLE);
                viewHolder.favorCountLeftTv.setVisibility(sourceVO.getFavCount() != null && sourceVO.getFavCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                viewHolder.favorCountLeftTv.setText("" + sourceVO.getFavCount());
            }
        }

        @Override
        protected void renderPrice(MTCategorySourceVO sourceVO, ViewHolder viewHolder) {
            if (sourceVO != null && viewHolder != null) {
                String promoPrice = "";
                if (!TextUtils.isEmpty(sourceVO.getPromoPrice())) {
                    promoPrice = sourceVO.getPromoPrice();
                } else {
                    promoPrice = sourceVO.getPrice();
                }

                if (!TextUtils.isEmpty(promoPrice) && !"0".equals(promoPrice)) {
                    viewHolder.priceLeftTv.setText("¥ " + promoPrice);
                }
            }
        }

        @Override
        protected void renderImage(final MTCategorySourceVO sourceVO, ViewHolder viewHolder) {
            if (sourceVO != null && viewHolder != null) {
                viewHolder.goodsLeftUrlImg.setImageUrl(sourceVO.getImage());
                viewHolder.goodsLeftUrlImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavHelper.DetailPage.request(context, sourceVO.getSid(), sourceVO.getUid()).start();
                    }
                });
            }
        }
    }

    public static class DataTypeAdapterMatch extends DataTypeAdapter<MTItemVO> {
        /**
         * Copies of the section ids, kept because the parent constructor drops them. They are read
         * only when building tracking arguments on click.
         */
        private long sid;
        private int typeid;

        public DataTypeAdapterMatch(Context context, List<MTItemVO> list, long sid, int typeid) {
            super(context, list, sid, typeid);
            this.sid = sid;
            this.typeid = typeid;
        }

        @Override
        protected void renderFavCount(MTItemVO sourceVO, ViewHolder viewHolder) {
            if (sourceVO != null && viewHolder != null) {
                // Match cells hide the like icon and the count entirely with GONE, so neither
                // takes any space.
                viewHolder.favorCountLeftTv.setVisibility(View.GONE);
                viewHolder.iconLikeLeft.setVisibility(View.GONE);
            }
        }

        @Override
        protected void renderPrice(MTItemVO sourceVO, ViewHolder viewHolder) {
            if (sourceVO != null && viewHolder != null) {
                String itemPrice = "";
                // Same precedence as the other adapters, promo price first and then item price,
                // written with the test reversed.
                if (TextUtils.isEmpty(sourceVO.getPromoPrice())) {
                    itemPrice = sourceVO.getItemPrice();
                } else {
                    itemPrice = sourceVO.getPromoPrice();
                }

                if (!TextUtils.isEmpty(itemPrice) && !"0".equals(itemPrice)) {
                    viewHolder.priceLeftTv.setText("¥ " + itemPrice);
                }
                // Centring is applied on every render, including when no price text is set.
                viewHolder.priceLeftTv.setGravity(Gravity.CENTER);
            }
        }

        @Override
        protected void renderImage(final MTItemVO sourceVO, ViewHolder viewHolder) {
            if (sourceVO != null && viewHolder != null) {
                viewHolder.goodsLeftUrlImg.setImageUrl(sourceVO.getItemImage());

                viewHolder.goodsLeftUrlImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With sid 12 and typeid 3 the arguments read SourceID=12,typeID=3, and a
                        // pit position of 2 gives the control name Buy2. The click is recorded
                        // before the web view opens.
                        String TBS_ARGS_FORMAT = "SourceID=%s,typeID=%s";
                        String args = String.format(TBS_ARGS_FORMAT,
                                String.valueOf(sid), String.valueOf(typeid));
                        UserTracker.ctrlClicked("Page_Guang_Detail", CT.Button, "Buy" + sourceVO.getPitPosition(), args);
                        // The page URL is built from the entry's item id and order marker, not
                        // from the detail page route the other adapters use.
                        HybridUtil.gotoHybridWebviewDefault(context,
                                HybridUtil.getItemUrl(sourceVO.getItemId(), sourceVO.getOrderMarker()),
                                true);
                    }
                });
            }
        }
    }
}
