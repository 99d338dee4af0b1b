package com.alibaba.android.testentry;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Contract between the entry activity and its cases. Each case is initialised once with the
 * activity. getCaseView then supplies the view to add, and the activity forwards its lifecycle
 * callbacks.
 */
public interface ITestCase {

	/**
	 * 初始化
	 */
	public void init(Context context);
	/**
	 * 获取用例视图
	 * @return View
	 */
	public View getCaseView();
	/**
	 * 获取按钮名称 
	 * @return String
	 */
	public String getName();
	/**
	 * 
	 * @see android.app.Activity#onStart()
	 */
	public void onStart();
	/**
	 * @see android.app.Activity#onResume()
	 */
	public void onResume();
	/**
	 * @see android.app.Activity#onPause()
	 */
	public void onPause();
	/**
	 * @see android.app.Activity#onStop()
	 */
	public void onStop();
	/**
	 * @see android.app.Activity#onDestroy()
	 */
	public void onDestroy();
	/**
	 * @see android.app.Activity#onActivityResult(int, int, Intent)
	 */
	public void onActivityResultDelegate(int reqId, int resId, Intent data);
	
}
