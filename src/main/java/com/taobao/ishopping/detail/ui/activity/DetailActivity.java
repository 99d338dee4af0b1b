/*
 * A screen that hosts a single DetailFragment. Each incoming intent, whether from onCreate or
 * onNewIntent, is parsed into content ids and replaces the fragment tagged "detail". The activity
 * finishes if parsing throws or if sId or uId is 0. The back key goes to the fragment first.
 */
package com.taobao.ishopping.detail.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.ishopping.common.activity.BaseActivity;
import com.taobao.ishopping.nav.NavHelper;

/**
 *<pre>
 * 功能介绍：笔记详情页
 *</pre>
 */
public class DetailActivity extends BaseActivity {

    private DetailFragment mDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        createFragment(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        createFragment(intent);
    }

    /**
     * Each call creates a new fragment, so a new intent swaps the shown content.
     * commitAllowingStateLoss lets the commit go ahead even when it runs after the state has been
     * saved.
     */
    private void createFragment(Intent intent) {

        try {
            NavHelper.DetailPage dp = NavHelper.DetailPage.parse(intent);

            long sId = dp.sId;
            long uId = dp.uId;
            // A zero sId or uId is treated as missing, so the activity closes instead of showing
            // an empty page.
            if (sId == 0 || uId == 0) {
                finish();
                return;
            }

            long gId = dp.gId;
            int picIndex = dp.picIndex;
            String itemid = dp.itemid;

            mDetailFragment = DetailFragment.newInstance(sId, uId, gId, picIndex, itemid);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, mDetailFragment, "detail")
                    .commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // The default back handling runs only when there is no fragment or the fragment returns
        // false.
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
    public void onSaveInstanceState(Bundle outState) {

    }
}
