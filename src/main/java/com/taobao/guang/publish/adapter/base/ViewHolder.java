package com.taobao.guang.publish.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The views of one list cell, found once and kept in the cell's tag for reuse.
 */
public class ViewHolder {

    private final Context context;
    private final View view;
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(Context context, View view) {
        this.context = context;
        this.view = view;
        view.setTag(this);
    }

    /** The holder of convertView, or a new cell of layoutId when there is none to reuse. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View child = views.get(id);
        if (child == null) {
            child = view.findViewById(id);
            views.put(id, child);
        }
        return (V) child;
    }

    public Context getContext() {
        return context;
    }
}
