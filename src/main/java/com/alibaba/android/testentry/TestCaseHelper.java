/*
 * Builds a TestCaseBox from every class in the given package that carries UITestCase with isOn()
 * true. Each class is instantiated through its no-argument constructor and wrapped in a group
 * named by the annotation's groupName. addGroup then merges it with any earlier group of the same
 * name.
 */
package com.alibaba.android.testentry;

import android.content.Context;

import com.alibaba.android.testentry.annotation.UITestCase;
import com.alibaba.android.testentry.utils.ClassFinder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 用例助手
 *
 */
public class TestCaseHelper {

	public static TestCaseBox createTestCases(Context context, String testPackage)
	{
		TestCaseBox box = new TestCaseBox();
		List<Class> list = ClassFinder.getClassesAnnotatedWith(context, testPackage, UITestCase.class);
		for(Class clz : list)
		{
			Annotation annotation = clz.getAnnotation(UITestCase.class);
			if(annotation instanceof UITestCase)
			{
				UITestCase uiTestCase = (UITestCase)annotation;
				if(uiTestCase.isOn())
				{
					TestGroup functionGroup = new TestGroup(uiTestCase.groupName());
					try
					{
						// If construction throws, the stack trace is printed and the group is
						// still added, so an empty group appears under that name.
						Constructor<?> cons = clz.getDeclaredConstructor();
						if(cons != null)
							functionGroup.add((ITestCase)cons.newInstance());
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					box.addGroup(functionGroup);
				}
			}
		}
		return box;
	}
	
}
