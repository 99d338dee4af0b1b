/*
 * Backs the picker grid. Position 0 is always the camera cell and positions 1..n map to
 * mImages[0..n-1], so getCount is one more than the image count and getItem(0) is null.
 * bindGridView sends taps on cell 0 to the take-photo listener and other taps to the item
 * listener. Each image cell's check box calls toggle, which enforces the limit, updates
 * mCheckedItems and tells the check listener. Checked state is matched by ImageSnapshot.equals,
 * that is, by path.
 */
package com.taobao.interact.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.taobao.guang.R;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: a camera cell first, then the images of the album, each with a check box.
 * At most maxCheckedCount images can be checked; the checked ones are kept in the order checked.
 */
public class ImageAdapter extends BaseAdapter {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    public interface OnCheckChangeListener {
        void onCheckedChange(ArrayList<ImageSnapshot> checkedItems);
    }

    public interface OnTakePhotoListener {
        void onTakePhoto();
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, ImageSnapshot item);
    }

    private final Context mContext;
    private final List<ImageSnapshot> mImages = new ArrayList<ImageSnapshot>();
    /**
     * Holds the checked images in the order they were checked, since toggle appends; this same
     * list, not a copy, is handed to the check listener.
     */
    private final ArrayList<ImageSnapshot> mCheckedItems = new ArrayList<ImageSnapshot>();
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
    /**
     * There is no limit until setMaxCheckedCount is called.
     */
    private int mMaxCheckedCount = Integer.MAX_VALUE;
    private OnCheckChangeListener mOnCheckChangeListener;
    private OnTakePhotoListener mOnTakePhotoListener;
    private OnItemClickListener mOnItemClickListener;

    public ImageAdapter(Context context) {
        mContext = context;
    }

    public void setMaxCheckedCount(int maxCheckedCount) {
        mMaxCheckedCount = maxCheckedCount;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        mOnCheckChangeListener = listener;
    }

    public void setOnTakePhotoListener(OnTakePhotoListener listener) {
        mOnTakePhotoListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Cell 0 takes a photo; a tap on an image cell goes to the item listener. */
    public void bindGridView(GridView gridView) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The camera cell has no item, so it never reaches the item listener.
                if (position == 0) {
                    if (mOnTakePhotoListener != null) {
                        mOnTakePhotoListener.onTakePhoto();
                    }
                } else if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, getItem(position));
                }
            }
        });
    }

    public void replaceAll(List<ImageSnapshot> images) {
        mImages.clear();
        mImages.addAll(images);
        notifyDataSetChanged();
    }

    /**
     * The given items are copied into the adapter's own list, so later changes to the caller's
     * list don't show here.
     */
    public void setCheckedItems(ArrayList<ImageSnapshot> checkedItems) {
        mCheckedItems.clear();
        mCheckedItems.addAll(checkedItems);
        notifyDataSetChanged();
    }

    /** Checks or unchecks the image at a grid position; false when the limit refuses it. */
    public boolean toggle(int position) {
        ImageSnapshot item = getItem(position);
        // An image that is already checked is always unchecked, even at the limit; only adding is
        // refused. With a limit of 3 and 3 checked, tapping a fourth image shows a toast and
        // returns false, while tapping a checked one drops the count to 2.
        if (mCheckedItems.contains(item)) {
            mCheckedItems.remove(item);
        } else if (mCheckedItems.size() >= mMaxCheckedCount) {
            Toast.makeText(mContext, "最多只能选择" + mMaxCheckedCount + "张图片", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            mCheckedItems.add(item);
        }
        notifyDataSetChanged();
        if (mOnCheckChangeListener != null) {
            mOnCheckChangeListener.onCheckedChange(mCheckedItems);
        }
        return true;
    }

    @Override
    public int getCount() {
        return mImages.size() + 1;
    }

    @Override
    public ImageSnapshot getItem(int position) {
        // Position 5 returns mImages.get(4); position 0 must not be passed to code that needs an
        // item.
        return position == 0 ? null : mImages.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the grid recycle camera and image cells separately, so the
        // convertView for an image cell always has the image layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (position == 0) {
            return convertView != null ? convertView
                    : inflater.inflate(R.layout.interact_publish_camera_item, parent, false);
        }
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.interact_publish_image_item, parent, false);
        ImageSnapshot item = getItem(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ImageLoaderUtils.displayImage(ImageDownloader.Scheme.FILE.wrap(item.getPath()), new ImageViewAware(imageView), mOptions);
        CheckBox check = (CheckBox) view.findViewById(R.id.image_check);
        // This is set on every bind, because recycled cells carry the check state of the previous
        // image.
        check.setChecked(mCheckedItems.contains(item));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refused check has already ticked the box on click, so the box is unticked
                // again to match mCheckedItems.
                if (!toggle(position)) {
                    ((CheckBox) v).setChecked(false);
                }
            }
        });
        return view;
    }
}
