/*
 * Pager adapter that builds one view per page from a registered holder class and caches that view
 * by position. instantiateItem inflates the layout and constructs the holder reflectively around
 * the view. It stores the holder in the view tag under TAG_BINDER_KEY and binds the item once;
 * later visits reuse the cached view without rebinding. notifyDataSetChanged empties the cache and
 * primes mViewCount, so getItemPosition reports pages as gone and the pager rebuilds them. The
 * notifyItemChanged overloads rebind cached views in place.
 */
package com.taobao.ishopping.detail.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *
 * Description：You can extend this class to build your pager adpater. Example:
 * <p/>
 * 1) Define a item:  <br>
 * public static class MessageDataItem {
 * public String message;
 * <p/>
 * public MessageDataItem(String message) {
 * this.message = message;
 * }
 * }
 * <p/>
 * 2) Define a item view holder:
 * public static class MessageViewHolder implements IDataBinder<MessageDataItem> {
 * public TextView title;
 * <p/>
 * public MessageViewHolder(View itemView) {
 * title = (TextView) itemView.findViewById(R.id.tvTitle);
 * }
 * <p/>
 * You must implement the method to bind the data
 * * @Override public void bindDataToBinder(MessageDataItem dataItem, int position) {
 * title.setText(dataItem.message);
 * }
 * }
 * <p/>
 * 3) Create the adapter class
 * public class MessageAdapter extends DetailPageAdapter<MessageDataItem> {
 * public MessageAdapter(Context context) {
 * super(context);
 * addItemType(MessageDataItem.class, MessageViewHolder.class, R.layout.holder_message);
 * }
 * <p/>
 * }
 * <p/>
 * 4) Use the adapter in your pager
 * <p/>
 * MessageAdapter adapter = new MessageAdapter(this);
 * adapter.add(new MessageAdapter.MessageDataItem("Hello"));
 * adapter.add(new MessageAdapter.MessageDataItem("ok"));
 * viewPager.setAdapter(adapter);
 *
 */
public class DetailPageAdapter<T> extends PagerAdapter {
    /**
     * View.setTag(int, Object) rejects keys whose top byte is below 2; these keys have top bytes
     * 0x66 and 0x68.
     */
    public static final int TAG_BINDER_KEY = 0x66000000;
    public static final int TAG_EXTRA_KEY = 0x68000000;

    private static final int UNIQUE_ITEM_COUNT = 1;

    /**
     * Number of getItemPosition calls that still answer POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    private int mViewCount = 0;

    /**
     * Starts false, so add and addAll change no pages until setNotifyOnChange(true) is called.
     */
    private boolean mNotifyOnChange = false;


    /**
     * Held only around the changes to mData in add and addAll; getCount and instantiateItem read
     * mData without it.
     */
    private final Object mLock = new Object();

    protected Context mContext;
    protected List<T> mData;   // 绑定的数据列表
    /**
     * destroyItem never removes entries, so a page scrolled away and back keeps its view and
     * binding until notifyDataSetChanged clears the cache.
     */
    protected SparseArray<View> mCachedViews;  // Cached Views

    /**
     * Counts addItemType calls and also gives the id of the next type.
     */
    private int mItemTypeCount;
    /**
     * The first registered type; later registrations never replace it.
     */
    private ItemType mUniqueItemType;

    /**
     * Only views created after setExtra carry it under TAG_EXTRA_KEY.
     */
    protected Object mExtraObject;//后面createViewHolder的时候直接放到view的tag里面

    protected LayoutInflater mInflater;


    /**
     * 初始化数据
     */
    public DetailPageAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<T>();
        mCachedViews = new SparseArray<View>();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // On a cache hit no binding happens, so changes to an item reach its page only through
        // notifyItemChanged or notifyDataSetChanged.
        View view = mCachedViews.get(position);
        if (view == null) {
            ItemType itemType = getItemType(position);
            view = createDataBinder(itemType);
            mCachedViews.put(position, view);
            IDataBinder iDataBinder = (IDataBinder) view.getTag(TAG_BINDER_KEY);
            iDataBinder.bindDataToBinder(mData.get(position), position);
        }

        // destroyItem detached this view from the container, so a reused cached view can be added
        // again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int position;

        // After a data change every page is reported as gone once, so the pager recreates it
        if (mViewCount > 0) {
            mViewCount--;
            position = POSITION_NONE;
        } else {
            position = super.getItemPosition(object);
        }

        return position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // The cache is cleared so instantiateItem rebuilds and rebinds each page. mViewCount is
        // set before super, because super makes the pager call getItemPosition.
        mCachedViews.clear();
        mViewCount = getCount();
        super.notifyDataSetChanged();
    }

    public void notifyItemChanged() {
        int count = getCount();
        // Only positions that have a cached view are rebound; pages not yet built are bound when
        // they are instantiated.
        for (int position = 0; position < count; position++) {
            View view = mCachedViews.get(position);
            if (view == null) {
                continue;
            }
            T item = mData.get(position);
            IDataBinder iDataBinder = (IDataBinder) view.getTag(TAG_BINDER_KEY);
            iDataBinder.bindDataToBinder(item, position);
        }
    }

    public void notifyItemChanged(int pos) {
        // A page that hasn't been built has nothing to rebind; it gets the current item when it is
        // instantiated.
        View view = mCachedViews.get(pos);
        if (view == null) {
            return;
        }
        T item = mData.get(pos);
        IDataBinder iDataBinder = (IDataBinder) view.getTag(TAG_BINDER_KEY);
        iDataBinder.bindDataToBinder(item, pos);
    }

    private ItemType getItemType(int position) {
        // The position is ignored: every page uses the first registered type, and the result is
        // null before any addItemType call.
        return mUniqueItemType;
    }

    public IDataBinder getDataBinder(int position) {
        View view = mCachedViews.get(position);
        if (view != null) {
            return (IDataBinder) view.getTag(TAG_BINDER_KEY);
        }
        return null;
    }

    public IDataBinder getDataBinder(View view) {
        return (IDataBinder) view.getTag(TAG_BINDER_KEY);
    }

    /**
     * Items are matched with equals and the first match wins. The result is null when nothing
     * matches or when the matching page has no cached view.
     */
    public IDataBinder getDataBinder(T item) {
        int count = getCount();
        for (int pos = 0; pos < count; pos++) {
            T t = mData.get(pos);
            if (t.equals(item)) {
                return getDataBinder(pos);
            }
        }
        return null;
    }

    public void setNotifyOnChange(boolean bl) {
        mNotifyOnChange = bl;
    }

    public void add(T item) {
        synchronized (mLock) {
            mData.add(item);
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void addAll(Collection<T> dataItems) {
        synchronized (mLock) {
            mData.addAll(dataItems);
        }
        if (mNotifyOnChange) notifyDataSetChanged();

    }

    /**
     * 向DetailPageAdapter中注册ItemType
     *
     * @param dataClazz 该ItemType对应的dataClazz(数据bean的Class)
     * @param holderClazz 用于展示数据的ViewHolder的类
     * @param viewResourceId view content
     */
    public void addItemType(Class dataClazz, Class<? extends IDataBinder> holderClazz,
                            int viewResourceId) {
        // Ids run 0, 1 and so on, but only id 0 is ever used. dataClazz is not stored, so the
        // class of each item plays no part in choosing a layout.
        ItemType itemType = createItemType(mItemTypeCount, holderClazz, viewResourceId);
        mItemTypeCount++;

        if (mItemTypeCount == UNIQUE_ITEM_COUNT) {
            mUniqueItemType = itemType;
        }
    }

    private ItemType createItemType(int itemtype, Class viewHolder, int viewResId) {
        Constructor<? extends IDataBinder> constructor;
        try {
            // getConstructor finds only a public constructor that takes exactly one View.
            constructor = viewHolder.getConstructor(View.class);
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(viewHolder + " should have a Constructor like \"ViewHolder(View itemView)\"!", e);
        }
        return new ItemType(itemtype, constructor, viewResId);
    }

    public View createDataBinder(ItemType itemType) {
        View view = null;
        if (itemType.viewResourceId > 0) {//init view, 若不为0则可以填充view
            // No parent is passed, so the root's layout attributes aren't resolved against one;
            // the pager supplies layout params when the view is added.
            view = mInflater.inflate(itemType.viewResourceId, null);
        }
        if (mExtraObject != null) {
            view.setTag(TAG_EXTRA_KEY, mExtraObject);
        }
        IDataBinder iDataBinder;
        try {
            // Any failure in the holder's constructor is rethrown as a RuntimeException naming the
            // constructor.
            iDataBinder = itemType.viewHolderConstructor.newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException(itemType.viewHolderConstructor + " create exception! ", e);
        }
        // This tag links the view to its holder, which instantiateItem, notifyItemChanged and
        // getDataBinder read back.
        view.setTag(TAG_BINDER_KEY, iDataBinder);
        return view;
    }

    public void setExtra(Object extra) {
        mExtraObject = extra;
    }
}
