/*
 * RecyclerView adapter over a list of FeedsViewItem. It builds FeedsHolder instances whose content
 * object depends on the view type, and takes pre-created holders from CacheHolderAdapter first.
 * Each bind reports a show statistics event on a background queue, at most once per sid. The
 * list-changing methods do not notify the RecyclerView, so callers must do that themselves. The
 * header count is used only to turn a list index into a position in notifyFeedsItem.
 */
package com.taobao.ishopping.activity.feeds;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.ishopping.R;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedsAdapter extends CacheHolderAdapter {

	private static final String TAG = FeedsAdapter.class.getSimpleName();
	private List<FeedsViewItem> mGoodList = new ArrayList<FeedsViewItem>();
	/**
	 * Records which sids have already been reported as shown; clearGoods does not reset it, so a
	 * sid is reported at most once for the adapter's lifetime.
	 */
	private Map<Long, Boolean> mTBSShowMap = new HashMap<Long, Boolean>();
	private int mHeaderCount;
	private FeedsHolder.OnClickItemOprateListener mOnClickItemListener;

	public void addGoodList(List<FeedsViewItem> list) {
		mGoodList.addAll(list);
	}

	/**
	 * Builds a new list with the given items in front of the current ones, for example [c] plus
	 * [a, b] gives [c, a, b], and then replaces the field.
	 */
	public void addGoodListFirst(List<FeedsViewItem> list) {
		List<FeedsViewItem> allList = new ArrayList<FeedsViewItem>(list);
		if (mGoodList != null) {
			allList.addAll(mGoodList);
		}
		mGoodList = allList;
	}

	/**
	 * Returns a copy, so later changes to the adapter's list do not show up in the copy, and
	 * changes to the copy do not reach the adapter.
	 */
	public List<FeedsViewItem> cloneShowGoodsList() {
		return new ArrayList<FeedsViewItem>(mGoodList);
	}

	public void notifyFeedsItem(FeedsViewItem notifyItem) {
		int findPos = -1;
		// The first item whose sid matches is taken; if none matches, nothing is notified.
		for (int i = 0, count = mGoodList.size(); i < count; i++) {
			FeedsViewItem item = mGoodList.get(i);
			if (item.sid == notifyItem.sid) {
				findPos = i;
				break;
			}
		}
		if(findPos != -1){
			// The list index is shifted by the header count, for example index 2 with 1 header
			// becomes position 3.
			int notifyItemPos  = findPos + mHeaderCount;
			notifyItemChanged(notifyItemPos);
		}
	}

	public void clearGoods() {
		mGoodList.clear();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// This returns a holder created earlier by createCacheViewHolder, or null, including
		// during that prefill, in which case a new one is inflated below.
		ViewHolder cacheHolder = super.onCreateViewHolder(viewGroup, viewType);
		if (cacheHolder == null) {
			IMessageContent msgContent = null;
			// View types other than goods and photos get a null content object.
			if (viewType == FeedsViewItem.TYPE_GOODS) {
				msgContent = new GoodsMessageContent();
			} else if (viewType == FeedsViewItem.TYPE_PHOTOS) {
				msgContent = new PhotoMessageContent();
			}
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frame_feeds_item, viewGroup, false);
			FeedsHolder holder = new FeedsHolder(view, msgContent);
			holder.setOnClickItemOprateListener(mOnClickItemListener);
			cacheHolder = holder;
		}
		return cacheHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		final FeedsViewItem item = mGoodList.get(i);
		final FeedsHolder holder = (FeedsHolder) viewHolder;
		holder.onBindView(i, item);
		// The listener is set again on every bind, because cached holders were made when
		// createCacheViewHolder ran and carry whatever listener was set at that time.
		holder.setOnClickItemOprateListener(mOnClickItemListener);

		// tbs show
		Boolean hasShow = mTBSShowMap.get(item.sid);
		// Reports when the sid has no entry yet or its entry is false; the entry is set before
		// dispatch so that rebinding the same sid does not report it twice.
		if (hasShow == null || hasShow != true) {
			mTBSShowMap.put(item.sid, true);

			// Values are copied into finals so the background runnable does not read the item
			// after it has been rebound.
			final long sid = item.sid;
			final long userId = item.userId;
			DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
				@Override
				public void run() {
					String tbsArgs = String.format("SourceID=%s,userID=%s", sid, userId);
					TBS.Ext.commitEvent("Page_Guang_Home", 19999, "Page_Guang_Home_Show-Feeds", null, null, new String[]{tbsArgs});
				}
			});
		}

	}

	@Override
	public int getItemCount() {
		return mGoodList.size();
	}

	@Override
	public void onViewRecycled(ViewHolder holder) {
		super.onViewRecycled(holder);
	}

	@Override
	public int getItemViewType(int position) {
		FeedsViewItem item = mGoodList.get(position);

		// type 8 uses the same view type as 7
		return item.type == FeedsViewItem.TYPE_VIDEO ? FeedsViewItem.TYPE_PHOTOS : item.type;
	}

	public int getHeaderCount() {
		return mHeaderCount;
	}

	public void setHeaderCount(int headerCount) {
		mHeaderCount = headerCount;
	}

	public void setOnClickItemOprateListener(FeedsHolder.OnClickItemOprateListener listener) {
		mOnClickItemListener = listener;
	}

}
