/*
 * Screen for one tag, taken from the "tag" query parameter of the launching intent's URI and
 * passed to a VideoTagFragment. A scroll listener turns the head view's position in the window
 * into an action bar alpha, from transparent while the head is in place to opaque once it has
 * scrolled away. On each resume the screen reports its page name to the analytics tracker.
 */
package com.taobao.taolive;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.taobao.util.TaoLog;

import com.taobao.taolive.ui.VideoTagFragment;
import com.taobao.taolive.utils.TrackUtils;
import com.ut.mini.UTAnalytics;

public class TaoLiveTagActivity extends CustomBaseActivity {

    private static final String TAG = TaoLiveTagActivity.class.getSimpleName();
    private static final String PARAM_TAG = "tag";

    private ColorDrawable mActionBarBackgroundDrawable;
    private VideoTagFragment mVideoTagFragment;
    /**
     * Window Y of the head view's top, taken from the first scroll event where it is non-zero and
     * then used as the baseline.
     */
    private int mStatusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taolive_activity_tag);

        // Opaque white until the first scroll event sets an alpha.
        mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#ffffffff"));
        getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        getSupportActionBar().setTitle("");

        // Stays null when there is no intent, no data URI or no tag parameter, and is passed on as
        // null.
        String tag = null;
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if(uri != null) {
                tag = uri.getQueryParameter(PARAM_TAG);
            }
        }
        // Reuses a fragment restored after recreation, so the listener below is attached to
        // whichever instance is shown.
        mVideoTagFragment = (VideoTagFragment) getSupportFragmentManager().findFragmentByTag("VideoTagFragment");
        if (mVideoTagFragment == null) {
            mVideoTagFragment = VideoTagFragment.newInstance(tag);
        }
        mVideoTagFragment.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                TaoLog.Logi(TAG, "dx = " + dx + " dy = " + dy);
                int scrollY = 0;
                int headViewHeight = 0;
                if(mVideoTagFragment.getHeadView() != null){
                    headViewHeight = mVideoTagFragment.getHeadView().getHeight();
                    int [] pos = new int[2];
                    mVideoTagFragment.getHeadView().getLocationInWindow(pos);
                    // A top of exactly 0 counts as fully scrolled, giving scrollY equal to the
                    // head height.
                    if(pos[1] == 0){
                        scrollY = headViewHeight;
                    }else {
                        if(mStatusBarHeight == 0){
                            mStatusBarHeight = pos[1];
                        }
                        // Distance scrolled past the baseline: with a baseline of 75 and a top of
                        // -125, scrollY is 200.
                        scrollY = -(pos[1] - mStatusBarHeight);
                    }
                }

                // Fade the action bar in as the head view scrolls away
                if(headViewHeight != 0){
                    // With a head height of 400 and a scrollY of 200, alpha is 0.5 * 255 = 127;
                    // larger scrolls are capped at 255.
                    int alpha = (int)(1.0 * scrollY / headViewHeight * 255);
                    if(alpha > 255)
                        alpha = 255;
                    mActionBarBackgroundDrawable.setAlpha(alpha);
                }else {
                    // No head view, or one with zero height, leaves the bar transparent.
                    mActionBarBackgroundDrawable.setAlpha(0);
                }


            }
        });
        // Adds the fragment only when the fragment manager has not already restored one with this
        // tag.
        if(getSupportFragmentManager().findFragmentByTag("VideoTagFragment") == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.taolive_fragment_container, mVideoTagFragment, "VideoTagFragment").commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, TrackUtils.PAGE_TAOLIVE_TAG);
    }

}
