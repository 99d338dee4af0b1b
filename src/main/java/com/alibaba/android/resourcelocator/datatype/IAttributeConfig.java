/*
 * Config of one page parameter: its name, mapping key, type, whether it is required, and its
 * default value.
 */
package com.alibaba.android.resourcelocator.datatype;

public interface IAttributeConfig extends IBaseConfigType {

    String getName();

    String getMapping_key();

    IAttributeType getType();

    boolean isRequired();

    String getDefaultValue();
}
