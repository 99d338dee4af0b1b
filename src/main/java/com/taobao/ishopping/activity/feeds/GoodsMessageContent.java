/*
 * Shows a feed item's goods images as a horizontal RecyclerView, each cell a square image with a
 * price label. initContentView must run first: it inflates the list into the parent, sets a
 * horizontal layout manager, a divider and the adapter, and adds a one-shot layout listener that
 * sets the list height to 0.38 of its width. onBindView then points the shared imageInfoList at
 * the item's images, which the inner adapter reads directly, and hides the list when there are
 * none. Each cell carries its position in its tag, and a tap is forwarded with that position to
 * the listener given to setOnItemClickListener.
 */
package com.taobao.ishopping.activity.feeds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taobao.ishopping.R;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.view.feeds.DividerItemDecoration;
import com.taobao.ishopping.view.feeds.OnItemClickListener;

import java.util.List;

public class GoodsMessageContent implements IMessageContent {
    private final String TAG = GoodsMessageContent.class.getSimpleName();

    /**
     * Shared with GoodImageAdapter, which reads it for count and binding; each onBindView replaces
     * the reference with the item's own list.
     */
    public List<FeedsViewItem.ImageInfo> imageInfoList;
    private RecyclerView recyclerView;
    private GoodImageAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private OnItemClickListener onItemClickListener;

    @Override
    public void initContentView(ViewGroup parentView) {
        Context context = parentView.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root, inflate attaches the layout to parentView and returns parentView,
        // so the lookup below searches the whole parent.
        View view = inflater.inflate(R.layout.frame_feeds_content_good_list, parentView);

        recyclerView = (RecyclerView) view.findViewById(R.id.listview_goods);
        //横向滑动
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        //添加间隔线
        Drawable dividerDrawable = context.getResources().getDrawable(R.drawable.feeds_list_h_divider);
        DividerItemDecoration decoration = new DividerItemDecoration(0, dividerDrawable);
        recyclerView.addItemDecoration(decoration);

        adapter = new GoodImageAdapter();
        // Called before setAdapter so the base adapter's cached holders exist before the first
        // layout asks for any.
        adapter.createCacheViewHolder(recyclerView, 0, 7);
        recyclerView.setAdapter(adapter);
        // The listener removes itself on its first callback, so the height fix below runs for one
        // layout at most.
        recyclerView.addOnLayoutChangeListener(changeHeightListener);

    }


    @Override
    public void onBindView(FeedsViewItem item) {
        imageInfoList = item.imageList;
        // For a null or empty list the adapter is not notified; the list is only hidden.
        if (imageInfoList == null || imageInfoList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // A reused row would otherwise keep the previous item's horizontal scroll offset.
            linearLayoutManager.scrollToPosition(0);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer position set in onBindViewHolder, read back through its
            // string form.
            int position = Integer.parseInt(view.getTag().toString());
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position);
            }
        }
    };


    class GoodImageAdapter extends CacheHolderAdapter {
        int imageSize = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The base adapter may supply a holder itself; only when it returns null is a new cell
            // inflated and bound.
            RecyclerView.ViewHolder holder = super.onCreateViewHolder(viewGroup, viewType);
            if (holder == null) {
                View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.frame_feeds_content_good_item, viewGroup, false);
                holder = new GoodsMessageHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A cell with no height yet is sized as a square of 0.38 times the list width, e.g.
            // width 1000 gives 380 by 380. imageSize keeps that value and is reused for image
            // requests, so it stays 0 until the first unsized cell.
            if (holder.itemView.getHeight() <= 0) {
                imageSize = (int) (recyclerView.getWidth() * 0.38f);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageSize, imageSize);
                holder.itemView.setLayoutParams(params);
            }

            // The position stored here is what onClickListener parses to report the tapped index.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(onClickListener);
            GoodsMessageHolder messageHolder = (GoodsMessageHolder) holder;
            FeedsViewItem.ImageInfo imgInfo = imageInfoList.get(position);
            messageHolder.tvPrice.setText(imgInfo.prices);
            // The image view's tag holds the url last requested, so rebinding the same url skips a
            // second load.
            if (messageHolder.imageView.getTag() == null || !messageHolder.imageView.getTag().toString().equals(imgInfo.url)) {
                ImageLoaderHelper.displayImage(imgInfo.url, messageHolder.imageView, imageSize, imageSize, null, null);
                messageHolder.imageView.setTag(imgInfo.url);

            }

        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemCount() {
            return imageInfoList == null ? 0 : imageInfoList.size();
        }

    }


    class GoodsMessageHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.imageview)
        ImageView imageView;

        @Bind(R.id.tv_prices)
        TextView tvPrice;

        public GoodsMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Sizes the list height to match the square cells, since the cells are 0.38 of the width and
     * the list would otherwise not know its own height.
     */
    View.OnLayoutChangeListener changeHeightListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Once laid out, set the list height from its width; runs only on the first layout
            if (v.getHeight() == 0) {
                // Posting defers the resize until after the current layout pass, when getWidth is
                // final and setLayoutParams is not called mid-layout. Example: width 720 gives
                // height 273, the same as each cell's side.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        int imageSize = (int) (recyclerView.getWidth() * 0.38f);
                        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                        params.height = imageSize;
                        recyclerView.setLayoutParams(params);
                        recyclerView.requestLayout();
                    }
                });
            }
            // Removal happens even when the height is already non-zero, so only the first callback
            // is ever seen.
            recyclerView.removeOnLayoutChangeListener(this);
        }
    };


}
