/*
 * Shows a home-feed banner image and routes taps to the adapter. Binding loads the image from the
 * item's url and stores the item as the image's tag. The shared click listener reads that tag back
 * and passes the item's href to the adapter's hybrid navigation. Because the item lives in the
 * tag, one listener serves whatever item the recycled holder currently shows.
 */
package com.taobao.ishopping.adapter.viewholder.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.adapter.HomeGoodsRecyclerLayoutAdapter;
import com.taobao.ishopping.adapter.model.IDataBlock;
import com.taobao.ishopping.adapter.viewholder.IDataBinder;
import com.taobao.ishopping.service.pojo.index.list.HomeBaseItem;
import com.taobao.ishopping.service.pojo.index.list.TmsBannerItem;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;

public class BannerViewHolder extends RecyclerView.ViewHolder implements IDataBinder {


    public final ImageView imageView;
    private HomeGoodsRecyclerLayoutAdapter mAdapter;

    public String href;

    public BannerViewHolder(View view,HomeGoodsRecyclerLayoutAdapter adapter) {
        super(view);

        imageView = (ImageView) view.findViewById(R.id.banner);

        this.mAdapter = adapter;
    }

    @Override
    public void bindDataToHolder(IDataBlock data) {
        bindDataToHolder((HomeBaseItem) data);
    }

    public void bindDataToHolder(final HomeBaseItem data) {
        // The item must be a TmsBannerItem; any other HomeBaseItem throws ClassCastException here.
        TmsBannerItem itdata = (TmsBannerItem)data;
        String imageUrl = CommonUtil.urlAddHttp(itdata.getData().getImg());
        // With a null url no new image is loaded and the view is cleared.
        if(imageUrl != null) {
            ImageLoaderHelper.displayImage(imageUrl, imageView);
        } else {
            imageView.setImageDrawable(null);
        }
        imageView.setTag(itdata);
        imageView.setOnClickListener(imageClickListener);
    }

    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TmsBannerItem itdata = (TmsBannerItem)v.getTag();
            if( itdata != null) {
                // The href is read from the tagged item at click time, so it always follows the
                // most recent bind.
                mAdapter.goToHybridDefault(itdata.getData().getHref());
            }
        }
    };

}
