/*
 * Hosts a group chat screen. Once it has a conversation, it places a ChatFragment for the message
 * list and a MessageTransmitterFragment for input into their containers and sets the toolbar
 * title. The conversation comes either straight from the launching intent or, when only an id is
 * given, from the conversation service. If the IM session is not logged in, it starts a login and
 * fetches only after the login event arrives on the event bus. The activity is on the bus from
 * onCreate to onDestroy, closes on logout, and forwards request-code 1 results to the transmitter
 * fragment.
 */
package com.taobao.ishopping.im.activity;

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
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseActivity;
import com.taobao.ishopping.biz.login.UserLogin;
import com.taobao.ishopping.im.IMSupport;
import com.taobao.ishopping.util.EventHelper;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.view.iconify.Utils;

/**
 * 群聊
 */
public class GroupChatActivity extends BaseActivity {
    /**
     * Null until startConversation runs; ChatFragment reads it through getmTransmitter to hide its
     * panels, and onActivityResult forwards results to it.
     */
    private MessageTransmitterFragment mTransmitter;

    /**
     * Kept so the fetch can run later, after the login this activity started has finished.
     */
    private String mConversationId = "";
    /**
     * Marks that this activity started the login, so only that login triggers a fetch, and only
     * once.
     */
    private boolean isStartLoginByMe = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before startIMLogin is called below, so the login event can reach
        // eventWukongLogin.
        EventHelper.getInstance().register(this);
        setContentView(R.layout.activity_group_chat);
        // The window resizes for the soft keyboard, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Conversation conversation = (Conversation) getIntent().
                getSerializableExtra("session_conversation");
        if (conversation != null) {
            startConversation(conversation);
        } else {
            mConversationId = getIntent().getStringExtra("conversationId");

            if (IMSupport.instance().isLogin()) {
                fetchConversation(mConversationId);
            } else {
                // IM尚未登录时先登录，登录成功后再获取会话
                isStartLoginByMe = true;
                UserLogin.instance().startIMLogin();
            }
        }
    }

    private void fetchConversation(String conversationId) {
        // A null or empty id does nothing, and the screen then stays without chat fragments.
        if (!TextUtils.isEmpty(conversationId)) {
            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    // Returns without touching fragments if checkDestroyed reports the activity as
                    // gone.
                    if (checkDestroyed()) {
                        return;
                    }
                    if (conversation != null) {
                        startConversation(conversation);
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    // A failed lookup is only logged, and the screen stays empty.
                    LogTimber.e("getConversation failed: " + reason);
                }

                @Override
                public void onProgress(Conversation conversation, int i) {
                }
            }, conversationId);
        }
    }

    private void startConversation(Conversation conversation) {
        // The conversation is synced before the fragments that show and send its messages are
        // created.
        conversation.sync();

        ChatFragment chatFragment = ChatFragment.newInstance(conversation);
        // commitAllowingStateLoss is used because this can run from the asynchronous fetch
        // callback, possibly after state was saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_fragment,
                chatFragment).commitAllowingStateLoss();

        mTransmitter = MessageTransmitterFragment.newInstance(conversation);
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_transmitter,
                mTransmitter).commitAllowingStateLoss();

        configToolBar(conversation.title());
    }

    private void configToolBar(String title) {
        // All toolbar setup is guarded, so a failure is only printed and the chat still shows
        // without the toolbar.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView titleTv = (TextView) findViewById(R.id.title);
            titleTv.setText(title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(Utils.getIconDrawableByString(this, "androidfanhui"));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is forwarded, and only when it carries data and a transmitter
        // fragment exists.
        if (requestCode == 1) {
            if (data == null || mTransmitter == null) {
                return;
            }
            mTransmitter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        EventHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void eventWukongLogin(EventHelper.EventWukongLogin event) {
        // Responds only to a login this activity started, then clears the flag so a later login
        // does not fetch again.
        if (isStartLoginByMe) {
            fetchConversation(mConversationId);
            isStartLoginByMe = false;
        }
    }

    @Subscribe
    public void eventWukongLogout(EventHelper.EventWukongLogout event) {
        // A logout closes the chat screen through the normal back path.
        onBackPressed();
    }

    public MessageTransmitterFragment getmTransmitter() {
        return mTransmitter;
    }
}
