/*
 * App-level config: page configs by name, and a page's name or alias looked up by class name.
 */
package com.alibaba.android.resourcelocator.datatype;

public interface IAppConfig extends IBaseConfigType {

    IPageConfig getPage(String pageName);

    String getPageName(String className);

    String getPageAlias(String className);
}
