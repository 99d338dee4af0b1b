package com.taobao.guang.publish.adapter.base;

import java.util.List;

/**
 * The list operations that the easy adapters share; each change shows at once.
 */
public interface IEasyAdapter<T> {

    void clear();

    void addAll(List<T> data);

    void addAll(int index, List<T> data);

    void add(T t);

    void add(int index, T t);

    void remove(T t);

    void remove(int index);

    void replaceAll(List<T> data);

    List<T> getData();
}
