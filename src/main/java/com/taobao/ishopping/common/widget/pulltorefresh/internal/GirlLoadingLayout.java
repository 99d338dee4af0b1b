/*
 * Pull-to-refresh header that shows a square image which grows with the pull distance, then swaps
 * it for a frame-by-frame animation while refreshing. The base LoadingLayout calls onPullImpl
 * during dragging and the state methods as the gesture moves on. The two images share one frame,
 * so each state method sets both of their visibilities.
 */
package com.taobao.ishopping.common.widget.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.ishopping.common.R;
import com.taobao.ishopping.common.widget.pulltorefresh.PullToRefreshBase;

/**
 * 萌妹子的刷新头部
 * @className GirlLoadingLayout
 * @packageName com.taobao.ishopping.common.widget.pulltorefresh.internal
 */
public class GirlLoadingLayout extends LoadingLayout {

	/**
	 * 拉动时缩放的图片
	 */
	public ImageView mPullScaleImg;
	/**
	 * 刷新中的图片
	 */
	public ImageView mRefreshingImg;
	/**
	 * 刷新中的动画
	 */
	public AnimationDrawable mRefreshingAnim;

	private float mPullScaleImgMaxHeight;

	public GirlLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
			TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		// Largest side of the scaled image, read once so onPullImpl can multiply it by the pull
		// fraction.
		mPullScaleImgMaxHeight = context.getResources().getDimension(R.dimen.guang_common_pull_to_refresh_header_img_height);
		mPullScaleImg = (ImageView) findViewById(R.id.default_img);
		mRefreshingImg = (ImageView) findViewById(R.id.refreshing_img);
		
		mRefreshingImg.setImageResource(R.drawable.pull_to_refresh_header);
		// The cast holds only if this drawable resource is an animation list; it is stopped so it
		// does not play before refreshing.
		mRefreshingAnim = (AnimationDrawable)mRefreshingImg.getDrawable();
		mRefreshingAnim.stop();
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.icon_default;
	}
	
	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void onPullImpl(float scaleOfLayout, float residuePull) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPullScaleImg.getLayoutParams();
		// Clamp so that pulling past the header size keeps the image at full size; for example, a
		// scale of 1.4 is treated as 1.
		if (scaleOfLayout >= 1) {
			scaleOfLayout = 1;
		}
		
		// With a max height of 80px and a scale of 0.5, the image becomes 40x40, because the width
		// copies the height to keep it square.
		lp.height = (int) (mPullScaleImgMaxHeight * scaleOfLayout);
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
        // Zeroing the size makes the next pull grow the image from nothing rather than from its
        // last size.
        lp.width = 0;
        lp.height = 0;
        mPullScaleImg.setLayoutParams(lp);
        mRefreshingImg.setVisibility(View.VISIBLE);
        mPullScaleImg.clearAnimation();
        mRefreshingAnim.stop();
	}

	@Override
	protected void resetImpl() {
		// Skips all work while either view is still null, since both are looked up only after
		// super() returns.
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
		// Custom drawables are ignored; this header uses its own images.
	}
	
	@Override
	public int getVerticalLayout() {
		// The vertical layout must hold default_img and refreshing_img inside a FrameLayout for
		// the casts above to succeed.
		return R.layout.common_girl_pull_to_refresh;
	}
}
