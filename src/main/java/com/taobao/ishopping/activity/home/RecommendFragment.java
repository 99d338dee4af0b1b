/*
 * Shows a two-column grid of goods and TMS content entries in a pull-to-refresh list, filled page
 * by page from an index service. On view creation it passes the shared homeListCallback to the
 * home cache helper and also requests page one from the server. That callback parses the JSON
 * items on a background queue and posts the parsed list back to the UI thread, where page one
 * replaces the list and later pages are appended. Pulling down reloads page one and pulling up
 * requests the next page until a type-4 TMS entry marks the bottom. Scrolling drives the toolbar,
 * the back-to-top button and a one-time hint, and failures roll back the page counter.
 */
package com.taobao.ishopping.activity.home;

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
import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseFragment;
import com.taobao.ishopping.activity.frame.IModulePage;
import com.taobao.ishopping.activity.frame.ModulePageManager;
import com.taobao.ishopping.adapter.HomeGoodsRecyclerLayoutAdapter;
import com.taobao.ishopping.adapter.viewholder.home.GoodsViewHolder;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.service.IIndexService;
import com.taobao.ishopping.service.impl.IndexServiceImpl;
import com.taobao.ishopping.service.pojo.index.list.HomeBaseItem;
import com.taobao.ishopping.service.pojo.index.list.HomeGoodsItem;
import com.taobao.ishopping.service.pojo.index.list.TmsBannerItem;
import com.taobao.ishopping.service.pojo.index.list.TmsImageItemInList;
import com.taobao.ishopping.service.pojo.index.list.TmsImageItemStandalone;
import com.taobao.ishopping.service.pojo.index.list.TmsTextItem;
import com.taobao.ishopping.util.EventHelper;
import com.taobao.ishopping.util.HomePageDataCacheHelper;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.util.NewPauseOnScrollListener;
import com.taobao.ishopping.util.Toaster;
import com.taobao.ishopping.view.ISErrorView;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *　"精选"页面, 加载TMS对应的数据
 * 
 */

public class RecommendFragment<T extends BaseInfo> extends BaseFragment implements
		IModulePage {

  private static final String TAG = RecommendFragment.class.getName();

  private HomeGoodsRecyclerLayoutAdapter mGoodsAdapter;
  private TRecyclerView mRecyclerView;
  private GridLayoutManager mLayoutManager;
  private ISErrorView mISErrorView;
  private Toolbar mToolBar;
  private View mBackToTopBtn;
  private View mRootView;
  /**
   * Tracks the toolbar state so the show and hide animations only start on a real change.
   */
  private boolean mToolBarIsVisible = true;
  /**
   * Target state of the back-to-top button; it is updated before the fade-out finishes.
   */
  private boolean mBackToTopVisible = false;
  private DragToRefreshFeature mDTRFeature;
  private IIndexService indexService;
  /**
   * One-based page of the request in flight: queryNextPageList raises it before asking, failures
   * lower it again, and addResponseData reads it to decide between replacing and appending.
   */
  private int currentPage = 1;
  /**
   * Set by parseTms on the background queue when a type-4 entry is parsed, and cleared whenever
   * page one is requested; while set, pulling up only ends the drag.
   */
  private boolean mHasArrivedBottom = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created here because onCreateView needs it for both the adapter and the first request.
    indexService = new IndexServiceImpl();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_home, null);
    initView();
    // Cache data and server data share homeListCallback, and each result handled while currentPage
    // is 1 clears the list, so a later page-one result replaces an earlier one.
    HomePageDataCacheHelper.instance().getHomeListData(homeListCallback);
    requestFromServer();
    return mRootView;
  }

  private void initView() {
    ensureToolBar();
    List<HomeBaseItem> goodsDataList = new ArrayList<>(210);
    mGoodsAdapter = new HomeGoodsRecyclerLayoutAdapter(getActivity(), goodsDataList, indexService);
    mISErrorView = (ISErrorView) mRootView.findViewById(R.id.error_view);
    mRecyclerView = (TRecyclerView) mRootView.findViewById(R.id.selected_goods_recyclerview);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemAnimator(null);
    // View types are layout ids, so this raises the recycled pool only for the plain goods cell.
    mRecyclerView.getRecycledViewPool().setMaxRecycledViews(R.layout.recyclerview_home_item, 10);
    mLayoutManager = new GridLayoutManager(mRecyclerView.getContext(), 2, GridLayoutManager.VERTICAL, false);
    mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int i) {
        // The horizontal config image spans both columns and every other type takes one. For
        // example, types goods, goods, image_h, goods lay out as rows [0,1], [2], [3].
        int spanSize = 0;
        switch (mGoodsAdapter.getItemViewType(i)) {
          case R.layout.recyclerview_home_item_config_image_h:
            spanSize = 2;
            break;
          default:
            spanSize = 1 ;
        }
        return spanSize;
      }
      // Only delegates to the default lookup.
      @Override
      public int getSpanIndex(int position, int spanCount){
        return super.getSpanIndex(position, spanCount);
      }
    });
    mRecyclerView.setLayoutManager(mLayoutManager);
    // Asks the adapter for cached holders per layout; the goods count matches the pool size set
    // above.
    mGoodsAdapter.createCacheViewHolder(mRecyclerView, R.layout.recyclerview_home_item, 10);
    mGoodsAdapter.createCacheViewHolder(mRecyclerView, R.layout.recyclerview_home_item_config_text, 1);
    mGoodsAdapter.createCacheViewHolder(mRecyclerView, R.layout.recyclerview_home_item_config_image_v, 1);
    mGoodsAdapter.createCacheViewHolder(mRecyclerView, R.layout.recyclerview_home_item_config_image_h, 1);
    mRecyclerView.addItemDecoration(new DividerDecoration(mRecyclerView.getContext()));
    // mOnScrollListener is passed in as the delegate of the image-pausing listener.
    mRecyclerView.setOnScrollListener(new NewPauseOnScrollListener(ImageLoaderHelper.getImageLoader(), false, false, mOnScrollListener));
    mDTRFeature = new DragToRefreshFeature(mRecyclerView.getContext(), mRecyclerView.getOrientation());
    Resources res = getResources();
    // Pull-down header sized from the action bar and header dimensions.
    mDTRFeature.enablePositiveDrag(true, R.drawable.icon_default, R.drawable.pull_to_refresh_header, (int) res.getDimension(R.dimen
        .actionbar_height), res.getColor(R.color.pull_to_refresh_background_color), (int) res.getDimension(R.dimen
        .pull_to_refresh_header_img_height), (int) res.getDimension(R.dimen.pull_to_refresh_header_height));
    mDTRFeature.enableNegativeDrag(true);
    // Pulling up reaches onDragNegative, which pages forward.
    mDTRFeature.setNegativeDragAuto(true);
    mDTRFeature.setOnDragToRefreshListener(mDragRefreshListenenr);
    mRecyclerView.addFeature(mDTRFeature);
    mRecyclerView.setAdapter(mGoodsAdapter);
    mRecyclerView.addOnItemTouchListener(mItemTouchListener);
    // Read after the adapter is attached so the adapter can offset its positions by the header
    // count.
    mGoodsAdapter.setHeaderCount(mRecyclerView.getHeaderViewsCount());
    mBackToTopBtn = mRootView.findViewById(R.id.btn_back_to_top);
    mBackToTopBtn.setOnClickListener(mOnBackTopClickListener);
  }

  private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

      // While the drag feature reports any state other than 3, the toolbar is forced back into
      // view and nothing else updates.
      if (mDTRFeature.getRefreshState() != 3) {
        if (!mToolBarIsVisible) {
          onToolBarVisibilityChanged(true);
        }
        return;
      }

      // Moves under 15 pixels are ignored, so small jitter does not flip the toolbar. For example,
      // dy of 20 hides it, dy of -20 shows it, and dy of -10 changes nothing.
      if (Math.abs(dy) < 15) {
        return;
      }

      onToolBarVisibilityChanged(dy < -14);
      // The button appears once the last visible position passes 10.
      backToTopVisibilityChanged(mLayoutManager.findLastVisibleItemPosition() > 10);
      // The hint is offered only when the first visible row is the first item after the headers.
      showListItemDeleteableNotification(mLayoutManager.findFirstVisibleItemPosition() != mRecyclerView.getHeaderViewsCount() ? false : true);
    }
  };

  private DragToRefreshFeature.OnDragToRefreshListener mDragRefreshListenenr = new DragToRefreshFeature
      .OnDragToRefreshListener() {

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
    public void onClick(View v) {
      if (mRecyclerView != null) {
        // Jumps to the top and restores the toolbar together with hiding the button.
        mRecyclerView.scrollToPosition(0);
        onToolBarVisibilityChanged(true);
        backToTopVisibilityChanged(false);
      }
    }
  };

  private RecyclerView.OnItemTouchListener mItemTouchListener = new RecyclerView.OnItemTouchListener() {

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {

      // On ACTION_DOWN the touched child's list position, minus the header count, becomes the
      // adapter index whose animation is cleared; returning false leaves the touch to the
      // children.
      View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (null != childView) {
        int position = recyclerView.getChildPosition(childView);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
          mGoodsAdapter.clearAnimByTouch(position - mRecyclerView.getHeaderViewsCount());
        }
      }
      return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }
  };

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
    LogTimber.d("onIntoPage");
  }

  @Override
  public void onLeavePage() {
    LogTimber.d("onLeavePage");
  }

  private void requestFromServer() {
    // A refresh also posts an event asking for fresh user info.
    queryTopPageList();
    EventHelper.getInstance().post(new EventHelper.EventRefreshUserInfo());
  }

  /**
   * 查询第一页
   */
  private void queryTopPageList() {
    // Page one resets the bottom flag so paging can resume after a reload.
    currentPage = 1;
    mHasArrivedBottom = false;
    indexService.queryList(currentPage, homeListCallback);
  }

  /**
   * 加载更多数据
   */
  private void queryNextPageList() {
    // With no more pages, only the drag animation is ended so the footer does not stay loading.
    if (mHasArrivedBottom) {
      mDTRFeature.onDragRefreshComplete();
      return;
    }
    currentPage++;
    indexService.queryList(currentPage, homeListCallback);
  }


  private BaseUiCallback<IIndexService.HomeListResponse> homeListCallback = new BaseUiCallback<IIndexService.HomeListResponse>() {
    @Override
    public void onSuccess(final IIndexService.HomeListResponse response) {
      // A detached fragment drops the response.
      final Activity activity = getActivity();
      if (activity == null) {
        return;
      }
      // Parsing runs on a background queue; the adapter is only touched back on the UI thread.
      DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
        public void run() {
          final List<HomeBaseItem> list = new ArrayList<>();
          JSONArray items = response.getItems();
          int itemSize = items.size();
          for (int i = 0; i < itemSize; i++) {
            HomeBaseItem baseItem = null;
            // Objects are goods entries and strings are TMS JSON text; anything else stays null
            // and is skipped.
            if (items.get(i) instanceof JSONObject) {
              baseItem = parseItemObject((JSONObject) items.get(i));
            } else if (items.get(i) instanceof String) {
              baseItem = parseTms((String) items.get(i));
            }
            // skip entries of unknown kind or type
            if (baseItem == null) {
              continue;
            }
            GoodsViewHolder.GoodViewItem viewItem = null;
            // Only type 0 items are cast to goods, stamped with the response scm and given a
            // prebuilt view item; TMS items get a null view tag.
            if (baseItem.getItemType() == 0) {
              HomeGoodsItem homeGoodsItem = (HomeGoodsItem) baseItem;
              homeGoodsItem.setScm(response.getScm());
              viewItem = new GoodsViewHolder.GoodViewItem(activity, homeGoodsItem);
            }
            baseItem.setViewTag(viewItem);
            list.add(baseItem);
          }
          activity.runOnUiThread(new Runnable() {
            public void run() {
              addResponseData(response, list);
            }
          });
        }
      });
    }

    @Override
    public void onFailed(IIndexService.HomeListResponse response) {
      // Undoes the raise from queryNextPageList so the next pull asks for the same page again;
      // page one stays at 1.
      if (currentPage > 1) {
        currentPage--;
      }
      mDTRFeature.onDragRefreshComplete();
    }

    @Override
    public void onError(IIndexService.HomeListResponse homeListResponse) {
      if (currentPage > 1) {
        currentPage--;
      }
      mDTRFeature.onDragRefreshComplete();
      // Unlike onFailed, this also reports the error to the user.
      handleErrors();
    }
  };

  private void addResponseData(IIndexService.HomeListResponse response, List<HomeBaseItem> list) {
    mDTRFeature.onDragRefreshComplete();
    // A page-one result clears old items, hides the error view and stores the response in the home
    // cache.
    if (currentPage == 1) {
      mGoodsAdapter.getDataSet().clear();
      hideErrorview();
      HomePageDataCacheHelper.instance().setHomeListData(response);
    }
    // Count before appending; an empty list gets a full refresh, otherwise a range insert. For
    // example, 20 existing items plus 10 new ones give notifyItemRangeInserted(20, 10).
    int startPos = mGoodsAdapter.getItemCount();
    for (HomeBaseItem item : list) {
      mGoodsAdapter.addItem(item);
    }
    if (startPos == 0) {
      mGoodsAdapter.notifyDataSetChanged();
    } else {
      mGoodsAdapter.notifyItemRangeInserted(startPos, list.size());
    }
  }

  private void handleErrors() {
    // An empty list with the error view hidden shows the error view; otherwise a toast appears
    // unless the page manager is showing its loading state.
    if (mGoodsAdapter.getDataSet().size() < 1 && mISErrorView.getVisibility() != View.VISIBLE) {
      showErrorview();
    } else if (!ModulePageManager.isShowLoading()) {
      Toaster.show(IShoppingApplication.getGlobalContext(), getString(R.string.mtop_fail));
    }
  }

  private void showErrorview() {
    mISErrorView.setMessage(R.string.error_network_fail);
    mISErrorView.setVisibility(View.VISIBLE);
    // Tapping the error view retries from page one.
    mISErrorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestFromServer();
      }
    });
  }

  private void hideErrorview() {
    if (mISErrorView.getVisibility() == View.VISIBLE) {
      mISErrorView.setVisibility(View.GONE);
    }
  }

  // 解析对象
  private HomeBaseItem parseItemObject(JSONObject obj) {
    // Goods entries map straight onto HomeGoodsItem without setting an item type.
    HomeGoodsItem homeGoodsItem = JSON.toJavaObject(obj, HomeGoodsItem.class);
    return homeGoodsItem;
  }

  // 解析TMS
  private HomeBaseItem parseTms(String tms) {
    JSONObject obj = JSON.parseObject(tms);
    HomeBaseItem item = null;
    // Types 1 to 4 map to the four TMS classes; any other type, including a missing one read as 0,
    // returns null and is skipped by the caller.
    int type = obj.getIntValue("type");
    if (type == 1) {
      item = JSON.toJavaObject(obj, TmsImageItemInList.class);
      ((TmsImageItemInList) item).setItemType(type);
    } else if (type == 2) {
      item = JSON.toJavaObject(obj, TmsTextItem.class);
      ((TmsTextItem) item).setItemType(type);
    } else if (type == 3) {
      item = JSON.toJavaObject(obj, TmsBannerItem.class);
      ((TmsBannerItem) item).setItemType(type);
    } else if (type == 4) {
      item = JSON.toJavaObject(obj, TmsImageItemStandalone.class);
      ((TmsImageItemStandalone) item).setItemType(type);
      // A standalone image ends paging, so pulling up stops requesting pages.
      mHasArrivedBottom = true;
    }
    return item;
  }

  @Override
  public void onDestroy() {

    // Drops anything still queued on the list's handler before the fragment goes away.
    if (mRecyclerView != null && mRecyclerView.getHandler() != null) {
      mRecyclerView.getHandler().removeCallbacksAndMessages(null);
    }

    // Persists the home cache before the base class tears down.
    HomePageDataCacheHelper.instance().saveDataToLocalCache();
    super.onDestroy();
  }

  private void ensureToolBar() {
    Toolbar toolbar = (Toolbar) mRootView.findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    // Clears the toolbar's children so only the centred title layout remains.
    toolbar.removeAllViews();
    View.inflate(getActivity(), R.layout.toolbar_center_title, toolbar);
    TextView title = (TextView) toolbar.findViewById(R.id.title);
    title.setTextColor(getResources().getColor(R.color.white));
    title.setText("逛");
    mToolBar = toolbar;
  }

  private static int sToolBarAnimDuration = 250;

  private void onToolBarVisibilityChanged(boolean visible) {

    if (visible) {// show tool bar
      if (!mToolBarIsVisible) {
        // Slides in from one toolbar height above its resting place.
        ObjectAnimator.ofFloat(mToolBar, "TranslationY", -mToolBar.getHeight(), 0).setDuration(sToolBarAnimDuration).start();
        mToolBarIsVisible = true;
      }
    } else {// hide tool bar

      if (mToolBarIsVisible) {
        mToolBarIsVisible = false;
        ObjectAnimator.ofFloat(mToolBar, "TranslationY", 0, -mToolBar.getHeight()).setDuration(sToolBarAnimDuration).start();
      }
    }
  }

  private void backToTopVisibilityChanged(boolean visible) {
    // Repeated calls with the same state return early, so scrolling does not restart the fades.
    if (mBackToTopVisible == visible) {
      return;
    }

    mBackToTopVisible = visible;
    if (mBackToTopVisible) {
      mBackToTopBtn.setVisibility(View.VISIBLE);
      ObjectAnimator.ofFloat(mBackToTopBtn, "alpha", 0f, 1f).setDuration(600).start();
    } else {
      ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mBackToTopBtn, "alpha", 1f, 0f).setDuration(600);
      objectAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
          // Hides the button once the fade-out ends so it no longer takes clicks.
          mBackToTopBtn.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });
      objectAnimator.start();
    }
  }

  class DividerDecoration extends RecyclerView.ItemDecoration {

    private int mDivider;

    public DividerDecoration(Context context) {
      // Half of the medium margin, used as the inset on each goods cell.
      mDivider = context.getResources().getDimensionPixelSize(R.dimen.margin_medium_divide_by_2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

      int headerViewCount = 0;
      if(parent instanceof TRecyclerView){
        headerViewCount =  ((TRecyclerView)parent).getHeaderViewsCount();
      }
      int itemPos = parent.getChildPosition(view);

      // Only position 0 gets a top inset, twice the divider.
      if (itemPos == 0) {
        outRect.top = mDivider * 2;
      }

      if (view.getId() == R.id.id_recyclerview_home_item) {
        // Goods cells are inset on the left or right by parity relative to the header count. For
        // example, with one header, position 1 gets a left inset and position 2 a right one.
        if( itemPos%2 == headerViewCount % 2 ){
          outRect.left = mDivider;
        } else {
          outRect.right = mDivider;
        }
      }
    }
  }


  /**
   * 提示列表item拖拽删除功能
   */
  private void showListItemDeleteableNotification(boolean isTop) {
    // Shown at most once, since the cache helper keeps the notified flag.
    if (isTop && !HomePageDataCacheHelper.instance().isHasDeleteableMsgNotified()) {
      Toaster.showCenterNotification(getActivity(), R.layout.toast_msg,
          getString(R.string.item_deleteable_notification));
      HomePageDataCacheHelper.instance().setIsDeleteableMsgNotified(true);
    }
  }
}
