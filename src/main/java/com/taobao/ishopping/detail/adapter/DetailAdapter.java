package com.taobao.ishopping.detail.adapter;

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

/**
 *
 * Description：You can extend this class to build your list adpater. Example:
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
 * public static class MessageViewHolder extends RecyclerView.ViewHolder implements IDataBinder<MessageDataItem> {
 * public TextView title;
 * <p/>
 * public MessageViewHolder(View itemView) {
 * super(itemView);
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
 * public class MessageAdapter extends DetailAdapter<MessageDataItem> {
 * public MessageAdapter(Context context) {
 * super(context);
 * addItemType(MessageDataItem.class, MessageViewHolder.class, R.layout.holder_message);
 * }
 * <p/>
 * }
 * <p/>
 * 4) Use the adapter in your list
 * <p/>
 * MessageAdapter adapter = new MessageAdapter(this);
 * adapter.add(new MessageAdapter.MessageDataItem("Hello"));
 * adapter.add(new MessageAdapter.MessageDataItem("ok"));
 * recyclerView.setAdapter(adapter);
 *
 */
public class DetailAdapter<T> extends RecyclerView.Adapter {
    /**
     * Keys for View.setTag: the binder key stores the holder on its root view, and the extra key
     * stores mExtraObject.
     */
    public static final int TAG_BINDER_KEY = 0x66000000;
    public static final int TAG_EXTRA_KEY  = 0x68000000;

    /**
     * With exactly this many registered types, every position uses mUniqueItemType without looking
     * at the data class.
     */
    private static final int UNIQUE_ITEM_COUNT = 1;

    private int mItemTypeCount = 0;

    private int mNextItemTypeId = 0;

    private boolean mNotifyOnChange = false;


    private final Object mLock = new Object();

    private List<T> mData;                                                          //绑定的数据列表

    private Map<Class<T>, ItemType> mItemTypesMap;                                  //根据item对应的类型存放itemType容器

    private SparseArray<ItemType> mItemTypesArray;//根据itemviewtype查找itemType

    private ItemType mUniqueItemType;                                            //唯一的itemType,必须在成员变量mItemTypeCount==1时，mUniqueItemType才有可能!=null

    protected Object mExtraObject;//后面createViewHolder的时候直接放到view的tag里面

    protected LayoutInflater mInflater;


    /**
     * 初始化数据
     *
     * @param context
     */
    public DetailAdapter(Context context) {
        mData = new ArrayList<T>();
        mItemTypesMap = new HashMap<>();
        mItemTypesArray = new SparseArray<>();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemType itemType = getItemType(viewType);
        View view = createDataBinder(itemType, parent);
        // The holder comes back from the tag set in createDataBinder, so holder classes must
        // extend RecyclerView.ViewHolder as well as IDataBinder.
        return (RecyclerView.ViewHolder) view.getTag(TAG_BINDER_KEY);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T dataItem = mData.get(position);
        IDataBinder iDataBinder = (IDataBinder) holder;
        iDataBinder.bindDataToBinder(dataItem, position);
    }

    @Override
    public int getItemViewType(int position) {
        // With a single type the item's class is not checked, so any item binds with that holder.
        if (mItemTypeCount == UNIQUE_ITEM_COUNT) {
            return mUniqueItemType.getItemTypeId();
        }
        T dataItem = mData.get(position);
        // Lookup is by exact runtime class; a subclass of a registered class is not found and
        // throws.
        ItemType itemType = mItemTypesMap.get(dataItem.getClass());
        if (itemType == null) {
            throw new RuntimeException("Cannot load item : " + dataItem.getClass() + ". Check if the item has been added");
        }
        return itemType.getItemTypeId();
    }

    private ItemType getItemType(int viewType) {
        ItemType itemType;
        // View type ids are assigned 0, 1, 2 in registration order and are never reused.
        if (mItemTypeCount == UNIQUE_ITEM_COUNT) {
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

    public void add(T item) {
        // Mutations are serialized on mLock. Notification runs outside the lock, and only when
        // mNotifyOnChange is set; otherwise the caller must notify.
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

    public void insert(T item, int index) {
        synchronized (mLock) {
            mData.add(index, item);
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void remove(T item) {
        synchronized (mLock) {
            mData.remove(item);
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void clear() {
        synchronized (mLock) {
            mData.clear();
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void sort(Comparator<T> comparator) {
        synchronized (mLock) {
            Collections.sort(mData, comparator);
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    /**
     * 向DetailAdapter中注册ItemType
     *
     * @param dataClazz 该ItemType对应的dataClazz(数据bean的Class)
     * @param holderClazz 用于展示数据的ViewHolder的类
     * @param viewResourceId view content
     */
    public void addItemType(Class dataClazz, Class<? extends IDataBinder> holderClazz,
                            int viewResourceId) {
        // Registering the same data class again is ignored, so the first holder and layout stay.
        if (!mItemTypesMap.containsKey(dataClazz)) {
            // The id comes from a counter that is never reused: the first type gets 0 and the second gets 1.
            ItemType itemType = createItemType(mNextItemTypeId++, holderClazz, viewResourceId);
            addItemType(dataClazz, itemType);
        }
    }

    private void addItemType(Class dataItemClazz, ItemType itemType) {
        mItemTypesArray.put(itemType.getItemTypeId(), itemType);
        mItemTypesMap.put(dataItemClazz, itemType);
        mItemTypeCount++;

        // mUniqueItemType is assigned only when the count reaches exactly one.
        if (mItemTypeCount == UNIQUE_ITEM_COUNT) {
            mUniqueItemType = itemType;
        }
    }

    /***
     * 注销itemType
     * @param dataClazz 数据bean的Class
     */
    public void removeItemType(Class dataClazz) {
        ItemType itemType = mItemTypesMap.get(dataClazz);
        if (itemType != null) {
            int type = itemType.getItemTypeId();
            mItemTypesArray.remove(type);
            mItemTypesMap.remove(dataClazz);
            mItemTypeCount--;
            // The remaining type becomes the unique type; with none left it is cleared.
            if (mItemTypeCount == 0) {
                mUniqueItemType = null;
            } else if (mItemTypeCount == UNIQUE_ITEM_COUNT) {
                mUniqueItemType = mItemTypesArray.valueAt(0);
            }
        }
    }

    private ItemType createItemType(int itemtype, Class viewHolder, int viewResId) {
        Constructor<? extends IDataBinder> constructor;
        try {
            // The holder needs a public constructor taking a single View; getConstructor finds
            // only public ones.
            constructor = viewHolder.getConstructor(View.class);
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(viewHolder + " should have a Constructor like \"ViewHolder(View itemView)\"!", e);
        }
        return new ItemType(itemtype, constructor, viewResId);
    }

    public void setExtra(Object extra) {
        mExtraObject = extra;
    }

    public View createDataBinder(ItemType itemType, ViewGroup parent) {
        View view = null;
        // Inflating with the parent but without attaching applies the parent's layout params to
        // the root.
        if (itemType.viewResourceId > 0) {//init view, 若不为0则可以填充view
            view = mInflater.inflate(itemType.viewResourceId, parent, false);
        }
        if (mExtraObject != null) {
            // The extra is tagged before the holder is built, so the holder constructor can
            // already read it from the view.
            view.setTag(TAG_EXTRA_KEY, mExtraObject);
        }
        IDataBinder iDataBinder;
        try {
            iDataBinder = itemType.viewHolderConstructor.newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException(itemType.viewHolderConstructor + " create exception! ", e);
        }
        // Stored on the view so onCreateViewHolder can return the holder.
        view.setTag(TAG_BINDER_KEY, iDataBinder);
        return view;
    }
}
