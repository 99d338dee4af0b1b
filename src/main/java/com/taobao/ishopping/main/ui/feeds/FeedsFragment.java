/*
 * Builds a list with the banner as its header row, then sends three requests through
 * FeedsController: the banner, a cached feed page with request id 0, and a network refresh.
 * FeedsResponseListener hands feed answers to PostFeedsRunnable on the controller's thread, and
 * reloadFeedsCachData and reloadFeeds put converted items into the adapter. hasBinded keeps
 * answers that arrive after onDestroyView away from the views. Each network request takes a new
 * mRequestId, and mAppendNextPage, set by the latest request, decides whether a page replaces the
 * list or extends it. Card taps arrive through onClickOprate and onClickItemPicture.
 */
package com.taobao.ishopping.main.ui.feeds;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ishopping.common.activity.BaseFragment;
import com.taobao.ishopping.common.util.DataManagerProxy;
import com.taobao.ishopping.common.util.HybridUtil;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.MiniHybridUtil;
import com.taobao.ishopping.common.util.Toaster;
import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.mtop.IIndexService;
import com.taobao.ishopping.main.mtop.IndexServiceImpl;
import com.taobao.ishopping.main.mtop.pojo.FeedsResponse;
import com.taobao.ishopping.main.ui.feeds.view.FashionBannerView;
import com.taobao.ishopping.main.ui.frame.TabPage;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.service.ShareService;
import com.taobao.ishopping.user.UserManager;
import com.taobao.ishopping.user.login.LoginCallBack;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The home tab: the street banner above the feed list. The saved banner and first page show at
 * once, then the gateway's answers replace them; pulling down asks for the newest page, reaching
 * the end asks for the next one. A tap on a card opens what it names, as the recommend tab and the
 * detail page do.
 */
public class FeedsFragment extends BaseFragment implements TabPage, FeedsHolder.OnClickItemOprateListener {

    /**
     * Bound to the looper of the thread that creates the fragment; onDestroyView removes
     * everything still queued on it.
     */
    final Handler mHandler = new Handler();
    /** True while the view exists; answers that come later touch no view. */
    boolean hasBinded;
    /**
     * Built in onCreateView. Failure handlers touch it only while hasBinded is true.
     */
    FeedsRecyclerView rcView;
    /** Items of answers that are not new: kept until the list is refreshed. */
    final List<FeedsViewItem> mRefreshViewList = new ArrayList<>();
    /** The raw items behind the list. */
    final List<FeedsResponse.FeedsItem> mDupFeedList = new ArrayList<>();
    boolean hasFeedsUpdate;

    private FeedsController mController;
    private FeedsAdapter mAdapter;
    private IIndexService mIndexService;
    private FashionBannerView mBannerView;
    /**
     * Incremented before each network request, so later requests carry larger ids. The cached
     * request uses 0.
     */
    private int mRequestId;
    /**
     * Set by the request most recently sent, not by the one answering: true after loadNextPage,
     * false after refreshFeeds.
     */
    private boolean mAppendNextPage;
    /** The first item of the latest answer from the gateway, with the request that brought it. */
    private FeedsResponse.FeedsItem mLatestFeed;
    /**
     * Starts at 0, so the first network answer, with id 1 or more, always counts as the newest.
     */
    private int mLatestRequestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        mController = new FeedsController();
        mAdapter = new FeedsAdapter();
        mAdapter.setOnClickItemOprateListener(this);
        mIndexService = DataManagerProxy.createProxy(IIndexService.class, IndexServiceImpl.class);
        // Lets the controller read the items the adapter currently shows.
        mController.setDupFeedsGather(new FeedsController.DupFeedsGather() {
            @Override
            public List<FeedsViewItem> getShowFeeds() {
                return mAdapter.cloneShowGoodsList();
            }
        });

        rcView = new FeedsRecyclerView(context, this);
        rcView.setLayoutManager(new LinearLayoutManager(context));
        mBannerView = new FashionBannerView(context);
        rcView.addHeaderView(mBannerView);
        // Set after the banner is added and before the adapter is attached, so the adapter knows
        // how many header rows come before the first feed item.
        mAdapter.setHeaderCount(rcView.getHeaderViewsCount());
        rcView.setAdapter(mAdapter);
        // Set before any request starts, so their answers may update views.
        hasBinded = true;

        // Banner answers update the banner only while the view exists; failures leave it as it is.
        mController.queryBanner(true, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (hasBinded) {
                    mBannerView.refreshData(baseOutDo);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
            }
        });
        // The cached request goes first with id 0, then refreshFeeds sends the network request
        // with id 1 or more. The cached page only fills an empty list.
        mController.queryFeeds(true, true, FeedsController.FEEDS_ACTION_REFRESH,
                new FeedsResponseListener(this, FeedsController.FEEDS_ACTION_REFRESH, true, 0));
        refreshFeeds();
        return rcView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the views go, so later answers skip them.
        // removeCallbacksAndMessages(null) drops every pending post on mHandler.
        hasBinded = false;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** Asks for the newest page; it replaces the list. */
    void refreshFeeds() {
        // Cleared so the answer replaces the list; the new id marks this request as newer than
        // every earlier one.
        mAppendNextPage = false;
        mController.queryFeeds(false, true, FeedsController.FEEDS_ACTION_REFRESH,
                new FeedsResponseListener(this, FeedsController.FEEDS_ACTION_REFRESH, false, ++mRequestId));
    }

    /** Asks for the page after the shown ones; it is added at the end. */
    void loadNextPage() {
        // Set first so that reloadFeeds appends the answer instead of clearing the list.
        mAppendNextPage = true;
        mController.queryFeeds(false, false, FeedsController.FEEDS_ACTION_MORE,
                new FeedsResponseListener(this, FeedsController.FEEDS_ACTION_MORE, false, ++mRequestId));
    }

    /**
     * Copies each gateway item into one view item, in the same order. items must not be null, and
     * parts missing from an item leave their fields unset.
     */
    List<FeedsViewItem> convert2FeedsViewItems(List<FeedsResponse.FeedsItem> items) {
        List<FeedsViewItem> list = new ArrayList<>(items.size());
        for (FeedsResponse.FeedsItem item : items) {
            FeedsViewItem viewItem = new FeedsViewItem();
            viewItem.sid = item.sid;
            viewItem.bindFeedInfo = item;
            viewItem.type = item.feedType;
            viewItem.userId = item.userId;
            viewItem.userName = item.userName;
            viewItem.userHeaderUrl = item.userAvatar;
            viewItem.groupId = item.streetId;
            viewItem.groupName = item.streetName;
            viewItem.messge = item.desc;
            viewItem.likeReason = item.recommender;
            viewItem.certificated = item.certificated;
            viewItem.commentCount = item.commentCount;
            viewItem.favoredCount = item.favoredCount;
            viewItem.favored = item.favored;
            viewItem.isAttention = item.followed;
            if (item.location != null) {
                viewItem.location = item.location.address;
            }
            if (item.tagList != null && !item.tagList.isEmpty()) {
                // Tags become one string: a and b give "#a #b", with the trailing space trimmed.
                StringBuilder tags = new StringBuilder();
                for (String tag : item.tagList) {
                    tags.append('#').append(tag).append(' ');
                }
                viewItem.tag = tags.toString().trim();
            }
            // A negative view count leaves viewCount unset, and a goods count of 0 or less leaves
            // totalGoods unset.
            if (item.pv >= 0) {
                viewItem.viewCount = String.valueOf(item.pv);
            }
            if (item.goodsCount > 0) {
                viewItem.totalGoods = String.valueOf(item.goodsCount);
            }
            // imageList is never null. It holds goods pictures first, then photos, then the
            // video's thumbnail with the video URL in pathUrl.
            viewItem.imageList = new ArrayList<>();
            if (item.goodsList != null) {
                for (FeedsResponse.FeedsGoods goods : item.goodsList) {
                    FeedsViewItem.ImageInfo info = new FeedsViewItem.ImageInfo();
                    info.id = goods.itemId;
                    info.url = goods.picUrl;
                    info.prices = String.valueOf(goods.price);
                    viewItem.imageList.add(info);
                }
            }
            if (item.picList != null) {
                for (FeedsResponse.FeedsPhoto photo : item.picList) {
                    FeedsViewItem.ImageInfo info = new FeedsViewItem.ImageInfo();
                    info.url = photo.picUrl;
                    viewItem.imageList.add(info);
                }
            }
            if (item.video != null) {
                FeedsViewItem.ImageInfo info = new FeedsViewItem.ImageInfo();
                info.url = item.video.thumbUrl;
                info.pathUrl = item.video.videoUrl;
                viewItem.imageList.add(info);
            }
            if (item.live != null) {
                viewItem.liveUrl = item.live.liveUrl;
                viewItem.liveThumbUrl = item.live.thumbUrl;
                viewItem.status = item.live.status;
                viewItem.audienceCount = String.valueOf(item.live.audienceCount);
                // The audience count fills both audienceCount and liveViewCount.
                viewItem.liveViewCount = viewItem.audienceCount;
                viewItem.duration = String.valueOf(item.live.length);
            }
            list.add(viewItem);
        }
        return list;
    }

    /** Remembers the first item of an answer from the gateway, the newest the user has been shown. */
    void addWindVaneTagTask(FeedsResponse.FeedsItem firstItem, Looper looper, int requestId, boolean isCache,
                            Handler handler) {
        // Cached answers and answers to requests older than the one recorded are ignored, so a
        // late answer to request 3 can't replace request 4's. An equal id is accepted.
        if (!isCache && requestId >= mLatestRequestId) {
            mLatestRequestId = requestId;
            mLatestFeed = firstItem;
            LogTimber.d("latest feed %s of request %s", firstItem.sid, requestId);
        }
    }

    /** Shows the saved page while the gateway's answer is on its way. */
    void reloadFeedsCachData(List<FeedsViewItem> list) {
        // Only an empty adapter takes the cached page, so the cache never overwrites or doubles
        // items already shown.
        if (mAdapter.getItemCount() > 0) {
            return;
        }
        mAdapter.addGoodList(list);
        mAdapter.notifyDataSetChanged();
    }

    void reloadFeeds(List<FeedsViewItem> list) {
        // A refresh clears the shown items and the held-back ones before adding the page; a next
        // page goes after the shown items.
        if (!mAppendNextPage) {
            mAdapter.clearGoods();
            mRefreshViewList.clear();
        }
        mAdapter.addGoodList(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickOprate(final FeedsViewItem item, int viewPosition, int oprateType) {
        final Context context = getActivity();
        switch (oprateType) {
            case TYPE_MESSAGE:
            // Taps on the text or on the goods count open the detail page, the same as a tap on
            // the first picture.
            case TYPE_TOTAL_GOODS:
                onClickItemPicture(item, viewPosition, 0);
                break;
            case TYPE_GROUP:
                HybridUtil.gotoHybridWebviewDefault(context, HybridUtil.getGroupPageUrl(item.groupId));
                break;
            case TYPE_USER:
                HybridUtil.gotoHybridWebviewDefault(context, HybridUtil.getPersonPageUrl(item.userId));
                break;
            case TYPE_COMMENT:
                NavHelper.forwardUrl(context, MiniHybridUtil.getCommentUrl(item.sid), false);
                break;
            case TYPE_FORWARD:
                showShareMenu(item);
                break;
            case TYPE_LIKE:
                // A like needs a signed-in user, so like runs only after login succeeds.
                UserManager.getInstance().needLogin(new LoginCallBack() {
                    @Override
                    public void onSuccess() {
                        like(context, item);
                    }
                });
                break;
        }
    }

    /** Opens a live card's live room, or the note's detail page at the tapped picture. */
    @Override
    public void onClickItemPicture(FeedsViewItem item, int viewPosition, int picturePosition) {
        // A card with a live URL opens it; any other card opens its detail page at
        // picturePosition.
        NavHelper.forwardUrl(getActivity(), item.liveUrl != null ? item.liveUrl :
                HybridUtil.getDetailUrl(item.sid, item.userId, item.groupId, null, picturePosition, 0), false);
    }

    /** Sends the like (or unlike) through the recommend tab's like API; the card shows the answer. */
    private void like(final Context context, final FeedsViewItem item) {
        // The request asks for the opposite of the shown state. The card changes only after
        // success, and the count moves by one: 12 while liked becomes 11.
        final boolean isLike = !item.favored;
        mIndexService.like(item.sid, item.userId, isLike ? 1 : 0, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                item.favored = isLike;
                item.favoredCount += isLike ? 1 : -1;
                mAdapter.notifyFeedsItem(item);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System errors show the same toast as other errors.
                onError(i, mtopResponse, o);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                Toaster.show(context, context.getString(R.string.guang_common_mtop_fail));
            }
        });
    }

    /** The share menu with the note, as the detail page fills it. */
    private void showShareMenu(FeedsViewItem item) {
        // Goods notes, videos and every other type each get their own title.
        int title = item.type == FeedsViewItem.TYPE_GOODS ? R.string.guang_share_detail_list
                : item.type == FeedsViewItem.TYPE_VIDEO ? R.string.guang_share_detail_video : R.string.guang_share_detail_image;
        Map<String, String> params = new HashMap<>();
        params.put("title", getString(title));
        params.put("text", item.messge);
        params.put("url", HybridUtil.getDetailUrl(item.sid, item.userId, item.groupId, null, 0, 0));
        // The first picture, passed through urlAddHttp, or an empty string when there is no
        // picture.
        params.put("image", item.imageList.isEmpty() ? "" : MiniCommonUtil.urlAddHttp(item.imageList.get(0).url));
        params.put("uid", item.userId + "");
        params.put("sid", item.sid + "");
        params.put("share_from", "detail");
        params.put("forwardUrl", MiniHybridUtil.getFarwardUrl(item.sid, item.userId));
        ModuleService.getService(ShareService.class).show(getActivity(), params);
    }

    @Override
    public String getPageTitle() {
        // This page gives the tab frame no title and no icon, and entering or leaving it does
        // nothing.
        return null;
    }

    @Override
    public int getPageIcon() {
        return 0;
    }

    @Override
    public void onIntoPage() {
    }

    @Override
    public void onLeavePage() {
    }

    /**
     * Hands a feed answer to PostFeedsRunnable on the controller's queue; a failed request lets
     * the list ask again.
     */
    static class FeedsResponseListener implements IRemoteBaseListener {
        final FeedsFragment fragment;
        /**
         * Each listener carries its action, whether it answers the cached request, and its request
         * id, which are the values addWindVaneTagTask compares.
         */
        final String actionCode;
        final boolean isCache;
        final int requestId;

        FeedsResponseListener(FeedsFragment fragment, String actionCode, boolean isCache, int requestId) {
            this.fragment = fragment;
            this.actionCode = actionCode;
            this.isCache = isCache;
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            // Passes itself, so PostFeedsRunnable gets the fragment, action, cache flag and
            // request id together with the answer.
            fragment.mController.runOnProcessThread(new PostFeedsRunnable(this, baseOutDo));
        }

        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            onError(i, mtopResponse, o);
        }

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            // After a failure, a list that still exists closes its indicator and allows loading
            // the next page again.
            if (fragment.hasBinded) {
                fragment.rcView.enableNextPagerLoad();
            }
        }
    }

    /**
     * The feed list: pulling its start down refreshes it; reaching its end loads the next page
     * while next-page loading is enabled.
     */
    static class FeedsRecyclerView extends TRecyclerView {

        private final DragToRefreshFeature mDragFeature;

        FeedsRecyclerView(Context context, final FeedsFragment fragment) {
            super(context);
            mDragFeature = new DragToRefreshFeature(context, LinearLayoutManager.VERTICAL);
            mDragFeature.enablePositiveDrag(true);
            mDragFeature.setNegativeDragAuto(true);
            // The listener holds the fragment passed in, so drags always reach the fragment that
            // built this list.
            mDragFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
                @Override
                public void onDragPositive() {
                    fragment.refreshFeeds();
                }

                @Override
                public void onDragNegative() {
                    fragment.loadNextPage();
                }
            });
            addFeature(mDragFeature);
        }

        /** The answer ends a request; the end of the list may ask for the next page again. */
        void enableNextPagerLoad() {
            mDragFeature.onDragRefreshComplete();
            mDragFeature.enableNegativeDrag(true);
        }

        /** The answer is in: the refresh and load-more indicators close. */
        void disableLoadMore() {
            mDragFeature.onDragRefreshComplete();
        }

        void setPullLoadEnable(boolean enable) {
            // False stops the end of the list from asking for more, until enableNextPagerLoad or a
            // true value turns it back on.
            mDragFeature.enableNegativeDrag(enable);
        }
    }
}
