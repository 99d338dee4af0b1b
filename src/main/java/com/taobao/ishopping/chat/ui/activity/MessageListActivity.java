/*
 * Hosts the conversation screen. onCreate lays out activity_msg_list and reads the Session passed
 * under the "session_conversation" extra. It syncs that session and titles the action bar from it,
 * then calls the initSystemStatusBar hook, which does nothing here and is left for subclasses to
 * override.
 */
package com.taobao.ishopping.chat.ui.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.wk.session.model.Session;
import com.taobao.ishopping.common.activity.BaseActivity;

/**
 * 会话详情界面
 */
public class MessageListActivity extends BaseActivity {
    // 当前会话信息
    private Session mCurrentSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_msg_list);

        // 当前会话
        mCurrentSession = (Session) getIntent().getSerializableExtra(
                "session_conversation");
        // 同步会话
        if (mCurrentSession != null) {
            // Syncing and titling both need a session; with no extra the action bar is left as the
            // theme set it.
            mCurrentSession.sync();
            initActionBar(mCurrentSession.title());
        }

        // Runs on every create, with or without a session, after the layout is set.
        initSystemStatusBar();
    }

    /**
     * 设置导航栏
     */
    protected void initActionBar(String title) {

        // getActionBar can return null, for example under a theme without an action bar, and then
        // every setting below is skipped.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.chat_navigator));
            actionBar.setDisplayShowHomeEnabled(false);

            // A null or empty title keeps whatever title the action bar already shows.
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
        }
    }

    /*
     * 初始化系统状态栏，默认不做处理
     */
    protected void initSystemStatusBar() {
    }
}
