/*
 * Hands out instances of the four config data types. Each type extends IBaseConfigType, so the
 * caller fills it through bindData and drops it if that returns false.
 */
package com.alibaba.android.resourcelocator;

import com.alibaba.android.resourcelocator.datatype.IAppConfig;
import com.alibaba.android.resourcelocator.datatype.IAttributeConfig;
import com.alibaba.android.resourcelocator.datatype.IAttributeType;
import com.alibaba.android.resourcelocator.datatype.IPageConfig;

/**
 * Makes the config data types ("temp_service_rl_datatype_factory").
 */
public interface IDatatypeFactory {

    IAppConfig createAppConfig();

    IPageConfig createPageConfig();

    IAttributeConfig createAttributeConfig();

    IAttributeType createAttributeType();
}
