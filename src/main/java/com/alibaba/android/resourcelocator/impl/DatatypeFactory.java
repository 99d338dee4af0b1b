/*
 * Concrete factory that hands out new, empty instances of the four config data types behind their
 * interfaces, so callers depend only on the interfaces. Each call builds a fresh object and
 * nothing is cached or shared between calls.
 */
package com.alibaba.android.resourcelocator.impl;

import com.alibaba.android.resourcelocator.IDatatypeFactory;
import com.alibaba.android.resourcelocator.datatype.IAppConfig;
import com.alibaba.android.resourcelocator.datatype.IAttributeConfig;
import com.alibaba.android.resourcelocator.datatype.IAttributeType;
import com.alibaba.android.resourcelocator.datatype.IPageConfig;
import com.alibaba.android.resourcelocator.datatype.impl.AppConfig;
import com.alibaba.android.resourcelocator.datatype.impl.AttributeConfig;
import com.alibaba.android.resourcelocator.datatype.impl.AttributeType;
import com.alibaba.android.resourcelocator.datatype.impl.PageConfig;

public class DatatypeFactory implements IDatatypeFactory {

    /**
     * @see IDatatypeFactory#createAppConfig()
     */
    @Override
    public IAppConfig createAppConfig() {
        // ConfigInfoProcessor obtains this through the service proxy and fills the returned object
        // by binding the parsed JSON into it.
        return new AppConfig();
    }

    /**
     * @see IDatatypeFactory#createPageConfig()
     */
    @Override
    public IPageConfig createPageConfig() {
        return new PageConfig();
    }

    /**
     * @see IDatatypeFactory#createAttributeConfig()
     */
    @Override
    public IAttributeConfig createAttributeConfig() {
        return new AttributeConfig();
    }

    /**
     * @see IDatatypeFactory#createAttributeType()
     */
    @Override
    public IAttributeType createAttributeType() {
        return new AttributeType();
    }

}
