/*
 * RecyclerView adapter for feed items that keeps its own item list and builds FeedsHolder views
 * with goods, photo or live content chosen by view type. Holders come from the base class's
 * precreated cache when one is available; otherwise they are inflated here. Binding an item also
 * logs a one-time show event per sid on the default-priority global dispatch queue. Header rows
 * are not in the list; mHeaderCount only shifts the position passed to notifyItemChanged.
 */
package com.taobao.ishopping.main.ui.feeds;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.ui.feeds.view.LiveMessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedsAdapter extends CacheHolderAdapter {

    private static final String TAG = FeedsAdapter.class.getSimpleName();
    private List<FeedsViewItem> mGoodList = new ArrayList<>();

    /**
     * Keyed by item sid; once an sid is marked true, later binds skip the show event. clearGoods
     * leaves this map intact, so reloaded items are not logged again.
     */
    private Map<Long,Boolean> mTBSShowMap = new HashMap<>();

    private FeedsHolder.OnClickItemOprateListener mOnClickItemListener;
    /**
     * 添加的head数量
     */
    private int mHeaderCount;

    /**
     * None of the list mutators calls a notify method, so callers must notify the adapter after
     * changing the list.
     */
    public void addGoodList(List<FeedsViewItem> list) {
        mGoodList.addAll(list);
    }

    /**
     * 头插list
     *
     * @param list
     */
    public void addGoodListFirst(List<FeedsViewItem> list) {
        // Builds a new list with the given items first and the old ones after, then swaps the
        // reference, so a list taken earlier from cloneShowGoodsList keeps the old order.
        List<FeedsViewItem> allList = new ArrayList<>(list);
        if (mGoodList != null) {
            allList.addAll(mGoodList);
        }
        mGoodList = allList;
    }

    public List<FeedsViewItem> cloneShowGoodsList() {
        return new ArrayList<>(mGoodList);
    }

    public void notifyFeedsItem(FeedsViewItem item) {

        int findPos = -1;
        int count = mGoodList.size();
        // Matches on sid only and stops at the first hit, so with duplicate sids only the earliest
        // entry is refreshed.
        for (int i = 0; i < count; i++) {
            FeedsViewItem feedsViewItem = mGoodList.get(i);
            if (feedsViewItem.sid == item.sid) {
                findPos = i;
                break;
            }
        }
        if (findPos != -1) {

            // Example: with 2 headers and the item at list index 3, position 5 is notified.
            int notifyItemPos = findPos + mHeaderCount;
            notifyItemChanged(notifyItemPos);
        }
    }

    public void clearGoods(){
        mGoodList.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(viewGroup, viewType);
        // Null means the base cache had no holder of this type, so a new one is inflated.
        if (viewHolder == null) {
            IMessageContent iMessageContent = null;
            // Any view type other than these three leaves the content null when the holder is
            // built.
            if (viewType == FeedsViewItem.TYPE_GOODS) {
                iMessageContent = new GoodsMessageContent();
            } else if (viewType == FeedsViewItem.TYPE_PHOTOS) {
                iMessageContent = new PhotoMessageContent();
            } else if (viewType == FeedsViewItem.TYPE_LIVE) {
                iMessageContent = new LiveMessageContent();
            }

            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.frame_feeds_item, viewGroup, false);
            FeedsHolder feedsHolder = new FeedsHolder(view, iMessageContent);
            feedsHolder.setOnClickItemOprateListener(mOnClickItemListener);

            viewHolder = feedsHolder;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FeedsViewItem item = mGoodList.get(i);
        FeedsHolder feedsHolder = (FeedsHolder) viewHolder;
        feedsHolder.onBindView(i, item);
        // Set again on bind because cached holders may have been created before the listener was
        // assigned.
        feedsHolder.setOnClickItemOprateListener(mOnClickItemListener);

        Boolean hasShow = mTBSShowMap.get(item.sid);

        if (hasShow == null || !hasShow) {
            mTBSShowMap.put(item.sid, true);
            final long sid = item.sid;
            final long userId = item.userId;
            DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
                @Override
                public void run() {
                    // %s prints the long values in decimal, for example SourceID=12,userID=34.
                    String args = String.format("SourceID=%s,userID=%s", sid, userId);
                    UserTracker.commitEvent("Page_Guang_Home", 19999, "Page_Guang_Home_Show-Feeds", null, null, args);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mGoodList.size();
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        FeedsViewItem item = mGoodList.get(position);
        // type 8 is shown with the same layout as type 7
        return item.type == FeedsViewItem.TYPE_VIDEO ? FeedsViewItem.TYPE_PHOTOS : item.type;
    }

    public int getHeaderCount() {
        return mHeaderCount;
    }

    public void setHeaderCount(int headerCount) {
        mHeaderCount = headerCount;
    }

    public void setOnClickItemOprateListener(FeedsHolder.OnClickItemOprateListener onClickItemListener) {
        mOnClickItemListener = onClickItemListener;
    }
}
