/*
 * A named list of test cases that is itself a test case, so a group can be shown and driven like a
 * single case. init inflates the group layout, sets the label to the group name, and initialises
 * every member, adding each member's view to the inner container. Each lifecycle method then
 * forwards to all members in list order. Members are cast to ITestCase when added.
 */
package com.alibaba.android.testentry;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class TestGroup extends ArrayList implements ITestCase {

	/**
	 * Name given by the no-argument constructor; TestCaseBox uses such a group for cases added
	 * without a group name.
	 */
	public static final String DEFAULT_NAME = "基本测试用例";
	
	private String name = DEFAULT_NAME;
	
	private ViewGroup container;
	private View body;
	
	public TestGroup(){}
	
	public TestGroup(String name)
	{
		this.name = name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public boolean add(Object testCase)
	{
		// The raw add(Object) is sent here, so adding a non-ITestCase throws ClassCastException.
		return add((ITestCase)testCase);
	}
	
	public boolean add(ITestCase testCase)
	{
		boolean added = false;
		// Adding null returns false and leaves the list unchanged.
		if(testCase != null)
		{
			added = super.add(testCase);
		}
		return added;
	}
	
	/**
	 * 初始化
	 */
	public void init(Context context)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		body = layoutInflater.inflate(R.layout.test_layout_group, null);
		container = (ViewGroup)body.findViewById(R.id.container);
		// The label is looked up inside the inner container, and member views are appended to that
		// same container after what it already holds.
		TextView label = (TextView)container.findViewById(R.id.label);
		if(!TextUtils.isEmpty(name))
			label.setText(name);
		// Members are initialised here, so TestEntryActivity only calls init on each group; a
		// member that is itself a group builds its own nested view.
		for(Iterator iterator = this.iterator(); iterator.hasNext();)
		{
			ITestCase testCase = (ITestCase)iterator.next();
			testCase.init(context);
			View v = testCase.getCaseView();
			if(v != null)
				container.addView(v);
		}
	}
	/**
	 * 获取用例视图
	 * @return View
	 */
	public View getCaseView()
	{
		// Null until init has run.
		return body;
	}
	/**
	 * @see ITestCase#onStart()
	 */
	public void onStart()
	{
		for(Iterator iterator = this.iterator(); iterator.hasNext();)
		{
			ITestCase testCase = (ITestCase)iterator.next();
			testCase.onStart();
		}
	}
	/**
	 * @see ITestCase#onResume()
	 */
	public void onResume()
	{
		for(Iterator iterator = this.iterator(); iterator.hasNext();)
		{
			ITestCase testCase = (ITestCase)iterator.next();
			testCase.onResume();
		}
	}
	/**
	 * @see ITestCase#onPause()
	 */
	public void onPause()
	{
		for(Iterator iterator = this.iterator(); iterator.hasNext();)
		{
			ITestCase testCase = (ITestCase)iterator.next();
			testCase.onPause();
		}
	}
	/**
	 * @see ITestCase#onStop()
	 */
	public void onStop()
	{
		for(Iterator iterator = this.iterator(); iterator.hasNext();)
		{
			ITestCase testCase = (ITestCase)iterator.next();
			testCase.onStop();
		}
	}
	/**
	 * @see ITestCase#onDestroy()
	 */
	public void onDestroy()
	{
		for(Iterator iterator = this.iterator(); iterator.hasNext();)
		{
			ITestCase testCase = (ITestCase)iterator.next();
			testCase.onDestroy();
		}
	}
	/**
	 * @see ITestCase#onActivityResultDelegate(int, int, Intent)
	 */
	public void onActivityResultDelegate(int reqId, int resId, Intent data)
	{
		for(Iterator iterator = this.iterator(); iterator.hasNext();)
		{
			ITestCase testCase = (ITestCase)iterator.next();
			testCase.onActivityResultDelegate(reqId, resId, data);
		}
	}
	
}
