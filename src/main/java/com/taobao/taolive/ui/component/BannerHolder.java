/*
 * Shows a list of banner items as an auto-scrolling image banner, with the item view itself being
 * the banner. Binding copies each item's image url into the banner and sets a page click handler
 * that opens the url of the tapped item. The no-argument pause and resume methods walk the
 * banner's view tree and pause or resume image loading on every TUrlImageView found under it.
 */
package com.taobao.taolive.ui.component;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.taolive.business.common.BannerDataObject;
import com.taobao.taolive.business.common.BannerItem;
import com.taobao.taolive.business.common.TypedObject;
import com.taobao.uikit.component.IndicatorView;
import com.taobao.uikit.extend.component.banner.ImageLoadBanner;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;

public class BannerHolder extends BaseViewHolder {
	public ImageLoadBanner banner;

	public BannerHolder(View itemView, Activity context) {
		super(itemView, context);
		// The holder's item view must be an ImageLoadBanner, or this cast fails during
		// construction.
		banner = (ImageLoadBanner) itemView;
		banner.setRatio(0.4f);
		((ImageLoadBanner) itemView).setAutoScroll(true);
		IndicatorView indicatorView = banner.getIndicator();
		if (indicatorView != null) {
			// The indicator may be absent, so its focus color is only set when there is one.
			indicatorView.setFocusColor(Color.parseColor("#e41830"));
		}
	}

	public void setRatio(float value) {
		banner.setRatio(value);
	}

	@Override
	public void bindData(TypedObject data) {
		// Any data that is not a BannerDataObject, null included, is ignored and the current
		// banner stays as it is.
		if (data == null || !(data instanceof BannerDataObject)) {
			return;
		}
		BannerDataObject dataObj = (BannerDataObject) data;
		bindData(dataObj.bannerList);
	}

	public void bindData(final ArrayList<BannerItem> list) {
		// A null or empty list leaves the previous images and click handler untouched.
		if (list != null && list.size() > 0) {
			String[] imgUrls = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				imgUrls[i] = list.get(i).img;
			}
			banner.setImageUrls(imgUrls);
			banner.setOnPageClickListener(new ImageLoadBanner.OnPageClickListener() {
				@Override
				public void onPageClick(int position) {
					// The same list that produced the urls is captured here, so page i opens the
					// url of item i.
					Nav.from(banner.getContext()).toUri(list.get(position).url);
				}
			});
		}
	}

	/**
	 * Recurses depth-first through child views, because image views can sit at any depth inside
	 * the banner.
	 */
	private void resumeBmpLoading(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				resumeBmpLoading(vg.getChildAt(i));
			}
		} else if (v instanceof TUrlImageView) {
			((TUrlImageView) v).resume();
		}
	}

	private void pauseBmpLoading(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				pauseBmpLoading(vg.getChildAt(i));
			}
		} else if (v instanceof TUrlImageView) {
			((TUrlImageView) v).pause();
		}
	}

	@Override
	public void resumeBmpLoading() {
		resumeBmpLoading(banner);
	}

	@Override
	public void pauseBmpLoading() {
		pauseBmpLoading(banner);
	}
}
