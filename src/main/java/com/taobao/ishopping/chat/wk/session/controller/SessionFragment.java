/*
 * Shows the session list and keeps it current by reloading it on resume, on pull-to-refresh, on
 * the IM login event, and whenever messages are added or removed. Every reload goes through
 * loadSessions, which checks the login first and stops the refresh indicator on each of its exit
 * paths. The message listener is added in onCreate and removed in onDestroy, so it lasts exactly
 * as long as the fragment. The adapter made in buildAdapter is kept in mAdapter, and each
 * successful load replaces its whole list.
 */
package com.taobao.ishopping.chat.wk.session.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;
import com.squareup.otto.Subscribe;
import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.ui.activity.base.ListAdapter;
import com.taobao.ishopping.chat.ui.activity.base.PullToRefreshListFragment;
import com.taobao.ishopping.chat.wk.IMSupport;
import com.taobao.ishopping.chat.wk.business.SessionServiceFacade;
import com.taobao.ishopping.chat.wk.session.model.Session;
import com.taobao.ishopping.common.util.EventHelper;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * The session list: the user's chats, newest first, each with its last message and unread count.
 * It loads when shown, on pull, after the IM login (BaseFragment registers it for the app's
 * events) and when a message arrives.
 */
public class SessionFragment extends PullToRefreshListFragment {

    private ListAdapter mAdapter;

    /**
     * Any added or removed message in any conversation causes a full reload of the list, while
     * changed messages cause none.
     */
    private final MessageListener mMessageListener = new MessageListener() {
        @Override
        public void onAdded(List<Message> messages, DataType dataType) {
            loadSessions();
        }

        @Override
        public void onRemoved(List<Message> messages) {
            loadSessions();
        }

        @Override
        public void onChanged(List<Message> messages) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy. Without that removal, the IM service would keep
        // calling loadSessions on a destroyed fragment.
        IMEngine.getIMService(MessageService.class).addMessageListener(mMessageListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSessions();
    }

    @Override
    public void onDestroy() {
        IMEngine.getIMService(MessageService.class).removeMessageListener(mMessageListener);
        super.onDestroy();
    }

    /**
     * Called through the event bus after the IM login. Loads made before the login returned early,
     * so this is the first load that can succeed.
     */
    @Subscribe
    public void eventWukongLogin(EventHelper.EventWukongLogin event) {
        loadSessions();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.chat_session_list;
    }

    @Override
    public PullToRefreshListView findListView(View fragmentView) {
        return (PullToRefreshListView) fragmentView.findViewById(R.id.session_list);
    }

    @Override
    public ListAdapter buildAdapter(Activity activity) {
        mAdapter = new ListAdapter(activity, Session.DOMAIN_CATEGORY);
        return mAdapter;
    }

    @Override
    protected void onRefreshData() {
        loadSessions();
    }

    private void loadSessions() {
        // Without a login, no request is made. The refresh indicator is still stopped so that a
        // pull does not spin forever. mListView is checked because the listener or event can fire
        // before the view exists.
        if (!IMSupport.instance().isLogin()) {
            if (mListView != null) {
                mListView.onRefreshComplete();
            }
            return;
        }
        SessionServiceFacade.listSessions(new Callback<List<Session>>() {
            @Override
            public void onSuccess(List<Session> sessions) {
                // The callback can arrive after the fragment has left its activity. getActivity()
                // is then null, and the result is dropped.
                if (getActivity() == null || mAdapter == null) {
                    return;
                }
                // Replaces the rows wholesale, so a removed conversation disappears on the next
                // load.
                mAdapter.setList(sessions);
                mListView.onRefreshComplete();
            }

            @Override
            public void onException(String code, String reason) {
                // On failure the old rows stay, and only the log and the stopped indicator show
                // it.
                LogTimber.e("sessions: " + code + " " + reason);
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onProgress(List<Session> data, int progress) {
            }
        });
    }
}
