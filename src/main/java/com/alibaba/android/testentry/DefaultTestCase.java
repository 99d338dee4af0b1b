/*
 * Base for a single-button UI test case. init inflates a layout, labels its button with getName()
 * when that is non-empty, and sends clicks to the subclass's onClickDelegate. The lifecycle hooks
 * do nothing except onDestroy, which drops the context.
 */
package com.alibaba.android.testentry;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

public abstract class DefaultTestCase implements ITestCase {

	protected Context context;
	protected View container;
	protected Button button;
	
	/**
	 * 初始化
	 */
	public void init(Context context)
	{
		this.context = context;
		// init must run before getCaseView or setName; until then container and button are null.
		container = LayoutInflater.from(context).inflate(R.layout.test_layou_defaultcase, null);
		button = (Button)container.findViewById(R.id.button);
		if(!TextUtils.isEmpty(getName()))
			button.setText(getName());
		button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onClickDelegate(v);
			}
			
		});
	}
	/**
	 * 获取用例视图
	 * @return View
	 */
	public View getCaseView()
	{
		return container;
	}
	/**
	 * 设置按钮名称
	 */
	public void setName(String name)
	{
		// Changes only the label shown on the button, not what getName returns.
		button.setText(name);
	}
	/**
	 * 按钮点击动作
	 * @param v
	 */
	public abstract void onClickDelegate(View v);
	/**
	 * 
	 * @see android.app.Activity#onStart()
	 */
	public void onStart() {

	}
	/**
	 * @see android.app.Activity#onResume()
	 */
	public void onResume() {

	}
	/**
	 * @see android.app.Activity#onPause()
	 */
	public void onPause() {

	}
	/**
	 * @see android.app.Activity#onStop()
	 */
	public void onStop() {

	}
	/**
	 * @see android.app.Activity#onDestroy()
	 */
	public void onDestroy() {
		// Drops this object's own reference to the activity context once the hosting activity is
		// destroyed.
		context = null;
	}
	/**
	 * @see android.app.Activity#onActivityResult(int, int, Intent)
	 */
	public void onActivityResultDelegate(int reqId, int resId,
			Intent data) {

	}

}
