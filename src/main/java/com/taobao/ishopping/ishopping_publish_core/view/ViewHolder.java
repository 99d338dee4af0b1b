/*
 * Caches the child views of one list row, so an adapter reuses that row's lookups across binds.
 * get inflates a new row with a fresh holder when convertView is null; otherwise it returns the
 * holder stored in the row's tag. Both constructors store the holder in that tag, so a recycled
 * row must have been created through this class. Every setter goes through getView, which fills a
 * SparseArray keyed by view id the first time each id is used.
 */
package com.taobao.ishopping.ishopping_publish_core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    private final SparseArray<View> views;
    private View convertView;
    private final Context context;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.views = new SparseArray<>();
        this.context = context;
        // With attachToRoot false, the parent only supplies layout params, and the list adds the
        // row itself.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }

    public ViewHolder(Context context, View convertView) {
        this.views = new SparseArray<>();
        this.context = context;
        this.convertView = convertView;
        // Replaces any tag the view already carried.
        this.convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A non-null convertView whose tag is not a ViewHolder throws ClassCastException here.
        return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
    }

    public View getView() {
        return this.convertView;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = (TextView) getView(viewId);
        view.setText(text);
    }


    public void setText(int viewId, int resId) {
        TextView view = (TextView) getView(viewId);
        view.setText(this.context.getResources().getString(resId));
    }

    public void setImageResource(int viewId, int imageResId) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageResource(imageResId);
    }

    public void setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
    }

    public void setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
    }

    public void setTextColor(int viewId, int textColor) {
        TextView view = (TextView) getView(viewId);
        view.setTextColor(textColor);
    }

    public void setTextColorRes(int viewId, int textColorRes) {
        TextView view = (TextView) getView(viewId);
        view.setTextColor(this.context.getResources().getColor(textColorRes));
    }

    public void setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageDrawable(drawable);
    }

    public <T extends View> T getView(int viewId) {
        View view = this.views.get(viewId);
        if (view == null) {
            // A missing id yields null, which is stored; since get then returns null again, the
            // next call repeats the search.
            view = findViewById(viewId);
            this.views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's cast or assignment.
        return (T) view;
    }

    private <T extends View> T findViewById(int viewId) {
        return (T) this.convertView.findViewById(viewId);
    }
}
