/*
 * Rows come from mList, which setList replaces. RouteProcessor maps the category and each item's
 * class to a view type and a holder. getView reuses a recycled row's holder from its tag or
 * creates one, then lets the item fill it.
 */
package com.taobao.ishopping.chat.ui.activity.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.ishopping.chat.wk.route.RouteProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of display items of one route category: each row's holder comes from the item's route,
 * and the item shows itself in it.
 */
public class ListAdapter extends BaseAdapter {

    protected final Context mContext;
    protected final String mCategory;
    protected final List<DisplayListItem> mList = new ArrayList<DisplayListItem>();

    public ListAdapter(Context context, String category) {
        mContext = context;
        mCategory = category;
    }

    /**
     * The list is copied, so later changes to the caller's list don't show until setList is called
     * again. A null list clears the rows.
     */
    public void setList(List<? extends DisplayListItem> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy. Changes made through it need
     * notifyDataSetChanged.
     */
    public List<DisplayListItem> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return RouteProcessor.getViewTypeCount(mCategory);
    }

    @Override
    public int getItemViewType(int position) {
        // ListView only passes a convertView of the same type back to getView, so a recycled
        // holder matches the item's route.
        return RouteProcessor.getViewType(mCategory, mList.get(position).getClass());
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        DisplayListItem item = mList.get(position);
        ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
        View view = convertView;
        // A null holder means there is no recycled view, or it has no tag.
        if (holder == null) {
            holder = RouteProcessor.createViewHolder(item);
            view = holder.inflate(mContext, null);
            view.setTag(holder);
        }
        // These are set on every call because a recycled holder still carries the previous row's
        // values.
        holder.parentView = parent;
        holder.position = position;
        item.onShow(mContext, holder, null);
        return view;
    }
}
