/*
 * Fragment that calls onLazyProcess once its view has been created, and again each time it becomes
 * visible to the user after that. Visibility comes from setUserVisibleHint, which a ViewPager
 * adapter drives.
 */
package com.taobao.ishopping.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.ishopping.util.LogTimber;

/**
 * 仅需要重载继承onLazyProcess就可以保证在合适的时间进行懒加载
 * 
 */
public abstract class BaseLazyFragment extends BaseFragment {


	private static final String TAG = BaseLazyFragment.class.getSimpleName();
	private boolean isVisible      = false;// 是否可见，默认为false
	private boolean isCreateView   = false;// 界面是否已创建完成，默认为false


	/**
	 * 只有在FragmentPagerAdapter中才会回调 即ViewPager与Fragment搭配使用的时候
	 * 
	 * @param isVisibleToUser
	 *            该页面是否可见
	 */
	@Override public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint is read back after super stores it. onVisible loads only if the view already
		// exists.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Called even when the page is not visible, so under a ViewPager onLazyProcess can run
		// here and again on becoming visible.
		isCreateView = true;
		// 在控件创建完毕之后进行懒加载
		onLazyProcess();
	}


	/**
	 * 如果是与ViewPager一起使用，调用的是setUserVisibleHint
	 */
	protected void onVisible() {
		LogTimber.d(TAG, "onVisible()..", "isCreateView = ", isCreateView, "isVisible = ", isVisible);
		if (isCreateView && isVisible) {
			onLazyProcess();
		}
	}

	protected void onInvisible() {
	}

	/**
	 * 在界面创建完成时，以及界面创建后变为可见时回调，可在这里进行加载数据
	 */
	protected abstract void onLazyProcess();

}
