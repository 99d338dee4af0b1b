/*
 * Shows a detail screen by hosting a DetailFragment. onCreate first calls parseIntent so that
 * deep-link query parameters become intent extras. It then reads sid, uid, gid, picIndex, a
 * serialized feed item and spm, and hands them to a new fragment that fills the content view. A
 * missing sid or uid closes the activity at once. Back presses go to the fragment first, and
 * onRecyleImage frees the image loader's memory cache.
 */
package com.taobao.ishopping.detail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseActivity;
import com.taobao.ishopping.base.IRecyleImageContainner;
import com.taobao.ishopping.service.pojo.FeedsResponse;
import com.taobao.ishopping.util.ImageLoaderHelper;

public class DetailActivity extends BaseActivity implements IRecyleImageContainner {
    private DetailFragment mDetailFragment;

    private String spm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the extras are read, because for a deep link it is what puts sid,
        // uid and the other values into the extras.
        parseIntent(getIntent());
        try {
            Intent intent = getIntent();
            Long sid = intent.getLongExtra("sid", 0);
            Long uid = intent.getLongExtra("uid", 0);
            Long gid = intent.getLongExtra("gid", 0);
            int picIndex = intent.getIntExtra("picIndex", 0);
            FeedsResponse.FeedsItem feedsItem = (FeedsResponse.FeedsItem)intent.getSerializableExtra("feedInfo");
            spm = intent.getStringExtra("spm");
            // getLongExtra returns the default 0 when an extra is absent, so 0 means the id is
            // missing. gid is allowed to stay 0.
            if (sid == 0 || uid == 0) {
                getActivity().finish();
                return;
            }
            mDetailFragment = DetailFragment.newInstance(sid, uid, gid);
            mDetailFragment.setSpm(spm);
            mDetailFragment.setPicIndex(picIndex);
            mDetailFragment.setFeedsItem(feedsItem);
            // commitAllowingStateLoss still commits after the activity state has been saved; the
            // transaction may then be lost on restore. The fragment is tagged "detail".
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mDetailFragment, "detail")
                    .commitAllowingStateLoss();
        } catch (Exception ee) {
            // Any exception from reading extras or setting up the fragment is only printed, and
            // onCreate goes on to setContentView.
            ee.printStackTrace();
        }
        // Reached on every path except the early finish, including after a caught exception.
        setContentView(R.layout.detail_fragment_entrance);
    }

    // Copies the query parameters of a deep link into the intent extras read by onCreate
    private void parseIntent(Intent intent) {
        // sid and uid must parse as longs. Parsing stops at the first missing or non-numeric
        // value, and the extras after it, including spm and picIndex, are then not set. A missing
        // gid is skipped and later reads as 0.
        try {
            if (intent != null && intent.getData() != null) {
                String sid = intent.getData().getQueryParameter("sid");
                String uid = intent.getData().getQueryParameter("uid");
                String gid = intent.getData().getQueryParameter("gid");
                String spm = intent.getData().getQueryParameter("spm");
                String picIndex = intent.getData().getQueryParameter("picIndex");
                intent.putExtra("sid", Long.parseLong(sid));
                intent.putExtra("uid", Long.parseLong(uid));
                if (gid != null) {
                    intent.putExtra("gid", Long.parseLong(gid));
                }
                intent.putExtra("spm", spm);
                if (picIndex != null) {
                    intent.putExtra("picIndex", Integer.parseInt(picIndex));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // mDetailFragment is null when onCreate returned early or threw before creating it. A true
        // result from the fragment skips the default back handling.
        if (mDetailFragment == null || !mDetailFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRecyleImage() {
        // Only the memory cache is cleared; onResumeImage reloads nothing.
        ImageLoaderHelper.clearMemoryCache();
    }

    @Override
    public void onResumeImage() {
    }
}
