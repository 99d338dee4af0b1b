/*
 * Feeds a RecyclerView of home-feed items of five kinds by mapping each item's integer type to a
 * layout resource id, which also serves as the view type, and then to a matching view holder that
 * binds the item. Holders get the adapter itself, which offers like and delete requests through
 * the index service and navigation to detail or web pages. Like results arrive asynchronously, and
 * each carries the item it was sent for, so the update lands on that item wherever it now sits.
 * Holders for a type can be built ahead with createCacheViewHolder and are handed out before any
 * new ones are inflated.
 */
package com.taobao.ishopping.main.ui.recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ishopping.common.util.CommonUtil;
import com.taobao.ishopping.common.util.HybridUtil;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.Toaster;
import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.mtop.IIndexService;
import com.taobao.ishopping.main.ui.recommend.bean.HomeBaseItem;
import com.taobao.ishopping.main.ui.recommend.bean.HomeGoodsItem;
import com.taobao.ishopping.main.ui.recommend.viewholder.BannerViewHolder;
import com.taobao.ishopping.main.ui.recommend.viewholder.DeleteAnimMgr;
import com.taobao.ishopping.main.ui.recommend.viewholder.GoodsViewHolder;
import com.taobao.ishopping.main.ui.recommend.viewholder.ImageTextViewHolder;
import com.taobao.ishopping.main.ui.recommend.viewholder.TmsTextViewHolder;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class HomeGoodsRecyclerLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = HomeGoodsRecyclerLayoutAdapter.class.getName();

    private final List<HomeBaseItem> mDataSet;
    private final Context mContext;
    public final IIndexService mIndexService;
    /**
     * Number of rows placed before the data set; here it only shifts the adapter position passed
     * to notifyItemChanged after a like succeeds.
     */
    private int headerCount;
    /**
     * Holds one entry per like request still in flight. Each like callback removes its own
     * entry, so results are paired with the action that sent them.
     */
    private final Queue<LikeAction> likeQueue = new LinkedList<>();

    /**
     * 首屏不进行 createViewHolder
     */
    private SparseArray<List<RecyclerView.ViewHolder>> mFristCacheHolderArray = new SparseArray<>();
    /**
     * When true, onCreateViewHolder first pops a prebuilt holder of the requested type from
     * mFristCacheHolderArray before inflating anything.
     */
    private boolean mIsUseFristCache = false;

    public HomeGoodsRecyclerLayoutAdapter(Context context, List<HomeBaseItem> dataSet, IIndexService iIndexService) {
        mContext = context;
        mDataSet = dataSet;
        this.mIndexService = iIndexService;
    }

    /**
     * Resets the delete animation state kept by DeleteAnimMgr for the row at pos.
     */
    public void clearAnimByTouch(int pos){
        DeleteAnimMgr.resetAnim(pos);
    }

    public void addItem(HomeBaseItem homeBaseItem) {
        if (homeBaseItem != null) {
            // Inserting at index getItemCount(), which is the list size, appends at the end, and
            // null is ignored. Observers are not notified here, so the caller has to notify before
            // the list is laid out again.
            mDataSet.add(getItemCount(),homeBaseItem);
        }
    }

    public void removeItem(int removedPostion) {
        mDataSet.remove(removedPostion);
        // Redraws every row because all positions after the removed one shift down by one; an
        // index outside the list makes List.remove throw.
        notifyDataSetChanged();
    }

    public List<HomeBaseItem> getDataSet() {
        return mDataSet;
    }

    //创建一定数量的HODE
    public void createCacheViewHolder(RecyclerView recyclerView, int viewType, int count) {
        // The flag is off while filling so the onCreateViewHolder calls below inflate new holders
        // instead of popping ones from the very list being filled.
        mIsUseFristCache = false;
        List<RecyclerView.ViewHolder> list = mFristCacheHolderArray.get(viewType);
        if (list == null) {
            list = new ArrayList<>(count);
            mFristCacheHolderArray.put(viewType, list);
        }
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = onCreateViewHolder(recyclerView, viewType);
            list.add(holder);
        }
        // From here the RecyclerView's requests for this type take the cached holders last-first;
        // with count 3 the first three creations reuse them and the fourth inflates a new one.
        mIsUseFristCache = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mIsUseFristCache) {
            List<RecyclerView.ViewHolder> list = mFristCacheHolderArray.get(viewType);
            if (list != null && list.size() > 0) {
                RecyclerView.ViewHolder holder = list.remove(list.size() -1);
                return holder;
            }
        }
        // viewType is a layout resource id from getItemViewType, so it is inflated directly and
        // the holder class is then picked by the same id.
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == R.layout.recyclerview_home_item) {
            viewHolder = new GoodsViewHolder(itemView, this);
        } else if (viewType == R.layout.recyclerview_home_item_config_text) {
            viewHolder = new TmsTextViewHolder(itemView, this);
        } else if (viewType == R.layout.recyclerview_home_item_config_banner) {
            viewHolder = new BannerViewHolder(itemView, this);
        } else if (viewType == R.layout.recyclerview_home_item_config_image_v || viewType == R.layout.recyclerview_home_item_config_image_h) {
            viewHolder = new ImageTextViewHolder(itemView, this);
        }
        // Stays null only for an id not listed above, and getItemViewType returns none of those.
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        HomeBaseItem item = mDataSet.get(position);
        // Maps item type to layout id: 0 goods, 1 vertical image, 2 text, 3 banner, 4 horizontal
        // image. Types 5 to 8 and any other value fall through to the goods layout.
        switch (item.getItemType()) {
            case 0:
                return R.layout.recyclerview_home_item;
            case 1:
                return R.layout.recyclerview_home_item_config_image_v;
            case 2:
                return R.layout.recyclerview_home_item_config_text;
            case 3:
                return R.layout.recyclerview_home_item_config_banner;
            case 4:
                return R.layout.recyclerview_home_item_config_image_h;
            case 5:
            case 6:
            case 7:
            case 8:
            default:
                break;
        }
        return R.layout.recyclerview_home_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeBaseItem item = mDataSet.get(position);
        final int type = item.getItemType();
        // Each cast holds because the item type chose the layout in getItemViewType and the layout
        // chose this holder class. Types other than 0 to 4 get a goods holder that is left unbound
        // here.
        if (type == 0) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            goodsViewHolder.position = position;
            goodsViewHolder.bindDataToHolder(item);

        } else if (type == 2) {
            TmsTextViewHolder textViewHolder = (TmsTextViewHolder) holder;
            textViewHolder.bindDataToHolder(item);

        } else if (type == 1) {
            ImageTextViewHolder imageTextViewHolder = (ImageTextViewHolder) holder;
            // Types 1 and 4 share ImageTextViewHolder, so the type is set on the holder before
            // binding to tell the two layouts apart.
            imageTextViewHolder.itemType = 1;
            imageTextViewHolder.bindDataToHolder(item);

        } else if (type == 3) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bannerViewHolder.bindDataToHolder(item);

        } else if (type == 4) {
            ImageTextViewHolder imageTextViewHolder = (ImageTextViewHolder) holder;
            imageTextViewHolder.itemType = 4;
            imageTextViewHolder.bindDataToHolder(item);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are added or
        // removed.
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

    public void like(long sid, long uid, boolean isLike, int pos) {
        // The action is queued before sending and the item is looked up now, while pos still
        // refers to it. An out-of-range pos leaves likedItem null, so a later success only clears
        // the queue entry.
        LikeAction likeAction = new LikeAction(isLike, pos);
        likeQueue.add(likeAction);
        HomeBaseItem likedItem = pos >= 0 && pos < mDataSet.size() ? mDataSet.get(pos) : null;

        // The service takes the like flag as 1 or 0.
        int isLikeInt = isLike ? 1 : 0;
        mIndexService.like(sid, uid, isLikeInt, new LikeResponseListener(likeAction, likedItem));
    }

    public void delete(long sid, long uid, long position) {
        // Sends a delete request for the given ids; DeleteResponseListener handles the outcome.
        mIndexService.delSource(sid, uid, new DeleteResponseListener());
    }

    /**
     * Records what one like request asked for. It keeps default identity equality, so
     * likeQueue.remove drops exactly the instance created for that request.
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

    /**
     * Receives the outcome of one like request and holds both the action sent and the item it was
     * sent for.
     */
    class LikeResponseListener implements IRemoteBaseListener {
        private final LikeAction likeAction;
        private final HomeBaseItem likedItem;

        LikeResponseListener(LikeAction likeAction, HomeBaseItem likedItem) {
            this.likeAction = likeAction;
            this.likedItem = likedItem;
        }

        @Override
        public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            // Updates only if the action was still queued and the item is still in the list. The
            // item is found by indexOf because rows may have moved since the request: an item now
            // at index 4 with one header row refreshes adapter position 5.
            if (likeQueue.remove(likeAction) && likedItem != null && mDataSet.contains(likedItem)) {
                int pos = mDataSet.indexOf(likedItem);
                HomeBaseItem homeBaseItem = mDataSet.get(pos);
                // Only goods items (type 0) are HomeGoodsItem and carry like state.
                if (homeBaseItem.getItemType() == 0) {
                    HomeGoodsItem homeGoodsItem = (HomeGoodsItem) homeBaseItem;
                    homeGoodsItem.setIsLike(likeAction.isLike() ? 1 : 0);
                    // The count moves by one in the direction of the request: liking an item with
                    // 10 loves gives 11, unliking gives 9.
                    homeGoodsItem.setLoveCnt(likeAction.isLike() ? homeGoodsItem.getLoveCnt() + 1 : homeGoodsItem.getLoveCnt() - 1);

                    notifyItemChanged(getHeaderCount() + pos);
                }
            }
        }

        @Override
        public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
            // Failed requests still remove their own entry from the queue.
            likeQueue.remove(likeAction);
            Toaster.show(mContext, mContext.getString(R.string.guang_common_mtop_fail));
        }

        @Override
        public void onError(int requestType, MtopResponse mtopResponse, Object o) {
            // Same as onSystemError: drop this request's entry, then show the generic
            // request-failure toast.
            likeQueue.remove(likeAction);
            Toaster.show(mContext, mContext.getString(R.string.guang_common_mtop_fail));
        }
    }

    /**
     * On the first successful delete, shows a centered notice and sets a flag that
     * HomePageDataCacheHelper persists, so after init has reloaded it the notice is not shown
     * again across restarts.
     */
    class DeleteResponseListener implements IRemoteBaseListener {
        @Override
        public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            if (!HomePageDataCacheHelper.instance().isHasNotRecommendNotified()) {
                Toaster.showCenterNotification(mContext, R.layout.toast_msg, mContext.getString(R.string.item_not_recommend_notification));
                HomePageDataCacheHelper.instance().setHasNotRecommendNotified(true);
            }

        }

        @Override
        public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
        }

        @Override
        public void onError(int requestType, MtopResponse mtopResponse, Object o) {
            Toaster.show(mContext, mContext.getString(R.string.guang_common_mtop_fail));
        }
    }

    /**
     * Opens the detail page in the hybrid webview
     */

    public void goToDetailActivity(long sid, long uid, long groupId, String scm, int position) {
        // Builds the detail URL from sid, uid and groupId, with null and zeros for the other
        // arguments, and opens it; the next page's properties then get a tracking string ending in
        // the row position, so position 7 gives a suffix of .7.
        String url = HybridUtil.getDetailUrl(sid, uid, groupId, null, 0, 0);
        NavHelper.forwardUrl(mContext, url, false);
        //指定传递的scm参数
        CommonUtil.updateNextPageProperties(String.format("a310p.7936934.commoditycover.%s", position), null);
    }

    /**
     * Go to hybrd default params
     *
     * @param url
     */
    public void goToHybridDefault(String url) {
        // The link passes through urlAddHttp before the hybrid web view opens it.
        String httpLinkUrl = MiniCommonUtil.urlAddHttp(url);
        HybridUtil.gotoHybridWebviewDefault(mContext, httpLinkUrl);
    }


}
