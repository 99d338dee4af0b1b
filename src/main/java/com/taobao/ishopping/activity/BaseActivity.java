/*
 * Base activity for the app's screens. In onCreate it fills in an optional custom action bar,
 * turns on swipe-back when both the theme and the intent allow it, and registers the activity with
 * the app's activity manager. Start, stop, resume and pause each go through a handle method. While
 * mIsInitEnd is false, that method queues itself in mDelayRunnable instead of running, and
 * setInitEnd(true) later replays the queue. The handlers keep an app-wide visible count and
 * foreground flag in IShoppingInitConfig. When the app returns from the background they run the
 * one-time resume work. They also report page appear and disappear to UTAnalytics on a background
 * queue.
 */
package com.taobao.ishopping.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.IShoppingInitConfig;
import com.taobao.ishopping.R;
import com.taobao.ishopping.base.ActivityManager;
import com.taobao.ishopping.biz.mtop.envconfig.EnvChanged;
import com.taobao.ishopping.im.notify.NotifyTagManager;
import com.taobao.ishopping.swipeback.SwipeBackActivityBase;
import com.taobao.ishopping.swipeback.SwipeBackActivityHelper;
import com.taobao.ishopping.swipeback.SwipeBackLayout;
import com.taobao.ishopping.swipeback.Utils;
import com.taobao.ishopping.thirdparty.clipboardshare.business.TaoPassword;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.util.SystemBarTintManager;
import com.taobao.ishopping.util.TBSMap;
import com.taobao.updatecenter.hotpatch.HotPatchManager;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends ActionBarActivity implements SwipeBackActivityBase {
	private final String TAG = getClass().getSimpleName();
	protected int actionBarLayoutId;
	protected ActionBar actionBar = null;
	protected boolean actionBarRendered = false;
	protected boolean needConfigActionbar = true;

	private boolean isDestroyed = false; // 4.2以下使用，4.2以上直接调用Activity.isDestroyed

	private boolean	mIsEnableSwipeBack	= true;
	private boolean mIsInitEnd			= true;	// 为false时生命周期处理延后到setInitEnd(true)
	/**
	 * When false, handleResume and handlePause skip all UTAnalytics page reporting; it is changed
	 * through setNeedBaseUT.
	 */
	private boolean mIsNeedUT			= true;
	/**
	 * Created on first use; a first-in, first-out queue of deferred lifecycle handlers that
	 * runDelayRunnable drains.
	 */
	private LinkedList<Runnable> mDelayRunnable;

	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = getSupportActionBar();
		// configActionBar inflates only when an action bar exists, the custom view has not been
		// rendered yet, and actionBarLayoutId is already nonzero at this point, for example from a
		// subclass field initializer.
		needConfigActionbar = (actionBar != null) && !actionBarRendered;
		// 配置actionBar的customView
		configActionBar();

		try {
			// Swipe-back defaults to on when the extra is absent; if reading the extras throws,
			// the trace is printed and the current value is kept.
			if (getIntent() != null) {
				mIsEnableSwipeBack = getIntent().getBooleanExtra(
						ARG_ENABLE_SWIPE_BACK, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		SwipeBackActivityHelper helper = null;

		TypedArray typedArray = this.obtainStyledAttributes(R.styleable.SwipeBackActivityStyle);
		// Swipe-back needs both the theme attribute at index 0 of SwipeBackActivityStyle set to
		// true and the intent not disabling it. Otherwise mHelper stays null and every swipe
		// method falls back to plain behaviour.
		if (typedArray.getBoolean(0, false)) {
			if (mIsEnableSwipeBack) {
				helper = new SwipeBackActivityHelper(this);
			}
		}
		typedArray.recycle();

		if (helper != null) {
			mHelper = helper;
			mHelper.onActivityCreate();
		}

		// Registered under the component class name; onDestroy removes the same entry.
		IShoppingApplication.getActivityManager().addActivity(getComponentName().getClassName(), this);
	}

	@Override protected void onStart() {
		super.onStart();
		handleStart();
	}

	private void handleStart(){
		// A handler that finds init unfinished queues a runnable that calls the same handler
		// again. When setInitEnd(true) drains the queue, mIsInitEnd is already true, so the real
		// work runs instead of queueing again.
		if (!mIsInitEnd){
			addDelayRunnable(new Runnable() {
				@Override public void run() {
					handleStart();
				}
			});
		} else {
			// Paired with decreaseVisibleCount in handleStop, so the count tracks started
			// activities once deferred calls have been replayed.
			IShoppingInitConfig.getInstance().increaseVisibleCount();
		}
	}

	@Override protected void onStop() {
		super.onStop();
		handleStop();
	}

	private void handleStop(){
		if (!mIsInitEnd){
			addDelayRunnable(new Runnable() {
				@Override public void run() {
					handleStop();
				}
			});
		} else {
			// 检测退到桌面
			if (!isAppOnForeground()) {
				IShoppingInitConfig.getInstance().onAppStatusChanged(false);
			}
			IShoppingInitConfig.getInstance().decreaseVisibleCount();
		}
	}

	@Override public boolean onOptionsItemSelected(final MenuItem item) {
		boolean isHandled = false;
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// The Up/Home button is treated exactly like the back key.
			onBackPressed();
			isHandled = true;
			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}
		return isHandled;
	}

	@Override protected void onDestroy() {
		// Unregistered before super.onDestroy, and the flag is set so that checkDestroyed reports
		// true on API levels below 17.
		ActivityManager.removeActivity(this, getComponentName().getClassName(), this);
		isDestroyed = true;
		super.onDestroy();
	}

	public boolean checkDestroyed() {
		// Activity.isDestroyed only exists from API 17, so older devices read the flag set in
		// onDestroy.
		return Build.VERSION.SDK_INT >= 17 ? super.isDestroyed() : isDestroyed;
	}

	@Override protected void onResume() {
		super.onResume();
		handleResume();
	}

	private void handleResume(){
		if (!mIsInitEnd){
			addDelayRunnable(new Runnable() {
				@Override public void run() {
					handleResume();
				}
			});
		} else {
			// The app-level flag is false only on the first resume after the app went to the
			// background. The hot patch query, the TaoPassword check and the notification clearing
			// therefore run once per return, not on every resume.
			if (IShoppingInitConfig.getInstance().isAppOnForeground() == false) {
				IShoppingInitConfig.getInstance().onAppStatusChanged(true);
				queryNewHotpatch();
				try {
					TaoPassword.check(this);
				} catch (Exception e) {
					// A TaoPassword failure is only logged, so the rest of resume still runs.
					LogTimber.e(e.getMessage());
				}
				clearGroupChatNotify();
			}
			if (mIsNeedUT) {
				// Reporting runs off the main thread. spm-cnt comes from this activity's TBSMap
				// entry, and the extra keys are merged afterwards, so a subclass can override it.
				// The spm is then passed on as the next page's property.
				DispatchUtil.getGlobalQueue(GlobalQueuePriority.BACK_GROUND).async(new Runnable() {

					@Override public void run() {
						TBSMap.TBSParam param = TBSMap.getTBSParam(BaseActivity.this);
						if (param != null) {

							Map<String, String> lMap = new HashMap<String, String>();
							lMap.put("spm-cnt", param.spm);
							Map<String, String> moreParams = updatePageProperties();
							if (moreParams != null) {
								lMap.putAll(moreParams);
							}
							UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(BaseActivity.this, lMap);
							UTAnalytics.getInstance().getDefaultTracker().pageAppear(BaseActivity.this, param.pageName);

							Map<String, String> nextMap = new HashMap<String, String>();
							nextMap.put("spm", param.spm);
							UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(nextMap);
						}
					}
				});
			}
		}

	}

	/**
	 * 需要包含spm的相关的kv都在这里
	 */
	protected Map<String, String> updatePageProperties(){
		// Subclasses return extra page properties here; null means none. The call happens on the
		// background queue thread in handleResume.
		return null;
	}

	private void queryNewHotpatch() {
		// The hot patch query runs on the default-priority global queue so that resume is not
		// blocked.
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
			@Override public void run() {
				HotPatchManager.getInstance().queryNewHotPatch("android_taobaoguang_hotpatch");
			}
		});
	}

	public boolean isAppOnForeground() {
		// Stays false when the system returns no process list or when the lookup throws.
		boolean isAppOnForeground = false;
		try{
			android.app.ActivityManager activityManager = (android.app.ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			String packageName = getApplicationContext().getPackageName();
			List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses == null) return false;

			for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				// The name of the process that this object is associated with.
				if (appProcess.processName.equals(packageName) && appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					// The loop has no break, so later entries are still scanned; the result is
					// only ever set to true.
					isAppOnForeground = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAppOnForeground;
	}



	@Override protected void onPause() {
		super.onPause();
		handlePause();
	}

	private void handlePause(){
		// Pause uses the same deferral. The page-disappear report pairs with the page-appear
		// report sent from handleResume.
		if (!mIsInitEnd){
			addDelayRunnable(new Runnable() {
				@Override public void run() {
					handlePause();
				}
			});
		} else if (mIsNeedUT) {
			DispatchUtil.getGlobalQueue(GlobalQueuePriority.BACK_GROUND).async(new Runnable() {
				@Override public void run() {
					UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(BaseActivity.this);
				}
			});
		}
	}

	@Override protected void attachBaseContext(final Context newBase) {
		// Wrapping the base context with Calligraphy lets views inflated by this activity receive
		// its font handling.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	protected void configActionBar(){
		// Runs at most once per activity, because actionBarRendered is set to true at the end and
		// onCreate derives needConfigActionbar from it.
		if (needConfigActionbar && actionBarLayoutId != 0) {

			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflator = LayoutInflater.from(this);
			// Inflated without a parent; the layout params below supply the size: wrap-content
			// width, full height, centred.
			View v = inflator.inflate(actionBarLayoutId, null);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			actionBar.setCustomView(v, layout);

			actionBar.setDisplayShowCustomEnabled(true);

			// The default title is hidden so that the custom view is the only title shown.
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			actionBarRendered = true;
		}
	}


	protected Activity getActivity() {
		return BaseActivity.this;
	}


	public void setActionBarTitle(final CharSequence title) {
		if (actionBar != null) {
			// Looks up actionbar_title inside the custom view set by configActionBar. A long press
			// on the title shows a toast and switches the environment through EnvChanged.
			TextView titleTextView = (TextView) actionBar.getCustomView().
					findViewById(R.id.actionbar_title);
			titleTextView.setText(title);
			titleTextView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override public boolean onLongClick(final View view) {
					Toast.makeText(getActivity(), "切环境", Toast.LENGTH_SHORT).show();
					EnvChanged.changeEnv(getActivity());
					return true;
				}
			});
		}

	}

	/**
	 * Created on the first applyStatusBarColor call on KitKat or later, then reused.
	 */
	private SystemBarTintManager tintManager;

	/**
	 * Render full screen. 全屏本Acitivity，充满整个屏幕。若false，则会对status bar区域进行避让， 选择false，即可在status
	 * bar区域使用 {@Code applyStatusBarColor}进行状体栏的着色
	 * 
	 * @param isTranslucent
	 *            status Bar是否透明
	 */
	public void applyStatusBarColor(final Boolean isTranslucent, final int color) {

		// only work when api version >= KITKAT
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// set status bar
			setTranslucentStatus(isTranslucent);

			if (tintManager == null) {
				tintManager = new SystemBarTintManager(this);
			}

			if (isTranslucent) {
				tintManager.setStatusBarTintEnabled(true);// enable status bar
															// tint
				tintManager.setNavigationBarTintEnabled(true);// enable navigation bar tint
				// color is a color resource id, resolved through the activity's resources, and is
				// applied only when the bars are translucent.
				tintManager.setTintColor(getResources().getColor(color));

			}else{
				tintManager.setNavigationBarTintEnabled(false);
				tintManager.setStatusBarTintEnabled(false);// disable status bar
				// tint
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(final boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Only the translucent-status bit is set or cleared; all other window flags are kept
			// as they are.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Null whenever swipe-back was not enabled in onCreate; every swipe method checks for that.
	 */
	private SwipeBackActivityHelper mHelper;

	@Override protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mHelper != null)
			mHelper.onPostCreate();
	}

	@Override public View findViewById(final int id) {
		View v = super.findViewById(id);
		// Views hosted by the swipe-back layout are not found by the normal lookup, so the helper
		// is asked next.
		if (v == null && mHelper != null)
			return mHelper.findViewById(id);
		return v;
	}

	@Override public SwipeBackLayout getSwipeBackLayout() {
		return mHelper != null ? mHelper.getSwipeBackLayout() : null;
	}

	@Override public void setSwipeBackEnable(final boolean enable) {
		SwipeBackLayout layout = getSwipeBackLayout();
		if (layout != null)
			layout.setEnableGesture(enable);
	}

	@Override public void scrollToFinishActivity() {
		SwipeBackLayout layout = getSwipeBackLayout();
		// Without a swipe layout this simply finishes. Otherwise the window is made translucent
		// before the layout animates the activity out.
		if (layout == null) {
			finish();
			return;
		}
		Utils.convertActivityToTranslucent(this);
		layout.scrollToFinishActivity();
	}

	@Override public void onBackPressed() {
		try {
			// If the default back handling throws, the trace is printed and the activity is
			// finished anyway.
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * 用于判断传入的Activity 状态是否正在结束或已销毁
	 */
	public static boolean checkDestroy(final Context context) {
		// Returns false for null or non-Activity contexts; an activity counts when it is
		// finishing, or destroyed on API 17 and later.
		if (context != null && context instanceof Activity) {
			Activity activity = (Activity) context;
			return activity.isFinishing()
					|| (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
		}
		return false;
	}

	protected void addFragment(final int framentContainId, final Fragment fragment) {

		getSupportFragmentManager().beginTransaction().add(framentContainId, fragment).commit();
	}

	protected void addDelayRunnable(Runnable runnable){
		if (mDelayRunnable == null){
			mDelayRunnable = new LinkedList<>();
		}
		mDelayRunnable.add(runnable);
	}

	protected void runDelayRunnable(){
		if (mDelayRunnable != null && mDelayRunnable.size() != 0){
			// Runs queued handlers in the order they were queued. For example, start then resume
			// deferred during init replay as handleStart, then handleResume.
			while (mDelayRunnable.size() >0){
				Runnable runnable = mDelayRunnable.removeFirst();
				runnable.run();
			}
		}
	}

	protected void setInitEnd(boolean initEnd){
		// Setting this to false after creation defers all later lifecycle handlers again until it
		// is set back to true.
		mIsInitEnd = initEnd;
		if (initEnd){
			runDelayRunnable();
		}
	}

	private void clearGroupChatNotify() {
		try {
			NotificationManager mNotificationManager = (NotificationManager) IShoppingApplication.getGlobalContext().getSystemService(Context.NOTIFICATION_SERVICE);
			List<String> gChatNotifyTagList = NotifyTagManager.getInstance().getNoClickNotifyTag();
			if (gChatNotifyTagList != null && gChatNotifyTagList.size() > 0) {
				// Walks backwards while removing entries, so the remaining indices stay valid.
				// Each tag's notification is cancelled with id 0.
				for (int i = gChatNotifyTagList.size() - 1; i >= 0; i--) {
					String tmpTag = gChatNotifyTagList.get(i);
					mNotificationManager.cancel(tmpTag, 0);
					gChatNotifyTagList.remove(tmpTag);
				}
			}
		} catch (Exception e) {
			LogTimber.e(e.getMessage());
		}
	}

	public void setNeedBaseUT(boolean needBaseUT){
		// Must be called before onResume to affect the first page report.
		mIsNeedUT = needBaseUT;
	}

	/**
	 * Intent extra read in onCreate; false turns swipe-back off for that launch.
	 */
	public static final String ARG_ENABLE_SWIPE_BACK        = "enable_swipe_back";
}
