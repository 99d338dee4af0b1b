/*
 * Shows a paginated two-column feed of goods and promotional entries, where pulling down reloads
 * the first page and pulling up appends the next one. onCreateView builds the list, asks
 * HomePageDataCacheHelper for stored home data and starts a server request, passing a
 * HomeListResponseListener to both. That listener parses the raw item array on a background queue
 * and hands the result to addResponseData on the UI thread. currentPage and mHasArrivedBottom are
 * shared by the request methods, the parser and the callbacks: page 1 clears the list and
 * refreshes the cache, a type-4 entry stops further paging, and a failed page request rolls
 * currentPage back. Scroll events drive the toolbar slide, the back-to-top button and a one-time
 * hint.
 */
package com.taobao.ishopping.main.ui.recommend;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.activity.BaseFragment;
import com.taobao.ishopping.common.activity.MainTabPageManager;
import com.taobao.ishopping.common.util.DataManagerProxy;
import com.taobao.ishopping.common.util.EventHelper;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.Toaster;
import com.taobao.ishopping.common.view.ISErrorView;
import com.taobao.ishopping.common.widget.guangrefresh.DragToRefreshFeature;
import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.mtop.IIndexService;
import com.taobao.ishopping.main.mtop.IndexServiceImpl;
import com.taobao.ishopping.main.mtop.pojo.index.HomeListResponse;
import com.taobao.ishopping.main.mtop.pojo.index.HomeListVO;
import com.taobao.ishopping.main.ui.frame.TabPage;
import com.taobao.ishopping.main.ui.recommend.bean.HomeBaseItem;
import com.taobao.ishopping.main.ui.recommend.bean.HomeGoodsItem;
import com.taobao.ishopping.main.ui.recommend.bean.TmsBannerItem;
import com.taobao.ishopping.main.ui.recommend.bean.TmsImageItemInList;
import com.taobao.ishopping.main.ui.recommend.bean.TmsImageItemStandalone;
import com.taobao.ishopping.main.ui.recommend.bean.TmsTextItem;
import com.taobao.ishopping.main.ui.recommend.viewholder.GoodsViewHolder;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class RecommendFragment extends BaseFragment implements TabPage {

    private static final String TAG = RecommendFragment.class.getName();

    /**
     * Duration in milliseconds for the toolbar slide, used both when hiding and when showing.
     */
    private static int sToolBarAnimDuration = 250;

    //Controls.
    private View mRootView;
    private Toolbar mToolBar;
    private TRecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private HomeGoodsRecyclerLayoutAdapter mGoodsAdapter;
    private ISErrorView mISErrorView;
    private DragToRefreshFeature mDTRFeature;
    private View mBackToTopBtn;

    //vars.
    private IIndexService indexService;
    /**
     * Tracks where the toolbar was last animated to, so onToolBarVisibilityChanged starts an
     * animation only when the state actually flips.
     */
    private boolean mToolBarIsVisible = true;
    private boolean mBackToTopVisible = false;
    /**
     * One-based page index sent with each queryList call; only page 1 clears the list and writes
     * the cache in addResponseData.
     */
    private int currentPage = 1;
    /**
     * Set by parseTms when a type-4 entry arrives and reset by queryTopPageList; while true, a
     * pull-up only ends the refresh indicator and sends no request.
     */
    private boolean mHasArrivedBottom = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service must exist before onCreateView, because initView hands it to the adapter and
        // every request method calls it.
        indexService = DataManagerProxy.createProxy(IIndexService.class, IndexServiceImpl.class);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflated without a parent, so no layout params from the container are applied to the
        // root.
        mRootView = inflater.inflate(R.layout.fragment_home, null);

        initView();
        HomePageDataCacheHelper.instance().init();
        // Cached data is requested through the same listener class as a server reply, so it takes
        // the same parsing path into addResponseData.
        HomePageDataCacheHelper.instance().getHomeListData(new HomeListResponseListener());

        // A reply handled while currentPage is 1 clears the list first, so whichever of the cached
        // and the server reply is handled later replaces the other instead of appending to it.
        requestFromServer();

        return mRootView;
    }

    private void initView() {

        ensureToolBar();

        List<HomeBaseItem> goodsDataList = new ArrayList<>(210);
        mGoodsAdapter = new HomeGoodsRecyclerLayoutAdapter(getActivity(), goodsDataList, indexService);
        mISErrorView = (ISErrorView)mRootView.findViewById(R.id.error_view);
        mRecyclerView = (TRecyclerView) mRootView.findViewById(R.id.selected_goods_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        // A null animator turns off the default change and insert animations for the list.
        mRecyclerView.setItemAnimator(null);
        // View types are layout resource ids, as the span lookup below also assumes; this enlarges
        // the recycled pool for the plain goods layout to 10 holders.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(R.layout.recyclerview_home_item, 10);
        mLayoutManager = new GridLayoutManager(mRecyclerView.getContext(), 2, GridLayoutManager.VERTICAL, false);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The horizontal config image spans both columns, and every other view type takes
                // one, giving a two-column grid with occasional full-width rows.
                return mGoodsAdapter.getItemViewType(position) == R.layout.recyclerview_home_item_config_image_h ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Creates holders for each view type up front so the first binds need not inflate them;
        // the goods count of 10 matches the pool size set above.
        mGoodsAdapter.createCacheViewHolder(mRecyclerView, R.layout.recyclerview_home_item, 10);
        mGoodsAdapter.createCacheViewHolder(mRecyclerView, R.layout.recyclerview_home_item_config_text, 1);
        mGoodsAdapter.createCacheViewHolder(mRecyclerView, R.layout.recyclerview_home_item_config_image_v, 1);
        mGoodsAdapter.createCacheViewHolder(mRecyclerView, R.layout.recyclerview_home_item_config_image_h, 1);

        mRecyclerView.addItemDecoration(new DividerDecoration(mRecyclerView.getContext()));

        mDTRFeature = new DragToRefreshFeature(mRecyclerView.getContext(), mRecyclerView.getOrientation());
        Resources res = getResources();
        // Pull-down refresh uses a custom header drawn from these resources, sized by the action
        // bar height and the header dimensions.
        mDTRFeature.enablePositiveDrag(true, R.drawable.icon_default, R.drawable.pull_to_refresh_header, (int)res.getDimension(R.dimen.main_actionbar_height), res.getColor(R.color.main_pull_to_refresh_background_color), (int)res.getDimension(R.dimen.main_pull_to_refresh_header_img_height), (int)res.getDimension(R.dimen.main_pull_to_refresh_header_height));
        mDTRFeature.enableNegativeDrag(true);
        // Pull-up is enabled in auto mode; its callback, onDragNegative, loads the next page.
        mDTRFeature.setNegativeDragAuto(true);
        mDTRFeature.setOnDragToRefreshListener(mDragRefreshListenenr);
        mRecyclerView.addFeature(mDTRFeature);
        mRecyclerView.setAdapter(mGoodsAdapter);
        mRecyclerView.addOnItemTouchListener(mItemTouchListener);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // Set after the feature is added so the adapter knows how many header views offset its
        // positions; addResponseData adds this count when notifying insertions.
        mGoodsAdapter.setHeaderCount(mRecyclerView.getHeaderViewsCount());

        mBackToTopBtn = mRootView.findViewById(R.id.btn_back_to_top);
        mBackToTopBtn.setOnClickListener(mOnBackTopClickListener);
    }

    @Override
    public int getPageIcon() {
        return 0;
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void onIntoPage() {
        // Only logs; entering or leaving the tab does not reload data.
        LogTimber.d("onIntoPage");

    }

    @Override
    public void onLeavePage() {
        LogTimber.d("onLeavePage");
    }

    /**
     * Full reload used by the first load, pull-down and a tap on the error view: it fetches page 1
     * again and posts a user-info refresh event.
     */
    private void requestFromServer() {
        queryTopPageList();
        EventHelper.getInstance().post(new EventHelper.EventRefreshUserInfo());
    }

    private void queryTopPageList() {
        // Paging state is reset before the request so that the new page-1 data can set the bottom
        // flag again.
        currentPage = 1;
        mHasArrivedBottom = false;
        indexService.queryList(currentPage, new HomeListResponseListener());
    }

    private void queryNextPageList() {
        if(mHasArrivedBottom) {
            // No request at the end of the feed, but the pull-up indicator must still be released
            // or it would stay showing.
            mDTRFeature.onDragRefreshComplete();
        } else {
            // The page is advanced before the request; the error callbacks decrement it, so after
            // a failure on page 3 currentPage returns to 2 and the next pull-up asks for page 3
            // again.
            currentPage += 1;
            indexService.queryList(currentPage, new HomeListResponseListener());
        }
    }

    private void addResponseData(HomeListResponse response, List<HomeBaseItem> list) {
        // Ends the indicator for either pull direction before the list changes.
        mDTRFeature.onDragRefreshComplete();
        if (currentPage == 1) {
            mGoodsAdapter.getDataSet().clear();
            hideErrorview();
            // Only a first-page response is stored, so the cache holds the latest top of the feed.
            HomePageDataCacheHelper.instance().setHomeListData(response);
        }
        // Example: with 20 items already shown and a header count of 1, ten new items are notified
        // as inserted from position 21 with a length of 10.
        int startPos = mGoodsAdapter.getItemCount();
        for(HomeBaseItem item : list) {
            mGoodsAdapter.addItem(item);
        }
        // An empty adapter gets a full refresh. Otherwise the new items are notified as inserted
        // at the old end.
        if(startPos == 0) {
            mGoodsAdapter.notifyDataSetChanged();
        } else {
            mGoodsAdapter.notifyItemRangeInserted(mGoodsAdapter.getHeaderCount() + startPos, list.size());
        }
    }

    private void handleErrors() {
        // With nothing to show and no error view yet, the full-screen error view appears;
        // otherwise existing content stays and a toast reports the failure unless the main tab
        // page is showing its loading state.
        if(mGoodsAdapter.getDataSet().size() < 1 && mISErrorView.getVisibility() != View.VISIBLE) {
            showErrorview();
        } else {
            if (!MainTabPageManager.isShowLoading()) {
                Toaster.show(IShoppingApplication.getApplication(), getString(R.string.guang_common_mtop_fail));
            }
        }
    }

    private void showErrorview() {
        mISErrorView.setMessage(R.string.guang_common_error_network_fail);
        mISErrorView.setVisibility(View.VISIBLE);
        // Tapping the error view retries the full reload; addResponseData hides it again when
        // page-1 data arrives.
        mISErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFromServer();
            }
        });
    }

    private void hideErrorview() {
        if(mISErrorView.getVisibility() == View.VISIBLE) {
            mISErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Every JSON-object entry becomes a goods item; the listener later gives a GoodViewItem only
     * to items whose getItemType() returns 0.
     */
    private HomeBaseItem parseItemObject(JSONObject obj) {
        return JSON.toJavaObject(obj, HomeGoodsItem.class);
    }

    private HomeBaseItem parseTms(String tms) {
        HomeBaseItem item = null;
        // String entries hold JSON text whose integer "type" field, from 1 to 4, selects the item
        // class and is copied onto the item; any other value returns null and the listener skips
        // it.
        JSONObject obj = JSON.parseObject(tms);
        int type = obj.getIntValue("type");
        if(type == 1) {
            item = JSON.toJavaObject(obj, TmsImageItemInList.class);
            ((TmsImageItemInList)item).setItemType(type);
        } else if(type == 2) {
            item = JSON.toJavaObject(obj, TmsTextItem.class);
            ((TmsTextItem)item).setItemType(type);
        } else if(type == 3) {
            item = JSON.toJavaObject(obj, TmsBannerItem.class);
            ((TmsBannerItem)item).setItemType(type);
        } else if(type == 4) {
            item = JSON.toJavaObject(obj, TmsImageItemStandalone.class);
            ((TmsImageItemStandalone)item).setItemType(type);
            // A standalone image marks the end of the list.
            mHasArrivedBottom = true;
        }
        return item;
    }

    @Override
    public void onDestroy() {
        if(mRecyclerView != null && mRecyclerView.getHandler() != null) {
            // Drops everything still queued on the list view's handler so that no posted work
            // reaches this fragment after destruction.
            mRecyclerView.getHandler().removeCallbacksAndMessages(null);
        }
        // Persists the cache helper's data, including the last first-page response, before
        // teardown.
        HomePageDataCacheHelper.instance().saveDataToLocalCache();
        super.onDestroy();
    }

    private void ensureToolBar() {
        Toolbar toolbar = (Toolbar)mRootView.findViewById(R.id.toolbar);

        toolbar.setBackgroundColor(getResources().getColor(R.color.guang_common_colorPrimary));

        // Existing children are removed before the centered-title layout is inflated into the
        // toolbar, so a repeated call does not stack title views.
        toolbar.removeAllViews();
        View.inflate(getActivity(), R.layout.common_toolbar_center_title, toolbar);
        TextView title = (TextView)toolbar.findViewById(R.id.title);
        title.setTextColor(getResources().getColor(R.color.white));
        // The title is a fixed literal rather than a string resource.
        title.setText("逛");

        mToolBar = toolbar;
    }


    /**
     * Slides the toolbar by its own height through translationY: from minus its height to 0 to
     * show it and the reverse to hide it, guarded by mToolBarIsVisible.
     */
    private void onToolBarVisibilityChanged(boolean show) {
        if(show) {
            if(!mToolBarIsVisible) {
                ObjectAnimator.ofFloat(mToolBar, "TranslationY", new float[]{-mToolBar.getHeight(), 0}).setDuration(sToolBarAnimDuration).start();
                mToolBarIsVisible = true;
            }
        } else {
            if(mToolBarIsVisible) {
                mToolBarIsVisible = false;
                ObjectAnimator.ofFloat(mToolBar, "TranslationY", new float[]{0, -mToolBar.getHeight()}).setDuration(sToolBarAnimDuration).start();
            }
        }
    }

    private void backToTopVisibilityChanged(boolean show) {
        // Acts only on a real change; the button fades over 600 ms, and when hiding it becomes
        // GONE only when the fade ends, so it stays visible while it fades out.
        if(mBackToTopVisible != show) {
            mBackToTopVisible = show;
            if(show) {
                mBackToTopBtn.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(mBackToTopBtn, "alpha", new float[]{0, 1}).setDuration(600).start();
            } else {
                ObjectAnimator animation = ObjectAnimator.ofFloat(mBackToTopBtn, "alpha", new float[]{1, 0}).setDuration(600);
                animation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(final Animator animator) {
                        mBackToTopBtn.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(final Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(final Animator animator) {
                    }
                });
                animation.start();
            }
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Moves below 15 pixels per callback change nothing; otherwise dy of -15 or less
            // (scrolling toward the top) shows the toolbar and any positive dy hides it. For
            // example, dy of -20 shows it, 30 hides it and 10 is ignored.
            if(Math.abs(dy) >= 15) {
                onToolBarVisibilityChanged(dy < -14);
                // The button appears once the last visible adapter position passes 10.
                backToTopVisibilityChanged(mLayoutManager.findLastVisibleItemPosition() > 10);
                // The hint is requested when the first visible position equals the header count,
                // that is, when the first content row is at the top.
                showListItemDeleteableNotification(mLayoutManager.findFirstVisibleItemPosition() == mRecyclerView.getHeaderViewsCount());
            }
        }
    };

    private void showListItemDeleteableNotification(boolean show) {
        // Shown at most once, because the notified flag is kept in the cache helper and set right
        // after the toast.
        if(show && !HomePageDataCacheHelper.instance().isHasDeleteableMsgNotified()) {
            Toaster.showCenterNotification(getActivity(), R.layout.toast_msg, getString(R.string.item_deleteable_notification));
            HomePageDataCacheHelper.instance().setIsDeleteableMsgNotified(true);
        }
    }

    private DragToRefreshFeature.OnDragToRefreshListener mDragRefreshListenenr = new DragToRefreshFeature.OnDragToRefreshListener() {

        @Override
        public void onDragPositive() {
            requestFromServer();
        }

        @Override
        public void onDragNegative() {
            queryNextPageList();
        }
    };

    private View.OnClickListener mOnBackTopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mRecyclerView != null) {
                // Jumps without smooth scrolling, then forces the toolbar back into view and hides
                // the button, since no scroll delta would trigger them.
                mRecyclerView.scrollToPosition(0);
                onToolBarVisibilityChanged(true);
                backToTopVisibilityChanged(false);
            }
        }
    };

    private RecyclerView.OnItemTouchListener mItemTouchListener = new RecyclerView.OnItemTouchListener() {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            // On a press over a child, its adapter position minus the header count gives the data
            // index passed to clearAnimByTouch.
            View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            if(childView != null) {
                int itemPos = recyclerView.getChildPosition(childView);
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mGoodsAdapter.clearAnimByTouch(itemPos - mRecyclerView.getHeaderViewsCount());
                }
            }
            // Never intercepts, so scrolling and item clicks proceed normally.
            return false;
        }
        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        }
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    class HomeListResponseListener implements IRemoteBaseListener{

        @Override
        public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
            final HomeListResponse homeListResponse = (HomeListResponse)baseOutDo;
            final HomeListVO homeListVO = homeListResponse.getData();
            // The reply is dropped if the fragment is detached; the worker needs the activity both
            // to build goods view items and to post back to the UI thread.
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Parsing and view-item construction run on a default-priority global queue; only
            // addResponseData, posted back with runOnUiThread, touches the adapter.
            DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
                @Override
                public void run() {
                    final List<HomeBaseItem> list = new ArrayList<HomeBaseItem>();
                    JSONArray items = homeListVO.getItems();
                    int itemSize = items.size();
                    for (int i=0; i<itemSize; ++i) {
                        HomeBaseItem mHBaseItem = null;
                        // Entries are either JSON objects, parsed as goods, or strings, parsed as
                        // typed entries; any other kind leaves the item null.
                        if(items.get(i) instanceof JSONObject) {
                            mHBaseItem = parseItemObject((JSONObject)items.get(i));
                        } else if(items.get(i) instanceof String) {
                            mHBaseItem = parseTms((String)items.get(i));
                        }
                        // Skip entries of an unknown kind.
                        if (mHBaseItem == null) {
                            continue;
                        }
                        GoodsViewHolder.GoodViewItem goodViewItem = null;
                        // Only type-0 items get the response's scm and a GoodViewItem; every other
                        // item gets a null view tag.
                        if (mHBaseItem.getItemType() == 0) {
                            HomeGoodsItem homeGoodsItem = (HomeGoodsItem)mHBaseItem;
                            homeGoodsItem.setScm(homeListVO.getScm());
                            goodViewItem = new GoodsViewHolder.GoodViewItem(activity, homeGoodsItem);
                        }
                        mHBaseItem.setViewTag(goodViewItem);
                        list.add(mHBaseItem);
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addResponseData(homeListResponse, list);
                        }
                    });
                }
            });
        }

        @Override
        public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
            // Rolls back the page that was advanced by queryNextPageList and releases the
            // indicator, but unlike onError shows no error message or view.
            if (currentPage > 1) {
                currentPage--;
            }
            mDTRFeature.onDragRefreshComplete();
        }

        @Override
        public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
            if (currentPage > 1) {
                currentPage--;
            }
            mDTRFeature.onDragRefreshComplete();
            handleErrors();
        }
    }

    /**
     * 间隔
     */
    class DividerDecoration extends RecyclerView.ItemDecoration {

        /**
         * Half the medium margin in pixels; it pads one side of each goods cell and doubles as the
         * top gap of the first row.
         */
        private int mDivider;

        /**
         *
         * @param context 上下文
         */
        public DividerDecoration(Context context) {
            this.mDivider = context.getResources().getDimensionPixelSize(R.dimen.margin_medium_divide_by_2);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int headerViewCount = 0;
            if(parent instanceof TRecyclerView) {
                headerViewCount = ((TRecyclerView)parent).getHeaderViewsCount();
            }
            int itemPos = parent.getChildPosition(view);
            // Position 0 gets twice the spacing above it.
            if(itemPos == 0) {
                outRect.top = mDivider * 2;
            }
            if(view.getId() == R.id.id_recyclerview_home_item) {
                // The parity of the position relative to the header count picks the column: with
                // one header view, position 1 gets a left inset and position 2 a right inset.
                if(itemPos%2 == headerViewCount%2) {
                    outRect.left = mDivider;
                } else {
                    outRect.right = mDivider;
                }
            }
        }
    }
}
