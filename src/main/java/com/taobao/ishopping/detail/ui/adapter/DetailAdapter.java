/*
 * Adapts a list of items to a RecyclerView by mapping each item's runtime class to a registered
 * type that holds a layout id and a reflective view-holder constructor. Callers register types
 * with addItemType before items are shown. getItemViewType turns an item into a type id, and
 * onCreateViewHolder turns that id back into an ItemType, inflates its layout and builds the
 * binder. onBindViewHolder then hands the item to that binder. With exactly one type registered, a
 * cached type replaces both lookups, and list changes run under a lock and refresh the view only
 * when notifying is on.
 */
package com.taobao.ishopping.detail.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailAdapter<T> extends RecyclerView.Adapter {

    //item view 上存放 binder 和 extra 对象的 tag key
    public static final int TAG_BINDER_KEY = 1711276032;
    /**
     * Both keys go to View.setTag/getTag on the same item view, so the extra object and the binder
     * are stored side by side without overwriting each other.
     */
    public static final int TAG_EXTRA_KEY = 1744830464;


    private static final int UNIQUE_ITEM_COUNT = 1;
    /**
     * Raised by addItemType and lowered by removeItemType; a value of 1 switches both type lookups
     * to mUniqueItemType.
     */
    private int mItemTypeCount = 0;
    /**
     * Kept apart from mItemTypeCount, which goes down on removal, so a new id never collides with
     * one still registered.
     */
    private int mNextItemTypeId = 0;

    //下面三个是adapter机制
    private boolean mNotifyOnChange = false;
    private final Object mLock = new Object();
    private List<T> mData = new ArrayList<>();

    /**
     * Keyed by exact runtime class, so an item whose class only extends a registered class is not
     * found here.
     */
    private Map<Class<T>, ItemType> mItemTypesMap = new HashMap<>();
    protected LayoutInflater mInflater;
    private SparseArray<ItemType> mItemTypesArray = new SparseArray<>();

    /**
     * Read only while mItemTypeCount is 1; after more types are added it may still hold the first
     * one.
     */
    private ItemType mUniqueItemType;

    /**
     * Extra object which could be attached in item view
     * <p>
     * Can be {@link android.content.Context} or just constance of some thing
     */
    protected Object mExtraObject;

    public DetailAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an id produced by getItemViewType, which in single-type mode is always
        // mUniqueItemType's id.
        ItemType itemType = getItemType(viewType);
        View dataBinder = createDataBinder(itemType, parent);
        // The binder stored on the view by createDataBinder is returned as the holder, so each
        // registered view-holder class must be a RecyclerView.ViewHolder as well as an
        // IDataBinder.
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) dataBinder.getTag(TAG_BINDER_KEY);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T data = mData.get(position);
        // The holder was built for this position's type, so it is the binder that matches the
        // item's class.
        IDataBinder dataBinder = (IDataBinder) holder;
        dataBinder.bindDataToBinder(data, position);
    }

    @Override
    public int getItemViewType(int position) {
        int result;
        // Example: register classes A then B (ids 0 and 1), then remove A; the count is back to 1
        // and every position now reports id 1, even for an A item still in the list.
        if (mItemTypeCount == 1) {
            result = mUniqueItemType.getItemTypeId();
        } else {
            T data = mData.get(position);

            ItemType itemType = mItemTypesMap.get(data.getClass());
            if (itemType == null) {
                // An item class with no registered type fails here, before any view is created for
                // it.
                throw new RuntimeException("Cannot load item : " + data.getClass() + ". Check if the item has been added");
            }
            result = itemType.getItemTypeId();
        }
        return result;
    }


    private ItemType getItemType(int viewType) {
        ItemType itemType;
        if (mItemTypeCount == 1) {
            itemType = mUniqueItemType;
        } else {
            itemType = mItemTypesArray.get(viewType);
        }
        return itemType;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void add(T object) {
        // The lock guards only the list; notifyDataSetChanged runs after it is released.
        synchronized (mLock) {
            mData.add(object);
        }

        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<T> collection) {
        synchronized (mLock) {
            mData.addAll(collection);
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * index must be from 0 to the current size inclusive, or ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    public void insert(T data, int index) {
        synchronized (mLock) {
            mData.add(index, data);
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void remove(T object) {
        synchronized (mLock) {
            mData.remove(object);
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }
    public void clear() {
        synchronized (mLock) {
            mData.clear();
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }
    public void sort(Comparator<T> comparator) {
        synchronized (mLock) {
            Collections.sort(mData, comparator);
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }
    /**
     * Adds an item type which the view holder class which should implement the {@link IDataBinder} interface
     * and the resource id of xml layout file
     *
     * @param itemClass             Item class
     * @param viewHolderClass       View holder class
     * @param viewResourceId        Resource id
     */
    public void addItemType(Class itemClass, Class<? extends IDataBinder> viewHolderClass, int viewResourceId) {
        // Registering the same class twice keeps the first layout and holder and consumes no new
        // id.
        if (!mItemTypesMap.containsKey(itemClass)) {
            ItemType itemType = createItemType(mNextItemTypeId++, viewHolderClass, viewResourceId);
            addItemType(itemClass, itemType);
        }
    }

    private void addItemType(Class itemClass, ItemType itemType) {
        // The id comes from a counter that never goes down, so ids follow registration order and
        // are never reused.
        mItemTypesArray.put(itemType.getItemTypeId(), itemType);
        mItemTypesMap.put(itemClass, itemType);

        mItemTypeCount++;
        if (mItemTypeCount == UNIQUE_ITEM_COUNT) {
            mUniqueItemType = itemType;
        }
    }

    /**
     * Remove an item type
     *
     * @param itemInfo Item info
     */
    public void removeItemType(Class itemInfo) {
        // A class that was never registered is ignored.
        ItemType itemType = mItemTypesMap.get(itemInfo);
        if (itemType != null) {
            int itemTypeKey = itemType.getItemTypeId();
            mItemTypesArray.remove(itemTypeKey);
            mItemTypesMap.remove(itemInfo);

            mItemTypeCount--;
            // Once no types remain, the shortcut type is cleared; with one left, it becomes the shortcut.
            if (mItemTypeCount == 0) {
                mUniqueItemType = null;
            } else if (mItemTypeCount == UNIQUE_ITEM_COUNT) {
                // SparseArray keeps its keys sorted, and with one entry left, index 0 is that
                // remaining type.
                mUniqueItemType = mItemTypesArray.valueAt(0);
            }
        }
    }


    private ItemType createItemType(int itemTypeId, Class viewHolderClass, int viewResourceId) {
        Constructor<? extends IDataBinder> constructor;
        try {
            // getConstructor finds only a public constructor whose single parameter is exactly
            // View.
            constructor = viewHolderClass.getConstructor(View.class);
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(viewHolderClass + " should have a Constructor like \"ViewHolder(View itemView)\"!", e);
        }
        return new ItemType(itemTypeId, constructor, viewResourceId);
    }

    public void setExtra(Object object) {
        mExtraObject = object;
    }

    /**
     * Create data binder view holder with specific item model and resource layout id
     *
     * @param itemType   Item model
     * @param parent     parent
     */
    public View createDataBinder(ItemType itemType, ViewGroup parent) {

        View view = null;
        // A resource id of zero or less skips inflation.
        if (itemType.viewResourceId > 0) {
            // attachToRoot is false because RecyclerView attaches the item view itself; passing
            // the parent still gives the view its layout params.
            view = mInflater.inflate(itemType.viewResourceId, parent, false);
        }

        if (mExtraObject != null) {
            // The extra is tagged before the constructor runs, so the view holder can read it from
            // the view inside its constructor.
            view.setTag(TAG_EXTRA_KEY, mExtraObject);
        }
        IDataBinder dataBinder;
        try {
            dataBinder = itemType.viewHolderConstructor.newInstance(view);
        } catch (Exception e) {
            // Any failure to build the holder, including an exception thrown by its own
            // constructor, is wrapped in a RuntimeException.
            throw new RuntimeException(itemType.viewHolderConstructor + " create exception! ", e);
        }
        view.setTag(TAG_BINDER_KEY, dataBinder);

        return view;
    }
}
