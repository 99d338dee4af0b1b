/*
 * Backs the home feed RecyclerView with a caller-owned list of HomeBaseItem. Each item type maps
 * to a layout resource id, and that id is also the view type. The holder built for it receives
 * this adapter so it can call back into it. createCacheViewHolder can pre-build holders per view
 * type, and these are handed out before any new inflation. Likes and deletes go through
 * IIndexService. Each like is queued as a LikeAction, and its callback updates the liked item's
 * flag and count, then refreshes that row offset by the header count.
 */
package com.taobao.ishopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ishopping.R;
import com.taobao.ishopping.adapter.viewholder.home.BannerViewHolder;
import com.taobao.ishopping.adapter.viewholder.home.DeleteAnimMgr;
import com.taobao.ishopping.adapter.viewholder.home.GoodsViewHolder;
import com.taobao.ishopping.adapter.viewholder.home.ImageTextViewHolder;
import com.taobao.ishopping.adapter.viewholder.home.TmsTextViewHolder;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.detail.activity.DetailActivity;
import com.taobao.ishopping.service.IIndexService;
import com.taobao.ishopping.service.pojo.index.list.HomeBaseItem;
import com.taobao.ishopping.service.pojo.index.list.HomeGoodsItem;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.HomePageDataCacheHelper;
import com.taobao.ishopping.util.HybridUtil;
import com.taobao.ishopping.util.Toaster;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class HomeGoodsRecyclerLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = HomeGoodsRecyclerLayoutAdapter.class.getName();

    private final Context mContext;
    /**
     * Held by reference, so addItem and removeItem change the caller's list.
     */
    private final List<HomeBaseItem> mDataSet;
    public final IIndexService mIndexService;
    /**
     * Pending likes, oldest first. Each callback removes its own action, so responses may arrive
     * in any order.
     */
    private final Queue<LikeAction> likeQueue = new LinkedList<LikeAction>();
    /**
     * Offset added to a data index to get the position passed to notifyItemChanged; zero until
     * setHeaderCount is called.
     */
    private int headerCount;
    /**
     * Pre-built holders keyed by view type (a layout id), consulted only while mIsUseFristCache is
     * true.
     */
    private SparseArray<List<RecyclerView.ViewHolder>> mFristCacheHolderArray = new SparseArray<List<RecyclerView.ViewHolder>>();
    /**
     * Kept false while createCacheViewHolder fills the cache, so the onCreateViewHolder calls it
     * makes inflate new holders instead of taking cached ones.
     */
    private boolean mIsUseFristCache = false;

    //操作结果回调
    private class LikeCallback implements BaseUiCallback<BaseInfo> {
        /**
         * The item captured when the like was sent. onSuccess finds it again with indexOf, so rows
         * shifting in the meantime still update the right item.
         */
        private final LikeAction likeAct;
        private final HomeBaseItem likedItem;

        LikeCallback(LikeAction likeAct, HomeBaseItem likedItem) {
            this.likeAct = likeAct;
            this.likedItem = likedItem;
        }

        @Override
        public void onSuccess(BaseInfo info) {
            // Does nothing if the action was already removed, if no item was captured (the
            // position was out of range when the like was sent), or if the item has left the list.
            if (likeQueue.remove(likeAct) && likedItem != null && mDataSet.contains(likedItem)) {
                // pos is the liked item's current index into mDataSet, not an adapter position.
                int pos = mDataSet.indexOf(likedItem);
                HomeBaseItem item = mDataSet.get(pos);
                // Only type 0 rows are cast to HomeGoodsItem, so only they get a like update.
                if (item.getItemType() == 0) {
                    HomeGoodsItem homeGoodsItem = (HomeGoodsItem) item;
                    //更新点赞状态
                    homeGoodsItem.setIsLike(likeAct.isLike() ? 1 : 0);
                    // The count moves one step in the requested direction, e.g. 12 becomes 13 on a
                    // like and 11 on an unlike; it is not compared with the previous isLike value.
                    homeGoodsItem.setLoveCnt(likeAct.isLike() ?
                            homeGoodsItem.getLoveCnt() + 1 : homeGoodsItem.getLoveCnt() - 1);
                    // With headerCount 1 and the item at index 4, adapter row 5 is refreshed.
                    notifyItemChanged(getHeaderCount() + pos);
                }
            }
        }

        @Override
        public void onFailed(BaseInfo info) {
            // A failed request still removes its own action from the queue.
            likeQueue.remove(likeAct);
            Toaster.show(mContext, info.getMsg());
        }

        @Override
        public void onError(BaseInfo info) {
            likeQueue.remove(likeAct);
            // Same queue cleanup as onFailed, but shows a generic failure text instead of the
            // server message.
            Toaster.show(mContext, mContext.getString(R.string.mtop_fail));
        }
    }

    /**
     * One callback shared by every delete. On success the not-recommended notice is shown only
     * while the HomePageDataCacheHelper flag is unset, and the flag is then set so the notice does
     * not repeat.
     */
    private BaseUiCallback<BaseInfo> deleteCallback = new BaseUiCallback<BaseInfo>() {
        @Override
        public void onSuccess(BaseInfo info) {
            if (!HomePageDataCacheHelper.instance().isHasNotRecommendNotified()) {
                Toaster.showCenterNotification(mContext, R.layout.toast_msg,
                        mContext.getString(R.string.item_not_recommend_notification));
                HomePageDataCacheHelper.instance().setHasNotRecommendNotified(true);
            }
        }

        // A failed delete shows nothing; only onError shows a toast.
        @Override
        public void onFailed(BaseInfo info) {
        }

        @Override
        public void onError(BaseInfo info) {
            Toaster.show(mContext, mContext.getString(R.string.mtop_fail));
        }
    };

    /**
     * 初始化HomeGoodsRecyclerLayoutAdapter
     */
    public HomeGoodsRecyclerLayoutAdapter(Context context, List<HomeBaseItem> dataSet, IIndexService indexService) {
        mContext = context;
        mDataSet = dataSet;
        mIndexService = indexService;
    }

    public void clearAnimByTouch(int touchedPos) {
        DeleteAnimMgr.resetAnim(touchedPos);
    }

    /**
     * getItemCount equals mDataSet.size(), so the item is appended at the end. No notify is sent,
     * unlike removeItem.
     */
    public void addItem(HomeBaseItem item) {
        if (item != null) {
            // 插入新的item到最后一个的位置上
            mDataSet.add(getItemCount(), item);
        }
    }

    /**
     * The position indexes mDataSet directly, without subtracting the header count. The whole list
     * is refreshed rather than a single removal being announced.
     */
    public void removeItem(int position) {
        mDataSet.remove(position);
        notifyDataSetChanged();
    }

    public List<HomeBaseItem> getDataSet() {
        return mDataSet;
    }

    /**
     * Builds cacheSize holders through onCreateViewHolder and appends them to the list for
     * viewType. Calling it again adds to the same list instead of replacing it.
     */
    public void createCacheViewHolder(RecyclerView parent, int viewType, int cacheSize) {
        mIsUseFristCache = false;
        List<RecyclerView.ViewHolder> list = mFristCacheHolderArray.get(viewType);
        if (list == null) {
            list = new ArrayList<RecyclerView.ViewHolder>(cacheSize);
            mFristCacheHolderArray.put(viewType, list);
        }
        for (int i = 0; i < cacheSize; i++) {
            RecyclerView.ViewHolder holder = onCreateViewHolder(parent, viewType);
            list.add(holder);
        }
        mIsUseFristCache = true;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Holders are taken from the end of the list, so they come out in reverse creation order;
        // once the list is empty, normal inflation resumes.
        if (mIsUseFristCache) {
            List<RecyclerView.ViewHolder> fristCache = mFristCacheHolderArray.get(viewType);
            if (fristCache != null && fristCache.size() > 0) {
                return fristCache.remove(fristCache.size() - 1);
            }
        }

        // viewType is the layout id itself (see getItemViewType), so it can be inflated directly.
        View view = LayoutInflater.from(mContext).inflate(viewType, viewGroup, false);
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case R.layout.recyclerview_home_item:
                holder = new GoodsViewHolder(view, this);
                break;
            case R.layout.recyclerview_home_item_config_banner:
                holder = new BannerViewHolder(view, this);
                break;
            case R.layout.recyclerview_home_item_config_image_h:
            case R.layout.recyclerview_home_item_config_image_v:
                holder = new ImageTextViewHolder(view, this);
                break;
            case R.layout.recyclerview_home_item_config_text:
                holder = new TmsTextViewHolder(view, this);
                break;
            // Any other id yields null, but getItemViewType returns only the five layout ids
            // handled above.
            default:
                holder = null;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int nResId;
        switch (mDataSet.get(position).getItemType()) {
            case 0:
                nResId = R.layout.recyclerview_home_item;
                break;
            case 1:
                nResId = R.layout.recyclerview_home_item_config_image_v;
                break;
            case 2:
                nResId = R.layout.recyclerview_home_item_config_text;
                break;
            case 3:
                nResId = R.layout.recyclerview_home_item_config_banner;
                break;
            case 4:
                nResId = R.layout.recyclerview_home_item_config_image_h;
                break;
            // Unknown item types fall back to the goods layout. onBindViewHolder binds only types
            // 0 to 4, so such a row gets a GoodsViewHolder that is never bound.
            default:
                nResId = R.layout.recyclerview_home_item;
                break;
        }
        return nResId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomeBaseItem item = mDataSet.get(position);
        int type = item.getItemType();
        if (type == 0) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) viewHolder;
            // Gives the goods holder its data index before binding.
            goodsViewHolder.position = position;
            goodsViewHolder.bindDataToHolder(item);
        } else if (type == 2) {
            TmsTextViewHolder textViewHolder = (TmsTextViewHolder) viewHolder;
            textViewHolder.bindDataToHolder(item);
        } else if (type == 1) {
            ImageTextViewHolder imageTextViewHolder = (ImageTextViewHolder) viewHolder;
            // Types 1 and 4 share ImageTextViewHolder; itemType records which layout it was built
            // from, 1 for the vertical and 4 for the horizontal image layout.
            imageTextViewHolder.itemType = 1;
            imageTextViewHolder.bindDataToHolder(item);
        } else if (type == 3) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
            bannerViewHolder.bindDataToHolder(item);
        } else if (type == 4) {
            ImageTextViewHolder imageTextViewHolder = (ImageTextViewHolder) viewHolder;
            imageTextViewHolder.itemType = 4;
            imageTextViewHolder.bindDataToHolder(item);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever rows move.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void like(long sid, long uid, boolean isLike, int position) {
        LikeAction likeAction = new LikeAction(isLike, position);
        likeQueue.add(likeAction);
        // The item is captured now, at send time. A later insert or removal therefore cannot
        // redirect the update, and an out-of-range position still sends the request but updates no
        // row.
        HomeBaseItem likedItem = position >= 0 && position < mDataSet.size() ? mDataSet.get(position) : null;
        int i = isLike ? 1 : 0;
        mIndexService.like(sid, uid, i, new LikeCallback(likeAction, likedItem));
    }

    /**
     * position is not used; the shared deleteCallback handles every result.
     */
    public void delete(long sid, long uid, long position) {
        mIndexService.delSource(sid, uid, deleteCallback);
    }

    public void goToDetailActivity(long sid, long uid, String scm, int position) {
        Intent intent = new Intent(mContext, DetailActivity.class);
        intent.putExtra("sid", sid);
        intent.putExtra("uid", uid);
        intent.putExtra("scm", scm);
        // The tracking key ends with the position, e.g. position 3 gives
        // a310p.7936934.commoditycover.3.
        CommonUtil.updateNextPageProperties(String.format("a310p.7936934.commoditycover.%s", position), null);
        mContext.startActivity(intent);
    }

    public void goToHybridDefault(String url) {
        url = CommonUtil.urlAddHttp(url);
        HybridUtil.gotoHybridWVDefault(mContext, url);
    }

    /**
     * Pending like entry. equals is not overridden, so likeQueue.remove matches this exact
     * instance. pos is stored, but the callback works from the captured item instead.
     */
    private static class LikeAction {
        private boolean isLike;
        private int pos;

        public LikeAction(boolean isLike, int pos) {
            this.isLike = isLike;
            this.pos = pos;
        }

        public boolean isLike() {
            return isLike;
        }

        public int getPos() {
            return pos;
        }
    }
}
