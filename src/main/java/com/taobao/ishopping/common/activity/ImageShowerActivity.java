/*
 * Hosts an ImageShowerFragment in an empty frame and passes it a copy of the launching intent's
 * extras as arguments. The activity closes with the zoom transition either when the fragment
 * reports a single tap through the callback or on back press.
 */
package com.taobao.ishopping.common.activity;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.ishopping.common.R;
import com.taobao.ishopping.common.activity.imageshower.ImageShowerFragment;

public class ImageShowerActivity extends BaseActivity   {

    /**
     * Given to the fragment so that a tap closes the activity with the same zoom animation as the
     * back key.
     */
    ImageShowerFragment.OnFinishUiCallback mUiCallback = new ImageShowerFragment.OnFinishUiCallback() {
        @Override
        public void onFinishShowerUI() {
            finish();
            overridePendingTransition(R.anim.guang_common_activity_zoom_in, R.anim.guang_common_activity_zoom_out);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guang_common_activity_empty_frame);

        Intent intent = getIntent();
        // The extras are cloned, so the fragment's argument bundle is a separate Bundle from the
        // intent's.
        Bundle params = (Bundle)intent.getExtras().clone();


        ImageShowerFragment fragment = new ImageShowerFragment();
        fragment.setArguments(params);
        fragment.setOnFinishUiCallback(mUiCallback);
        getSupportFragmentManager().beginTransaction().add(R.id.root_frame, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.guang_common_activity_zoom_in, R.anim.guang_common_activity_zoom_out);
    }
}
