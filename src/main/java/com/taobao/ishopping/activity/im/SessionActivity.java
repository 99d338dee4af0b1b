/*
 * Hosts a SessionFragment in the empty-frame layout, adding it to R.id.root_frame through a
 * support fragment transaction.
 */
package com.taobao.ishopping.activity.im;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseActivity;
import com.taobao.ishopping.im.session.controller.SessionFragment;

public class SessionActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so that root_frame exists when the transaction commits.
        setContentView(R.layout.activity_empty_frame);
        // On recreation the fragment manager restores the earlier SessionFragment itself, so
        // adding one here would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        Fragment f = new SessionFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        // A new SessionFragment is added only when there is no saved state to restore from.
        tran.add(R.id.root_frame, f);
        tran.commit();
    }
}
