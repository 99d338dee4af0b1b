/*
 * Adds red-dot badges to the tabs of a SlidingTabLayout, driven by message-count events from the
 * EventHelper bus. The constructor registers for events. eventMessageCount then shows or hides the
 * badge on the event's tab. Badges are created lazily for each tab index and kept in a
 * SparseArray. onDestory clears that map and unregisters, so showBadge and hideBadge may only be
 * called before it.
 */
package com.taobao.ishopping.view.tab;

import android.content.Context;
import android.util.SparseArray;

import com.squareup.otto.Subscribe;
import com.taobao.ishopping.R;
import com.taobao.ishopping.util.EventHelper;

/**
 * 扩展SlidingTabLayout，加入红点提示
 *
 *
 */

public class SlidingTabProxy {

    private static final int BADGE_WIDTH = 8;
    private Context mContext;
    private SlidingTabLayout mSlidingTabLayout;
    private SparseArray<BadgeView> mBadgeViews = new SparseArray<BadgeView>();

    public SlidingTabProxy(Context context, SlidingTabLayout slidingTabLayout) {
        mContext = context;
        mSlidingTabLayout = slidingTabLayout;

        EventHelper.getInstance().register(this);
    }

    public void showBadge(int index) {
        BadgeView badgeView = getBadgeView(index);
        // The badge is toggled only when its visibility actually changes, so repeated events with
        // the same count do nothing visible.
        if (!badgeView.isShown()) {
            badgeView.show(true);
        }
    }

    public void hideBadge(int index) {
        BadgeView badgeView = getBadgeView(index);
        if (badgeView.isShown()) {
            badgeView.hide(true);
        }
    }

    /**
     * The first request for an index builds and caches the badge. Later requests reuse it, so the
     * styling below runs once per tab.
     */
    private BadgeView getBadgeView(int index) {
        BadgeView badgeView = mBadgeViews.get(index);
        if(badgeView == null) {
            // The badge is anchored to the tab strip's child at this index.
            badgeView = new BadgeView(mContext, mSlidingTabLayout.mTabStrip, index);
            badgeView.setBadgePosition(5);
            badgeView.setBadgeBackgroundColor(mContext.getResources().getColor(R.color.colorRed));
            badgeView.setBackgroundResource(R.drawable.amber_tab_badge);
            // The badge is an 8dp square.
            int nDP = SlidingTabProxy.dip2px(mContext, BADGE_WIDTH);
            badgeView.setWidth(nDP);
            badgeView.setHeight(nDP);
            int nOffsetH = SlidingTabProxy.dip2px(mContext, 10);
            int nOffsetV = SlidingTabProxy.dip2px(mContext, 18);

            // The badge is shifted 10dp horizontally, and the negative vertical margin lifts it
            // 18dp.
            badgeView.setBadgeMargin(nOffsetH, -nOffsetV);
            mBadgeViews.put(index, badgeView);
        }
        return badgeView;
    }

    @Subscribe
    public void eventMessageCount(EventHelper.EventMessageCount event) {
        // System and club counts are summed. For example, 0 + 2 = 2 shows the dot, and 0 + 0 hides
        // it.
        int nCount = event.getSysMsgCount() + event.getClubMsgCount();
        if (nCount > 0) {
            showBadge(event.getTabIndex());
        } else {
            hideBadge(event.getTabIndex());
        }
    }

    public void onDestory() {
        if (mBadgeViews != null) {
            mBadgeViews.clear();
            mBadgeViews = null;
        }
        EventHelper.getInstance().unregister(this);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 8dp at density
        // 1.33 gives 10.64 + 0.5 = 11.14, which becomes 11 rather than being truncated to 10.
        return (int) (dpValue * scale + 0.5f);
    }
}
