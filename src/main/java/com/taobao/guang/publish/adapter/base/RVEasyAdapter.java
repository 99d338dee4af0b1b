/*
 * Generic RecyclerView adapter base that keeps its items in one list and reports that list's size
 * as the item count. Every add, insert, remove, clear or replace call is followed by
 * notifyDataSetChanged, so the whole visible list rebinds. Subclasses supply the view holders and
 * the binding, using the shared context and inflater.
 */
package com.taobao.guang.publish.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class RVEasyAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> implements IEasyAdapter<T> {

	protected Context context;

	protected List<T> data;

	protected LayoutInflater inflater;

	public RVEasyAdapter(Context context) {
		this.context = context;
		this.data = new ArrayList<T>();
		this.inflater = LayoutInflater.from(context);
	}

	public RVEasyAdapter(Context context, List<T> data) {
		this.context = context;
		// The caller's list is kept without copying, so later changes made through that list show
		// up here once the adapter is notified.
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return this.data.size();
	}

	@Override
	public void clear() {
		this.data.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public void addAll(List<T> data) {
		this.data.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public void addAll(int index, List<T> data) {
		this.data.addAll(index, data);
		this.notifyDataSetChanged();
	}

	@Override
	public void add(T t) {
		this.data.add(t);
		this.notifyDataSetChanged();
	}

	@Override
	public void add(int index, T t) {
		this.data.add(index, t);
		this.notifyDataSetChanged();
	}

	@Override
	public void remove(T t) {
		this.data.remove(t);
		this.notifyDataSetChanged();
	}

	@Override
	public void remove(int index) {
		this.data.remove(index);
		this.notifyDataSetChanged();
	}

	@Override
	public void replaceAll(List<T> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public List<T> getData() {
		return this.data;
	}

}
