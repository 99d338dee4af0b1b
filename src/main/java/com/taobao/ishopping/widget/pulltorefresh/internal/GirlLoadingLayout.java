/*
 * Supplies a pull-to-refresh header that grows a square image with the pull distance and swaps to
 * a frame animation while refreshing. The constructor finds both images in the inflated layout and
 * takes the animation from the refreshing image, stopped. Each state callback toggles which image
 * shows: pulling shows the scaling image, release and refreshing show the animated one, and reset
 * shows the scaling image at zero size. Only refreshingImpl starts the animation.
 */
package com.taobao.ishopping.widget.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.widget.pulltorefresh.PullToRefreshBase;

public class GirlLoadingLayout extends LoadingLayout {

	public GirlLoadingLayout(Context context,
			PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection,
			TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		
		// The full-pull edge length of the square scaling image, in pixels.
		mPullScaleImgMaxHeight = context.getResources().getDimension(R.dimen.pull_to_refresh_header_img_height);
		
		mPullScaleImg = (ImageView) findViewById(R.id.default_img);
		mRefreshingImg = (ImageView) findViewById(R.id.refreshing_img);
		mRefreshingImg.setImageResource(R.drawable.pull_to_refresh_header);
		
		// The cast requires pull_to_refresh_header to be an animation drawable, and stopping it
		// keeps the frames still until refreshingImpl.
		mRefreshingAnim = (AnimationDrawable) mRefreshingImg.getDrawable();
		mRefreshingAnim.stop();
	}

	public ImageView mPullScaleImg;
	public ImageView mRefreshingImg;
	public AnimationDrawable mRefreshingAnim;
	
	private float mPullScaleImgMaxHeight;

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.icon_default;
	}

	
	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void onPullImpl(float scaleOfLayout, float scaleRateToRefresh) {
		float scale = scaleOfLayout;
		// Capping the scale at 1 keeps the image at full size past the trigger point; with a 60 px
		// maximum, a scale of 1.5 gives 60 x 60 and 0.5 gives 30 x 30.
		if (scale >= 1) {
			scale = 1f;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPullScaleImg.getLayoutParams();
		lp.height = (int) (mPullScaleImgMaxHeight * scale);
		lp.width = lp.height;
		mPullScaleImg.setLayoutParams(lp);
		mPullScaleImg.setVisibility(View.VISIBLE);
	}

	@Override
	protected void pullToRefreshImpl() {
		mPullScaleImg.setVisibility(View.VISIBLE);
		mRefreshingImg.setVisibility(View.GONE);
	}

	@Override
	protected void refreshingImpl() {
		mPullScaleImg.setVisibility(View.GONE);
		mRefreshingImg.setVisibility(View.VISIBLE);
		mRefreshingAnim.start();
	}

	@Override
	protected void releaseToRefreshImpl() {
		mPullScaleImg.setVisibility(View.GONE);
		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPullScaleImg.getLayoutParams();
		// Zero size makes the next pull grow the image from nothing.
		lp.width = 0;
		lp.height = 0;
		mPullScaleImg.setLayoutParams(lp);
		
		mRefreshingImg.setVisibility(View.VISIBLE);
		mPullScaleImg.clearAnimation();
		mRefreshingAnim.stop();
	}

	@Override
	protected void resetImpl() {
		if (mPullScaleImg == null || mRefreshingImg == null) {
			return;
		}
		
		mPullScaleImg.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPullScaleImg.getLayoutParams();
		lp.width = 0;
		lp.height = 0;
		mPullScaleImg.setLayoutParams(lp);
		
		mRefreshingImg.setVisibility(View.GONE);
		mRefreshingAnim.stop();
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		
	}

	@Override
	public int getVerticalLayout() {
		return R.layout.girl_pull_to_refresh;
	}

}
