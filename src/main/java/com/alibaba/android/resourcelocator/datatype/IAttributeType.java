/*
 * A parameter type, given as an int code; getValue converts a string into a value of that type.
 */
package com.alibaba.android.resourcelocator.datatype;

public interface IAttributeType extends IBaseConfigType {

    int getType();

    Object getValue(String value);
}
