/*
 * Shows a splash fragment, then replaces it with the main UI named by the ModuleManager launch
 * class. The first launch in a process runs the splash. Its callback builds the main fragment in
 * onInit. onSplashFinish then waits until a ModuleFragment reports init end, fades the splash out
 * and calls showMainUI. Later launches build and show the main UI at once. showMainUI removes the
 * splash, then starts a launcher activity, tells the module to show, or finishes. Lifecycle
 * blocking, switched on in onCreate, is released only after the splash view is gone.
 */
package com.taobao.ishopping.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.ishopping.ModuleManager;
import com.taobao.ishopping.R;
import com.taobao.ishopping.ShellApplication;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.activity.BaseActivity;
import com.taobao.ishopping.common.module.ModuleFragment;
import com.taobao.ishopping.common.util.ConstructorUtils;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.MiniCommonUtil;

public class MainActivity extends BaseActivity {

	/**
	 * Static splash fragment from the layout; its callback drives the main UI on first launch.
	 */
	private SplashFragment mSplashFragment;// 闪屏fragment

	/**
	 * Set only when the launch class yields a ModuleFragment; it stays null for plain fragments,
	 * activity launchers or a failed construction.
	 */
	private ModuleFragment mMainModule = null;// 主module
	private Fragment mMainFragment = null;

	/**
	 * Switches onBackPressed from plain default handling to module-first handling; set only at the
	 * end of a successful showMainUI.
	 */
	private boolean mIsSplashFinish = false;// splash是否展示完成
	private Handler mHandler = new Handler();

	SplashFragment.SplashCallback mSplashCallback = new SplashFragment.SplashCallback() {

		@Override
		public void onInit() {
			// 初始化主fragment
			initMainFragment();
		}

		@Override
		public void onSplashFinish() {
			if (MiniCommonUtil.checkActivityDestroy(MainActivity.this)) {
				return;
			}

			if (mMainModule != null) {
				// With no main module there is nothing to wait for, so the fade starts at once.
				boolean isReady = mMainModule.isInitEnd();
				if (!isReady) {
					// Polls every 5 ms until the module finishes its init, re-running the destroy
					// check each time.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							onSplashFinish();
						}
					}, 5);
					return;
				}
			}

			Animation animation = AnimationUtils.loadAnimation(
					MainActivity.this, R.anim.fade_out);
			animation.setDuration(1000);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Posted so showMainUI runs on a later message-loop pass rather than inside
					// the animation's end callback.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							showMainUI();
						}
					});
				}
			});
			mSplashFragment.getView().startAnimation(animation);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes null instead of savedInstanceState, so the base class restores no saved fragment
		// state.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		mSplashFragment = (SplashFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_splash);
		mSplashFragment.setSplashCallback(mSplashCallback);

		setBlockLifecyle(true);

		// The static flag persists for the process: the first launch lets the splash callback
		// drive everything, later launches skip the splash.
		if (!ShellApplication.sIsShowSplash) {
			ShellApplication.sIsShowSplash = true;
		} else {
			initMainFragment();
			showMainUI();
		}

		setNeetUT(false);
	}

	/**
	 * 初始化主Fragment
	 */
	private void initMainFragment() {
		Class<?> launcherCls = ModuleManager.getInstance().getLaunchCls();

		// Without a launch class the activity closes itself.
		if (launcherCls == null) {
			finish();
			LogTimber.e("launcherCls is null!");
			return;
		}

		// Only fragment launch classes are built here; activity launchers are started later in
		// showMainUI.
		if (Fragment.class.isAssignableFrom(launcherCls)) {
			try {
				mMainFragment = (Fragment) ConstructorUtils.invokeConstructor(
						launcherCls, null);
				getSupportFragmentManager().beginTransaction()
						.add(R.id.frame_main, mMainFragment)
						.commitAllowingStateLoss();
				if (mMainFragment instanceof ModuleFragment) {
					mMainModule = (ModuleFragment) mMainFragment;
				}
			} catch (Exception e) {
				// On failure mMainFragment and mMainModule stay null and the error is only
				// printed.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 展示首页
	 */
	private void showMainUI() {
		if (MiniCommonUtil.checkActivityDestroy(this)) {
			return;
		}

		getSupportFragmentManager().beginTransaction()
				.detach(mSplashFragment).remove(mSplashFragment)
				.commitAllowingStateLoss();

		View view = mSplashFragment.getView();
		// If the splash view is missing or already detached, the method stops here, leaving
		// lifecycle blocking on and mIsSplashFinish false.
		if (view != null) {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			} else {
				return;
			}
		} else {
			return;
		}
		
		try {
			Class<?> launcherCls = ModuleManager.getInstance().getLaunchCls();
			if (Activity.class.isAssignableFrom(launcherCls)) {
				Intent intent = new Intent();
				intent.setClass(this, launcherCls);
				startActivity(intent);
				finish();
			} else if (ModuleFragment.class.isAssignableFrom(launcherCls)) {
				mMainModule.onShowMainUI();
			} else if (Fragment.class.isAssignableFrom(launcherCls)) {
				// plain fragment is already shown
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setBlockLifecyle(false);
		mIsSplashFinish = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (mMainModule != null) {
			mMainModule.onNewIntent(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Before the splash finishes, back is always the default. Afterwards the module may
		// consume it; otherwise every activity is finished first.
		if (mIsSplashFinish) {
			if (mMainModule != null && mMainModule.onBackPressed()) {
				// handled by the main module
			} else {
				((IShoppingApplication) getApplication()).onFinishAllActivity();
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
}
