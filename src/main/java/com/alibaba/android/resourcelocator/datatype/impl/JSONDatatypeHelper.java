/*
 * Instantiates a config class once per JSON array element and keeps the instances whose bindData
 * accepts that element.
 */
package com.alibaba.android.resourcelocator.datatype.impl;

import com.alibaba.android.resourcelocator.datatype.IBaseConfigType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JSONDatatypeHelper<T extends IBaseConfigType> {

    /**
     * Returns null when either argument is null; otherwise returns a list in array order. Entries
     * whose bindData returns false or that throw are skipped silently, and non-object elements are
     * passed to bindData as null.
     */
    List<T> createArray(Class clazz, JSONArray array) {
        List<T> list = null;
        if (clazz != null && array != null) {
            list = new ArrayList<T>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    T temp = (T) clazz.newInstance();
                    boolean bool = temp.bindData(array.optJSONObject(i));
                    if (bool) {
                        list.add(temp);
                    }
                } catch (Exception e) {

                }
            }
        }
        return list;
    }

}
