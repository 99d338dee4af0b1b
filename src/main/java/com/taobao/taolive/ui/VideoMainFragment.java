/*
 * Hosts the live-video home screen: a sliding tab strip over a ViewPager, with one
 * VideoListFragment page per menu item. The menu is fetched once the host activity exists, and the
 * result arrives through the listener callbacks at the bottom of the class. Every outcome, whether
 * data, an empty list or an error, goes through setMenusList, which fills the shared
 * mMenuItemList, refreshes the adapter and tab strip, and then selects the tab requested by the
 * launching URI. The options menu opens the user's own screen, and it asks for login first when
 * the session is not valid.
 */
package com.taobao.taolive.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.R;
import com.taobao.taolive.business.menu.TaoLiveMenuBusiness;
import com.taobao.taolive.business.menu.TaoLiveMenuResponse;
import com.taobao.taolive.business.menu.TaoLiveMenuResponseData;
import com.taobao.taolive.business.menu.TaoLiveMenuResponseData.TaoLiveMenuItem;
import com.taobao.taolive.ui.view.NewFlagSpan;
import com.taobao.taolive.ui.view.PagerSlidingTabStrip;
import com.taobao.taolive.utils.ActionUtils;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Listens for the menu request result; onSystemError is routed to onError, so both end in the
 * single default tab.
 */
public class VideoMainFragment extends Fragment implements IRemoteBaseListener {
    private static final String TAG = VideoMainFragment.class.getSimpleName();

    protected PagerSlidingTabStrip mSlidingTabStrip;
    protected ViewPager mViewPager;
    protected MyPagerAdapter mAdapter;

    /**
     * Backing list for the adapter, created in getMenuList and set to null in onDestroy; the
     * adapter reports zero pages while it is null.
     */
    protected List<TaoLiveMenuItem> mMenuItemList;
    protected TaoLiveMenuBusiness mMenuBusiness;

    private BroadcastReceiver mLoginReceiver;

    private static final String PARAM_TAG_INDEX = "tagIndex";
    /**
     * Tab to select after the menu loads; it stays 0 when the URI has no usable tagIndex.
     */
    private int mTagIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.taolive_fragment_video_main, null);
        mViewPager = (ViewPager) view.findViewById(R.id.taolive_viewpager);
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.taolive_tabstrip);
        mSlidingTabStrip.setViewPager(mViewPager);
        mSlidingTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Logs the name of the selected tab, or null when the entry at that position is
                // null.
                TBS.Adv.ctrlClicked(CT.Button, "TabSwitch", "tabname=" + (mMenuItemList.get(position) != null ? mMenuItemList.get(position).content : null));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        if (getActivity().getIntent() != null) {
            Uri uri = getActivity().getIntent().getData();
            if (uri != null) {
                try {
                    // A missing parameter makes parseInt receive null and throw, as does a
                    // non-numeric value; in both cases the catch leaves mTagIndex unchanged.
                    mTagIndex =  Integer.parseInt(uri.getQueryParameter(PARAM_TAG_INDEX));
                } catch (Exception e) {
                }
            }
        }

        // Starts the menu request only after the intent has been read, so mTagIndex is set before
        // any result reaches setMenusList.
        getMenuList();
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu only when the entry is not already present, so the same item is never
        // added twice.
        MenuItem item = menu.findItem(R.id.taolive_menu_my);
        if (item == null) {
            inflater.inflate(R.menu.taolive_main_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.taolive_menu_my) {
            if (!Login.checkSessionValid()) {
                // The receiver is registered on the application context and released when this
                // screen is destroyed. It unregisters itself on success, failure or cancel.
                releaseLoginReceiver();
                mLoginReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                            // valueOf needs the action string to match an enum constant name
                            // exactly; any other name throws.
                            LoginAction loginAction = LoginAction.valueOf(intent.getAction());
                            if (loginAction == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                                releaseLoginReceiver();
                                ActionUtils.gotoMyActivity(getActivity());
                            } else if (loginAction == LoginAction.NOTIFY_LOGIN_FAILED) {
                                releaseLoginReceiver();
                            } else if (loginAction == LoginAction.NOTIFY_LOGIN_CANCEL) {
                                releaseLoginReceiver();
                            }
                        }
                    }
                };
                LoginBroadcastHelper.registerLoginReceiver(Globals.getApplication(), mLoginReceiver);
                Login.login(true);
            } else {
                ActionUtils.gotoMyActivity(getActivity());
            }
        }

        // The result of super is returned even when the item was handled here.
        return super.onOptionsItemSelected(item);
    }

    private void getMenuList() {
        if (mMenuItemList == null) {
            mMenuItemList = new ArrayList<TaoLiveMenuItem>();
        }

        if (mMenuBusiness == null) {
            // This fragment is handed to the business object as its listener, and the object is
            // reused on later calls.
            mMenuBusiness = new TaoLiveMenuBusiness(this);
        }
        mMenuBusiness.startRequest();
    }

    private void releaseLoginReceiver() {
        if (mLoginReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(Globals.getApplication(), mLoginReceiver);
            mLoginReceiver = null;
        }
    }

    class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title and page creation go to the outer public methods, which a subclass can
            // override.
            return VideoMainFragment.this.getPageTitle(mMenuItemList.get(position));
        }

        @Override
        public int getCount() {
            return mMenuItemList == null ? 0 : mMenuItemList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return VideoMainFragment.this.getPageFragment(mMenuItemList.get(position));
        }
    }

    public CharSequence getPageTitle(TaoLiveMenuItem item) {
        CharSequence title;
        if (item != null) {
            // A new item gets a trailing space that carries the flag image. For content "Food",
            // the text becomes "Food " (length 5) and the span covers index 4 to 5, which is only
            // the space.
            if ("1".equals(item.strIsNew)) {
                SpannableString ss = new SpannableString(item.content + " ");
                NewFlagSpan imageSpan = new NewFlagSpan(getActivity(), getResources().getDrawable(R.drawable.taolive_icon_new));
                ss.setSpan(imageSpan, ss.length() - 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                title = ss;
            } else {
                title = item.content;
            }
        } else {
            title = null;
        }
        return title;
    }

    public Fragment getPageFragment(TaoLiveMenuItem item) {
        // A null item gives a list page with a null tag.
        return VideoListFragment.newInstance(item != null ? item.tag : null);
    }

    private void setMenusList(List<TaoLiveMenuItem> menuList) {
        // Both an error and an empty or null result end in exactly one default tab with a null
        // tag, so the pager always has a page.
        mMenuItemList.clear();
        if (menuList == null || menuList.size() == 0) {
            // fall back to a single default tab
            TaoLiveMenuItem item = new TaoLiveMenuItem();
            item.content = "精选";
            item.tag = null;
            mMenuItemList.add(item);
        } else {
            mMenuItemList.addAll(menuList);
        }
        mAdapter.notifyDataSetChanged();
        mSlidingTabStrip.notifyDataSetChanged();

        // The index is used only when it is in range. For example, tagIndex=3 with two tabs, or a
        // negative value, leaves the pager on its first page.
        if (mTagIndex >= 0 && mTagIndex < mMenuItemList.size()) {
            mViewPager.setCurrentItem(mTagIndex);
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the request and clears the receiver before super, so a registration on the
        // application context does not outlive this fragment.
        if (mMenuBusiness != null) {
            mMenuBusiness.destroy();
            mMenuBusiness = null;
        }
        if (mMenuItemList != null) {
            mMenuItemList.clear();
            mMenuItemList = null;
        }
        mViewPager = null;
        mSlidingTabStrip = null;
        releaseLoginReceiver();
        super.onDestroy();
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        setMenusList(null);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        if (baseOutDo == null || baseOutDo.getData() == null) {
            setMenusList(null);
            return;
        }

        // The data is read through getData_2 on the cast response, and its result list may be
        // null, which setMenusList turns into the default tab.
        TaoLiveMenuResponseData data = ((TaoLiveMenuResponse)baseOutDo).getData_2();
        setMenusList(data.result);
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        onError(i, mtopResponse, o);
    }
}
