/*
 * Base fragment that registers with EventHelper from onCreate until onDestroy and unbinds
 * ButterKnife views when its view is destroyed. UTAnalytics page appear and disappear are reported
 * on resume and pause only after a subclass opts in with setNeedBaseUT(true) and only while the
 * fragment is not hidden. The reports run on a background queue. It also offers activity launches
 * that first set the next page's UT properties.
 */
package com.taobao.ishopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.EventHelper;
import com.taobao.ishopping.util.TBSMap;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment基类
 * 
 */
public class BaseFragment extends Fragment {

	public final String TAG = this.getClass().getSimpleName();

	/**
	 * Off by default, unlike BaseActivity, so page reporting only happens after
	 * setNeedBaseUT(true).
	 */
	private boolean mIsNeedUT = false;

	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so the fragment receives events for its whole
		// lifetime.
		EventHelper.getInstance().register(this);
	}

	@Override public void onDestroy() {
		super.onDestroy();
		EventHelper.getInstance().unregister(this);
	}

	@Override public void onResume() {
		super.onResume();
		// Reporting is triggered only from onResume and onPause, so a subclass that shows and
		// hides itself must call pageAppearUT and pageDisAppearUT itself.
		if (!isHidden()){
			pageAppearUT();
		}
	}

	public void pageAppearUT() {
		if (mIsNeedUT) {
			DispatchUtil.getGlobalQueue(GlobalQueuePriority.BACK_GROUND).async(new Runnable() {
				@Override public void run() {
					// Same reporting path as BaseActivity, but without extra page properties.
					TBSMap.TBSParam param = TBSMap.getTBSParam(BaseFragment.this);
					if (param != null) {
						Map<String, String> lMap = new HashMap<String, String>();
						lMap.put("spm-cnt", param.spm);
						UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(BaseFragment.this, lMap);
						UTAnalytics.getInstance().getDefaultTracker().pageAppear(BaseFragment.this, param.pageName);

						Map<String, String> nextMap = new HashMap<String, String>();
						nextMap.put("spm", param.spm);
						UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(nextMap);
					}
				}
			});
		}
	}

	@Override public void onPause() {
		super.onPause();
		if (!isHidden()){
			pageDisAppearUT();
		}
	}

	public void pageDisAppearUT() {
		if (mIsNeedUT) {
			DispatchUtil.getGlobalQueue(GlobalQueuePriority.BACK_GROUND).async(new Runnable() {
				@Override public void run() {
					UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(BaseFragment.this);
				}
			});
		}
	}

	@Override public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// 使用actionbar的时候设置为true，这样在actionbar上item才能出现
		setHasOptionsMenu(true);
		return view;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		// Releases ButterKnife view bindings once the view is gone, so references to destroyed
		// views are dropped.
		ButterKnife.unbind(this);
	}

	public boolean onBackPressed() {
		// 子类需要在onBackPressed时，执行特殊操作的，请覆盖此方法 并实现自己的逻辑
		return false;
	}

	protected void addFragment(final int framentContainId, final Fragment fragment) {

		getFragmentManager().beginTransaction().add(framentContainId, fragment).commit();
	}

	public void startActivityWithUT(final Intent intent, final String eventSpmUrl){//TBS打点专用
		// The next page's properties are set before the launch, so the started page's report can
		// carry this event's spm.
		CommonUtil.updateNextPageProperties(eventSpmUrl, null);
		super.startActivity(intent);
	}

	public void startActivityForResultWithUT(final Intent intent, final int requestCode, final String eventSpmUrl){//TBS打点专用
		CommonUtil.updateNextPageProperties(eventSpmUrl, null);
		super.startActivityForResult(intent, requestCode);

	}

	/**
	 * 用于在Fragment中判断当前Fragment所属的Activity状态是否销毁，只有最高级页面Fragment才建议直接调用该方法进行判断
	 */
	public boolean checkDestroyed(){
		Activity activity = getActivity();
		// A fragment with no activity is treated as destroyed, as is one whose activity is
		// finishing or, on API 17 and later, destroyed.
		return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
	}

	/* ======================setget====================== */
	public void setNeedBaseUT(boolean needBaseUT){
		mIsNeedUT = needBaseUT;
	}

	public boolean isNeedBaseUT(){
		return mIsNeedUT;
	}
}
