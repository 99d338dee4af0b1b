/*
 * Activity that hosts all discovered UI test cases. On create it sets the content view, scans a
 * package for annotated test cases, initialises each group and adds its view to a container. It
 * then forwards every lifecycle callback and activity result to each group in the box. Subclasses
 * can change the layout or the scanned package by overriding the two protected getters.
 */
package com.alibaba.android.testentry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Collection;

public class TestEntryActivity extends Activity {

	/**
	 * Appended to the app's package name, so an app in package com.example.app scans
	 * com.example.app.test.
	 */
	private static final String DEFAULT_TEST_PACKAGE = ".test";

	private TestCaseBox box;
	private LinearLayout container;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before init, because init looks up the case container
		// inside it.
		setContentView(getContentViewId());
		init();
	}
	/**
	 * 初始化
	 */
	private void init()
	{
		// A layout supplied by an override must contain a LinearLayout with id caseContainer.
		container = (LinearLayout)findViewById(R.id.caseContainer);
		box = TestCaseHelper.createTestCases(this, getTestCasePackage());
		// The box's values are TestGroups, and each one forwards its calls to its own cases.
		Collection<ITestCase> values = box.values();
		for(ITestCase testGroup : values)
		{
			testGroup.init(this);
			View view = testGroup.getCaseView();
			if(view != null)
				container.addView(view);
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		Collection<ITestCase> values = box.values();
		for(ITestCase testCase : values)
		{
			testCase.onStart();
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		Collection<ITestCase> values = box.values();
		for(ITestCase testCase : values)
		{
			testCase.onResume();
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		Collection<ITestCase> values = box.values();
		for(ITestCase testCase : values)
		{
			testCase.onPause();
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		Collection<ITestCase> values = box.values();
		for(ITestCase testCase : values)
		{
			testCase.onStop();
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Forwarding onDestroy lets each DefaultTestCase drop its context reference.
		Collection<ITestCase> values = box.values();
		for(ITestCase testCase : values)
		{
			testCase.onDestroy();
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int reqId, int resId, Intent data) {
		super.onActivityResult(reqId, resId, data);
		Collection<ITestCase> values = box.values();
		for(ITestCase testCase : values)
		{
			testCase.onActivityResultDelegate(reqId, resId, data);
		}
	}
	/**
	 * @return layout used as the content view
	 */
	protected int getContentViewId() {
		// Overridable layout for the content view; it must provide the caseContainer used by init.
		return R.layout.test_layout_main;
	}
	/**
	 * @return package scanned for test cases
	 */
	protected String getTestCasePackage() {
		return getPackageName() + DEFAULT_TEST_PACKAGE;
	}

}
