/*
 * Shows one content detail page, filling it from a DetailVO that a DetailViewModel loads for the
 * sid and uid passed in the arguments. requestData builds the view model with this fragment as its
 * event processor, and each result comes back through processEvent. A first-query result, or a
 * DetailVO cached after an error, goes to updateDetailInfo. That method fills the shared adapter
 * and chooses a layout by content type: the picture area in a sliding panel with the main list, or
 * a plain container with the second list. It then starts follow-up queries, and their items are
 * appended and re-sorted by sort index. A completion item is added at most once, after the last
 * expected data has arrived.
 */
package com.taobao.ishopping.detail.ui.activity;

import android.app.Activity;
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

import com.alibaba.fastjson.JSON;
import com.taobao.ishopping.common.activity.BaseFragment;
import com.taobao.ishopping.common.activity.imageshower.ImageShowerFragment;
import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.CollectionUtils;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.ProgressDialogUtils;
import com.taobao.ishopping.common.view.ISErrorView;
import com.taobao.ishopping.common.widget.viewpager.CirclePageIndicator;
import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.mtop.model.ContentVO;
import com.taobao.ishopping.detail.mtop.model.DetailVO;
import com.taobao.ishopping.detail.mtop.model.MTItemVO;
import com.taobao.ishopping.detail.mtop.model.PicVO;
import com.taobao.ishopping.detail.mtop.service.response.ItemRelateVOResponse;
import com.taobao.ishopping.detail.ui.adapter.DetailAdapter;
import com.taobao.ishopping.detail.ui.adapter.DetailPageAdapter;
import com.taobao.ishopping.detail.ui.adapter.DetailViewModel;
import com.taobao.ishopping.detail.ui.adapter.data.AuthorItem;
import com.taobao.ishopping.detail.ui.adapter.data.BaseItem;
import com.taobao.ishopping.detail.ui.adapter.data.BlackBlockItem;
import com.taobao.ishopping.detail.ui.adapter.data.CommonItem;
import com.taobao.ishopping.detail.ui.adapter.data.DetailedListItem;
import com.taobao.ishopping.detail.ui.adapter.data.LoadFinishedItem;
import com.taobao.ishopping.detail.ui.adapter.data.PictureBuyItem;
import com.taobao.ishopping.detail.ui.adapter.data.RecommendSourceItem;
import com.taobao.ishopping.detail.ui.adapter.data.RelatedItem;
import com.taobao.ishopping.detail.ui.adapter.data.TitleItem;
import com.taobao.ishopping.detail.ui.adapter.holder.AuthorViewHolder;
import com.taobao.ishopping.detail.ui.adapter.holder.BlankBlockViewHolder;
import com.taobao.ishopping.detail.ui.adapter.holder.CommonViewHolder;
import com.taobao.ishopping.detail.ui.adapter.holder.DetailPictureHolder;
import com.taobao.ishopping.detail.ui.adapter.holder.DetailedListViewHolder;
import com.taobao.ishopping.detail.ui.adapter.holder.ItemBuyViewHolder;
import com.taobao.ishopping.detail.ui.adapter.holder.LoadFinishedHolder;
import com.taobao.ishopping.detail.ui.adapter.holder.RecommendSourceViewHolder;
import com.taobao.ishopping.detail.ui.adapter.holder.RelatedViewHolder;
import com.taobao.ishopping.detail.ui.adapter.holder.TitleHolder;
import com.taobao.ishopping.detail.ui.video.VideoItemView;
import com.taobao.ishopping.detail.ui.widget.SlidingUpPanelLayout;
import com.taobao.ishopping.detail.util.DetailConstants;
import com.taobao.statistic.CT;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view model's event sink: each query result arrives through processEvent, which
 * always returns true.
 */
public class DetailFragment extends BaseFragment implements DetailViewModel.IEventProcessor {


    private ISErrorView mISErrorView;
    /**
     * Created with the fragment, so showLoading and hideLoading always act on the same dialog
     * helper.
     */
    private ProgressDialogUtils mProgressDialogUtils = new ProgressDialogUtils();

    private DetailViewModel mDetailViewModel;
    private DetailAdapter mAdapter;
    private DetailPageAdapter mPageAdapter;
    private Activity mActivity;

    /**
     * Stays false until the first onPanelAnchored callback; only later anchored callbacks reset
     * the pager to its base size.
     */
    private boolean mIsAnchored;

    private DetailVO mDetailInfo;

    /**
     * True when the arguments carry a non-empty item id string; when false, updateDetailInfo also
     * requests the comment list.
     */
    private boolean mItemsIdValid;

    /**
     * Read only by onCreateView and requestData, so setSpm has to run before the view is created
     * to reach the action bar and the view model.
     */
    private String spm;
    private String itemids;
    private long sid;
    private long uid;
    /**
     * Group id; if it is still 0 after the first load it is taken from the author, and only a
     * positive value triggers the source recommendation query.
     */
    private long gid;
    /**
     * Anchor point as a fraction of the sliding layout height, computed in processPicture or
     * processPrecious and read by the panel slide listener.
     */
    private float mCurrentAnchor;
    private int mSlidLayoutHeight;

    /**
     * Base pager size captured in initRecyclerViewScrolled; the slide listener grows the pager
     * from these values and the anchored callback restores them.
     */
    public int mBackgroundImgHeight;
    public int mBackgroundImgWidth;
    private int picIndex;
    /**
     * Set when the data for the list is complete: after a second-query result for non-precious
     * content, or after a short related page. addBottomTipsIfNeed clears it when it appends the
     * completion item.
     */
    private boolean mNeedAdd;
    /**
     * Prevents a second completion item; reset wherever the adapter is cleared.
     */
    private boolean mBottomTipsAdded;

    /**
     * Orders adapter items ascending by sort index; for indices 5 and 2 compare returns 3, so the
     * item with index 2 comes first.
     */
    private Comparator<BaseItem> mAdapterSortComparator = new Comparator<BaseItem>() {
        @Override
        public int compare(BaseItem lhs, BaseItem rhs) {
            return lhs.getSortIndex() - rhs.getSortIndex();
        }
    };

    private DetailActionBar mDetailActionBar;
    /**
     * mRecyclerView shows picture and precious content inside the sliding panel, and
     * mVideoRecyclerView shows video and detail-list content; updateDetailInfo attaches the single
     * adapter to one of them.
     */
    private TRecyclerView mRecyclerView;
    private TRecyclerView mVideoRecyclerView;
    /**
     * The non-picture and picture groups are toggled so that video and detail-list content hide
     * the image pager area.
     */
    private ViewGroup mNonPictureViewGroup;
    private ViewGroup mPictureViewGroup;
    private ViewGroup mCommonViewGroup;
    private View mImageBottomBg;
    private CirclePageIndicator mIndicator;
    private ViewPager mImageViewPager;
    private SlidingUpPanelLayout mSlidingUpPanelLayout;
    private ViewGroup mBackgroundFly;
    /**
     * Pull-up loader on the main list; its negative drag requests the next related-item page, and
     * it is switched off when no more pages are expected or the content is not precious.
     */
    DragToRefreshFeature mDTRFeature;

    /**
     * Packs the ids into the argument bundle under the keys that onCreate reads back; spm is not
     * in the bundle and has to be set through setSpm.
     */
    public static DetailFragment newInstance(long sid, long uid, long gid, int picIndex, String itemids) {

        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putLong("sId", sid);
        args.putLong("uId", uid);
        args.putLong("gId", gid);
        args.putInt("picIndex", picIndex);
        args.putString("itemid", itemids);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every id stays 0 and itemids stays null, so mItemsIdValid becomes
        // false.
        if (getArguments() != null) {
            sid = getArguments().getLong("sId");
            uid = getArguments().getLong("uId");
            gid = getArguments().getLong("gId");
            itemids = getArguments().getString("itemid");
            picIndex = getArguments().getInt("picIndex");
        }
        mActivity = getActivity();
        mItemsIdValid = !TextUtils.isEmpty(itemids);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guang_detail_fragment_entrance, container, false);
        mISErrorView = (ISErrorView) view.findViewById(R.id.detail_error_view);
        mDetailActionBar = (DetailActionBar) view.findViewById(R.id.detail_actionbar);
        if (mDetailActionBar == null) {//视图都出不来了，直接退了算了
            getActivity().finish();
        } else {
            mDetailActionBar.setFragment(this);
            mDetailActionBar.setSpm(spm);
            // Order matters: initRecyclerView creates mRecyclerView and mAdapter, and
            // initSlidingUpLayout then hands mRecyclerView to the panel as its scrollable view.
            initRecyclerView(view);
            initSlidingUpLayout(view);
            initImagePager(view);
            mNonPictureViewGroup = (ViewGroup) view.findViewById(R.id.detail_normal_container_lly);
            mPictureViewGroup = (ViewGroup) view.findViewById(R.id.detail_sliding_fly);
            mCommonViewGroup = (ViewGroup) view.findViewById(R.id.detail_common_container_lly);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is requested only after the view hierarchy exists, because the event callbacks
        // write into those views.
        requestData();
    }

    public void requestData() {
        // Skipped when onCreateView finished the activity early, since mAdapter was then never
        // created.
        if (mDetailActionBar != null) {
            showLoading();
            // The list and the completion flag are reset, so a retry from the error view starts
            // from an empty list.
            mAdapter.clear();
            mBottomTipsAdded = false;
            // A fresh view model is built for every request, with the fragment passed as the event
            // processor so results come back through processEvent.
            mDetailViewModel = new DetailViewModel(getActivity().getApplicationContext(), DetailFragment.this);
            mDetailViewModel.setSpm(spm);
            mDetailViewModel.queryDetailInfo(sid, uid);
            // The first-query flag is set after queryDetailInfo is issued; updateDetailInfo clears
            // it again before it requests the comment list.
            mDetailViewModel.setIsFirstQuery(true);

        }
    }

    private void initRecyclerView(View view) {
        // Builds both vertical lists, adds the pull-up loader to the main list and creates the
        // shared adapter, with one view holder and layout registered for each item class.
        mRecyclerView = (TRecyclerView) view.findViewById(R.id.detail_content_trv);
        // With no item animator, the whole-list notifyDataSetChanged calls that follow each
        // re-sort in processEvent redraw without item animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(
                mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(lm);
        SmoothRecyclerScrollFeature smoothScrollFeature = new SmoothRecyclerScrollFeature();
        mRecyclerView.addFeature(smoothScrollFeature);
        mDTRFeature = new DragToRefreshFeature(mRecyclerView.getContext(), mRecyclerView.getOrientation());
        // Only the negative direction is enabled; onDragNegative answers it by requesting the next
        // related-item page.
        mDTRFeature.enablePositiveDrag(false);
        mDTRFeature.enableNegativeDrag(true);
        mDTRFeature.setNegativeDragAuto(true);
        mDTRFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
            @Override
            public void onDragPositive() {

            }

            @Override
            public void onDragNegative() {
                // Uses mDetailViewModel, which requestData creates in onViewCreated before the
                // list can be dragged.
                mDetailViewModel.queryItemRelate(sid, uid);
            }
        });
        // Four tips for the loader's states; the last one is the same content-complete string used
        // for the completion item.
        mDTRFeature.setNegativeTips(new String[]{"下拉刷新", "松开刷新", "正在刷新...", getString(R.string.guang_common_content_complete)});
        mRecyclerView.addFeature(mDTRFeature);

        mVideoRecyclerView = (TRecyclerView) view.findViewById(R.id.detail_video_detail_list_content_trv);
        mVideoRecyclerView.setItemAnimator(null);
        mVideoRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                mVideoRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        mVideoRecyclerView.setLayoutManager(layoutManager);
        SmoothRecyclerScrollFeature smoothScrollFeature2 = new SmoothRecyclerScrollFeature();
        mVideoRecyclerView.addFeature(smoothScrollFeature2);
        // One adapter serves both lists; updateDetailInfo attaches it to exactly one of them,
        // depending on the content type.
        mAdapter = new DetailAdapter(mActivity);
        //注册holder
        mAdapter.addItemType(AuthorItem.class, AuthorViewHolder.class, R.layout.guang_detail_author_item);
        mAdapter.addItemType(DetailedListItem.class, DetailedListViewHolder.class, R.layout.guang_detail_detailedlist_item);
        mAdapter.addItemType(RecommendSourceItem.class, RecommendSourceViewHolder.class,
                R.layout.guang_detail_recommend_source_item);
        mAdapter.addItemType(CommonItem.class, CommonViewHolder.class, R.layout.guang_detail_commonlist_item);
        mAdapter.addItemType(RelatedItem.class, RelatedViewHolder.class, R.layout.guang_detail_related_recommond_item);
        mAdapter.addItemType(TitleItem.class, TitleHolder.class, R.layout.guang_detail_title_item);
        mAdapter.addItemType(BlackBlockItem.class, BlankBlockViewHolder.class, R.layout.guang_detail_blank_block_item);
        mAdapter.addItemType(PictureBuyItem.class, ItemBuyViewHolder.class, R.layout.guang_detail_item_buy_item);
        mAdapter.addItemType(LoadFinishedItem.class, LoadFinishedHolder.class, R.layout.guang_detail_item_load_finished);
        mAdapter.setExtra(this);
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward content scrolls (dy greater than 0) try to append the completion
                // item, so it appears once the user scrolls on after all data has arrived.
                if (dy > 0) {
                    addBottomTipsIfNeed();
                }
            }
        };
        // Both lists share one listener, so whichever list holds the adapter drives the completion
        // item.
        mRecyclerView.setOnScrollListener(scrollListener);
        mVideoRecyclerView.setOnScrollListener(scrollListener);

    }

    private void initSlidingUpLayout(View view) {
        mSlidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.detail_sliding_layout);
        mSlidingUpPanelLayout.setScrollableView(mRecyclerView);
        mSlidingUpPanelLayout.setCoveredFadeColor(0x00000000);
        mBackgroundFly = (ViewGroup) view.findViewById(R.id.detail_background_fly);
        // The background image area and its bottom overlay stay hidden until
        // requestViewPagerPicture shows them for picture content.
        mBackgroundFly.setVisibility(View.INVISIBLE);
        mImageBottomBg = view.findViewById(R.id.detail_bottom_bg_fly);
        mImageBottomBg.setVisibility(View.GONE);

    }

    private void initImagePager(View view) {
        mImageViewPager = (ViewPager) view.findViewById(R.id.detail_background_view_pager);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.detail_background_indicator);

    }

    /**
     * Only updates the field; an action bar or view model that already exists keeps the value it
     * was given earlier.
     */
    public void setSpm(String spm) {
        this.spm = spm;
    }

    public void showLoading() {
        mProgressDialogUtils.showProgressDialog(getActivity());
    }

    public void hideLoading() {
        mProgressDialogUtils.dismissProgressDialog();
    }

    /**
     * Passing true selects the no-network message and false the request-failed message; tapping
     * the error view reruns requestData, which builds a new view model.
     */
    public void showNetWorkError(boolean isNetWorkError) {
        mISErrorView.setMessage(isNetWorkError ?
                R.string.guang_common_error_network_no :
                R.string.guang_common_error_network_fail);
        mISErrorView.setVisibility(View.VISIBLE);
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
     * Rebuilds the list from a loaded DetailVO, lays out the screen for its content type, records
     * page tracking properties and then starts the follow-up queries, whose results return through
     * processEvent.
     */
    private void updateDetailInfo(DetailVO detailvo) {
        // Runs both for a successful first query and for the error and fail fallbacks that reuse a
        // cached DetailVO, so the list is reset in every case.
        mAdapter.clear();
        mBottomTipsAdded = false;
        List<BaseItem> baseItems = mDetailViewModel.convertServerDataToViewData(detailvo);
        mDetailActionBar.updateBottomBar(detailvo);
        mAdapter.addAll(baseItems);
        // mDetailInfo has to be set before processPicture or processVideo runs, because both read
        // it.
        this.mDetailInfo = detailvo;
        int type = detailvo.getContentVO().getType();
        // Precious and picture content share the image pager layout and the main list; video and
        // detail-list content use the second list and hide the pager.
        if (type == DetailConstants.TYPE_PRECIOUS) {
            processPicture();
            // Sorting happens before the adapter is attached, so the first bind already sees items
            // in sort-index order.
            mAdapter.sort(mAdapterSortComparator);
            mRecyclerView.setAdapter(mAdapter);
        } else if (type == DetailConstants.TYPE_PICTURE) {
            processPicture();
            mAdapter.sort(mAdapterSortComparator);
            mRecyclerView.setAdapter(mAdapter);
        } else if (type == DetailConstants.TYPE_VIDEO) {
            processVideo();
            mAdapter.sort(mAdapterSortComparator);
            mVideoRecyclerView.setAdapter(mAdapter);
        } else if (type == DetailConstants.TYPE_DETAIL_LIST) {
            processDetailList();
            mAdapter.sort(mAdapterSortComparator);
            mVideoRecyclerView.setAdapter(mAdapter);
        }
        Map<String, String> lMap = new HashMap<String, String>();
        lMap.put("typeID", String.valueOf(type));
        lMap.put("SourceID", String.valueOf(mDetailInfo.getContentVO().getSid()));
        UserTracker.updatePageProperties(getActivity(), lMap);
        // Example: a page opened with gid 0 whose author has group id 12 gets gid 12, and the
        // recommendation query then runs with 12, 4 and the current sid.
        if (gid == 0 && detailvo.getAuthor() != null) {
            gid = detailvo.getAuthor().getGroupId();
        }
        if (gid > 0) {
            mDetailViewModel.querySourceRecommend(gid, 4, sid);
        }
        // A comma-joined id list, or null when the content has no items.
        String itemIds = parseItemIds(detailvo);
        // Without item ids from the arguments, the first-query flag is cleared and comments are
        // requested under sid followed by "_2"; sid 42 gives "42_2".
        if (!mItemsIdValid) {
            mDetailViewModel.setIsFirstQuery(false);
            mDetailViewModel.getCommnentList(sid + "_2");
        }
        // Precious content loads related items page by page through the pull-up loader; other
        // types get a single related query for the parsed item ids, and the loader is switched off
        // so no further pages are requested.
        if (type == DetailConstants.TYPE_PRECIOUS) {
            mDetailViewModel.queryItemRelate(sid, uid);
        } else {
            mDetailViewModel.queryPictureRelate(sid, uid, itemIds);
            mDTRFeature.enableNegativeDrag(false);
            mDTRFeature.setNegativeDragAuto(false);
        }
    }

    /**
     * Makes the pager a square as wide as the screen and anchors the panel just below it. Example:
     * width 1080 and panel height 1920 give an anchor of 1 - 1080.1/1920, about 0.437, which
     * leaves roughly the top 1080 pixels for the image.
     */
    private void processPicture() {
        int imageHeight = getResources().getDisplayMetrics().widthPixels;
        mImageViewPager.getLayoutParams().height = imageHeight;
        mImageViewPager.invalidate();
        // Relies on the panel already being measured; a measured height of 0 makes the float
        // division give an infinite quotient and a negative-infinite anchor.
        mSlidLayoutHeight = mSlidingUpPanelLayout.getMeasuredHeight();
        mSlidingUpPanelLayout.setDivisionBase(4);
        mCurrentAnchor = 1 - (imageHeight + 0.1f) / mSlidLayoutHeight;
        // Has to run before the anchor is applied: it installs the slide listener and captures the
        // pager's base size from the height set just above.
        initRecyclerViewScrolled();
        mSlidingUpPanelLayout.setIsFastScroll(true);
        mSlidingUpPanelLayout.setAnchorPoint(mCurrentAnchor);
        mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        mSlidingUpPanelLayout.setIsFastScroll(false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();
        // The indicator sits a fixed margin above the bottom of the image area.
        layoutParams.bottomMargin = (int) (getResources().getDimension(R.dimen.guang_common_margin_18));
        mIndicator.requestLayout();
    }

    /**
     * Variant of processPicture for a layout where a floating buy bar overlaps the image: the
     * pager height is the screen width times 0.6933333, and the anchor sits lower by the bar's
     * height. Example: width 1080 gives about 748.8 px; with a 150 px bar and panel height 1920
     * the anchor is 1 - 598.8/1920, about 0.688.
     */
    private void processPrecious() {
        float showImageHeight = getResources().getDisplayMetrics().widthPixels * 0.6933333f;
        mImageViewPager.getLayoutParams().height = (int) showImageHeight;
        mImageViewPager.invalidate();
        float floatingBuyHeight = getResources().getDimension(R.dimen.guang_detail_floating_buy_height);
        mSlidLayoutHeight = mSlidingUpPanelLayout.getMeasuredHeight();
        mSlidingUpPanelLayout.setDivisionBase(3);
        mCurrentAnchor = 1 - (showImageHeight - floatingBuyHeight) / mSlidLayoutHeight;
        initRecyclerViewScrolled();
        mSlidingUpPanelLayout.setIsFastScroll(true);
        mSlidingUpPanelLayout.setAnchorPoint(mCurrentAnchor);
        mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        mSlidingUpPanelLayout.setIsFastScroll(false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();
        // The indicator and the bottom overlay are both raised by the bar height so they stay
        // above it.
        layoutParams.bottomMargin = (int) (getResources().getDimension(R.dimen.guang_common_margin_18) +
                floatingBuyHeight);
        mIndicator.requestLayout();
        RelativeLayout.LayoutParams bottomImageLp = (RelativeLayout.LayoutParams) mImageBottomBg.getLayoutParams();
        bottomImageLp.bottomMargin = (int) (floatingBuyHeight);
        mImageBottomBg.requestLayout();
    }

    /**
     * 处理其他内容
     */
    private void processDetailList() {
        // The list itself is attached by updateDetailInfo; only container visibility changes here.
        mNonPictureViewGroup.setVisibility(View.VISIBLE);

        mPictureViewGroup.setVisibility(View.GONE);

    }

    /**
     * Sets up the embedded video view from the first media entry and uses the first picture, if
     * any, as its background. It sizes the video frame to 0.56 of the screen width, so 1080 px
     * gives 604 px, and hides the picture area.
     */
    private void processVideo() {
        mNonPictureViewGroup.setVisibility(View.VISIBLE);
        VideoItemView view = (VideoItemView) mCommonViewGroup.findViewById(R.id.detail_video_item);
        // Expects at least one media entry; get(0) on an empty media list throws
        // IndexOutOfBoundsException.
        view.setVideoUrl(mDetailInfo.getContentVO().getResourceBundle().getMediaList().get(0).getRsUrl());
        view.setDetailInfo(mDetailInfo);
        List<PicVO> picList = mDetailInfo.getContentVO().getResourceBundle().getPicList();
        if (CollectionUtils.isNotEmpty(picList) && picList.size() >= 1) {
            view.setBackground(MiniCommonUtil.urlAddHttp(picList.get(0).getPicUrl()));
        }
        FrameLayout videoFly = (FrameLayout) (mCommonViewGroup.findViewById(R.id.detail_video_fly));
        videoFly.setVisibility(View.VISIBLE);
        videoFly.getLayoutParams().height = (int) (getResources().getDisplayMetrics().widthPixels * 0.56);
        videoFly.requestLayout();
        mPictureViewGroup.setVisibility(View.GONE);
    }

    /**
     * While the video is full screen, the first back press only leaves full screen and is reported
     * as handled; otherwise the base class decides. mCommonViewGroup is null only when
     * onCreateView finished the activity early.
     */
    @Override
    public boolean onBackPressed() {
        boolean isProccess;
        if (mCommonViewGroup == null) {
            isProccess = super.onBackPressed();

        } else {
            VideoItemView view = (VideoItemView) mCommonViewGroup.findViewById(R.id.detail_video_item);
            if (view.isFullSreen()) {
                view.toggleFullScreen();
                isProccess = true;
            } else {
                isProccess = super.onBackPressed();
            }
        }
        return isProccess;
    }

    /**
     * Joins item ids with commas and then drops the trailing comma: ids 11, 22 and 33 give
     * "11,22,33". Returns null for a missing or empty list, and updateDetailInfo passes that on to
     * queryPictureRelate.
     */
    private String parseItemIds(DetailVO detailvo) {
        StringBuilder itemsStr = new StringBuilder();
        List<MTItemVO> items = detailvo.getContentVO().getResourceBundle().getItemList();
        if (items == null || items.size() == 0) {
            return null;
        }
        for (MTItemVO item : items) {
            itemsStr.append(item.getItemId() + ",");
        }
        itemsStr.deleteCharAt(itemsStr.length() - 1);
        return itemsStr.toString();
    }

    @Override
    public boolean processEvent(int eventId, Object object, Object mtopSource) {
        LogTimber.e("processEvent eventId: " + eventId);
        switch (eventId) {

            // Error and fail differ only in the message shown: error gives the no-network text,
            // fail the request-failed text.
            case DetailViewModel.QUERY_FIRST_ERROR:
                hideLoading();
                DetailVO detailvo = mDetailViewModel.getDetailVO();
                if (detailvo == null) {
                    showNetWorkError(true);
                } else {
                    updateDetailInfo(detailvo);
                }
                break;
            case DetailViewModel.QUERY_FIRST_FAIL:
                hideLoading();
                detailvo = mDetailViewModel.getDetailVO();
                if (detailvo == null) {
                    showNetWorkError(false);
                } else {
                    updateDetailInfo(detailvo);
                }
                break;
            case DetailViewModel.QUERY_SECOND_ERROR:
                hideLoading();
                // Reads mDetailInfo, so second-query results are expected only after
                // updateDetailInfo has run.
                if (mDetailInfo.getContentVO().getType() != DetailConstants.TYPE_PRECIOUS) {
                    // Non-precious content gets no further pages, so the completion item may be
                    // added on the next downward scroll.
                    mNeedAdd = true;
                }
                // A null or empty result list leaves the adapter untouched.
                List list = (List) object;
                if (null != list && list.size() > 0) {
                    int oldCount = mAdapter.getItemCount();
                    mAdapter.addAll(list);
                    mAdapter.sort(mAdapterSortComparator);
                    // Sorting may move the added items anywhere, so the whole list is rebound.
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case DetailViewModel.QUERY_SECOND_FAIL:
                hideLoading();
                if (mDetailInfo.getContentVO().getType() != DetailConstants.TYPE_PRECIOUS) {
                    mNeedAdd = true;
                }
                list = (List) object;
                if (null != list && list.size() > 0) {
                    int oldCount = mAdapter.getItemCount();
                    mAdapter.addAll(list);
                    mAdapter.sort(mAdapterSortComparator);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case DetailViewModel.QUERY_SECOND_SUCCESS:
                hideLoading();
                hideNetWorkError();
                int oldCount = mAdapter.getItemCount();
                // Unlike the error and fail branches, this branch adds the collection without a
                // null or empty check.
                mAdapter.addAll((Collection) object);
                mAdapter.sort(mAdapterSortComparator);
                if (mDetailInfo.getContentVO().getType() != DetailConstants.TYPE_PRECIOUS) {
                    mNeedAdd = true;
                }
                mAdapter.notifyDataSetChanged();
                break;

            case DetailViewModel.REFRESH_ITEM_RELATE_SUCCESS:
                // Ends the loader's refreshing state before the page is processed.
                mDTRFeature.onDragRefreshComplete();
                Collection collection = (Collection) object;
                oldCount = mAdapter.getItemCount();
                mAdapter.addAll((Collection) object);
                int getCount = 0;
                // mtopSource carries the raw response; its result size is read only when the
                // converted collection is non-empty, and it stays 0 otherwise.
                ItemRelateVOResponse itemRelateVOResponse = (ItemRelateVOResponse) mtopSource;
                if (collection.size() > 0) {
                    getCount = itemRelateVOResponse.getItemRelateVO().getResult().size();
                }
                // A page with fewer results than PAGE_SIZE is treated as the last one: further
                // drags are disabled and the completion item is added right away.
                if (getCount == 0 || getCount < DetailViewModel.PAGE_SIZE) {
                    mDTRFeature.setNegativeRefreshFinish(true);
                    mDTRFeature.enableNegativeDrag(false);
                    mDTRFeature.setNegativeDragAuto(false);
                    mNeedAdd = true;
                    addBottomTipsIfNeed();
                }
                // The list is redrawn only when the page had results.
                if (getCount > 0) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case DetailViewModel.QUERY_FIRST_SUCCESS:
                hideLoading();
                hideNetWorkError();
                mAdapter.addAll((Collection) object);
                // updateDetailInfo starts by clearing the adapter and then adds the items
                // converted from the DetailVO.
                detailvo = mDetailViewModel.getDetailVO();
                updateDetailInfo(detailvo);
                break;
            case DetailViewModel.REFRESH_ITEM_RELATE_ERROR:
            // Error and fail on a refresh only end the loader and rebind the last row; the loader
            // stays enabled, so the user can pull again.
            case DetailViewModel.REFRESH_ITEM_RELATE_FAIL:
                mDTRFeature.onDragRefreshComplete();
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                break;
            case DetailConstants.EVENT_FOCUS:
                // Follow or unfollow request from the author holder; the callback carries the
                // group id and the direction and is handed on to groupFocus.
                AuthorViewHolder.FollowCallBack followCallBack = (AuthorViewHolder.FollowCallBack) object;
                mDetailViewModel.groupFocus("" + followCallBack.groupId,
                        followCallBack.isToFollow, followCallBack);
                break;
            case DetailConstants.EVENT_SHOW_PREVIEW:
                // Opens the same preview that a tap on the image area opens.
                startPicturePreview();
                break;
            default:
                break;
        }
        return true;
    }

    private void initRecyclerViewScrolled() {
        // Wires the image area: a tap opens the preview, the base pager size is captured, a panel
        // listener scales the pager while sliding, and the pager's pictures are loaded.
        mBackgroundFly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPicturePreview();
            }
        });
        mBackgroundImgWidth = getResources().getDisplayMetrics().widthPixels;
        mBackgroundImgHeight = mImageViewPager.getLayoutParams().height;
        mSlidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // While the panel sits below its anchor, the pager grows by the uncovered fraction
                // of the panel. Example: anchor 0.44, offset 0.34, panel height 1920 and width
                // 1080 add 192 px to the height and 108 px to the width.
                if ((mCurrentAnchor - slideOffset) > 0) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) mImageViewPager.getLayoutParams();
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
                // The first anchored callback is only recorded; each later one snaps the pager
                // back to its base size and clears its top, left and right margins.
                if (!mIsAnchored) {
                    mIsAnchored = true;
                } else {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) mImageViewPager.getLayoutParams();

                    layoutParams.height = mBackgroundImgHeight;
                    layoutParams.width = mBackgroundImgWidth;
                    layoutParams.topMargin = 0;
                    layoutParams.rightMargin = 0;
                    layoutParams.leftMargin = 0;
                    mImageViewPager.requestLayout();
                }
            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });
        requestViewPagerPicture();
    }

    /**
     * Called on downward scrolls and after the last related page. It appends the completion item
     * at the end and notifies only that inserted position, without re-sorting the list.
     */
    public void addBottomTipsIfNeed() {
        // The flag is cleared first, and at most one completion item is ever added.
        if (mNeedAdd && !mBottomTipsAdded) {
            mNeedAdd = false;
            mBottomTipsAdded = true;
            LoadFinishedItem item = new LoadFinishedItem(1000000);
            item.title = getResources().getString(R.string.guang_common_content_complete);
            mAdapter.add(item);
            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * 如果是素材图，则提取ItemList中的第一个宝贝的图片
     */
    List<PicVO> mPicList;

    /**
     * Each page selection is tracked as a picture click carrying the content's source id and type,
     * formatted like "SourceID=42,typeID=1".
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            ContentVO contentVO = mDetailViewModel.getDetailVO().getContentVO();
            String args = String.format("SourceID=%s,typeID=%s",
                    contentVO.getSid(),contentVO.getType());
            UserTracker.ctrlClicked("Page_Guang_Detail", CT.Button, "ClickPicture",args);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Builds the pager's picture list. For precious content it takes the first item's picture URLs
     * and skips empty ones, and for picture content it uses the content's own picture list; any
     * other type keeps an empty list.
     */
    private void requestViewPagerPicture() {
        mBackgroundFly.setVisibility(View.VISIBLE);
        mImageBottomBg.setVisibility(View.VISIBLE);
        mPicList = new ArrayList<PicVO>();
        if (mDetailInfo.getContentVO().getType() == DetailConstants.TYPE_PRECIOUS) {
            List<MTItemVO> mtItemVOList = mDetailInfo.getContentVO().getResourceBundle().getItemList();
            if (CollectionUtils.isNotEmpty(mtItemVOList) && mtItemVOList.size() > 0) {
                //只求第一个宝贝的图片列表
                MTItemVO mtItemVO = mtItemVOList.get(0);
                List<String> itemPicList = mtItemVO.getAllPics();
                if (CollectionUtils.isNotEmpty(itemPicList)) {
                    for (String picUrl : itemPicList) {
                        PicVO picVO = new PicVO();
                        if (!TextUtils.isEmpty(picUrl)) {//空串判断
                            picVO.setPicUrl(picUrl);
                            mPicList.add(picVO);
                        }
                    }
                }
            }
        } else if (mDetailInfo.getContentVO().getType() == DetailConstants.TYPE_PICTURE) {
            // Replaces the new list with the content's own list object, which may be null.
            mPicList = mDetailInfo.getContentVO().getResourceBundle().getPicList();
        }

        mPageAdapter = new DetailPageAdapter(getActivity());
        mPageAdapter.addItemType(PicVO.class, DetailPictureHolder.class, R.layout.guang_detail_picture_item);
        mPageAdapter.addAll(mPicList);
        mPageAdapter.setExtra(this);
        mImageViewPager.setAdapter(mPageAdapter);
        mIndicator.setViewPager(mImageViewPager);
        mIndicator.setOnPageChangeListener(mOnPageChangeListener);
        // The picIndex from the arguments selects the starting page without animation.
        mImageViewPager.setCurrentItem(picIndex, false);
        // The indicator is hidden when there are no pictures or only one.
        if (mPicList == null || mPicList.size() <= 1) {
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * 进行图片浏览 ,跳转需要携带pics集合
     */
    private void startPicturePreview() {
        // Does nothing when the activity is gone or there are no pictures to show.
        if (MiniCommonUtil.checkActivityDestroy(getActivity())) {
            return;
        }
        if (mPicList == null || mPicList.size() == 0) {
            return;
        }
        // Each URL gets a scheme through urlAddHttp; the list is then serialized to a JSON array
        // with fastjson and hex-encoded into the picUrls extra.
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < mPicList.size(); i++) {
            PicVO item = mPicList.get(i);
            urls.add(MiniCommonUtil.urlAddHttp(item.getPicUrl()));
        }

        String picUrlsJsonString = JSON.toJSONString(urls);

        Bundle extras = new Bundle();
        extras.putInt("imageFrom", 1);
        extras.putString("picUrls", HexUtil.encode(picUrlsJsonString));
        // The preview opens at the pager's current page.
        extras.putInt("currentShowIndex", mImageViewPager.getCurrentItem());
        ImageShowerFragment fragment = new ImageShowerFragment();
        // When the viewer finishes, the back stack is popped only if the activity is still alive
        // and this fragment is resumed.
        fragment.setOnFinishUiCallback(new ImageShowerFragment.OnFinishUiCallback() {
            @Override
            public void onFinishShowerUI() {
                if (!MiniCommonUtil.checkActivityDestroy(getActivity())) {
                    if (isResumed()) {
                        getFragmentManager().popBackStack();
                    }
                }
            }
        });
        fragment.setArguments(extras);
        // Added over android.R.id.content and put on the back stack, so the back key or the finish
        // callback removes it; commitAllowingStateLoss lets the commit go through even after state
        // has been saved.
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.guang_detail_activity_zoom_in, R.anim.guang_detail_activity_zoom_out,
                        R.anim.guang_common_activity_zoom_in, R.anim.guang_common_activity_zoom_out)
                .addToBackStack(null)
                .add(android.R.id.content, fragment)
                .show(fragment)
                .commitAllowingStateLoss();
        // The zoom is tracked only when the view model still holds content, using the same
        // SourceID and typeID format as page selections.
        if (mDetailViewModel.getDetailVO() != null && mDetailViewModel.getDetailVO().getContentVO() != null) {
            ContentVO contentVO = mDetailViewModel.getDetailVO().getContentVO();
            String args = String.format("SourceID=%s,typeID=%s",
                    contentVO.getSid(), contentVO.getType());
            UserTracker.ctrlClicked("Page_Guang_Detail", CT.Button, "ZoomPicture", args);
        }
    }

}
