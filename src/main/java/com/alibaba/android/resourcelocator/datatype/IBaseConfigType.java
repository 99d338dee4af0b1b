package com.alibaba.android.resourcelocator.datatype;

/**
 * A config type that binds itself from parsed data; false drops it.
 */
public interface IBaseConfigType {

    boolean bindData(Object data);
}
