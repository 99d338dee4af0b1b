/*
 * Ordered map from group name to TestGroup that sorts test cases into groups, keeping groups in
 * the order they were first added. A case with no group name goes into a base group with the
 * default name, created on first use. A case with a name joins that group or creates it. Adding a
 * group whose name already exists merges its cases into the existing one.
 */
package com.alibaba.android.testentry;

import android.text.TextUtils;

import java.util.LinkedHashMap;

public class TestCaseBox extends LinkedHashMap {

	private TestGroup baseGroup;
	
	/**
	 * 添加用例
	 * @param key
	 * @param value
	 * @return Object
	 */
	public Object put(Object key, Object value)
	{
		// Sends the raw Map.put to the typed overload, so a non-String key or a non-ITestCase
		// value throws ClassCastException.
		return put((String)key, (ITestCase)value);
	}
	/**
	 * 添加用例
	 * @param groupName
	 * @param testCase
	 * @return ITestCase
	 */
	public ITestCase put(String groupName, ITestCase testCase)
	{
		if(testCase != null)
		{
			if(testCase instanceof TestGroup)
			{
				addGroup((TestGroup)testCase);
			}
			else if(TextUtils.isEmpty(groupName))
			{
				if(baseGroup == null)
				{
					baseGroup = new TestGroup();
					addGroup(baseGroup);
					// Re-read because addGroup may have merged the new group into an existing one
					// with the default name, in which case the stored object is not the new one.
					baseGroup = (TestGroup)get(baseGroup.getName());
				}
				baseGroup.add(testCase);
			}
			else
			{
				if(containsKey(groupName))
				{
					TestGroup group = (TestGroup)get(groupName);
					group.add(testCase);
				}
				else
				{
					TestGroup group = new TestGroup(groupName);
					group.add(testCase);
					addGroup(group);
				}
			}
		}
		return testCase;
	}
	/**
	 * 增加用例组
	 * @param group
	 */
	public void addGroup(TestGroup group)
	{
		if(group != null)
		{
			if(containsKey(group.getName()))
			{
				TestGroup oldGroup = (TestGroup)get(group.getName());
				oldGroup.addAll(group);
			}
			else
			{
				super.put(group.getName(), group);
			}
		}
	}
	
}
