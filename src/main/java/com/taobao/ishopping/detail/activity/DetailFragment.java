/*
 * Shows one content detail page: it loads the detail record plus related, recommended and comment
 * rows through DetailViewModel, and turns them into typed rows of a single DetailAdapter. Setup
 * runs in onCreate (ids and feed item ids), onCreateView (views and adapter) and onViewCreated
 * (first request), so setFeedsItem and setSpm must be called before the fragment is created, and
 * setPicIndex before the detail arrives. Results come back through processEvent, keyed by event
 * id. The detail events drive updateDetailInfo, which picks a header layout and list by content
 * type (sliding picture pager, video frame or plain list) and starts the follow-up queries. Later
 * events merge rows into the same adapter, re-sort them by sort index, and manage the pull-to-load
 * footer and the single "content complete" row.
 */
package com.taobao.ishopping.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseFragment;
import com.taobao.ishopping.detail.adapter.DetailAdapter;
import com.taobao.ishopping.detail.adapter.DetailPageAdapter;
import com.taobao.ishopping.detail.adapter.data.AuthorItem;
import com.taobao.ishopping.detail.adapter.data.BaseItem;
import com.taobao.ishopping.detail.adapter.data.BlackBlockItem;
import com.taobao.ishopping.detail.adapter.data.CommonItem;
import com.taobao.ishopping.detail.adapter.data.DetailedListItem;
import com.taobao.ishopping.detail.adapter.data.LoadFinishedItem;
import com.taobao.ishopping.detail.adapter.data.PictureBuyItem;
import com.taobao.ishopping.detail.adapter.data.RecommandStreetItem;
import com.taobao.ishopping.detail.adapter.data.RelatedItem;
import com.taobao.ishopping.detail.adapter.data.TitleItem;
import com.taobao.ishopping.detail.adapter.holder.AuthorViewHolder;
import com.taobao.ishopping.detail.adapter.holder.BlankBlockViewHolder;
import com.taobao.ishopping.detail.adapter.holder.CommonViewHolder;
import com.taobao.ishopping.detail.adapter.holder.DetailPictureHolder;
import com.taobao.ishopping.detail.adapter.holder.DetailedListViewHolder;
import com.taobao.ishopping.detail.adapter.holder.ItemBuyViewHolder;
import com.taobao.ishopping.detail.adapter.holder.LoadFinishedHolder;
import com.taobao.ishopping.detail.adapter.holder.RecommandStreetViewHolder;
import com.taobao.ishopping.detail.adapter.holder.RelatedViewHolder;
import com.taobao.ishopping.detail.adapter.holder.TitleHolder;
import com.taobao.ishopping.detail.model.DetailVO;
import com.taobao.ishopping.detail.model.MTItemVO;
import com.taobao.ishopping.detail.model.MediaVO;
import com.taobao.ishopping.detail.model.PicVO;
import com.taobao.ishopping.detail.video.VideoItemView;
import com.taobao.ishopping.detail.widget.SlidingUpPanelLayout;
import com.taobao.ishopping.im.activity.ImageShowerActivity;
import com.taobao.ishopping.service.pojo.FeedsResponse;
import com.taobao.ishopping.util.CollectionUtils;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.util.NewPauseOnScrollListener;
import com.taobao.ishopping.util.ProgressDialogUtils;
import com.taobao.ishopping.view.ISErrorView;
import com.taobao.ishopping.widget.viewpager.CirclePageIndicator;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailFragment extends BaseFragment implements DetailViewModel.IEventProcessor {

    private static final boolean DEBUG = false;
    private static final String TAG = DetailFragment.class.getSimpleName();
    private SlidingUpPanelLayout mSlidingUpPanelLayout;
    private ViewPager mImageViewPager;
    private CirclePageIndicator mIndicator;
    private Activity mActivity;
    private DetailActionBar mDetailActionBar;
    private TRecyclerView mRecyclerView;
    private TRecyclerView mVideoRecyclerView;
    private DetailAdapter mAdapter;
    /**
     * Content, user and group ids read from the arguments; the requests here pass only mSid and
     * mUid, and each stays null when no arguments were set.
     */
    private Long mSid, mUid, mGid;
    /**
     * Pull-to-load feature of the main list; only the negative direction is used, and processEvent
     * switches it off once no more related rows arrive.
     */
    DragToRefreshFeature mDTRFeature;
    private DetailViewModel mDetailViewModel;
    private ProgressDialogUtils mProgressDialogUtils = new ProgressDialogUtils();
    private ISErrorView mISErrorView;
    private DetailVO mDetailInfo;
    private String spm;
    private ViewGroup mBackgroundFly;
    public int mBackgroundImgWidth;
    public int mBackgroundImgHeight;

    /**
     * Slide offset at which the panel rests, computed per content type so the panel's top edge
     * sits just below the header image.
     */
    private float mCurrentAnchor;
    /**
     * Measured height of the sliding panel layout, used both for the anchor and for scaling the
     * image while the panel is dragged below the anchor.
     */
    private int mSlidLayoutHeight;
    /**
     * False until the first anchored callback, which comes from the initial setPanelState call and
     * must not reset the image size.
     */
    private boolean mIsAnchored;
    /**
     * Comma-joined item ids taken from the feed item in onCreate, such as "11,22,33"; null when no
     * feed item was set.
     */
    private String itemids;
    /**
     * When true, the recommend and comment queries start together with the detail query; otherwise
     * they wait until the detail supplies its own item ids.
     */
    private boolean mItemsIdValid;
    private ViewGroup mNonPictureViewGroup;
    private ViewGroup mCommonViewGroup;
    private ViewGroup mPictureViewGroup;
    /**
     * Set when related or recommended rows land for any content type other than 1, so the next
     * downward scroll appends the finished row.
     */
    private boolean mNeedAdd;
    /**
     * Keeps the finished row to one per load; only requestData clears it.
     */
    private boolean mBottomTipsAdded;
    private FeedsResponse.FeedsItem feedsItem;
    /**
     * Page the picture pager opens on, applied without animation once the pictures are bound.
     */
    private int picIndex;
    private View mImageBottomBg;
    private DetailPageAdapter mPageAdapter;

    /**
     * Each id is unboxed by putLong, so all three must be non-null.
     */
    public static DetailFragment newInstance(Long sid, Long uid, Long gid) {
        DetailFragment detailFragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putLong("sid", sid);
        args.putLong("uid", uid);
        args.putLong("gid", gid);
        detailFragment.setArguments(args);
        return detailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSid = getArguments().getLong("sid");
            mUid = getArguments().getLong("uid");
            mGid = getArguments().getLong("gid");
        }
        mActivity = getActivity();
        // Feed ids are read here, so setFeedsItem has to run before onCreate; goods ids 11, 22 and
        // 33 give "11,22,33", with no comma after the last id.
        if (feedsItem != null) {
            List<FeedsResponse.FeedsGoods> goodsList = feedsItem.goodsList;
            StringBuffer itemidsBuf = new StringBuffer();
            if (CollectionUtils.isNotEmpty(goodsList)) {
                for (int i = 0; i < goodsList.size(); i++) {
                    FeedsResponse.FeedsGoods tmpGoods = goodsList.get(i);
                    itemidsBuf.append(tmpGoods.itemId);
                    if (i != goodsList.size() - 1) {
                        itemidsBuf.append(",");
                    }
                }
            }

            itemids = itemidsBuf.toString();
        }
        // An empty goods list yields an empty string, which counts as invalid just like null.
        mItemsIdValid = !TextUtils.isEmpty(itemids);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_fragment_entrance, container, false);
        mISErrorView = (ISErrorView) view.findViewById(R.id.detail_error_view);
        // initRecyclerView creates mAdapter and must precede initSlidingUpLayout, which hands
        // mRecyclerView to the panel as its scrollable view.
        initActionBar(view);
        initRecyclerView(view);
        initSlidingUpLayout(view);
        initImagePager(view);
        mNonPictureViewGroup = (ViewGroup) view.findViewById(R.id.detail_normal_container_lly);
        mPictureViewGroup = (ViewGroup) view.findViewById(R.id.detail_sliding_fly);
        // 商品详情title
        mCommonViewGroup = (ViewGroup) view.findViewById(R.id.detail_common_container_lly);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the views exist, because requestData clears the adapter and the view model
        // calls back into the fragment.
        requestData();
    }

    /**
     * Also the retry path from the error view, so it resets the loading state: it empties the
     * adapter, allows the finished row again and creates a new view model for the new requests.
     */
    public void requestData() {
        showLoading();
        mAdapter.clear();
        mBottomTipsAdded = false;
        // The view model reports through processEvent on this fragment, which it receives as its
        // event processor.
        mDetailViewModel = new DetailViewModel(this);
        mDetailViewModel.setSpm(spm);
        mDetailViewModel.queryDetailInfo(mSid, mUid);
        if (mItemsIdValid) {
            mDetailViewModel.setIsFirstQuery(true);
            // With feed ids known, recommendations are fetched as a first query, and comments use
            // the key sid plus "_2", e.g. sid 123 gives "123_2".
            mDetailViewModel.queryGroupRecommend(mUid, itemids);
            // 评论信息
            mDetailViewModel.getCommnentList(mSid + "_" + 2);
        }

    }

    private void initActionBar(View view) {
        mDetailActionBar = (DetailActionBar) view.findViewById(R.id.detail_actionbar);
        mDetailActionBar.setFragment(this);
        // spm is read here, so setSpm must already have been called when the view is created.
        mDetailActionBar.setSpm(spm);
    }

    private void initRecyclerView(View view) {
        mRecyclerView = (TRecyclerView) view.findViewById(R.id.detail_content_trv);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        // 使用线性布局
        LinearLayoutManager lm = new LinearLayoutManager(mRecyclerView.getContext(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(lm);
        SmoothRecyclerScrollFeature smoothScrollFeature = new SmoothRecyclerScrollFeature();
        mRecyclerView.addFeature(smoothScrollFeature);
        mDTRFeature = new DragToRefreshFeature(mRecyclerView.getContext(),
                mRecyclerView.getOrientation());
        // Only the negative direction is draggable, and it triggers automatically;
        // updateDetailInfo turns it off for every type except 1.
        mDTRFeature.enablePositiveDrag(false);
        mDTRFeature.enableNegativeDrag(true);
        mDTRFeature.setNegativeDragAuto(true);
        mDTRFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
            @Override
            public void onDragPositive() {
            }

            @Override
            public void onDragNegative() {
                // Each pull asks for more related rows of type-1 content; the reply arrives as
                // event -6 or as the end events -5 and 3.
                mDetailViewModel.queryItemRelate(mSid, mUid);
            }

        });
        // Four tips for the pull states, the last one being the same completion text used for the
        // finished row.
        mDTRFeature.setNegativeTips(new String[] {"下拉刷新", "松开刷新", "正在刷新...",
                getString(R.string.content_complete)});
        mRecyclerView.addFeature(mDTRFeature);

        // Second list used for video and detailed-list content; it gets no pull-to-load feature,
        // and only one of the two lists receives the shared adapter.
        mVideoRecyclerView = (TRecyclerView) view
                .findViewById(R.id.detail_video_detail_list_content_trv);
        mVideoRecyclerView.setItemAnimator(null);
        mVideoRecyclerView.setHasFixedSize(true);
        // 使用线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                mVideoRecyclerView.getContext(),
                LinearLayoutManager.VERTICAL, false);
        mVideoRecyclerView.setLayoutManager(layoutManager);
        // smoothecroll
        SmoothRecyclerScrollFeature smoothScrollFeature2 = new SmoothRecyclerScrollFeature();
        mVideoRecyclerView.addFeature(smoothScrollFeature2);

        // 设置adapter
        mAdapter = new DetailAdapter(mActivity);
        // Each row class is tied to its view holder and layout; rows of a class not registered
        // here cannot be shown by this adapter.
        mAdapter.addItemType(AuthorItem.class, AuthorViewHolder.class, R.layout.detail_author_item);
        mAdapter.addItemType(DetailedListItem.class, DetailedListViewHolder.class,
                R.layout.detail_detailedlist_item);
        mAdapter.addItemType(RecommandStreetItem.class, RecommandStreetViewHolder.class,
                R.layout.detail_recommand_street_item);
        mAdapter.addItemType(CommonItem.class, CommonViewHolder.class,
                R.layout.detail_commonlist_item);
        // 相关推荐
        mAdapter.addItemType(RelatedItem.class, RelatedViewHolder.class,
                R.layout.detail_related_recommond_item);
        // 标题
        mAdapter.addItemType(TitleItem.class, TitleHolder.class, R.layout.detail_title_item);
        // 空白区域
        mAdapter.addItemType(BlackBlockItem.class, BlankBlockViewHolder.class,
                R.layout.detail_blank_block_item);
        // 商品
        mAdapter.addItemType(PictureBuyItem.class, ItemBuyViewHolder.class,
                R.layout.detail_item_buy_item);
        // 全部加载
        mAdapter.addItemType(LoadFinishedItem.class, LoadFinishedHolder.class,
                R.layout.detail_item_load_finished);
        // The fragment is handed to the adapter as extra data, so its holders can reach it.
        mAdapter.setExtra(this);

        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only scrolling toward the end of the list can append the finished row, and only
                // after a related or recommend result has set mNeedAdd.
                if (dy > 0) {
                    addBottomTipsIfNeed();
                }
            }
        };

        // Both lists share one listener; the wrapper is built with the image loader and forwards
        // to scrollListener, so the finished-row check runs on either list.
        mRecyclerView.setOnScrollListener(new NewPauseOnScrollListener(ImageLoaderHelper
                .getImageLoader(), true, true, scrollListener));
        mVideoRecyclerView.setOnScrollListener(new NewPauseOnScrollListener(ImageLoaderHelper
                .getImageLoader(), true, true, scrollListener));
    }


    private void initSlidingUpLayout(View view) {
        mSlidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.detail_sliding_layout);
        // The panel is given the main list as its scrollable view.
        mSlidingUpPanelLayout.setScrollableView(mRecyclerView);
        mSlidingUpPanelLayout.setCoveredFadeColor(Color.TRANSPARENT);
        mBackgroundFly = (ViewGroup) view.findViewById(R.id.detail_background_fly);
        // The header frame and its bottom background stay hidden until requestViewPagerPicture
        // binds pictures for types 1 and 2.
        mBackgroundFly.setVisibility(View.INVISIBLE);
        mImageBottomBg = view.findViewById(R.id.detail_bottom_bg_fly);
        mImageBottomBg.setVisibility(View.GONE);
    }

    private void initImagePager(View view) {
        mImageViewPager = (ViewPager) view.findViewById(R.id.detail_background_view_pager);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.detail_background_indicator);
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    public void showLoading() {
        // 显示loading
        mProgressDialogUtils.showProgressDialog(getActivity());
    }

    public void hideLoading() {
        mProgressDialogUtils.dismissProgressDialog();
    }

    public void showNetWorkError(boolean isNetWorkError) {
        // true shows the no-network message; false shows the generic failure message.
        mISErrorView.setMessage(
                isNetWorkError ? R.string.error_network_no : R.string.error_network_fail);
        mISErrorView.setVisibility(View.VISIBLE);
        // Clicking the error view repeats the whole load; a later call replaces this listener
        // rather than adding another.
        mISErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    public void hideNetWorkError() {
        mISErrorView.setVisibility(View.GONE);
    }

    /**
     * Handles the arrived detail: converts it to rows, lays out the header for its type, records
     * page properties, then starts the follow-up queries.
     */
    private void updateDetailInfo(DetailVO detailVO) {
        List<BaseItem> baseItems = mDetailViewModel.convertServerDataToViewData(detailVO);
        mDetailActionBar.updateBottomBar(detailVO);
        mAdapter.addAll(baseItems);
        // Must be stored before the type branch, because processVideo and requestViewPagerPicture
        // read mDetailInfo rather than the parameter.
        mDetailInfo = detailVO;
        // Types 1 and 2 use the sliding picture header over the main list, while 8 and 6 use the
        // video list; for any other type the rows are added but no list gets the adapter.
        int type = detailVO.getContentVO().getType();
        if (type == 1) {
            processPrecious();
            // Sorting before setAdapter means the first bind already shows rows in sort-index
            // order.
            mAdapter.sort(mAdapterSortComparator);
            mRecyclerView.setAdapter(mAdapter);
        } else if (type == 2) {
            processPicture();
            mAdapter.sort(mAdapterSortComparator);
            mRecyclerView.setAdapter(mAdapter);
        } else if (type == 8) {
            processVideo();
            mAdapter.sort(mAdapterSortComparator);
            mVideoRecyclerView.setAdapter(mAdapter);
        } else if (type == 6) {
            processDetailList();
            mAdapter.sort(mAdapterSortComparator);
            mVideoRecyclerView.setAdapter(mAdapter);
        }

        // utability
        Map<String, String> lMap = new HashMap<String, String>();
        // Type and source id go into the page properties of the default tracker.
        lMap.put("typeID", String.valueOf(type));
        lMap.put("SourceID", String.valueOf(mDetailInfo.getContentVO().getSid()));
        UTAnalytics.getInstance().getDefaultTracker()
                .updatePageProperties(getActivity(), lMap);

        String itemIds = parseItemIds(detailVO);
        // Without feed ids, recommendations and comments are requested now, with the ids parsed
        // from the detail; that value is null when the detail lists no items.
        if (!mItemsIdValid) {
            mDetailViewModel.setIsFirstQuery(false);
            mDetailViewModel.queryGroupRecommend(mUid, itemIds);
            // 评论信息
            mDetailViewModel.getCommnentList(mSid + "_" + 2);
        }
        // Only type 1 keeps pull-to-load for related rows; every other type loads its related rows
        // once and has pulling turned off.
        if (type == 1) {
            mDetailViewModel.queryItemRelate(mSid, mUid);
        } else {
            mDetailViewModel.queryPictureRelate(mSid, mUid, itemIds);
            mDTRFeature.enableNegativeDrag(false);
            mDTRFeature.setNegativeDragAuto(false);
        }
    }

    private void processPicture() {
        // The picture header is square, its height equal to the screen width.
        int imageHeight = getResources().getDisplayMetrics().widthPixels;
        mImageViewPager.getLayoutParams().height = imageHeight;
        mImageViewPager.invalidate();

        // 商品图片为正方形，锚点放在此处。
        mSlidLayoutHeight = mSlidingUpPanelLayout.getMeasuredHeight();
        mSlidingUpPanelLayout.setDivisionBase(4);
        // With a 1080-pixel width and a 1800-pixel panel the anchor is 1 - 1080.1 / 1800, about
        // 0.39994; the panel must already be measured, since its height is the divisor.
        mCurrentAnchor = 1 - (imageHeight + 0.1F) / mSlidLayoutHeight;
        initRecyclerViewScrolled();

        // 设置打开之前的状态
        mSlidingUpPanelLayout.setIsFastScroll(true);
        // Anchor and state are applied while fast scroll is on, and it is turned off again right
        // afterwards.
        mSlidingUpPanelLayout.setAnchorPoint(mCurrentAnchor);
        mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        mSlidingUpPanelLayout.setIsFastScroll(false);

        // 调整indicator位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIndicator
                .getLayoutParams();
        // With no floating buy bar, the indicator sits one margin_big above the header's bottom.
        layoutParams.bottomMargin = (int) getResources()
                .getDimension(R.dimen.margin_big);
        mIndicator.requestLayout();
    }

    private void processPrecious() {
        // The header is 0.6933333 of the screen width tall, e.g. 1080 gives 748.8, stored as 748
        // after truncation.
        float showImageHeight = getResources().getDisplayMetrics().widthPixels * 0.6933333F;
        mImageViewPager.getLayoutParams().height = (int) showImageHeight;
        mImageViewPager.invalidate();

        float floatingBuyHeight = getResources().getDimension(R.dimen.detail_floating_buy_height);

        mSlidLayoutHeight = mSlidingUpPanelLayout.getMeasuredHeight();
        mSlidingUpPanelLayout.setDivisionBase(3);
        // The floating buy bar height is subtracted so the panel rises over it; with 748.8, a
        // 150-pixel bar and an 1800-pixel panel the anchor is 1 - 598.8 / 1800, about 0.6673.
        mCurrentAnchor = 1 - (showImageHeight - floatingBuyHeight) / mSlidLayoutHeight;
        initRecyclerViewScrolled();

        // 设置打开之前的状态
        mSlidingUpPanelLayout.setIsFastScroll(true);
        mSlidingUpPanelLayout.setAnchorPoint(mCurrentAnchor);
        mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        mSlidingUpPanelLayout.setIsFastScroll(false);

        // 调整indicator位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIndicator
                .getLayoutParams();
        // Raised by the floating buy bar height, and the bottom background below is lifted by the
        // same amount, so neither is covered by the bar.
        layoutParams.bottomMargin = (int) (getResources()
                .getDimension(R.dimen.margin_big) + floatingBuyHeight);
        mIndicator.requestLayout();

        RelativeLayout.LayoutParams bottomImageLp = (RelativeLayout.LayoutParams) mImageBottomBg
                .getLayoutParams();
        bottomImageLp.bottomMargin = (int) floatingBuyHeight;
        mImageBottomBg.requestLayout();
    }

    private void processDetailList() {
        // Detailed-list content shows the plain container and hides the sliding picture header.
        mNonPictureViewGroup.setVisibility(View.VISIBLE);
        mPictureViewGroup.setVisibility(View.GONE);
    }

    private void processVideo() {
        mNonPictureViewGroup.setVisibility(View.VISIBLE);
        VideoItemView view = (VideoItemView) mCommonViewGroup.findViewById(R.id.detail_video_item);
        // Uses the first media entry's URL, so video content must carry at least one media item.
        view.setVideoUrl(((MediaVO) mDetailInfo.getContentVO().getResourceBundle().getMediaList().get(0))
                .getRsUrl());
        List<PicVO> picList = mDetailInfo.getContentVO().getResourceBundle().getPicList();
        // The first picture, when present, becomes the video background with its URL normalised by
        // urlAddHttp.
        if (CollectionUtils.isNotEmpty(picList) && picList.size() >= 1) {
            view.setBackground(CommonUtil.urlAddHttp(picList.get(0).getPicUrl()));
        }
        FrameLayout videoFly = (FrameLayout) mCommonViewGroup.findViewById(R.id.detail_video_fly);
        videoFly.setVisibility(View.VISIBLE);
        // The video frame is 0.56 of the screen width tall, e.g. 1080 gives 604 after truncation.
        videoFly.getLayoutParams().height = (int) (getResources().getDisplayMetrics().widthPixels
                * 0.56);
        videoFly.requestLayout();
        mPictureViewGroup.setVisibility(View.GONE);
    }


    @Override
    public boolean onBackPressed() {
        VideoItemView view = (VideoItemView) mCommonViewGroup.findViewById(R.id.detail_video_item);
        // Back first leaves full-screen video and consumes the press; otherwise the base class
        // decides.
        if(view.isFullSreen()){
            view.toggleFullScreen();
            return true;
        }else{
            return super.onBackPressed();
        }
    }

    /**
     * Orders rows by ascending sort index; every batch that reaches the adapter through
     * processEvent is re-sorted with it.
     */
    private Comparator<BaseItem> mAdapterSortComparator = new Comparator<BaseItem>() {
        @Override
        public int compare(BaseItem lhs, BaseItem rhs) {
            return lhs.getSortIndex() - rhs.getSortIndex();
        }
    };

    /**
     * Joins the detail's item ids with commas, e.g. items 5 and 7 give "5,7".
     */
    private String parseItemIds(DetailVO detailVO) {
        StringBuilder itemsStr = new StringBuilder();
        List<MTItemVO> items = detailVO.getContentVO().getResourceBundle()
                .getItemList();
        // Returns null, not an empty string, when the detail has no items.
        if (items == null || items.size() == 0) {
            return null;
        }
        for (MTItemVO item : items) {
            itemsStr.append(item.getItemId()+",");
        }
        // Removes the comma appended after the last id.
        itemsStr.deleteCharAt(itemsStr.length()-1);
        return itemsStr.toString();
    }

    @Override
    public boolean processEvent(int eventId, Object object) {
        switch (eventId) {
            // Events -2 and -1 deliver the detail; a missing detail shows the no-network message
            // here and the generic failure message under -1.
            case -2:
                hideLoading();
                DetailVO detailVO = mDetailViewModel.getDetailVO();
                if (detailVO == null) {
                    showNetWorkError(true);
                } else {
                    updateDetailInfo(detailVO);
                }
                break;
            case -1:
                hideLoading();
                DetailVO info = mDetailViewModel.getDetailVO();
                if (info == null) {
                    showNetWorkError(false);
                } else {
                    updateDetailInfo(info);
                }
                break;
            // Adds the rows passed in and then runs the full detail update, which adds the
            // converted detail rows as well.
            case 1:
                hideLoading();
                mAdapter.addAll((Collection) object);
                detailVO = mDetailViewModel.getDetailVO();
                updateDetailInfo(detailVO);
                break;
            // Appends another result batch, hides the error view and re-sorts; this and events -3
            // and -4 read mDetailInfo, so they assume the detail arrived first.
            case 2:
                hideLoading();
                hideNetWorkError();
                int positionStart = mAdapter.getItemCount();
                mAdapter.addAll((Collection) object);
                mAdapter.sort(mAdapterSortComparator);
                // Only content other than type 1 gets the finished row, since type 1 shows
                // completion through the pull-to-load tips.
                if (mDetailInfo.getContentVO().getType() != 1) {
                    mNeedAdd = true;
                }
                // Sorting may move the added items anywhere, so the whole list is rebound.
                mAdapter.notifyDataSetChanged();
                break;
            // Events -3 and -4 merge lists the same way as event 2, but ignore null or empty lists
            // while still arming the finished row.
            case -3: {
                hideLoading();
                if (mDetailInfo.getContentVO().getType() != 1) {
                    mNeedAdd = true;
                }
                List list = (List) object;
                if (list != null && list.size() > 0) {
                    int oldCount = mAdapter.getItemCount();
                    mAdapter.addAll(list);
                    mAdapter.sort(mAdapterSortComparator);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
            case -4: {
                hideLoading();
                if (mDetailInfo.getContentVO().getType() != 1) {
                    mNeedAdd = true;
                }
                List list = (List) object;
                if (list != null && list.size() > 0) {
                    int oldCount = mAdapter.getItemCount();
                    mAdapter.addAll(list);
                    mAdapter.sort(mAdapterSortComparator);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
            // Events -5 and 3 end pull-to-load: finish the refresh, mark it done and stop further
            // pulls.
            case -5:
            case 3:
                mDTRFeature.onDragRefreshComplete();
                mDTRFeature.setNegativeRefreshFinish(true);
                mDTRFeature.enableNegativeDrag(false);
                mDTRFeature.setNegativeDragAuto(false);
                // Only the last row is rebound, so the footer can show its finished state.
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                break;
            // Result of a pull: the refresh spinner always stops, and the growth in row count
            // decides whether pulling continues.
            case -6:
                mDTRFeature.onDragRefreshComplete();
                int oldSize = mAdapter.getItemCount();
                mAdapter.addAll((Collection) object);
                int newSize = mAdapter.getItemCount();
                // No new rows means nothing more to load; the adapter is not rebound because
                // nothing changed.
                if (oldSize == newSize) {
                    mDTRFeature.setNegativeRefreshFinish(true);
                    mDTRFeature.enableNegativeDrag(false);
                    mDTRFeature.setNegativeDragAuto(false);
                } else if (newSize - oldSize < 12) {
                    mDTRFeature.setNegativeRefreshFinish(true);
                    mDTRFeature.enableNegativeDrag(false);
                    mDTRFeature.setNegativeDragAuto(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // Event 10010 opens the picture preview, the same action as a click on the header.
            case 10010:
                startPicturePreview();
                break;
            // Event 10086 passes a holder's follow callback; its group id is sent as a string
            // together with the follow or unfollow choice.
            case 10086:
                AuthorViewHolder.FollowCallBack followCallBack = (AuthorViewHolder.FollowCallBack) object;
                mDetailViewModel.groupFocus(followCallBack.groupId + "",followCallBack.isToFollow, followCallBack);
                break;
            default:
                break;
        }
        // Every event id, known or not, is reported as handled.
        return true;
    }

    /**
     * Used only for the sliding picture header: it wires the header click and panel callbacks and
     * binds the pager, after the pager height for the type has been set.
     */
    private void initRecyclerViewScrolled() {

        mBackgroundFly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPicturePreview();
            }
        });
        // Base size for the stretch effect: screen width, and the pager height just set by
        // processPicture or processPrecious.
        mBackgroundImgWidth = getResources().getDisplayMetrics().widthPixels;
        mBackgroundImgHeight = mImageViewPager.getLayoutParams().height;

        mSlidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Acts only while the panel is below its anchor; dragging above the anchor leaves
                // the image size alone.
                if ((mCurrentAnchor - slideOffset) > 0) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageViewPager
                            .getLayoutParams();
                    // Stretches height and width by the distance below the anchor, e.g. anchor
                    // 0.4, offset 0.3, panel 1800 and width 1080 with base height 1080 give height
                    // 1080 + 180 = 1260 and width 1080 + 108 = 1188.
                    int scaleHeight = (int) (mSlidLayoutHeight * (mCurrentAnchor - slideOffset));
                    int scaleWidth = (int) (mBackgroundImgWidth * (mCurrentAnchor - slideOffset));
                    layoutParams.height = mBackgroundImgHeight + scaleHeight;
                    layoutParams.width = mBackgroundImgWidth + scaleWidth;
                    mImageViewPager.requestLayout();
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {
            }

            @Override
            public void onPanelExpanded(View panel) {
            }

            @Override
            public void onPanelAnchored(View panel) {
                // The first anchored call is the initial state set in processPicture or
                // processPrecious, so it only sets the flag.
                if (!mIsAnchored) {
                    mIsAnchored = true;
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageViewPager
                            .getLayoutParams();
                    // Each later return to the anchor restores the base size and clears the top
                    // and side margins.
                    layoutParams.height = mBackgroundImgHeight;
                    layoutParams.width = mBackgroundImgWidth;
                    layoutParams.topMargin = 0;
                    layoutParams.rightMargin= 0;
                    layoutParams.leftMargin= 0;
                    mImageViewPager.requestLayout();
                }
            }

            @Override
            public void onPanelHidden(View panel) {
            }
        });
        // Pictures are bound last, after the panel is in place.
        requestViewPagerPicture();
    }

    /**
     * Adds the "content complete" row once, after a result has armed mNeedAdd; it is called from
     * the scroll listener.
     */
    public void addBottomTipsIfNeed() {
        // The flag is cleared first, and at most one finished row is ever appended.
        if (mNeedAdd && !mBottomTipsAdded) {
            mNeedAdd = false;
            mBottomTipsAdded = true;
            // The row is added after the last sort, so it stays last until another batch re-sorts
            // the adapter.
            LoadFinishedItem item = new LoadFinishedItem(1000000);
            item.title = getResources().getString(R.string.content_complete);
            mAdapter.add(item);
            // Only the inserted last position is announced instead of rebinding the whole list.
            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
        }
    }


    /**
     * Builds mPicList for the header pager and makes the header visible; type 1 takes the pictures
     * of its first item, type 2 the content's own picture list, and any other type gets an empty
     * list.
     */
    private void requestViewPagerPicture() {
        mBackgroundFly.setVisibility(View.VISIBLE);
        mImageBottomBg.setVisibility(View.VISIBLE);
        mPicList = new ArrayList<PicVO>();
        if (mDetailInfo.getContentVO().getType() == 1) {
            List<MTItemVO> mtItemVOList = mDetailInfo.getContentVO().getResourceBundle()
                    .getItemList();
            if (CollectionUtils.isNotEmpty(mtItemVOList) && mtItemVOList.size() > 0) {
                MTItemVO mtItemVO = mtItemVOList.get(0);
                List<String> itemPicList = mtItemVO.getAllPics();
                if (CollectionUtils.isNotEmpty(itemPicList)) {
                    for (String picUrl : itemPicList) {
                        PicVO picVO = new PicVO();
                        // Blank URLs are skipped, so pager pages and preview indexes line up only
                        // with non-empty pictures.
                        if (!TextUtils.isEmpty(picUrl)) {
                            picVO.setPicUrl(picUrl);
                            mPicList.add(picVO);
                        }
                    }
                }
            }
        } else if (mDetailInfo.getContentVO().getType() == 2) {
            // Type 2 uses the bundle's picture list itself, which may be null.
            mPicList = mDetailInfo.getContentVO().getResourceBundle().getPicList();
        }

        mPageAdapter = new DetailPageAdapter(getActivity());
        mPageAdapter.addItemType(PicVO.class, DetailPictureHolder.class,
                R.layout.detail_picture_item);
        mPageAdapter.addAll(mPicList);
        mPageAdapter.setExtra(this);
        mImageViewPager.setAdapter(mPageAdapter);
        mIndicator.setViewPager(mImageViewPager);

        // Opens on the index set by setPicIndex, without animation.
        mImageViewPager.setCurrentItem(picIndex, false);
        // 设置指示器
        if (mPicList == null || mPicList.size() <= 1) {
            // With one picture or none, the indicator is hidden.
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the full-screen image viewer over the header pictures; it does nothing while mPicList
     * is null or empty.
     */
    private void startPicturePreview() {
        if (mPicList == null || mPicList.size() == 0) {
            return;
        }
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < mPicList.size(); i++) {
            PicVO item = mPicList.get(i);
            // Each URL is normalised by CommonUtil.urlAddHttp before being handed to the viewer.
            urls.add(CommonUtil.urlAddHttp(item.getPicUrl()));
        }
        Intent intent = new Intent(mActivity, ImageShowerActivity.class);
        intent.putExtra("imageshower_source", 1);
        intent.putStringArrayListExtra("picUrls", urls);
        // The pager's current page is sent under both keys, so the viewer opens on the picture
        // being shown.
        intent.putExtra("currentIndex", mImageViewPager.getCurrentItem());
        intent.putExtra("picIndex", mImageViewPager.getCurrentItem());// 使viewpager滑到相应位置
        startActivity(intent);
        // The zoom animations replace the default activity transition.
        mActivity.overridePendingTransition(R.anim.im_activity_zoom_in, R.anim.im_activity_zoom_out);
    }

    /**
     * Header pictures, shared by the pager and the preview; null until requestViewPagerPicture
     * runs.
     */
    List<PicVO> mPicList;

    /**
     * Must be set before the detail arrives, because it is read only when the pager is bound.
     */
    public void setPicIndex(int picIndex) {
        this.picIndex = picIndex;
    }

    /**
     * Must be set before onCreate, which is the only place the feed's goods ids are read.
     */
    public void setFeedsItem(FeedsResponse.FeedsItem feedsItem) {
        this.feedsItem = feedsItem;
    }

}
