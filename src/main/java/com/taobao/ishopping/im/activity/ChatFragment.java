/*
 * Shows the messages of one conversation in a pull-to-refresh list and keeps that list current. On
 * view creation it reads the conversation from the fragment arguments. initData then loads the
 * newest page, registers a listener for new and changed messages, and sets the mute-toggle label.
 * Pulling down fetches the page before the oldest shown message and puts it at the front. The
 * flags isInitDataInProgress, isRefresh and isAllLoaded coordinate these asynchronous loads.
 * onDestroy unregisters the listener and clears the current-conversation markers that
 * setConversation set.
 */
package com.taobao.ishopping.im.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;
import com.taobao.ishopping.R;
import com.taobao.ishopping.biz.login.User;
import com.taobao.ishopping.im.IMSupport;
import com.taobao.ishopping.im.activity.base.ListAdapter;
import com.taobao.ishopping.im.activity.base.PullToRefreshListFragment;
import com.taobao.ishopping.im.business.ChatMessageFactory;
import com.taobao.ishopping.im.business.SessionServiceFacade;
import com.taobao.ishopping.im.chat.controller.ChatAdapter;
import com.taobao.ishopping.im.chat.controller.ChatWindowManager;
import com.taobao.ishopping.im.chat.model.ChatMessage;
import com.taobao.ishopping.im.util.ImMsgHelper;
import com.taobao.ishopping.util.Constants;
import com.taobao.ishopping.util.HybridUtil;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.util.Toaster;
import com.taobao.ishopping.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ChatFragment extends PullToRefreshListFragment {
    private static final String TAG = "ChatFragment";
    private TextView mSilenceTv;
    private Conversation mCurrentConversation;
    private String mGroupId;
    private ChatAdapter mChatAdapter;
    /**
     * Runs the delayed refresh posted by onRefreshData; onDestroy removes every pending callback
     * so that refresh cannot run after the fragment is gone.
     */
    private Handler handler = new Handler();
    /**
     * True from the moment a pull is accepted until its page load succeeds or fails, so further
     * pulls in between are ignored.
     */
    private boolean isRefresh = false;
    /**
     * Set when a previous-page request returns no messages, so later pulls end at once without a
     * query; cleared again whenever a page comes back non-empty.
     */
    private boolean isAllLoaded = false;
    /**
     * Page size for both the first load and each pull-to-refresh page.
     */
    private static final int PAGE_NUM = 20;

    ChatMessageFactory mChatMessageFactory = ChatMessageFactory.getInstance();
    MessageService mMessageService = com.alibaba.wukong.im.IMEngine.getIMService(
            MessageService.class);

    /**
     * Stores the conversation in the arguments Bundle under the same key that onCreateView reads
     * back.
     */
    public static ChatFragment newInstance(Conversation conversation) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putSerializable("session_conversation", conversation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set when initData starts and cleared only in loadData's callbacks; while true, initData
     * returns early and pull-to-refresh ends immediately.
     */
    private boolean isInitDataInProgress = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A failed read or cast is only logged and leaves the conversation unset.
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                Conversation conversation = (Conversation) bundle.getSerializable("session_conversation");
                setConversation(conversation);
            }
        } catch (java.lang.Exception e) {
            LogTimber.e(e.toString());
        }

        // The layout must be bound before initData, because refreshSilenceText writes to
        // mSilenceTv, which initLayout looks up.
        initLayout(mFragmentView);
        initData();
        return mFragmentView;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.chat_list;
    }

    @Override
    public PullToRefreshListView findListView(View fragmentView) {
        return (PullToRefreshListView) fragmentView.findViewById(R.id.chat_list);
    }

    @Override
    public ListAdapter buildAdapter(final Activity activity) {
        // The adapter is kept in mChatAdapter so the listener, loadData and refreshData can update
        // it directly.
        mChatAdapter = new ChatAdapter(activity);
        return mChatAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so messages that arrived while the screen was in the background
        // are marked read on return.
        resetUnreadCount();
    }

    /**
     * Lowers the user's global unread total by this conversation's count, then adds the negated
     * count to the conversation; with 3 unread, the total drops by 3 and the conversation goes
     * from 3 to 0. Does nothing without a conversation.
     */
    private void resetUnreadCount() {
        if (mCurrentConversation != null) {
            int prevUnreadCnt = mCurrentConversation.unreadMessageCount();
            User.instance().decrementUnreadTotalCnt(prevUnreadCnt);
            mCurrentConversation.addUnreadCount(-prevUnreadCnt);
        }
    }
    /**
     * Records the conversation id as current in ChatWindowManager and in the static
     * SessionServiceFacade field; onDestroy clears both. mGroupId stays null when there is no
     * extension map, and then the enter-group click does nothing.
     */
    private void setConversation(Conversation conversation) {
        mCurrentConversation = conversation;
        if (conversation != null) {
            ChatWindowManager.getInstance().setCurrentChatCid(conversation.conversationId());
            SessionServiceFacade.mCurrentConversationId = conversation.conversationId();
            if (conversation.extension() != null) {
                mGroupId = conversation.extension().get("groupId");
            }
        }
    }

    private void initData() {

        if (isInitDataInProgress) {
            //防止无意义的多次调用
            return;
        } else {
            isInitDataInProgress = true;
        }
        loadData();
        registerMessageListener();
        refreshSilenceText();
    }

    /**
     * Wires the mute toggle and the enter-group link; the list view itself is set up by the base
     * class through findListView and onInitViews.
     */
    protected void initLayout(View parent) {
        mSilenceTv = (TextView) parent.findViewById(R.id.silence_tv);
        mSilenceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs first, so the label is rebuilt from the updated ignore set.
                toggleSilenceSetting();
                refreshSilenceText();
            }
        });

        View view = parent.findViewById(R.id.enter_group_tv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGroupId != null) {
                    // Opens the group's H5 page, addressed by appending the group id to the page
                    // constant.
                    HybridUtil.gotoHybridWVDefault(getActivity(), Constants.H5_PAGE_GROUP + mGroupId);
                }
            }
        });
    }

    /**
     * Flips the conversation's membership in the user's ignored set: a muted conversation is
     * unmuted and an unmuted one is muted, each with its own confirmation toast.
     */
    private void toggleSilenceSetting() {
        Set<String> silenceList = User.instance().getIgnoreConversations();
        String convId = mCurrentConversation.conversationId();

        if (silenceList.contains(convId)) {
            ImMsgHelper.removeIgnoreConversation(convId);
            Toaster.showCustomized(this.getActivity(), R.layout.chat_toast_msg, "已成功设置为接受",
                    false);

        } else {
            ImMsgHelper.addIgnoreConversation(convId);
            Toaster.showCustomized(this.getActivity(), R.layout.chat_toast_msg, "已成功取消提醒",
                    false);
        }
    }

    /**
     * 绑定消息列表视图
     */
    private void bindMessageListView(List<ChatMessage> list) {
        // Each message gets a reference to the list view it is shown in; this is done before the
        // adapter receives the messages.
        for (ChatMessage item : list) {
            item.setParentListView((AbsListView) mListView.getRefreshableView());
        }
    }

    /**
     * Kept in a field so onDestroy can remove the same instance; null means no listener is
     * registered.
     */
    private MessageListener messageListener = null;

    private void registerMessageListener() {

        // The null check keeps the service from getting more than one listener from this fragment.
        if (messageListener == null) {
            messageListener = new MessageListener() {
                @Override
                public void onAdded(final List<Message> messages, DataType dataType) {
                    List<ChatMessage> chatMessages = mChatMessageFactory.createList(
                            messages);

                    // filter current session
                    List<ChatMessage> needAdd = new ArrayList<>();
                    boolean containSelfSent = false;
                    for (ChatMessage item : chatMessages) {
                        // Only messages of this conversation are kept; any others in the batch are
                        // dropped.
                        if (item.getConversationId().equals(mCurrentConversation.conversationId())) {
                            needAdd.add(item);
                            // The view jumps to the bottom only when the batch holds a message
                            // sent by the current user, so messages from others do not move the
                            // user's scroll position.
                            if (item.getSenderId() == IMSupport.instance().getCurrentOpenId()) {
                                containSelfSent =true;
                            }
                        }
                    }

                    if (needAdd.size() > 0) {
                        mChatAdapter.addChatMessage(needAdd);
                        bindMessageListView(needAdd);

                        if (containSelfSent) {
                            scrollToBottom();
                        }
                    }
                }

                @Override
                public void onChanged(final List<Message> messages) {
                    List<ChatMessage> chatMessages = mChatMessageFactory.createList(
                            messages);

                    // filter current session
                    List<ChatMessage> needUpdate = new ArrayList<>();
                    for (ChatMessage item : chatMessages) {
                        // Only this conversation's messages sent by the current user are passed on
                        // as updates; changes to other messages are ignored.
                        if (item.getConversationId().equals(mCurrentConversation.conversationId()) &&
                                item.getSenderId() == IMSupport.instance().getCurrentOpenId()) {
                            needUpdate.add(item);
                        }
                    }
                    if (needUpdate.size() > 0) {
                        mChatAdapter.updateChatMessage(needUpdate);
                    }
                }

                @Override
                public void onRemoved(final List<Message> messages) {
                }
            };

            mMessageService.addMessageListener(messageListener);
        }
    }

    /**
     * 加载 默认20条，可通过下拉刷新加载更多
     */
    private void loadData() {
        // A null anchor requests the first page, unlike refreshData, which anchors on the oldest
        // shown message.
        mCurrentConversation.listPreviousMessages(null,
                PAGE_NUM, new Callback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> mMessages) {
                        // Stops if the host activity is gone or finishing; the in-progress flag
                        // then stays set.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // An empty or null result leaves the adapter unchanged, but the
                        // in-progress flag is still cleared below.
                        if (mMessages != null && mMessages.size() > 0) {
                            List<ChatMessage> list = mChatMessageFactory.createList(mMessages);
                            bindMessageListView(list);
                            // setList replaces the adapter contents, then the view scrolls to the
                            // newest message.
                            mChatAdapter.setList(list);
                            scrollToBottom();
                        }
                        // Cleared on success and on failure, so pull-to-refresh is accepted after
                        // the first load either way.
                        isInitDataInProgress = false;
                    }

                    @Override
                    public void onProgress(List<Message> messages, int i) {
                    }

                    @Override
                    public void onException(String s, String s1) {
                        isInitDataInProgress = false;
                    }
                });
    }

    private void refreshSilenceText() {
        // The label offers the opposite of the current state: a muted conversation shows the
        // allow-notify text, an unmuted one the disallow text.
        Set<String> silenceList = User.instance().getIgnoreConversations();

        if (silenceList.contains(mCurrentConversation.conversationId())) {
            mSilenceTv.setText(getString(R.string.chat_allow_notify));
        } else {
            mSilenceTv.setText(getString(R.string.chat_disallow_notify));
        }
    }

    /**
     * scroll to bottom
     */
    private void scrollToBottom() {
        ((ListView) mListView.getRefreshableView()).setSelection(mChatAdapter.getCount() - 1);
    }

    @Override
    public void onDestroy() {
        // Drops a pending delayed refresh before the listener and conversation markers are torn
        // down.
        handler.removeCallbacksAndMessages(null);
        mMessageService.removeMessageListener(messageListener);
        messageListener = null;
        // Clears the static marker that setConversation set, so the conversation is no longer
        // treated as open.
        SessionServiceFacade.mCurrentConversationId = null;

        ChatWindowManager.getInstance().exitChatWindow(mCurrentConversation.conversationId());
        super.onDestroy();
    }

    @Override
    protected void onInitViews(View parent) {
        ((ListView) mListView.getRefreshableView()).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching down on the list closes the input panels of the host's transmitter
                // fragment; returning false lets the list handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Assumes the host activity is GroupChatActivity.
                    GroupChatActivity a = (GroupChatActivity) getActivity();
                    if (a.getmTransmitter() != null) {
                        a.getmTransmitter().hideAll();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Loads PAGE_NUM messages before fromMsg and puts them in front of the list; a null fromMsg
     * requests the same first page as loadData.
     */
    private void refreshData(Message fromMsg) {
        mCurrentConversation.listPreviousMessages(fromMsg,
                PAGE_NUM, new Callback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> mMessages) {
                        if (mMessages != null && mMessages.size() > 0) {
                            List<ChatMessage> list = mChatMessageFactory.createList(mMessages);
                            bindMessageListView(list);
                            // After prepending, selecting index list.size() - 1 keeps the reading
                            // position: with 20 new messages, item 19 (the last new one) is
                            // selected, so the message that was on top sits just below it.
                            mChatAdapter.addChatMessageFront(list);
                            ((ListView) mListView.getRefreshableView()).setSelection(
                                    list.size() - 1);
                            isAllLoaded = false;
                        } else {
                            // An empty page means nothing older remains, so later pulls stop
                            // without a query.
                            isAllLoaded = true;
                        }

                        // The flag reset and the spinner stop happen on both success and failure,
                        // so the next pull is accepted.
                        isRefresh = false;
                        mListView.onRefreshComplete();

                    }

                    @Override
                    public void onProgress(List<Message> messages, int i) {
                    }

                    @Override
                    public void onException(String code, String e) {
                        isRefresh = false;
                        mListView.onRefreshComplete();
                        Toaster.show(getActivity(), "刷新失败");
                    }
                });
    }

    @Override
    public void onRefreshData() {
        // While the first page is loading, the pull is ended at once; while another refresh is
        // running, the call is ignored.
        if (isInitDataInProgress) {
            mListView.onRefreshComplete();
        } else if (!isRefresh) {
            isRefresh = true;
            // The page request starts after a 500 ms delay through the handler, which onDestroy
            // clears.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAllLoaded) {
                        isRefresh = false;
                        mListView.onRefreshComplete();
                    } else {
                        // Item 0 is the oldest shown message and serves as the anchor for the
                        // previous page; without one, a null anchor is used.
                        if (mChatAdapter != null && mChatAdapter.getItem(0) != null) {
                            refreshData(((ChatMessage) mChatAdapter.getItem(0)).getMessage());
                        } else {
                            refreshData(null);
                        }
                    }
                }
            }, 500);
        }
    }
}
