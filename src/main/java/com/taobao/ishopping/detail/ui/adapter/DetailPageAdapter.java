package com.taobao.ishopping.detail.ui.adapter;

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
 * PagerAdapter whose pages all use the first registered item type. Page views are cached by
 * position and bound once when created.
 */
public class DetailPageAdapter<T> extends PagerAdapter {

    public static final int TAG_BINDER_KEY = 1711276032;
    public static final int TAG_EXTRA_KEY = 1744830464;

    private static final int UNIQUE_ITEM_COUNT = 1;
    private int mItemTypeCount;

    /**
     * Number of upcoming getItemPosition calls that still answer POSITION_NONE after
     * notifyDataSetChanged.
     */
    private int mViewCount = 0;
    /**
     * Whether or not to notify the adapter of changes
     */
    private boolean mNotifyOnChange = false;
    private final Object mLock = new Object();

    /**
     * All cached views
     */
    protected SparseArray<View> mCachedViews;

    /**
     * Context
     */
    protected Context mContext;

    /**
     * Data
     */
    protected List<T> mData;

    /**
     * Inflater
     */
    protected LayoutInflater mInflater;

    /**
     * Extra object which could be attached in item view
     * <p>
     * Can be {@link android.content.Context} or just constance of some thing
     */
    protected Object mExtraObject;

    private ItemType mUniqueItemType;

    /**
     * Constructor
     */
    public DetailPageAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
        mCachedViews = new SparseArray<>();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view is reused without rebinding. Use notifyItemChanged to push new data into
        // it.
        View view = mCachedViews.get(position);
        if (view == null) {
            ItemType itemType = getItemType(position);
            view = createDataBinder(itemType);
            // The cache keeps the view after destroyItem. Only notifyDataSetChanged clears it.
            mCachedViews.put(position, view);

            IDataBinder dataBinder = (IDataBinder) view.getTag(TAG_BINDER_KEY);
            dataBinder.bindDataToBinder(mData.get(position), position);
        }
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

        // 数据刷新后，让已有的页面都重新创建
        if (mViewCount > 0) {
            // Example: with 3 pages the next 3 calls return POSITION_NONE so those pages are
            // rebuilt. Later calls fall back to the default POSITION_UNCHANGED.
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
        // The cache is cleared and the counter set before super, because super makes ViewPager
        // query getItemPosition and then instantiate fresh views.
        mCachedViews.clear();
        mViewCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * 通知所有的子项更新
     */
    public void notifyItemChanged() {
        // Rebinds current data into cached views only. Nothing is recreated and uncached positions
        // are skipped.
        int count = getCount();
        for (int index = 0; index < count; index++) {
            View view = mCachedViews.get(index);
            if (view == null) {
                continue;
            }
            T data = mData.get(index);
            IDataBinder dataBinder = (IDataBinder) view.getTag(TAG_BINDER_KEY);
            dataBinder.bindDataToBinder(data, index);
        }
    }

    /**
     * 通知index位置的子项更新
     */
    public void notifyItemChanged(int index) {
        View view = mCachedViews.get(index);
        if (view == null) {
            return;
        }
        T data = mData.get(index);
        IDataBinder dataBinder = (IDataBinder) view.getTag(TAG_BINDER_KEY);
        dataBinder.bindDataToBinder(data, index);
    }

    private ItemType getItemType(int position) {
        // position is ignored: every page uses the first registered type.
        return mUniqueItemType;
    }

    /**
     * 拿到index对应的绑定处理机制binder
     */
    public IDataBinder getDataBinder(int position) {
        View view = mCachedViews.get(position);
        // Null when the page has not been instantiated since the last notifyDataSetChanged.
        return view != null ? (IDataBinder) view.getTag(TAG_BINDER_KEY) : null;
    }

    /**
     * Get data binder of specific view of the view
     */
    public IDataBinder getDataBinder(View view) {
        return (IDataBinder) view.getTag(TAG_BINDER_KEY);
    }

    /**
     * Get data binder of specific item
     */
    public IDataBinder getDataBinder(T data) {

        int count = getCount();
        for (int position = 0; position < count; position++) {
            T inData = mData.get(position);
            // Matches the first equal item. Stored items must be non-null or equals throws
            // NullPointerException.
            if (inData.equals(data)) {
                return getDataBinder(position);
            }
        }
        return null;
    }

    /**
     * Sets whether or not to notify the adapter of data changes.
     *
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    /**
     * Adds the specified object at the end of the array.
     * 
     * @param object
     *            The object to add at the end of the array.
     */
    public void add(T object) {
        synchronized (mLock) {
            mData.add(object);
        }

        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the specified Collection at the end of the array.
     * 
     * @param collection
     *            The Collection to add at the end of the array.
     */
    public void addAll(Collection<T> collection) {
        synchronized (mLock) {
            mData.addAll(collection);
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Adds an item type which the view holder class which should implement the {@link IDataBinder} interface
     * and the resource id of xml layout file
     * 
     * @param itemInfo
     *            Item class
     * @param viewHolderClass
     *            View holder class
     * @param viewResourceId
     *            Resource id
     */
    public void addItemType(Class itemInfo, Class<? extends IDataBinder> viewHolderClass, int viewResourceId) {
        // Each call takes the next id. Only the first registered type becomes mUniqueItemType,
        // which getItemType returns for every page.
        ItemType itemType = createItemType(mItemTypeCount, viewHolderClass, viewResourceId);

        mItemTypeCount++;
        if (mItemTypeCount == UNIQUE_ITEM_COUNT) {
            mUniqueItemType = itemType;
        }
    }
    private ItemType createItemType(int itemTypeId, Class viewHolderClass, int viewResourceId) {
        Constructor<? extends IDataBinder> constructor;
        try {
            constructor = viewHolderClass.getConstructor(View.class);
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(viewHolderClass + " should have a Constructor like \"ViewHolder(View itemView)\"!", e);
        }
        return new ItemType(itemTypeId, constructor, viewResourceId);
    }

    public View createDataBinder(ItemType itemType) {

        View view = null;
        if (itemType.viewResourceId > 0) {
            // Inflating with a null root means the layout_* attributes of the XML root are not
            // applied.
            view = mInflater.inflate(itemType.viewResourceId, null);
        }
        if (mExtraObject != null) {
            // Set before the holder is constructed, so its constructor can read the extra.
            view.setTag(TAG_EXTRA_KEY, mExtraObject);
        }

        IDataBinder dataBinder;
        try {
            dataBinder = itemType.viewHolderConstructor.newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException(itemType.viewHolderConstructor + " create exception! ", e);
        }
        // getDataBinder and instantiateItem read the binder back from this tag.
        view.setTag(TAG_BINDER_KEY, dataBinder);

        return view;
    }

    /**
     * Set extra object which could be attached in item view
     * <p>
     * Can be {@link Context} or just constance of some thing
     * 
     */
    public void setExtra(Object object) {
        mExtraObject = object;
    }
}
