/*
 * Hosts one group conversation: a ChatFragment for the message list and a
 * MessageTransmitterFragment for input, under a toolbar titled with the conversation name. The
 * conversation comes either as a serialized intent extra or as an id parsed from the navigation
 * intent, and an id is resolved through ConversationService. When the user is not logged in, the
 * activity starts the IM login itself and waits for the login event on the event bus to fetch; a
 * logout event leaves the screen. ChatFragment reaches the transmitter through getmTransmitter to
 * hide its panels.
 */
package com.taobao.ishopping.chat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.squareup.otto.Subscribe;
import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.wk.IMSupport;
import com.taobao.ishopping.common.activity.BaseActivity;
import com.taobao.ishopping.common.iconify.Utils;
import com.taobao.ishopping.common.util.EventHelper;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.nav.NavHelper;

public class GroupChatActivity extends BaseActivity {
    private MessageTransmitterFragment mTransmitter;
    private String mConversationId = "";
    private boolean isStartLoginByMe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the login and logout events reach the
        // @Subscribe methods only while the activity lives.
        EventHelper.getInstance().register(this);
        setContentView(R.layout.activity_group_chat);
        // Resize lets the layout shrink above the keyboard, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        final Conversation conversation = (Conversation) getIntent().getSerializableExtra("session_conversation");
        if (conversation != null) {
            startConversation(conversation);
        } else {
            mConversationId = NavHelper.GroupChatPage.parse(getIntent()).conversationId;
            if (TextUtils.isEmpty(mConversationId)) {
                // With neither a conversation extra nor an id there is nothing to show, so the
                // activity closes.
                this.finish();
            } else {
                if (IMSupport.instance().isLogin()) {
                    fetchConversation(mConversationId);
                } else {
                    // Records that this screen asked for the login, so only that login event
                    // triggers the fetch.
                    isStartLoginByMe = true;
                    IMSupport.instance().startIMLogin();
                }
            }
        }
    }

    // 通过conversationId获取conversation
    private void fetchConversation(String conversationId) {
        if (!TextUtils.isEmpty(conversationId)) {
            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {

                @Override
                public void onSuccess(Conversation conversation) {
                    // The callback can arrive after the activity is destroyed, and a null
                    // conversation is ignored; in both cases no fragments are added.
                    if (MiniCommonUtil.checkActivityDestroy(GroupChatActivity.this)) {
                        return;
                    }
                    if (conversation != null) {
                        startConversation(conversation);
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    // A failure is only logged and the chat containers stay empty.
                    LogTimber.e("getConversation failed: " + reason);
                }

                @Override
                public void onProgress(Conversation data, int progress) {

                }
            }, conversationId);
        }
    }

    private void startConversation(Conversation conversation) {
        // Syncs the conversation, then replaces both containers with new fragments built from it;
        // commitAllowingStateLoss lets this run from an async callback even after state was saved,
        // and a second call replaces both fragments again.
        conversation.sync();
        ChatFragment chatFragment = ChatFragment.newInstance(conversation);
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_fragment, chatFragment).commitAllowingStateLoss();

        mTransmitter = MessageTransmitterFragment.newInstance(conversation);
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_transmitter, mTransmitter).commitAllowingStateLoss();
        configToolBar(conversation.title());
    }

    private void configToolBar(String title) {
        // Any failure while setting up the toolbar is printed and otherwise ignored.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView titleTextView = (TextView) findViewById(R.id.title);
            titleTextView.setText(title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The back icon is looked up by its icon-font name.
            toolbar.setNavigationIcon(Utils.getIconDrawableByString(GroupChatActivity.this, "androidfanhui"));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MiniCommonUtil.checkActivityDestroy(GroupChatActivity.this)) {
                        GroupChatActivity.this.onBackPressed();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with data is forwarded, and only once startConversation has created
        // the transmitter.
        if (requestCode == 1 && data != null && mTransmitter != null) {
            mTransmitter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        EventHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void eventWukongLogin(EventHelper.EventWukongLogin object) {
        // Logins this activity did not start are ignored; the flag is reset so a later login event
        // does not fetch again.
        if(isStartLoginByMe){
            // 登录成功
            fetchConversation(mConversationId);
            isStartLoginByMe = false;
        }
    }

    @Subscribe
    public void eventWukongLogout(EventHelper.EventWukongLogout object) {
        // Any logout closes the chat through back navigation.
        this.onBackPressed();
    }

    public MessageTransmitterFragment getmTransmitter(){
        return mTransmitter;
    }

}
