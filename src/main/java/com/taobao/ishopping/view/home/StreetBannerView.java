/*
 * Shows an auto-scrolling ViewPager of street entries from a StreetBannerResponse, with a circle
 * page indicator. refreshData drops entries whose image is missing and installs a
 * StreetBannerAdapter. When there are at least two entries, the adapter maps a huge page range
 * back onto the list so paging never reaches an end. Each page uses one of two layouts picked by
 * Street type: 0 for a street with counts, 1 for an ad banner. Clicks log an analytics event and
 * go through jumpDetail, which appends an spm parameter and opens the hybrid web view. Auto-scroll
 * starts on attach and resume and stops on detach and pause.
 */
package com.taobao.ishopping.view.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taobao.ishopping.R;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.service.IIndexService;
import com.taobao.ishopping.service.pojo.Street;
import com.taobao.ishopping.thirdparty.windvane.WVNavHelper;
import com.taobao.ishopping.common.util.CommonUtil;
import com.taobao.ishopping.util.Constants;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.view.autoscrollviewpager.AutoScrollViewPager;
import com.taobao.ishopping.view.autoscrollviewpager.RecyclingPagerAdapter;
import com.taobao.ishopping.widget.viewpager.InfiniteCirclePageIndicator;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.Iterator;
import java.util.List;

public class StreetBannerView extends LinearLayout implements IDataBinder {
	private static final String TAG = StreetBannerView.class.getName();
	private IIndexService.StreetBannerResponse streetBannerResponse;
	private AutoScrollViewPager mBannerPager;
	private InfiniteCirclePageIndicator mIndicator;
	private Context mContext;
	private boolean mIsCreated;
	private View streetLy;
	private View rootView;
	private LayoutInflater inflater;

	public StreetBannerView(Context context) {
		super(context);
		this.mContext = context;
		// The inflater must be set before initView, which inflates through it.
		inflater = LayoutInflater.from(mContext);
		try {
			if (!mIsCreated) {
				initView();
				mIsCreated = true;
			}
		} catch (Exception e) {
			// Any exception during inflation leaves the banner hidden instead of failing the host
			// layout.
			setVisibility(View.GONE);
		}
	}

	public StreetBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		try {
			if (!mIsCreated) {
				initView();
				mIsCreated = true;
			}
		} catch (Exception e) {
			setVisibility(View.GONE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		LogTimber.d("onAttachedToWindow()--");
		super.onAttachedToWindow();
		if (mBannerPager != null) {
			mBannerPager.startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		LogTimber.d("onDetachedFromWindow()--");
		if (mBannerPager != null) {
			mBannerPager.stopAutoScroll();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void resume() {
		if (mBannerPager != null) {
			mBannerPager.startAutoScroll();
		}
	}

	@Override
	public void pause() {
		LogTimber.d("pause()");
		if (mBannerPager != null) {
			mBannerPager.stopAutoScroll();
		}
	}

	@Override
	public void destroy() {
		mContext = null;
	}

	private void initView() {
		this.setEnabled(true);

		rootView = inflater.inflate(R.layout.view_banner, this);
		streetLy = rootView.findViewById(R.id.streetLy);
		mBannerPager = (AutoScrollViewPager) rootView.findViewById(R.id.banner_pager);
		mIndicator = (InfiniteCirclePageIndicator) rootView.findViewById(R.id.banner_indicator);

		initIndicatorLay(mIndicator);

	}

	@Override
	public void refreshData(BaseInfo data) {
		if (data == null) {
			return;
		}
		if (data instanceof IIndexService.StreetBannerResponse) {
			streetBannerResponse = (IIndexService.StreetBannerResponse) data;
			List<Street> streetList = streetBannerResponse.getStreets();
			// A missing or empty list returns before streetLy is made visible and before any
			// adapter is set.
			if(streetList == null || streetList.size() == 0){
				return;
			}

			//轮播图片为空的时候不展示
			Iterator<Street> iterator = streetList.iterator();
			// Removes entries from the list returned by getStreets itself: type 0 without a cover,
			// and type 1 without a banner or banner image. Any other type is kept.
			while (iterator.hasNext()) {
				final Street street = iterator.next();
				final int type = street.getType();
				if(type == 0 && (TextUtils.isEmpty(street.getStreetCover()))){
					iterator.remove();
				}else if(type == 1 &&(street.getBanner() == null || TextUtils.isEmpty(street.getBanner().getImageUrl()))){
					iterator.remove();
				}
			}

			streetLy.setVisibility(VISIBLE);
			mBannerPager.setInterval(3000);
			// If filtering removed every entry, the adapter reports zero pages.
			mBannerPager.setAdapter(new StreetBannerAdapter(streetList));
			mIndicator.setSize(streetList.size());
			mIndicator.setViewPager(mBannerPager);
			mBannerPager.setCurrentItem(0, true);
			
		}
	}

	public class StreetBannerAdapter extends RecyclingPagerAdapter {
		
		private List<Street> streetList;
		
		public StreetBannerAdapter(List<Street> streetList) {
			this.streetList = streetList;
		}
		
		@Override
		public int getCount() {
			// 无限轮播
			return streetList.size() > 1 ? Integer.MAX_VALUE : streetList.size();
		}

		/**
		 * Maps a pager position onto the list; for example, with 3 entries position 7 gives 1, and
		 * -1 gives -1 + 3 = 2, because Java's % keeps the sign of the dividend.
		 */
		private int getViewPostion(int position){
			//round机制
			int i = position % streetList.size();
            if (i < 0) {
            	i += streetList.size();
			}
            return i;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup container) {
			int p = getViewPostion(position);
			final Street street = streetList.get(p);
			final int type = street.getType();

			if (type == 0) {// 普通街区
				CommonViewHolder holder;
				// A recycled view comes from the same view type, so its tag holds a
				// CommonViewHolder; binding and the margin listener run once per inflated view.
				if (view == null) {
					view = inflater.inflate(R.layout.street_banner_0, null);
					holder = new CommonViewHolder();
					ButterKnife.bind(holder, view);
					view.setTag(holder);

					// 设置人气数和商品数的底部距离
					initPeopleLMarginBottom(holder.peopleCutLay);

				} else {
					holder = (CommonViewHolder) view.getTag();
				}
				// 设置数值
				holder.peopleCount.setText(String.valueOf(street.getShoppingPeopleCount()));
				holder.streetItemCount.setText(String.valueOf(street.getStreetItemCount()));

				// 设置点击
				holder.imageView.setTag(street);
				holder.imageView.setOnClickListener(commonImageClickListener);
				// 加载图片
				loadBannerImage(street.getStreetCover(), holder.imageView);
			} else if (type == 1) {// 广告位
				BannerViewHolder holder;
				if (view == null) {
					holder = new BannerViewHolder();
					view = inflater.inflate(R.layout.street_banner_1, null);
					ButterKnife.bind(holder, view);
					view.setTag(holder);
				} else {
					holder = (BannerViewHolder) view.getTag();
				}
				// 设置点击
				holder.imageView.setTag(street);
				holder.imageView.setOnClickListener(bannerImageClickListener);
				// 加载图片
				ImageLoaderHelper.displayImageBanner(street.getBanner()
						.getImageUrl(), holder.imageView);
			}


			return view;
		}
		

		/**
		 * 获取streetid，拼装街区详情的url，然后跳转到街区详情页
		 */
		OnClickListener commonImageClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				final Street street = (Street) view.getTag();
				if (street != null) {
					//拼接H5地址，跳街区h5，同时上报日志
					StringBuffer streetDetailH5UrlBuf = new StringBuffer(256);
					streetDetailH5UrlBuf.append(Constants.H5_PAGE_STREET)
							.append("&id=").append(street.getStreetId())
							.append("&scm=").append(street.getScm())
							.append("&pvid=").append(street.getPvid());

					// 点击行为
					final String args = "streetId = " + street.getStreetId();
					TBS.Adv.ctrlClicked("Page_Guang_Home", CT.Button, "JieDao", args);
					jumpDetail(streetDetailH5UrlBuf.toString());
				}
			}
		};

		OnClickListener bannerImageClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				final Street street = (Street) view.getTag();
				if (street != null) {
					// getBanner is non-null here because refreshData removed type 1 entries that
					// have no banner.
					String bannerUrl = street.getBanner().getActionUrl();
					if (!TextUtils.isEmpty(bannerUrl)) {	// 广告位
						// 点击行为
						TBS.Adv.ctrlClicked("Page_Guang_Home", CT.Button, "Banner");
						jumpDetail(bannerUrl);
					}
				}
			}
		};

		@Override
		public int getViewTypeCount() {
			// Must cover every value returned by getItemViewType, which passes the Street type
			// through unchanged, so only types 0 and 1 fit.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			int p = getViewPostion(position);
			final Street street = streetList.get(p);
			int type = street.getType();
			return type;

		}


		class BannerViewHolder {
			@Bind(R.id.front_image)
			public ImageView imageView;
		}

		class CommonViewHolder extends BannerViewHolder {
			@Bind(R.id.peopleCount)
			public TextView peopleCount;
			@Bind(R.id.streetItemCount)
			public TextView streetItemCount;
			@Bind(R.id.peopleCount_lay)
			public View peopleCutLay;  //底部人气数和商品数的底栏
		}
	}


	private void loadBannerImage(String bannerImgUrl, ImageView bannerImageView) {
		ImageLoaderHelper.displayImageBanner(bannerImgUrl, bannerImageView);
	}

	private void jumpDetail(String url) {
		LogTimber.d(TAG, "jumpDetail()--url = ", url);

		Bundle bundle = new Bundle();
		// 设置显示返回键
		bundle.putBoolean("wv_show_left_back", true);

		bundle.putInt("wv_actionbar_layout", R.layout.toolbar_detail_default);
		bundle.putString("wv_actionbar_title", getResources().getString(R.string.app_name));

		// The spm parameter is joined with '&' when a query string exists, otherwise with '?'.
		url += (url.contains("?") ? "&" : "?") + "spm=1998096652";
		WVNavHelper.gotoHybridWVActivity(mContext, CommonUtil.urlAddHttp(url), bundle);
	}

	private void initIndicatorLay(final InfiniteCirclePageIndicator  indicatorView) {
		indicatorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Scales sizes by the view's width against a 750 base; for example a width of 1080
				// gives 1.44, so the radius is 7.2 and the bottom margin is 28.8, truncated to 28.
				float radius = (float)StreetBannerView.this.getWidth()/750.0F;

				//指示器的大小是10，处以2
				indicatorView.setRadius(5f * radius);

				//设置底部margin
				float bottomMargin = (float)20 * radius;
				// The cast requires the indicator's parent in view_banner to be a RelativeLayout.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
				params.bottomMargin = (int) bottomMargin;
				indicatorView.setLayoutParams(params);

				// Removed after the first pass so the size is applied once;
				// removeGlobalOnLayoutListener is deprecated, hence the suppression.
				indicatorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	private void initPeopleLMarginBottom(final View peopleCutLay){
		peopleCutLay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				int measureWidth = StreetBannerView.this.getWidth();

				// Uses the whole banner's width rather than the page's; for example 1080 * 70 /
				// 750 = 100 in integer math.
				int bottomMargin = measureWidth * 70 / 750;

				//设置底部margin
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) peopleCutLay.getLayoutParams();
				params.bottomMargin = bottomMargin;
				peopleCutLay.setLayoutParams(params);

				peopleCutLay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
}
