/*
 * Abstract BaseAdapter that recycles rows with view holders. A new row is inflated once, and the
 * holder from view2Holder is stored as the view's tag. A recycled view reuses that tag, so
 * subclasses implement only view2Holder and bindView. Every item must be an ItemDataObject or
 * null.
 */
package android.taobao.datalogic;

import android.content.Context;
import android.taobao.common.dataobject.ItemDataObject;
import android.taobao.imagebinder.ImageBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over ListDataLogic's items: each row is inflated from one layout, held by the
 * ViewHolder that view2Holder makes, and filled by bindView.
 */
public abstract class ListBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected int mResource;
    /**
     * May be null, which getCount treats as empty. setDataList does not call notifyDataSetChanged.
     */
    protected List<?> mData;
    protected ImageBinder mImageBinder;
    /** The holders of the rows made so far. */
    protected List<ViewHolder> holders = new ArrayList<ViewHolder>();

    public ListBaseAdapter(Context c, int layoutId) {
        this(c, layoutId, new ArrayList<Object>());
    }

    public ListBaseAdapter(Context c, int layoutId, List<?> dataList) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        mResource = layoutId;
        mData = dataList;
    }

    public void setDataList(List<?> dataList) {
        mData = dataList;
    }

    public void setImgBinder(ImageBinder binder) {
        mImageBinder = binder;
    }

    public ImageBinder getImgBinder() {
        return mImageBinder;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null, which reaches bindView as a null item.
        return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false: parent only supplies layout parameters, and the list attaches
            // the row itself.
            convertView = mInflater.inflate(mResource, parent, false);
            holder = view2Holder(convertView);
            // contentView and the tag are set after view2Holder returns, so view2Holder cannot
            // rely on them.
            holder.contentView = convertView;
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            // A recycled view must come from this adapter; any other tag fails this cast.
            holder = (ViewHolder) convertView.getTag();
        }
        // An item of another type throws ClassCastException here.
        ItemDataObject ido = (ItemDataObject) getItem(position);
        holder.bindedDo = ido;
        bindView(holder, ido);
        return convertView;
    }

    public void destroy() {
        // Drops the adapter's references only; rows still on screen keep their tags.
        holders.clear();
        mImageBinder = null;
    }

    /** Makes the holder of a newly inflated row. */
    protected abstract ViewHolder view2Holder(View view);

    /** Shows the item in the row. */
    protected abstract void bindView(ViewHolder holder, ItemDataObject data);
}
