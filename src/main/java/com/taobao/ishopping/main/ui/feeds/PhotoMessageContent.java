/*
 * Lays out up to four media thumbnails of a feed item inside a PhotoFrameLayout, picking an
 * arrangement from the item's type and image count. initContentView builds the layout, registers
 * six arrangement parameters under integer keys, pre-inflates four item views and adds the layout
 * to the parent. It must run before the other two methods, which rely on photoLayout and the
 * adapter. onBindView stores the item and invalidates the observer registered on the adapter. The
 * adapter's getView then binds each image, shows a play icon for video and a "+N" badge for images
 * beyond the cap.
 */
package com.taobao.ishopping.main.ui.feeds;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.ui.feeds.view.OnItemClickListener;
import com.taobao.ishopping.main.ui.feeds.view.PhotoFrameLayout;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoMessageContent implements IMessageContent{
    private static final String TAG = PhotoMessageContent.class.getSimpleName();
    private FeedsViewItem goodsItem;
    private PhotoFrameLayout photoLayout;
    private PhotoAdapter adapter;

    /**
     * Keys into photoLayout's parameter table; getItemViewType returns one of them for each
     * position.
     */
    final int LAYOUT_PARAM_ONE_PHOTO = 1;
    final int LAYOUT_PARAM_HALF_PARENT = 2;
    final int LAYOUT_PARAM_FOCUS_FRIST_ITEM = 3;
    final int LAYOUT_PARAM_FOCUS_FRIST_ITEM_BIG = 4;
    final int LAYOUT_PARAM_FULL_WIDTH = 5;
    final int LAYOUT_PARAM_GOODS = 6;
    /**
     * Caps how many thumbnails are shown; images past the cap are only counted in the badge.
     */
    private final int MAX_PHOTO_SIZE = 4;

    @Override
    public void initContentView(ViewGroup parentView) {
        Context context = parentView.getContext();
        photoLayout = new PhotoFrameLayout(context);
        photoLayout.addLayoutPhotoParam(LAYOUT_PARAM_ONE_PHOTO, new PhotoFrameLayout.PhotoParam(0,0.5f,1f));
        photoLayout.addLayoutPhotoParam(LAYOUT_PARAM_HALF_PARENT, new PhotoFrameLayout.PhotoParam(0,0.5f,1f));
        photoLayout.addLayoutPhotoParam(LAYOUT_PARAM_FOCUS_FRIST_ITEM, new PhotoFrameLayout.PhotoParam(1,0.63f,1.12f));
        photoLayout.addLayoutPhotoParam(LAYOUT_PARAM_FOCUS_FRIST_ITEM_BIG, new PhotoFrameLayout.PhotoParam(1,0.72f,1.04f));
        photoLayout.addLayoutPhotoParam(LAYOUT_PARAM_FULL_WIDTH, new PhotoFrameLayout.PhotoParam(0,1f,0.56f));
        photoLayout.addLayoutPhotoParam(LAYOUT_PARAM_GOODS, new PhotoFrameLayout.PhotoParam(0,0.38f,1f));
        adapter = new PhotoAdapter();
        // Fills the adapter's cache with MAX_PHOTO_SIZE views before the layout is given the
        // adapter.
        adapter.createCacheView(photoLayout,MAX_PHOTO_SIZE);
        photoLayout.setViewAdapter(adapter);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        parentView.addView(photoLayout,lp);
    }

    @Override
    public void onBindView(FeedsViewItem item) {
        this.goodsItem = item;
        adapter.notifyDatasetChange();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        photoLayout.setOnItemClickListener(onItemClickListener);
    }

    class PhotoAdapter implements Adapter {

        /**
         * Pre-inflated views; getView takes them from the end of the list when it is passed no
         * view to reuse.
         */
        private List<View> mFristCacheArray = new ArrayList<View>();
        private boolean mIsCreateCache = false;
        DataSetObserver observer;

        // Pre-inflates item views so that later getView calls can reuse them
        public void createCacheView(ViewGroup parent, int cacheNum) {
            // Set while filling, so getView inflates new views instead of pulling them back out of
            // this cache. Before the first bind, goodsItem is null, so these views come back
            // unbound.
            mIsCreateCache = true;
            for (int i = 0; i < cacheNum; i++) {
                View v = getView(i, null, parent);
                mFristCacheArray.add(v);
            }
            mIsCreateCache = false;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Context context = photoLayout.getContext();

            if(view == null && !mIsCreateCache && mFristCacheArray.size() > 0){
                view = mFristCacheArray.remove(mFristCacheArray.size() -1);
            }

            ImageHolder holder = null;
            if(view == null){
                view = LayoutInflater.from(context).inflate(R.layout.frame_feeds_content_images_item,null);
                holder = new ImageHolder(view);
                view.setTag(holder);
            }else{
                holder = (ImageHolder) view.getTag();
            }

            // With no item or no image list, the view is returned without any binding.
            if(goodsItem == null || goodsItem.imageList == null) return view;
            FeedsViewItem.ImageInfo item = goodsItem.imageList.get(position);
            // The tag holds the raw URL last loaded, so a repeat bind of the same URL skips
            // reloading even though the loaded URL passes through verifyUri.
            if((holder.imageView.getTag() == null || !holder.imageView.getTag().toString().equals(item.url))){
                photoLayout.getItemViewRect(photoLayout.getWidth(),getItemViewType(position),position);

                holder.imageView.setPlaceHoldImageResId(R.drawable.guang_common_placeholder_400x400);
                holder.imageView.setErrorImageResId(R.drawable.guang_common_placeholder_400x400);
                holder.imageView.setImageUrl(MiniCommonUtil.verifyUri(item.url));
                holder.imageView.setTag(item.url);
            }
            holder.imagePlay.setVisibility(goodsItem.type == FeedsViewItem.TYPE_VIDEO ? View.VISIBLE : View.GONE);

            // Only the last shown slot gets the badge, and only when images were cut off: with 7
            // images, position 3 shows "+3".
            if((position + 1) >= MAX_PHOTO_SIZE && goodsItem.imageList.size() > MAX_PHOTO_SIZE){
                holder.tvMore.setVisibility(View.VISIBLE);
                int morePic = goodsItem.imageList.size() - MAX_PHOTO_SIZE;
                holder.tvMore.setText("+" + morePic);
            }else {
                holder.tvMore.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public int getCount() {
            // Capped at MAX_PHOTO_SIZE: 2 images give 2, and 7 images give 4.
            return goodsItem.imageList == null ? 0:goodsItem.imageList.size() > MAX_PHOTO_SIZE  ? MAX_PHOTO_SIZE:goodsItem.imageList.size();
        }

        public void notifyDatasetChange(){
            // Invalidates the single observer kept by registerDataSetObserver.
            observer.onInvalidated();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position of an item gets the same key. For photos the key follows the capped
            // count, so any item with 4 or more images uses the big first-item arrangement.
            if(goodsItem.type == FeedsViewItem.TYPE_PHOTOS){
                switch (getCount()){
                    case 1:
                        return LAYOUT_PARAM_ONE_PHOTO;
                    case 2:
                        return LAYOUT_PARAM_HALF_PARENT;
                    case 3:
                        return LAYOUT_PARAM_FOCUS_FRIST_ITEM;
                    default:
                        return LAYOUT_PARAM_FOCUS_FRIST_ITEM_BIG;
                }
            }else if(goodsItem.type == FeedsViewItem.TYPE_VIDEO){
                return LAYOUT_PARAM_FULL_WIDTH;
            }else if(goodsItem.type == FeedsViewItem.TYPE_GOODS){
                return LAYOUT_PARAM_GOODS;
            }
            // Any other type falls back to the full-width arrangement.
            return LAYOUT_PARAM_FULL_WIDTH;
        }

        @Override
        public int getViewTypeCount() {
            return 0;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {
            // Only one observer is kept; a later registration replaces the earlier one.
            this.observer = dataSetObserver;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
            // Clears the stored observer whichever observer is passed in.
            this.observer = null;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }


    /**
     * Views of one thumbnail, stored as the item view's tag by getView so a reused view skips the
     * lookups.
     */
    class ImageHolder {
        TUrlImageView imageView;
        ImageView imagePlay;
        TextView tvMore;

        ImageHolder(View rootView) {
            imageView = (TUrlImageView)rootView.findViewById(R.id.imageview);
            imagePlay = (ImageView) rootView.findViewById(R.id.image_play);
            tvMore = (TextView) rootView.findViewById(R.id.tv_more);

        }
    }
}
