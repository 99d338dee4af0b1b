/*
 * Hosts a product detail screen. It sets up a toolbar with a share action, a sliding-up panel, a
 * two-page vertical pager of child fragments, a hybrid web view, a bottom bar, an error view and a
 * side pane that can move the second page's view to the right. onCreate reads the three ids from
 * the arguments, and onViewCreated builds every part in a fixed order. Detail data arrives through
 * DetailInfoRefreshEvent, keyed by the host activity's hashCode. It is kept in mDataEvent, fired
 * into the web view as JSON, passed to the bottom bar and used later to build the share content.
 * The web view event listener is registered with the global WVEventService while views are built
 * and removed in onDestroy.
 */
package com.taobao.ishopping.activity.detail;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.ParamsParcelable;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.squareup.otto.Subscribe;
import com.taobao.ishopping.common.util.AppUtil;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseFragment;
import com.taobao.ishopping.activity.detail.listener.ErrorViewListener;
import com.taobao.ishopping.biz.mtop.envconfig.EnvSwitchUrl;
import com.taobao.ishopping.service.pojo.MTItemVO;
import com.taobao.ishopping.service.pojo.MTPictureVO;
import com.taobao.ishopping.service.pojo.MTSourceDetailVO;
import com.taobao.ishopping.thirdparty.share.DefaultShareMenuDialog;
import com.taobao.ishopping.thirdparty.windvane.GlueWebViewFragment;
import com.taobao.ishopping.thirdparty.windvane.ISParamsParcelable;
import com.taobao.ishopping.util.CollectionUtils;
import com.taobao.ishopping.common.util.DensityUtil;
import com.taobao.ishopping.util.EventHelper;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.view.ISErrorView;
import com.taobao.ishopping.view.detail.DetailBottomBar;
import com.taobao.ishopping.view.detail.DetailDraggerBar;
import com.taobao.ishopping.view.fragmentswitcher.FragmentArrayPagerAdapter;
import com.taobao.ishopping.common.iconify.IconDrawable;
import com.taobao.ishopping.view.iconify.IconValue;
import com.taobao.ishopping.widget.VerticalViewPager;
import com.taobao.ishopping.widget.slidinguppanel.SlidingUpPanelLayout;
import com.taobao.ishopping.widget.slidinguppanel.SlidingVerticalViewPagerListener;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 单品详情页
 */
public class DetailMainFragment extends BaseFragment implements
        DetailFirstFragment.SlidingUpListener, DetailFirstFragment.ToolBarListener, ErrorViewListener {

    private static final String TAG = DetailMainFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * dragViewBar and dragView take turns: the bar is shown while the panel is collapsed, and
     * dragView is shown once the panel is opened by togglePanelDragView.
     */
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private DetailDraggerBar dragViewBar;
    private View dragView;

    private Toolbar mToolbarView;
    private TextView mToolbarTitle;
    private IconDrawable mIconDrawable;
    private GlueWebViewFragment hybridWVFragment;
    /**
     * Latest detail data; null until the first refresh event for this activity arrives, and
     * cleared again in onDestroy.
     */
    private MTSourceDetailVO mDataEvent;
    /**
     * Registered with the process-wide WVEventService singleton, so it must be removed in
     * onDestroy or the service keeps a reference to this fragment.
     */
    private DetailWVEventListener mDetailWVEventListener;

    // -------- bottom ---------------
    private DetailBottomBar mDetailBottomBar;
    /**
     * Opened at start-up, which leaves the second page's view in its pager slot; closing it moves
     * that view into the right-hand container.
     */
    private SlidingPaneLayout mSlidingPaneForCc;
    private TextView mJumpToCcTv;
    private View mJumpToCcLly;
    /**
     * Lazily found on the first jump to the side pane: the right_content_fly container that
     * receives the second page's view.
     */
    private ViewGroup mSecondLeftParentView;
    /**
     * The pager-side parent of the second page's view, captured on the first close and used by
     * onPanelOpened to put the view back.
     */
    private ViewGroup mSecondBottomParentView;
    /**
     * Remain null when the fragment has no arguments; the second page then receives the string
     * "null" as its ids.
     */
    private Long mSid;
    private Long mUid;
    private Long mGid;
    private DetailFirstFragment mDetailFirstFragment;
    private DetailSecondFragment mDetailSecondFragment;
    private String spm;
    /**
     * Built on the first share click and reused afterwards, so later changes to mDataEvent do not
     * reach an already built dialog.
     */
    private DefaultShareMenuDialog dialog;
    private TextView mShareMenuItemTv;
    private View mShareMenuItem;
    private ISErrorView mISErrorView;

    /**
     * Bundle.putLong unboxes each Long, so a null id throws NullPointerException here; callers
     * must pass all three ids.
     */
    public static DetailMainFragment newInstance(Long sid, Long uid, Long gid) {
        DetailMainFragment fragment = new DetailMainFragment();
        Bundle args = new Bundle();
        args.putLong("sid", sid);
        args.putLong("uid", uid);
        args.putLong("gid", gid);
        fragment.setArguments(args);
        return fragment;
    }

    public DetailMainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getLong returns 0 for a missing key, so a bundle lacking one of the ids yields 0
        // rather than null.
        if (getArguments() != null) {
            mSid = getArguments().getLong("sid");
            mUid = getArguments().getLong("uid");
            mGid = getArguments().getLong("gid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_detail_main, container, false);
        ButterKnife.bind(this, contentView);
        // The share action view is inflated here, ahead of onCreateOptionsMenu, so its TextView
        // exists for setMenuItemColor even before the menu is built.
        mShareMenuItem = inflater.inflate(R.layout.toolbar_menu_right_item, container, false);
        mShareMenuItemTv = (TextView) mShareMenuItem.findViewById(R.id.menu_action_item);
        return contentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only called because initToolbar calls setHasOptionsMenu(true); the custom view replaces
        // the default item so its text colour can follow the toolbar theme.
        inflater.inflate(R.menu.menu_detail, menu);

        MenuItem menuItem = menu.findItem(R.id.action_share);
        menuItem.setActionView(mShareMenuItem);
        mShareMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the share payload with keys title, text, url and image, then shows the dialog. Any
     * exception is logged and no dialog is shown. This includes mDataEvent still being null before
     * the first refresh event, or an empty items list.
     */
    private void showShareDialog() {
        LogTimber.d("showShareDialog()");
        try {
            if (dialog == null) {
                DefaultShareMenuDialog shareDialog = new DefaultShareMenuDialog(getActivity());
                // The link and, for type 1, the title and image always come from the first item,
                // so get(0) throws when the list is empty and the catch below takes over.
                MTItemVO itemVO = mDataEvent.getItems().get(0);
                String linkUrl = "https://h5.m.taobao.com/guang/item.html?type=" + mDataEvent.getType() + "&sId=" + mSid + "&uId=" + mUid + "&gId=" + mGid + "&itemid=" + itemVO.getItemId();
                String title = "";
                String desc = "";
                String imageUrl = "";
                JSONObject json = new JSONObject();

                // Types 1, 2 and 3 each choose their own title, text and image; any other type
                // keeps all three as empty strings and shares only the link.
                switch (mDataEvent.getType()) {
                    case 1:
                        title = getString(R.string.share_goods_item);
                        desc = itemVO.getItemTitle();
                        imageUrl = getImageURL(itemVO.getItemImage());
                        break;
                    case 2:
                        title = getString(R.string.share_label_strategy);
                        // Example: a description "abc" gives "[ " + label + " ] abc"; an empty or
                        // null description leaves just "[ " + label + " ] ".
                        desc = "[ " + getString(R.string.label_strategy) + " ] " + (TextUtils.isEmpty(mDataEvent.getDesc()) ? "" : mDataEvent.getDesc());
                        // With no pictures the image stays an empty string rather than failing.
                        if (CollectionUtils.isNotEmpty(mDataEvent.getPictures())) {
                            imageUrl = getImageURL(mDataEvent.getPictures().get(0).getFilePath());
                        }
                        break;
                    case 3:
                        title = getString(R.string.share_label_pair);
                        desc = "[ " + getString(R.string.label_pair) + " ] " + (TextUtils.isEmpty(mDataEvent.getDesc()) ? "" : mDataEvent.getDesc());
                        if (CollectionUtils.isNotEmpty(mDataEvent.getPictures())) {
                            imageUrl = getImageURL(mDataEvent.getPictures().get(0).getFilePath());
                        }
                        break;
                    default:
                        break;
                }

                json.put("title", title);
                json.put("text", desc);
                json.put("url", linkUrl);
                json.put("image", imageUrl);
                shareDialog.setParaJson(json);
                dialog = shareDialog;
            }

            dialog.show();
        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }
    }

    private String getImageURL(String imageUrl) {
        if (ImageDownloader.Scheme.ofUri(imageUrl) != ImageDownloader.Scheme.HTTP && ImageDownloader.Scheme.ofUri(imageUrl) != ImageDownloader.Scheme.HTTPS) {
            return EnvSwitchUrl.ENV_SWITCH_URL.getHttpScheme() + imageUrl;
        } else {
            return imageUrl;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. slidingUpPanelLayout is set before initViewPager hands this fragment to
        // the first page as its sliding-up listener. mDetailSecondFragment exists before
        // initSlidingLayout's listeners use it. The bottom bar, which handleEvent updates, is
        // bound last along with the error view.
        initToolbar(view);
        initSlidingUpPanelLayout(view);
        initViewPager(view);
        initMainH5Content();
        initSlidingLayout(view);
        initBottomBar(view);
        initErrorView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops WVEventService from calling back into a destroyed fragment.
        if (mDetailWVEventListener != null) {
            WVEventService.getInstance().removeEventListener(mDetailWVEventListener);
            mDetailWVEventListener = null;
        }
        if (mDataEvent != null)
            mDataEvent = null;
    }

    private void initErrorView(View view) {
        mISErrorView = (ISErrorView) view.findViewById(R.id.error_view);
    }

    private void initToolbar(View view) {
        Activity activity = getActivity();
        // Any other host activity fails fast here, since the toolbar must become the support
        // action bar.
        if (!(activity instanceof ActionBarActivity)) {
            throw new IllegalArgumentException(
                    "the activtiy must extend from ActionBarActivity");
        }
        final ActionBarActivity actionBarActivity = (ActionBarActivity) activity;

        mToolbarView = (Toolbar) view.findViewById(R.id.main_toolbar);
        mToolbarTitle = (TextView) mToolbarView.findViewById(R.id.title);
        // Anything thrown while configuring the action bar is swallowed. The toolbar may then be
        // only partly set up, and setHasOptionsMenu may never run.
        try {
            actionBarActivity.setSupportActionBar(mToolbarView);
            final ActionBar actionBar = actionBarActivity.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            // The drawable is kept in mIconDrawable so setHomeAsUpIndicatorColor can recolour the
            // same instance already set as the indicator.
            mIconDrawable = new IconDrawable(AppUtil.getAppGlobalContext(), IconValue.parseIcon("{icon_androidfanhui}")).actionBarSize().color(Color.WHITE);
            if (mIconDrawable != null) {
                actionBar.setHomeAsUpIndicator(mIconDrawable);
            }
            setHasOptionsMenu(true);
        } catch (Throwable t) {
        }
    }

    private void initBottomBar(View view) {
        mDetailBottomBar = ButterKnife.findById(view, R.id.main_bottom_toolbar);
    }

    /**
     * Page 0 is the first fragment, which reports back through this fragment as drag, toolbar and
     * error listener. Page 1 is the second fragment, which receives the ids as strings and a
     * reference back to this fragment. The child fragment manager keeps both pages nested under
     * this fragment.
     */
    private void initViewPager(View view) {
        VerticalViewPager mVvp = (VerticalViewPager) view.findViewById(R.id.vvp_detail_main);
        FragmentArrayPagerAdapter<Fragment> firstPager = new FragmentArrayPagerAdapter<Fragment>(
                getChildFragmentManager());

        mDetailFirstFragment = DetailFirstFragment.newInstance(mSid, mUid, mGid);
        mDetailFirstFragment.setDragHeaderViewListener(this);
        mDetailFirstFragment.setToolBarListener(this);
        mDetailFirstFragment.setErrorViewListener(this);

        mDetailSecondFragment = DetailSecondFragment.newInstance("" + mSid, "" + mUid);
        mDetailSecondFragment.setMainFragment(this);

        firstPager.addAll(mDetailFirstFragment, mDetailSecondFragment);
        mVvp.setAdapter(firstPager);

        mVvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Scroll progress is forwarded so the first page can react while the user drags
                // between pages.
                mDetailFirstFragment.onPageScrolled(i, v, i2);
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1's data is only requested once that page is selected.
                if (position == 1) {
                    mDetailSecondFragment.checkIfNeedRequestData();
                }

                if (mDetailSecondFragment.isCcRateEnable()) {
                    // When the rate feature is on, the jump button shows only on page 0. Passing
                    // -1 leaves its rate text untouched.
                    updateCcBtn(position == 0, -1);

                    if (position == 1)
                        mDetailSecondFragment.startCCAnimation();
                }
                // Page 0 clears the custom title (null) and page 1 shows the detail_cc_qingbao
                // string.
                setCustomTitle(position == 0 ? null : getResources().getString(R.string.detail_cc_qingbao));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initSlidingUpPanelLayout(View view) {
        dragViewBar = ButterKnife.findById(view, R.id.ll_dragger_bar);
        // Only ACTION_DOWN is handled. Returning true for it keeps the rest of the gesture on the
        // bar; every other action returns false.
        dragViewBar.setOnTouchListener(new View.OnTouchListener() {
                                           @Override
                                           public boolean onTouch(View v, MotionEvent event) {
                                               switch (event.getAction()) {
                                                   case MotionEvent.ACTION_DOWN:
                                                       togglePanelDragView();
                                                       return true;
                                               }
                                               return false;
                                           }
                                       }
        );
        dragView = ButterKnife.findById(view, R.id.ll_dragView);
        slidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        slidingUpPanelLayout.setScrollPositionListener(new SlidingVerticalViewPagerListener());

        slidingUpPanelLayout.setCoveredFadeColor(getResources().getColor(R.color.transparent_0));
        slidingUpPanelLayout.setParalaxOffset(DensityUtil.dip2px(getActivity(), 10.0f));
        // The panel starts HIDDEN with no shadow and a transparent fade; it appears only once
        // setPanelStatue or togglePanelDragView changes its state.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        slidingUpPanelLayout.setShadowHeight(0);
        slidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelHidden(View slidingPanelView) {
                LogTimber.d("onPanelHidden");
                super.onPanelHidden(slidingPanelView);
            }

            @Override
            public void onPanelAnchored(View panel) {
                super.onPanelAnchored(panel);
                LogTimber.d("onPanelAnchored");
            }

            @Override
            public void onPanelExpanded(View panel) {
                super.onPanelExpanded(panel);
                LogTimber.d("onPanelExpanded");
            }

            @Override
            public void onPanelCollapsed(View panel) {
                super.onPanelCollapsed(panel);
                LogTimber.d("onPanelCollapsed");
                // Collapsing reverses what togglePanelDragView did when opening: the content is
                // hidden and the dragger bar is shown again.
                dragView.setVisibility(View.GONE);
                dragViewBar.setVisibility(View.VISIBLE);
                dragViewBar.showUp();
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                super.onPanelSlide(panel, slideOffset);
                LogTimber.d("onPanelSlide slideOffset=" + slideOffset);
            }
        });
    }

    /**
     * Builds the web view with navigation bar, loading indicator, pull-to-refresh and custom error
     * view all turned off. The event listener is registered with the global service, so it also
     * hears events from other web views and filters them in onEvent.
     */
    private void initMainH5Content() {
        ParamsParcelable paramsParcelable = new ParamsParcelable();
        paramsParcelable.setNavBarEnabled(false);
        paramsParcelable.setShowLoading(false);
        paramsParcelable.setSupportPullRefresh(false);
        ISParamsParcelable isParamsParcelable = new ISParamsParcelable();
        isParamsParcelable.setIsCustomErrorView(false);
        hybridWVFragment = GlueWebViewFragment.newInstance(isParamsParcelable, paramsParcelable, "https://h5.m.taobao.com/app/guang/www/app_detail.html", null);
        hybridWVFragment.disableTBSTrack();
        mDetailWVEventListener = new DetailWVEventListener();
        WVEventService.getInstance().addEventListener(mDetailWVEventListener);
        addFragment(R.id.fl_main_content, hybridWVFragment);
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    /**
     * Reacts only to event id 1002 raised by this fragment's own web view, compared by hashCode.
     * It then replays the stored detail data through handleEvent, using the current activity's
     * hashCode so the key check there passes. It returns null for every event.
     */
    private class DetailWVEventListener implements WVEventListener {
        @Override
        public WVEventResult onEvent(int i, WVEventContext wvEventContext, Object... objects) {
            if (i == 1002) {
                LogTimber.d("onEvent=   1002");
                if (hybridWVFragment != null && hybridWVFragment.getWebView() != null) {
                    WebView webView = hybridWVFragment.getWebView();
                    if (wvEventContext != null && wvEventContext.webView != null && wvEventContext.webView.hashCode() == webView.hashCode()) {
                        // Nothing is replayed before data first arrives; the first
                        // DetailInfoRefreshEvent then pushes it directly.
                        if (mDataEvent != null) {
                            LogTimber.d("onEvent=   1002   post");
                            handleEvent(new EventHelper.DetailInfoRefreshEvent(getActivity().hashCode(), mDataEvent));
                        }
                    }
                }
            }
            return null;
        }
    }

    @Subscribe
    public void handleEvent(final EventHelper.DetailInfoRefreshEvent event) {
        // Events keyed to another activity are dropped, so several open detail screens do not
        // update each other.
        if (event.key != getActivity().hashCode()) {
            return;
        }
        mDataEvent = event.data;
        final WVWebView wvWebView = hybridWVFragment.getWebView();
        if (wvWebView != null) {
            // Posting with zero delay runs the fire on the web view's message queue after the
            // current work. The runnable reads mDataEvent when it runs, so a newer event arriving
            // first is the one sent.
            wvWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogTimber.d("onEvent handleEvent= guang.detail.show");
                    wvWebView.getWVCallBackContext().fireEvent("guang.detail.show", JSON.toJSONString(mDataEvent));
                }
            }, 0);
        } else {
            // Without a web view the data is still stored and the bottom bar still updated; a
            // later 1002 event from the web view can resend it.
            LogTimber.d("onEvent fireEvent error");
        }
        // Needs initBottomBar to have run, so events must not arrive before onViewCreated.
        mDetailBottomBar.updateBottomBar(mDataEvent);
        mDetailBottomBar.setSpm(spm);
    }


    private void initSlidingLayout(View mContentView) {
        mSlidingPaneForCc = (SlidingPaneLayout) mContentView.findViewById(R.id.main_slide_panel_layout);

        //SlidingPaneLayout.mOverhangSize 是私有变量，所以通过java反射机制使mOverhangSize为0，去除默认内边距
        try {
            // If reflection fails, the stack trace is printed and the default overhang stays.
            Field mOverhangSize = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            mOverhangSize.setAccessible(true);
            mOverhangSize.set(mSlidingPaneForCc, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starting open keeps the second page in the pager; the jump button is what closes the
        // pane.
        mSlidingPaneForCc.openPane();
        mSlidingPaneForCc.setParallaxDistance(200);

        mSlidingPaneForCc.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelOpened(View panel) {
                // Runs only after a jump has recorded the bottom parent. It moves the second
                // page's view back there and hides that page's toolbar, undoing the click handler
                // below.
                if (mSecondBottomParentView != null) {
                    View mSecondBottomView = mDetailSecondFragment.getView();
                    if (mSecondBottomView != null) {
                        ViewGroup mSecondLeftLayout = (ViewGroup) mSecondBottomView.getParent();
                        // A view can have just one parent, so it is detached before addView;
                        // adding it while still attached would throw IllegalStateException.
                        mSecondLeftLayout.removeViewInLayout(mSecondBottomView);
                        mSecondBottomParentView.addView(mSecondBottomView);
                    }
                    mDetailSecondFragment.showToolBar(false);
                }
            }

            @Override
            public void onPanelClosed(View panel) {
            }
        });

        mJumpToCcTv = (TextView) mSlidingPaneForCc.findViewById(R.id.goto_cc_rate_tv);
        mJumpToCcLly = mSlidingPaneForCc.findViewById(R.id.goto_cc_lly);
        // Hidden at start; updateCcBtn shows it on page 0 when the rate feature is on.
        mJumpToCcLly.setVisibility(View.GONE);
        mJumpToCcLly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only while open. It closes the pane, moves the second page's view from the
                // pager into right_content_fly, shows its toolbar, requests its data and starts
                // its animation.
                if (mSlidingPaneForCc.isOpen()) {
                    mSlidingPaneForCc.closePane();

                    if (mSecondLeftParentView == null)
                        mSecondLeftParentView = (ViewGroup) mSlidingPaneForCc.findViewById(R.id.right_content_fly);

                    View mSecondBottomView = mDetailSecondFragment.getView();
                    if (mSecondBottomView != null) {
                        // The running animation is cleared before the view is detached and
                        // re-added under the new parent.
                        mSecondBottomView.clearAnimation();

                        if (mSecondBottomParentView == null)
                            mSecondBottomParentView = (ViewGroup) mSecondBottomView.getParent();

                        mSecondBottomParentView.removeViewInLayout(mSecondBottomView);
                        mSecondLeftParentView.addView(mSecondBottomView);
                    }

                    mDetailSecondFragment.showToolBar(true);
                    mDetailSecondFragment.checkIfNeedRequestData();
                    mDetailSecondFragment.startCCAnimation();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Subscribe
    public void performBackPressed(EventHelper.DetailLeftFragmentBackEvent event) {
        // Lets the second fragment's own back event close the side view the same way the system
        // back key does.
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // Back reopens the pane when the side view is showing and reports it as handled. Otherwise
        // it returns false so the host handles back itself.
        if (mSlidingPaneForCc != null && !mSlidingPaneForCc.isOpen()) {
            mSlidingPaneForCc.openPane();
            handled = true;
        }
        return handled;
    }

    @Override
    public void togglePanelDragView() {
        // Does nothing before initSlidingUpPanelLayout or while the panel is disabled.
        if (slidingUpPanelLayout != null && slidingUpPanelLayout.isEnabled()) {
            SlidingUpPanelLayout.PanelState mSlideState = slidingUpPanelLayout.getPanelState();
            // An open panel is collapsed, and onPanelCollapsed then restores the dragger bar. Any
            // other state, including HIDDEN, opens it.
            if (mSlideState == SlidingUpPanelLayout.PanelState.EXPANDED || mSlideState == SlidingUpPanelLayout.PanelState.ANCHORED) {

                slidingUpPanelLayout
                        .setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {

                dragView.setVisibility(View.VISIBLE);
                dragViewBar.setVisibility(View.GONE);
                dragViewBar.showDown();

                // Example: an anchor point of 0.6 opens to ANCHORED, while 1.0 (the full height)
                // opens to EXPANDED.
                if (slidingUpPanelLayout.getAnchorPoint() < 1.0f)
                    slidingUpPanelLayout
                            .setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                else
                    slidingUpPanelLayout
                            .setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        }
    }

    @Override
    public void setPanelHeight(int panelHeight) {
        // Requires onViewCreated to have run, since slidingUpPanelLayout is null before that.
        slidingUpPanelLayout.setPanelHeight(panelHeight);
    }

    @Override
    public void setPanelStatue(SlidingUpPanelLayout.PanelState panelStatue) {
        slidingUpPanelLayout.setPanelState(panelStatue);
    }

    // -----------bottom---------------

    public void updateCcBtn(boolean isShow, float ccRate) {
        // A ccRate of -1 (or lower) keeps the current text. Larger values are truncated by the int
        // cast: 87.9 shows "87" and -0.5 shows "0".
        mJumpToCcLly.setVisibility(isShow ? View.VISIBLE : View.GONE);

        if (ccRate > -1) {
            mJumpToCcTv.setText("" + (int) ccRate);
        }
    }

    public GlueWebViewFragment getHybridFragment() {
        return hybridWVFragment;
    }

    @Override
    public void setBackgroundColor(int color) {
        // The toolbar callbacks below are null-guarded, so the first page may call them before the
        // views exist without effect.
        if (mToolbarView != null) {
            mToolbarView.setBackgroundColor(color);
        }
    }

    @Override
    public void setHomeAsUpIndicatorColor(int color) {
        if (mIconDrawable != null) {
            // Recolours the drawable already installed as the home indicator, so the action bar
            // shows the new colour without setting it again.
            mIconDrawable.color(color);
        }
    }

    @Override
    public void setMenuItemColor(int color){
        if(mShareMenuItemTv!=null){
            mShareMenuItemTv.setTextColor(color);
        }
    }

    @Override
    public void setCustomTitle(String title) {
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        }
    }

    @Override
    public void showNetWorkError(boolean isNetError) {
        // A true flag selects the no-network message, false the generic failure message. The view
        // stays visible until hideNetWorkError, and each tap asks the first page to fetch the
        // detail again.
        mISErrorView.setMessage(isNetError ? R.string.error_network_no : R.string.error_network_fail);
        mISErrorView.setVisibility(View.VISIBLE);
        mISErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailFirstFragment.fetchDataDetailInfo();
            }
        });
    }

    @Override
    public void hideNetWorkError() {
        mISErrorView.setVisibility(View.GONE);
    }

    public void recyleImage() {
        // Null-checked so callers may invoke these before initViewPager has created the second
        // page.
        if (mDetailSecondFragment != null)
            mDetailSecondFragment.recyleImage();
    }

    public void resumeImage() {
        if (mDetailSecondFragment != null)
            mDetailSecondFragment.resumeImage();
    }
}
