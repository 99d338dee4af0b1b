/*
 * Base list adapter for contact rows, built on a context themed with mainListViewStyle. The row
 * layout id comes from a styled attribute. getView inflates or reuses a row, shows a section
 * header only on the first item of a group, then hands the row to the subclass's configItemView.
 * Fast-scroll section lookups go to an ISectionIndexer, which is created lazily from the current
 * data if none was set. notifyDataSetChanged refreshes that indexer with the data before notifying
 * the list, except in search mode. ViewHolder caches child views in a SparseArray stored as each
 * row's tag.
 */
package com.alibaba.android.contacts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.android.contacts.data.BaseContacts;
import com.alibaba.android.contacts.index.ContactsSectionIndexer;
import com.alibaba.android.contacts.index.ISectionIndexer;

import java.util.List;

/**
 * 功能介绍：
 * 需要展示联系人列表等数据的UI界面，必须首先要实现BaseContacts接口，然后将数据封装成
 * 带有索引信息的数据对象
 */
public abstract class BaseContactsAdapter<T extends BaseContacts> extends BaseAdapter implements SectionIndexer {

    protected Context mContext;

    protected List<T> mContactsData;

    protected ISectionIndexer mIndexer;

    protected int mItemLayoutResId;

    protected boolean mInSearchMode = false;

    public BaseContactsAdapter(Context context) {
        // The themed wrapper is what obtainStyledAttributes and View.inflate use later, so row
        // attributes resolve against mainListViewStyle rather than the caller's own theme.
        mContext = new ContextThemeWrapper(context, R.style.mainListViewStyle);

        TypedArray typedArray = mContext.obtainStyledAttributes(null, R.styleable.mainListTheme);
        // Defaults to 0 when the theme defines no listItemLayout; that id is then what getView
        // passes to View.inflate.
        mItemLayoutResId = typedArray.getResourceId(R.styleable.mainListTheme_listItemLayout, 0);
        typedArray.recycle();
    }

    public BaseContactsAdapter(Context context, List<T> data) {
        this(context);
        mContactsData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be attached before any data arrives.
        return mContactsData == null ? 0 : mContactsData.size();
    }

    @Override
    public BaseContacts getItem(int position) {
        return mContactsData == null ? null : mContactsData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change whenever rows are inserted or reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        BaseContacts contact = getItem(position);
        // Recycled rows keep their ViewHolder tag, so only newly inflated rows pay for
        // findViewById lookups.
        if (null == convertView) {
            convertView = View.inflate(mContext, mItemLayoutResId, null);
        }

        // 配置SectionableView中的Section分组
        configSectionView(contact, convertView, position);
        // 配置Section Item中的内容
        configItemView(contact, convertView, position);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // In search mode the indexer is not refreshed, so section positions stay those last
        // computed for the full list.
        if (null != mIndexer && !mInSearchMode) {
            mIndexer.notifyDataChanged(mContactsData);
        }
        super.notifyDataSetChanged();
    }

    public void setSectionIndexer(ISectionIndexer indexer) {
        mIndexer = indexer;
    }

    public void setInSearchMode(boolean isMode) {
        mInSearchMode = isMode;
    }

    public boolean isInSearchMode() {
        return mInSearchMode;
    }

    protected void configSectionView(BaseContacts contacts, View view, int position) {
        TextView headerTv = ViewHolder.get(view, R.id.contacts_list_item_section_tv);
        if (headerTv != null) {
            // Only the first contact of each group shows its section label, e.g. the first "B"
            // contact shows "B" and the following "B" rows hide the header.
            if (contacts.getIsFirstItem()) {
                headerTv.setVisibility(View.VISIBLE);
                headerTv.setText(contacts.getSectionIndex());
            } else {
                headerTv.setVisibility(View.GONE);
            }
        }
    }

    protected abstract void configItemView(BaseContacts contacts, View view, int position);

    /**
     * Lazily builds a ContactsSectionIndexer over the current data, so the SectionIndexer methods
     * below never reach a null mIndexer.
     */
    protected SectionIndexer checkIndexerNotNull() {
        if (null == mIndexer) {
            mIndexer = new ContactsSectionIndexer<T>(mContactsData);
        }

        return mIndexer;
    }

    @Override
    public Object[] getSections() {
        checkIndexerNotNull();
        return mIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        checkIndexerNotNull();
        return mIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        checkIndexerNotNull();
        return mIndexer.getSectionForPosition(position);
    }

    public static class ViewHolder {
        private ViewHolder() {
        }

        /**
         * The first call for a row attaches a SparseArray as its tag; later calls for the same id
         * return the cached child without searching the tree. The row's tag must not be used for
         * anything else, since it is cast to SparseArray.
         */
        public static <T extends View> T get(View view, int id) {
            @SuppressWarnings("unchecked")
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            // A null result from findViewById is stored but still reads back as null, so a missing
            // child is searched for again on every call.
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }
}
