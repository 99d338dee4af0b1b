/*
 * Shows one banner image in the recommend list and opens the banner's link when the image is
 * tapped. bindDataToHolder casts the item to TmsBannerItem, loads its image URL after
 * MiniCommonUtil.urlAddHttp and stores the item as the image's tag. The shared click listener
 * reads that tag back and hands the banner's href to the adapter's goToHybridDefault.
 */
package com.taobao.ishopping.main.ui.recommend.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.ui.recommend.HomeGoodsRecyclerLayoutAdapter;
import com.taobao.ishopping.main.ui.recommend.bean.HomeBaseItem;
import com.taobao.ishopping.main.ui.recommend.bean.TmsBannerItem;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class BannerViewHolder extends RecyclerView.ViewHolder implements
		IDataBinder<HomeBaseItem> {

	public String href;

	/**
	 * One listener serves every bind. It takes the banner from the clicked view's tag rather than
	 * from a field, so it opens whichever banner was bound to this view last.
	 */
	View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TmsBannerItem mTmsBannerItem = (TmsBannerItem) v.getTag();
			if (mTmsBannerItem != null) {
				mAdapter.goToHybridDefault(mTmsBannerItem.getData().getHref());
			}

		}
	};

	private HomeGoodsRecyclerLayoutAdapter mAdapter;
	public final TUrlImageView imageView;

	public BannerViewHolder(View itemView, HomeGoodsRecyclerLayoutAdapter adapter) {
		super(itemView);

		imageView = (TUrlImageView) itemView.findViewById(R.id.banner);
		imageView.setPlaceHoldImageResId(R.drawable.guang_common_placeholder_400x400);
		imageView.setErrorImageResId(R.drawable.guang_common_placeholder_400x400);
		this.mAdapter = adapter;
	}

	@Override
	public void bindDataToHolder(HomeBaseItem data) {
		TmsBannerItem mTmsBannerItem = (TmsBannerItem) data;
		String url = MiniCommonUtil.urlAddHttp(mTmsBannerItem.getData().getImg());
		// A null URL shows the error placeholder instead of the previous banner's image.
		imageView.setImageUrl(url);
		// The click listener finds the banner only through this tag, so the tag has to be reset on
		// every bind.
		imageView.setTag(mTmsBannerItem);
		imageView.setOnClickListener(imageClickListener);
	}
}
