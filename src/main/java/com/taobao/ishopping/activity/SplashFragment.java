/*
 * Shows a splash screen that waits for its root layout to draw twice, then starts app
 * initialization, inflates the stubbed splash content and, after at least about two seconds, takes
 * one of three paths: first-run guide pages, a remote welcome image with text and a zoom, or
 * straight to the fade-out. The remote path needs both a welcome item from a network request, made
 * once initialization reports success, and a bitmap loaded from that item's URL. Both arrive
 * asynchronously and are read only when the delayed runnable fires, so a late reply falls back to
 * the fade-out. A SafeHandler routes the init-load and start-main messages into handleMessage. The
 * fade-out notifies the SplashCallback, removes the fragment and detaches its view from its
 * parent.
 */
package com.taobao.ishopping.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.ishopping.IShoppingInitConfig;
import com.taobao.ishopping.R;
import com.taobao.ishopping.biz.mtop.callback.BaseMtopApiRemoteCallback;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.util.SPHelper;
import com.taobao.ishopping.util.SafeHandler;
import com.taobao.ishopping.view.DrawCallbackFrameLayout;

import java.util.Arrays;
import java.util.List;

public class SplashFragment extends BaseFragment implements Handler.Callback {

	/**
	 * Preference key read in initLoad to decide whether the guide pages are due; it is set to true
	 * as soon as the guide is shown.
	 */
	private static final String GUIDE_HAS_SHOWN = "is2.0vFirstTime";

	private DrawCallbackFrameLayout mRootLayout;
	private ImageView mImageSplash;
	private SafeHandler mHandler;
	private ImageView mImageTms;
	// 引导页是否已经展示过
	private boolean mGuideHasShown = false;
	// 引导页流程
	private View mAppGuidePages;
	private ViewGroup mIndicators;
	private View mEnterAppBtn;

	/**
	 * Set by the welcome-page success callback and read by the delayed runnable in initLoad; it
	 * stays null if the request fails or has not answered yet.
	 */
	private WelcomePageResponse.WelcomeItem mwelcomeItem = null;
	/**
	 * Filled by the image loader's completion callback and recycled in onDestroy; the ad path runs
	 * only when this is non-null.
	 */
	private Bitmap mSplashBitmap = null;
	private final int MSG_Start_MainUI = 1;
	private final int MSG_INIT_LOAD = 4;
	/**
	 * Start time for the two-second minimum. The reset in onInitMtopSuccess changes the delay only
	 * if that callback runs before the delay is computed in initLoad.
	 */
	long mRecordLoadTime;
	/**
	 * Marks that the first frame has drawn, so the next onDrawFrame starts loading.
	 */
	private boolean mHasFristDrawRoot = false;
	private SplashCallback mSplashCallback;
	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory for the
	 * full-screen splash bitmap.
	 */
	private DisplayImageOptions mSplashOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
	        .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
	/**
	 * Only completion matters: a failed or cancelled load leaves mSplashBitmap null, so the
	 * runnable skips the ad path.
	 */
	ImageLoadingListener mImageLoadListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			mSplashBitmap = loadedImage;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.activity_splash_adapter, null);
		mImageSplash = (ImageView) contentView.findViewById(R.id.imageview_splash);
		mHandler = new SafeHandler(this);
		mRootLayout = (DrawCallbackFrameLayout) contentView.findViewById(R.id.frame_splash);
		mRootLayout.setOnDrawCallback(new DrawCallbackFrameLayout.OnDrawCallback() {

			@Override
			public void onDrawFrame() {
				// start loading only after the second frame has been drawn
				if (!mHasFristDrawRoot) {
					// Invalidating forces a second draw pass, which reaches the else branch.
					mHasFristDrawRoot = true;
					mRootLayout.invalidate();
				} else {
					// Clearing the callback makes sure MSG_INIT_LOAD is posted once, however many
					// frames follow.
					mRootLayout.setOnDrawCallback(null);
					mHandler.sendEmptyMessageDelayed(MSG_INIT_LOAD, 30);
				}

			}
		});
		return contentView;
	}


	/**
	 * Runs from MSG_INIT_LOAD after the splash has drawn twice; it needs getView() to be non-null
	 * because it inflates the stub and looks up views.
	 */
	private void initLoad() {
		mRecordLoadTime = SystemClock.elapsedRealtime();
		IShoppingInitConfig.getInstance().initAppByScheduler(this.getActivity().getApplication(), new IShoppingInitConfig.InitCallBack() {

			@Override
			public void onInitMtopSuccess() {
				getWelcomePage();
				mRecordLoadTime = SystemClock.elapsedRealtime();
			}
		});
		if (mSplashCallback != null) {
		    mSplashCallback.onInitCompleted();
		}
		getActivity().getWindow().setBackgroundDrawable(null);
		View contentView = getView();
		ViewStub viewstub = (ViewStub) contentView.findViewById(R.id.viewstub_splash);
		// The stub is inflated before mImageTms and the guide views are looked up below.
		viewstub.inflate();
		mImageTms = (ImageView) contentView.findViewById(R.id.imageview_tms);
		mGuideHasShown = SPHelper.getBoolean(GUIDE_HAS_SHOWN);

		if (!mGuideHasShown) {
			initAppGuidePages();
		}
		long currentTime = SystemClock.elapsedRealtime();
		// Keeps the splash up for at least 2000 ms from mRecordLoadTime: after 350 ms elapsed the
		// delay is 1650 ms, and after 2500 ms it is -500, clamped to 0.
		long delayTime = 2000 - Math.abs(currentTime - mRecordLoadTime);
		if (delayTime < 0) {
			delayTime = 0;
		}
		// Chooses the path once the delay ends, so it sees whatever welcome item and bitmap have
		// arrived by then.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mGuideHasShown) {
					mImageSplash.setVisibility(View.GONE);
					mAppGuidePages.setVisibility(View.VISIBLE);
					// The flag is saved when the guide appears, so a later launch skips it even if
					// the user never reaches the enter button.
					SPHelper.putBoolean(GUIDE_HAS_SHOWN, true);
				} else if (mwelcomeItem != null && mwelcomeItem.getValid() && mSplashBitmap != null) {
					showRemoteAdImage();
				} else {
					onStartMainUI();
				}
			}
		}, delayTime);
	}

	/**
	 * Chains the ad sequence: desc1 fades in over 200 ms, then desc2 fades in while the bitmap
	 * zooms for 1800 ms, then sendStartMainUI waits 2000 ms before the 1000 ms fade-out.
	 */
	private void showRemoteAdImage() {
		mImageSplash.setVisibility(View.GONE);

		((RelativeLayout) getView().findViewById(R.id.preview_Rly)).setVisibility(View.VISIBLE);
		TextView yulu = (TextView) getView().findViewById(R.id.preview_yulu);
		yulu.setText(mwelcomeItem.getDesc1());
		AlphaAnimation anim = getAlphaAnimation();
		yulu.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				TextView zuozhe = (TextView) getView().findViewById(R.id.preview_zuozhe);
				zuozhe.setText(mwelcomeItem.getDesc2());
				AlphaAnimation anim2 = getAlphaAnimation();
				zuozhe.startAnimation(anim2);
				AnimationSet set = getScaleAnimation();
				mImageTms.setVisibility(View.VISIBLE);
				mImageTms.startAnimation(set);
				mImageTms.setImageBitmap(mSplashBitmap);
				set.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						sendStartMainUI();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}

	/**
	 * Returns false for any other code so the message is reported as unhandled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = true;
		switch (msg.what) {
		case MSG_Start_MainUI:
			onStartMainUI();
			break;
		case MSG_INIT_LOAD:
			initLoad();
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * Reached from three places: the runnable's fallback, the guide's enter button and the delayed
	 * MSG_Start_MainUI after the ad.
	 */
	private void onStartMainUI() {
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		animation.setDuration(1000);
		// fillAfter keeps the view fully faded until it is removed at the end of the animation.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mSplashCallback != null) {
				    mSplashCallback.onSplashFinish();
				}
				// commitAllowingStateLoss lets the removal go through even after the activity's
				// state has been saved, where a plain commit would throw.
				getFragmentManager().beginTransaction().detach(SplashFragment.this).remove(SplashFragment.this).commitAllowingStateLoss();
				
				// The view is also taken out of its parent directly, in addition to the fragment
				// transaction.
				View splashView = getView();
				((ViewGroup)splashView.getParent()).removeView(splashView);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		getView().startAnimation(animation);
	}

	private void sendStartMainUI() {
		Message imageDelayMessage = Message.obtain();
		imageDelayMessage.what = MSG_Start_MainUI;
		// Holds the finished ad for 2000 ms before fading out.
		mHandler.sendMessageDelayed(imageDelayMessage, 2000);
	}

	private AlphaAnimation getAlphaAnimation() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(200);
		return alphaAnimation;
	}

	/**
	 * Scales the image from 100% to 108% about its centre over 1800 ms while alpha rises from 0.5
	 * to 1; the true argument makes both children share one interpolator.
	 */
	private AnimationSet getScaleAnimation() {
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.08f, 1.0f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f,
		        Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1800);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(animation);

		animationSet.addAnimation(alphaAnimation);
		animationSet.setFillAfter(true);
		return animationSet;
	}

	/**
	 * Any failure or error reply is ignored, which leaves mwelcomeItem null so the splash ends
	 * with the plain fade-out.
	 */
	private void getWelcomePage() {
		try {
			JustEasy.getMtop().apiAndVersionIs("mtop.taobao.phenix.app.index.getWelcomePage", "1.0")
			        .returnClassIs(WelcomePageResponse.class)
			        .execute(new BaseMtopApiRemoteCallback<WelcomePageResponse>(new WelcomePageResponse(),
			                new BaseUiCallback<WelcomePageResponse>() {
				                @Override
				                public void onSuccess(WelcomePageResponse response) {
					                if (response.getImgs() != null && !response.getImgs().isEmpty()) {
						                // Only the first entry of the image list is used.
						                WelcomePageResponse.WelcomeItem items = response.getImgs().get(0);
						                if (items != null) {
							                // Stored even when it is not valid; the runnable
							                // checks getValid again before showing the ad.
							                mwelcomeItem = items;
							                if (items.getValid()) {
								                loadSplashBitmap(items.getBgUrl());
							                }
						                }
					                }
				                }

				                @Override
				                public void onFailed(WelcomePageResponse response) {
				                }

				                @Override
				                public void onError(WelcomePageResponse t) {
				                }
			                }));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	private void loadSplashBitmap(String uri) {
		String imagePath = uri;
		if (ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.HTTP
		        && ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.HTTPS) {
			imagePath = "https:" + uri;
		}
		ImageLoaderHelper.getImageLoader().loadImage(imagePath, mSplashOptions, mImageLoadListener);
	}

	/**
	 * Wires the four guide images into the pager and keeps the indicators in step with the
	 * selected page.
	 */
	private void initAppGuidePages() {
		if (getView() != null) {
			mAppGuidePages = getView().findViewById(R.id.app_guide);
			ViewPager viewPager = (ViewPager) getView().findViewById(R.id.guide_viewPager);
			mIndicators = (ViewGroup) getView().findViewById(R.id.page_indicators);
			mEnterAppBtn = getView().findViewById(R.id.enter_app_btn);

			mEnterAppBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onStartMainUI();
				}
			});

			List<Integer> imgIds = Arrays.asList(R.drawable.icon_guide_1, R.drawable.icon_guide_2,
			        R.drawable.icon_guide_3, R.drawable.icon_guide_4);
			GuidePageAdapter adapter = new GuidePageAdapter(getActivity(), imgIds);
			
			viewPager.setAdapter(adapter);
			final Drawable onDrawable = getResources().getDrawable(R.drawable.msg_notify_bg);
			final Drawable offDrawable = getResources().getDrawable(R.drawable.indicator_off_bg);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int pos) {
					// The last page is found from the indicator child count, not the adapter
					// count. With four indicators, selecting position 3 hides them and shows the
					// enter button.
					int count = mIndicators.getChildCount();
					for (int i = 0; i < count; i++) {
						if (i == pos) {
							mIndicators.getChildAt(i).setBackgroundDrawable(onDrawable);
						} else {
							mIndicators.getChildAt(i).setBackgroundDrawable(offDrawable);
						}
					}
					if (pos == count - 1) {
						mIndicators.setVisibility(View.GONE);
						mEnterAppBtn.setVisibility(View.VISIBLE);
					} else {
						mIndicators.setVisibility(View.VISIBLE);
						mEnterAppBtn.setVisibility(View.GONE);
					}
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Dropping all pending messages and runnables keeps the delayed path choice and
		// MSG_Start_MainUI from running after destroy.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler.destroy();
			mHandler = null;
		}
		if(mSplashBitmap != null) {
			mSplashBitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Pages are plain ImageViews. instantiateItem reuses the container child at the same index,
	 * and destroyItem does nothing, so every page built stays in the pager.
	 */
	private class GuidePageAdapter extends PagerAdapter {

		private List<Integer> mImgIds;
		private Context mContext;

		private GuidePageAdapter(Context context, List<Integer> imgIds) {
			mImgIds = imgIds;
			mContext = context;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View childAt;
			if (container.getChildAt(position) != null) {
				childAt = container.getChildAt(position);
			} else {
				childAt = new ImageView(mContext);
				((ImageView) childAt).setScaleType(ImageView.ScaleType.FIT_XY);
				((ImageView) childAt).setImageResource(mImgIds.get(position));
				container.addView(childAt);
			}
			return childAt;
		}

		@Override
		public int getCount() {
			return mImgIds.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, so identity decides the match.
			return arg0 == arg1;
		}
	}
	
	/**
	 * Must be set before loading starts for onInitCompleted to be received; a null callback is
	 * skipped.
	 */
	public void setSplashCallback(SplashCallback callBack) {
	    this.mSplashCallback = callBack;
	}
	
	/**
	 * onInitCompleted fires right after initialization is scheduled, and onSplashFinish fires when
	 * the fade-out ends, just before the fragment is removed.
	 */
	public interface SplashCallback {
	    public void onSplashFinish();
	    public void onInitCompleted();
	}
}
