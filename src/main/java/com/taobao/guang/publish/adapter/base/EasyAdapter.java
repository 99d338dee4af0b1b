/*
 * Adapts a List<T> to a BaseAdapter for list widgets: getView asks the subclass for the cell's
 * ViewHolder, binds the item at that position and returns the holder's root view. The list is held
 * by reference, and each IEasyAdapter mutator changes it and then calls notifyDataSetChanged so
 * that the widget redraws.
 */
package com.taobao.guang.publish.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter over a list of T: a subclass makes and binds a ViewHolder per cell; every
 * change to the list shows at once.
 */
public abstract class EasyAdapter<T> extends BaseAdapter implements IEasyAdapter<T> {

    protected Context context;

    protected List<T> data;

    public EasyAdapter(Context context) {
        // Starts with an empty ArrayList so the mutators work at once.
        this(context, new ArrayList<T>());
    }

    public EasyAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public abstract ViewHolder onCreateViewHolder(int position, View convertView, ViewGroup parent);

    public abstract void onBindViewHolder(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // Only getCount accepts a null list; getItem and the mutators use the list directly.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when earlier items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The subclass chooses reuse: it receives convertView and can return the holder kept in
        // its tag, as ViewHolder.get does.
        ViewHolder holder = onCreateViewHolder(position, convertView, parent);
        onBindViewHolder(holder, getItem(position), position);
        return holder.getView();
    }

    @Override
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void addAll(int index, List<T> items) {
        data.addAll(index, items);
        notifyDataSetChanged();
    }

    @Override
    public void add(T t) {
        data.add(t);
        notifyDataSetChanged();
    }

    @Override
    public void add(int index, T t) {
        data.add(index, t);
        notifyDataSetChanged();
    }

    @Override
    public void remove(T t) {
        // Removes only the first element equal to t; when none matches, the list stays the same
        // but the widget is still notified.
        data.remove(t);
        notifyDataSetChanged();
    }

    @Override
    public void remove(int index) {
        data.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public void replaceAll(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public List<T> getData() {
        return data;
    }
}
