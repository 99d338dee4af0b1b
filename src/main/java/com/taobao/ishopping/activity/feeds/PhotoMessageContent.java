/*
 * Lays out up to four of a feed item's images in a PhotoFrameLayout, choosing a layout parameter
 * set from the item's type and image count. initContentView registers six PhotoParam sets under
 * integer keys, pre-creates four cells through the adapter, gives the adapter to the frame and
 * adds the frame to the parent; it must run before onBindView or setOnItemClickListener, which
 * both use those objects. onBindView stores the item and invalidates the adapter's observer, after
 * which cells are read back through getCount, getItemViewType and getView. Video items show a play
 * icon, and the last visible cell shows a "+n" count of hidden images.
 */
package com.taobao.ishopping.activity.feeds;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taobao.ishopping.R;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.view.feeds.OnItemClickListener;
import com.taobao.ishopping.view.feeds.PhotoFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PhotoMessageContent implements IMessageContent {
    private static final String TAG = PhotoMessageContent.class.getSimpleName();

    /**
     * These keys name the PhotoParam sets registered in initContentView and are also the values
     * getItemViewType returns.
     */
    final int LAYOUT_PARAM_ONE_PHOTO = 1;
    final int LAYOUT_PARAM_HALF_PARENT = 2;
    final int LAYOUT_PARAM_FOCUS_FRIST_ITEM = 3;
    final int LAYOUT_PARAM_FOCUS_FRIST_ITEM_BIG = 4;
    final int LAYOUT_PARAM_FULL_WIDTH = 5;
    final int LAYOUT_PARAM_GOODS = 6;

    private FeedsViewItem goodsItem;
    private PhotoFrameLayout photoLayout;
    private PhotoAdapter adapter;
    /**
     * Caps both the number of cells shown and the number of cells pre-created.
     */
    private final int MAX_PHOTO_SIZE = 4;

    @Override
    public void initContentView(ViewGroup parentView) {
        Context context = parentView.getContext();
        photoLayout = new PhotoFrameLayout(context);
        // The one-photo and two-photo keys register identical parameters.
        photoLayout.addLayoutPhotoParam(LAYOUT_PARAM_ONE_PHOTO, new PhotoFrameLayout.PhotoParam(0, 0.5f, 1));
        photoLayout.addLayoutPhotoParam(LAYOUT_PARAM_HALF_PARENT, new PhotoFrameLayout.PhotoParam(0, 0.5f, 1));
        photoLayout.addLayoutPhotoParam(LAYOUT_PARAM_FOCUS_FRIST_ITEM, new PhotoFrameLayout.PhotoParam(1, 0.63f, 1.12f));
        photoLayout.addLayoutPhotoParam(LAYOUT_PARAM_FOCUS_FRIST_ITEM_BIG, new PhotoFrameLayout.PhotoParam(1, 0.72f, 1.04f));
        photoLayout.addLayoutPhotoParam(LAYOUT_PARAM_FULL_WIDTH, new PhotoFrameLayout.PhotoParam(0, 1, 0.56f));
        photoLayout.addLayoutPhotoParam(LAYOUT_PARAM_GOODS, new PhotoFrameLayout.PhotoParam(0, 0.38f, 1));

        adapter = new PhotoAdapter();
        // Runs while goodsItem is still null, so the cells are inflated and bound to their holder
        // but get no image.
        adapter.createCacheView(photoLayout, MAX_PHOTO_SIZE);
        photoLayout.setViewAdapter(adapter);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentView.addView(photoLayout, params);
    }

    @Override
    public void onBindView(FeedsViewItem item) {
        LogTimber.v("onBindView " + item.messge + " " + (item.imageList != null ? item.imageList.size() : 0));
        goodsItem = item;
        // Relies on an observer having been registered on the adapter before the first bind, since
        // the call has no null check.
        adapter.notifyDatasetChange();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        photoLayout.setOnItemClickListener(listener);
    }

    class PhotoAdapter implements Adapter {
        DataSetObserver observer;
        /**
         * Pre-created cells, handed out last-first whenever getView is called with no convertView.
         */
        private List<View> mFristCacheArray = new ArrayList<>();
        /**
         * True only while createCacheView runs, so filling the cache never takes views back out of
         * it.
         */
        private boolean mIsCreateCache = false;

        public void createCacheView(ViewGroup parent, int cacheSize) {
            mIsCreateCache = true;
            for (int index = 0; index < cacheSize; index++) {
                View cacheView = getView(index, null, parent);
                mFristCacheArray.add(cacheView);
            }
            mIsCreateCache = false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = photoLayout.getContext();

            // With a full cache of four, the first call without a convertView gets the view
            // created for index 3.
            if (convertView == null && !mIsCreateCache && mFristCacheArray.size() > 0) {
                convertView = mFristCacheArray.remove(mFristCacheArray.size() - 1);
            }
            ImageHolder holder;
            if (convertView == null) {
                // Inflated without a root, so the cell's layout params are left to the frame that
                // adds it.
                convertView = LayoutInflater.from(context).inflate(R.layout.frame_feeds_content_images_item, null);
                holder = new ImageHolder();
                ButterKnife.bind(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }

            // With no item or image list bound, the cell is returned as it is, with no image or
            // labels set.
            if (goodsItem != null && goodsItem.imageList != null) {

                FeedsViewItem.ImageInfo imageInfo = goodsItem.imageList.get(position);
                //如果是旧的，不用再重新加载一次图片
                if (holder.imageView.getTag() == null || !holder.imageView.getTag().toString().equals(imageInfo.url)) {
                    // The image is requested at the size of this cell's rect, which the frame
                    // computes from its current width, the layout key and the position.
                    Rect rect = photoLayout.getItemViewRect(photoLayout.getWidth(), this.getItemViewType(position), position);
                    ImageLoaderHelper.displayImage(imageInfo.url, holder.imageView, rect.width(), rect.height(), null, null);
                    holder.imageView.setTag(imageInfo.url);
                }
                // type 8 shows the play icon
                holder.imagePlay.setVisibility(goodsItem.type == FeedsViewItem.TYPE_VIDEO ? View.VISIBLE : View.GONE);

                // Example with six images: getCount gives 4, and the cell at position 3 shows
                // "+2"; with exactly four images no label appears.
                if ((position + 1) >= MAX_PHOTO_SIZE && goodsItem.imageList.size() > MAX_PHOTO_SIZE) {
                    holder.tvMore.setVisibility(View.VISIBLE);
                    int moreSize = goodsItem.imageList.size() - MAX_PHOTO_SIZE;
                    holder.tvMore.setText("+" + moreSize);
                } else {
                    holder.tvMore.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Reads goodsItem directly, so it must not be called before onBindView. Lists longer
            // than four are cut to four, e.g. 6 gives 4.
            if (goodsItem.imageList == null) {
                return 0;
            } else {
                int size = goodsItem.imageList.size();
                return size > MAX_PHOTO_SIZE ? MAX_PHOTO_SIZE : size;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            int itemType;
            // item type 7 lays out by photo count, 8 and others full width, 6 as goods
            if (goodsItem.type == FeedsViewItem.TYPE_PHOTOS) {
                // Because the count is capped at four, every list of four or more uses the big
                // focus layout; a count of 0 also falls to that branch.
                int count = this.getCount();
                if (count == 1) {
                    itemType = LAYOUT_PARAM_ONE_PHOTO;
                } else if (count == 2) {
                    itemType = LAYOUT_PARAM_HALF_PARENT;
                } else if (count == 3) {
                    itemType = LAYOUT_PARAM_FOCUS_FRIST_ITEM;
                } else {
                    itemType = LAYOUT_PARAM_FOCUS_FRIST_ITEM_BIG;
                }
            } else if (goodsItem.type == FeedsViewItem.TYPE_VIDEO) {
                itemType = LAYOUT_PARAM_FULL_WIDTH;
            } else if (goodsItem.type == FeedsViewItem.TYPE_GOODS) {
                itemType = LAYOUT_PARAM_GOODS;
            } else {
                itemType = LAYOUT_PARAM_FULL_WIDTH;
            }
            return itemType;
        }

        @Override
        public int getViewTypeCount() {
            return 0;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        /**
         * Only one observer is held: a later registration replaces the earlier one, and
         * unregistering clears it whichever observer is passed.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            this.observer = observer;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            this.observer = null;
        }

        /**
         * Sends onInvalidated rather than onChanged to the single stored observer.
         */
        public void notifyDatasetChange() {
            observer.onInvalidated();
        }
    }

    /**
     * Filled by ButterKnife from the cell view and kept as that view's tag, so reused cells skip
     * the id lookups.
     */
    class ImageHolder {
        @Bind(R.id.imageview)
        ImageView imageView;
        @Bind(R.id.image_play)
        ImageView imagePlay;
        @Bind(R.id.tv_more)
        TextView tvMore;
    }

}
