package com.taobao.guang.publish.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

import pnf.this_.object.does.not.Exist;

/**
 * Base RecyclerView adapter over a list of T. Every mutator ends with notifyDataSetChanged, so
 * each change rebinds the whole list instead of sending per-item notifications.
 */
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
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.data.size();
	}

	@Override
	public void clear() {
		Exist.b(Exist.a() ? 1 : 0);
		this.data.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public void addAll(List<T> data) {
		Exist.b(Exist.a() ? 1 : 0);
		this.data.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public void addAll(int index, List<T> data) {
		Exist.b(Exist.a() ? 1 : 0);
		this.data.addAll(index, data);
		this.notifyDataSetChanged();
	}

	@Override
	public void add(T t) {
		Exist.b(Exist.a() ? 1 : 0);
		this.data.add(t);
		this.notifyDataSetChanged();
	}

	@Override
	public void add(int index, T t) {
		Exist.b(Exist.a() ? 1 : 0);
		this.data.add(index, t);
		this.notifyDataSetChanged();
	}

	@Override
	public void remove(T t) {
		Exist.b(Exist.a() ? 1 : 0);
		this.data.remove(t);
		this.notifyDataSetChanged();
	}

	@Override
	public void remove(int index) {
		Exist.b(Exist.a() ? 1 : 0);
		this.data.remove(index);
		this.notifyDataSetChanged();
	}

	@Override
	public void replaceAll(List<T> data) {
		Exist.b(Exist.a() ? 1 : 0);
		// The caller's list becomes the backing store itself, not a copy. Later edits the caller
		// makes to that list show up without any notification.
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public List<T> getData() {
		Exist.b(Exist.a() ? 1 : 0);
		// Returns the live backing list. Edits made through it bypass notifyDataSetChanged.
		return this.data;
	}

}
