/*
 * Shows a feed item's product images as a horizontal strip of priced cells and reports taps by
 * position. initContentView inflates the strip into the given parent and installs a horizontal
 * layout manager, a divider, the adapter and a one-shot layout listener. It must run before
 * onBindView, which stores the item's image list in imageInfoList, the field the adapter reads on
 * every count and bind. Each cell is a square sized at 38% of the list width. Clicks go through
 * one shared listener that reads the position back from the cell's tag.
 */
package com.taobao.ishopping.main.ui.feeds;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.ui.feeds.view.DividerItemDecoration;
import com.taobao.ishopping.main.ui.feeds.view.OnItemClickListener;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class GoodsMessageContent implements IMessageContent {

    private final String TAG = GoodsMessageContent.class.getSimpleName();

    /**
     * Shared with GoodImageAdapter and replaced on each bind; when it is null or empty, the list
     * is hidden instead of refreshed.
     */
    public List<FeedsViewItem.ImageInfo> imageInfoList;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GoodImageAdapter adapter;
    private OnItemClickListener onItemClickListener;

    @Override
    public void initContentView(ViewGroup parentView) {
        Context context = parentView.getContext();
        // With parentView as root, the layout is attached to it and parentView itself is returned,
        // so the lookup below searches the whole parent.
        View rootView = LayoutInflater.from(context).inflate(R.layout.frame_feeds_content_good_list, parentView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listview_goods);
        linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration =  new DividerItemDecoration(LinearLayoutManager.HORIZONTAL,context.getResources().getDrawable(R.drawable.feeds_list_h_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new GoodImageAdapter();
        adapter.createCacheViewHolder(recyclerView, 0,7);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnLayoutChangeListener(changeHeightListener);
    }

    @Override
    public void onBindView(FeedsViewItem item) {
        imageInfoList = item.imageList;
        // Only a non-empty list is shown and refreshed; a null or empty list just hides the strip.
        if(imageInfoList != null && imageInfoList.size() != 0){
            recyclerView.setVisibility(View.VISIBLE);
            // Resets the scroll so a rebound strip starts at its first image rather than keeping
            // the previous item's offset.
            linearLayoutManager.scrollToPosition(0);
            adapter.notifyDataSetChanged();
        }else{
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the adapter position set in onBindViewHolder: Integer 3 becomes "3" and
            // parses back to 3. Clicks are dropped until a listener is set.
            Object object = view.getTag();
            int pos = Integer.parseInt(object.toString());
            if(onItemClickListener != null){
                onItemClickListener.onItemClick(view,pos);
            }
        }
    };

    // Once laid out, sizes the list height to 38% of its width
    View.OnLayoutChangeListener changeHeightListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
            // Only a list that was laid out with zero height is resized, and the change is posted
            // so it runs after the current layout pass.
            if(v.getHeight() == 0){
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        int imageSize = (int) (recyclerView.getWidth()*0.38f);
                        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
                        lp.height = imageSize;
                        recyclerView.setLayoutParams(lp);
                        recyclerView.requestLayout();

                    }
                });
            }
            // Removed after the first callback whatever the height, so the resize is attempted at
            // most once per instance.
            recyclerView.removeOnLayoutChangeListener(this);
        }
    };


    class GoodsMessageHolder extends RecyclerView.ViewHolder {
        TUrlImageView imageView;
        TextView tvPrice;

        public GoodsMessageHolder(View rootView) {
            super(rootView);
            imageView = (TUrlImageView)rootView.findViewById(R.id.imageview);
            tvPrice = (TextView)rootView.findViewById(R.id.tv_prices);
        }
    }


    class GoodImageAdapter extends CacheHolderAdapter {

        int imageSize = 0;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The base class may hand back a prepared holder; a fresh item view is inflated only
            // when it returns null.
            RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(viewGroup,i);
            if(viewHolder == null){
                View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.frame_feeds_content_good_item,viewGroup,false);
                viewHolder = new  GoodsMessageHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // A cell with no measured height becomes a square from the list width: a 1000px-wide
            // list gives 380x380 cells.
            if(viewHolder.itemView.getHeight() <= 0){
                imageSize = (int) (recyclerView.getWidth()*0.38f);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(imageSize,imageSize);
                viewHolder.itemView.setLayoutParams(lp);
            }
            // Stores the position for onClickListener to parse back when the cell is tapped.
            viewHolder.itemView.setTag(i);
            viewHolder.itemView.setOnClickListener(onClickListener);
            GoodsMessageHolder holder = (GoodsMessageHolder) viewHolder;
            FeedsViewItem.ImageInfo item = imageInfoList.get(i);
            holder.tvPrice.setText(item.prices);
            // The image view's tag holds the last URL loaded, so rebinding the same URL skips
            // reloading. The placeholder and the error image use the same drawable.
            if((holder.imageView.getTag() == null || !holder.imageView.getTag().toString().equals(item.url))){
                holder.imageView.setPlaceHoldImageResId(R.drawable.guang_common_placeholder_400x400);
                holder.imageView.setErrorImageResId(R.drawable.guang_common_placeholder_400x400);
                holder.imageView.setImageUrl(item.url);
                holder.imageView.setTag(item.url);
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift whenever the list contents change.
            return position;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so binding never runs before a list has been set.
            return imageInfoList == null ? 0: imageInfoList.size();
        }
    }
}
