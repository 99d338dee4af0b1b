/*
 * Shows the conversation list screen by placing one SessionFragment into an otherwise empty frame
 * layout.
 */
package com.taobao.ishopping.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.ishopping.chat.wk.session.controller.SessionFragment;
import com.taobao.ishopping.common.activity.BaseActivity;

/**
 * 会话列表页
 */

public class SessionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(R.layout.chat_activity_empty_frame);
            // On recreation the fragment manager restores the earlier SessionFragment, so adding
            // another would stack a duplicate over it.
            if (savedInstanceState != null) {
                return;
            }

            // Creates a new SessionFragment, unless one is restored, and places it in root_frame.
            Fragment sessionFragment = new SessionFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.root_frame, sessionFragment);
            // commit() is asynchronous, so the fragment attaches when the transaction runs, not on
            // return.
            transaction.commit();
    }

}
