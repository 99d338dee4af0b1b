/*
 * Config of one page: its name, an optional alias, its class name, its parameter configs and its
 * flag names.
 */
package com.alibaba.android.resourcelocator.datatype;

import java.util.List;

public interface IPageConfig extends IBaseConfigType {

    String getName();

    String getAlias();

    boolean hasAlias();

    String getClassName();

    List<IAttributeConfig> getAttributeList();

    List<String> getFlagList();
}
