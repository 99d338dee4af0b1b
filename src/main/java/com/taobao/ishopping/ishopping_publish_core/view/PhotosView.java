/*
 * An inner adapter reads mImages and mMaxPicNum on every call, so each setter only has to notify
 * it. Picture cells load their URL through Universal Image Loader and carry a delete button. The
 * trailing add cell exists only while the list is under the maximum. Both kinds of tap go to the
 * single registered ImageOperatorListener, and the grid then redraws from whatever list it holds.
 */
package com.taobao.ishopping.ishopping_publish_core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.taobao.ishopping.ishopping_publish_core.Image;
import com.taobao.ishopping.ishopping_publish_core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the pictures of a post: each picture with a delete button, then an add cell while
 * fewer than the maximum are held. The list is the caller's own: the listener changes it and
 * the grid shows it again.
 */
public class PhotosView extends GridView {

    public interface ImageOperatorListener {
        void addImage();

        void delImage(int position);
    }

    /**
     * Held by reference, not copied: setImageList stores the caller's list, and a null list
     * becomes a new empty one.
     */
    private List<Image> mImages = new ArrayList<Image>();
    /**
     * Once this many pictures are held, the add cell disappears.
     */
    private int mMaxPicNum = 9;
    private ImageOperatorListener mListener;
    private final PhotosAdapter mAdapter = new PhotosAdapter();

    public PhotosView(Context context) {
        super(context);
        init();
    }

    public PhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setAdapter(mAdapter);
    }

    public void setMaxPicNum(int maxPicNum) {
        mMaxPicNum = maxPicNum;
        // Notifying lets the add cell appear or go when the new maximum crosses the current count.
        mAdapter.notifyDataSetChanged();
    }

    public void setImageList(List<Image> images) {
        mImages = images == null ? new ArrayList<Image>() : images;
        mAdapter.notifyDataSetChanged();
    }

    public void regiserImageOperatorListener(ImageOperatorListener listener) {
        // Only one listener is kept and a later call replaces it. With none set, taps change
        // nothing in the list.
        mListener = listener;
    }

    private boolean isAddCell(int position) {
        // The add cell is the position just past the last picture. When the grid is full, getCount
        // never reaches that position.
        return position == mImages.size();
    }

    private class PhotosAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: 3 pictures with a maximum of 9 give 4 cells, the last being the add cell. 9
            // or more pictures give exactly that many cells and no add cell.
            return mImages.size() < mMaxPicNum ? mImages.size() + 1 : mImages.size();
        }

        @Override
        public Image getItem(int position) {
            return isAddCell(position) ? null : mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled add cells and picture cells apart, so convertView
            // always has the layout its position needs.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isAddCell(position) ? 1 : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (isAddCell(position)) {
                View add = convertView != null ? convertView
                        : inflater.inflate(R.layout.ishopping_publish_photo_add_item, parent, false);
                // Set on every bind, so a recycled add cell always calls the current listener.
                add.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.addImage();
                        }
                    }
                });
                return add;
            }
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.ishopping_publish_photo_item, parent, false);
            ImageView cover = (ImageView) view.findViewById(R.id.img_cover);
            String url = mImages.get(position).getUrl();
            if (url != null) {
                // A path starting with / is a local file, so it is given the file scheme the image
                // loader expects.
                if (url.startsWith("/")) {
                    url = ImageDownloader.Scheme.FILE.wrap(url);
                }
                ImageLoader loader = ImageLoader.getInstance();
                // Sets up the shared loader with its default configuration the first time, unless
                // it is already set up.
                if (!loader.isInited()) {
                    loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
                }
                loader.displayImage(url, cover);
            }
            // The position is captured at bind time. notifyDataSetChanged after the listener
            // rebinds every cell, so later taps use positions in the changed list.
            view.findViewById(R.id.iv_delete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.delImage(position);
                    }
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
