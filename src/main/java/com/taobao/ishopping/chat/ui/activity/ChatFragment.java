/*
 * Shows the message history of one conversation in a pull-to-refresh list and keeps it current.
 * The conversation arrives through the fragment arguments; onCreateView stores it, wires the
 * silence and enter-group buttons, then loads the newest page, registers a message listener and
 * sets the silence label. Pulling down fetches the page before the adapter's first item and
 * prepends it, while the listener appends new messages for this conversation and updates the
 * current user's own changed ones. The isInitDataInProgress, isRefresh and isAllLoaded flags keep
 * the first load and page fetches from overlapping, and onDestroy unregisters the listener and
 * clears the current-chat markers.
 */
package com.taobao.ishopping.chat.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;
import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.ui.activity.base.ListAdapter;
import com.taobao.ishopping.chat.ui.activity.base.PullToRefreshListFragment;
import com.taobao.ishopping.chat.util.ImMsgHelper;
import com.taobao.ishopping.chat.wk.IMSupport;
import com.taobao.ishopping.chat.wk.business.ChatMessageFactory;
import com.taobao.ishopping.chat.wk.business.SessionServiceFacade;
import com.taobao.ishopping.chat.wk.chat.controller.ChatAdapter;
import com.taobao.ishopping.chat.wk.chat.controller.ChatWindowManager;
import com.taobao.ishopping.chat.wk.chat.model.ChatMessage;
import com.taobao.ishopping.common.util.Constants;
import com.taobao.ishopping.common.util.HybridUtil;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.Toaster;
import com.taobao.ishopping.common.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ChatFragment extends PullToRefreshListFragment {
    private static final String TAG = "ChatFragment";

    /**
     * Shared singleton that turns SDK Message lists into the ChatMessage items the adapter holds;
     * every load path goes through createList.
     */
    ChatMessageFactory mChatMessageFactory = ChatMessageFactory.getInstance();
    MessageService mMessageService = IMEngine.getIMService(MessageService.class);

    /**
     * Posts the delayed pull-to-refresh work; onDestroy removes everything queued on it.
     */
    private Handler handler = new Handler();
    /**
     * True while a pull-to-refresh fetch is pending; it is cleared when that fetch ends, so only
     * one page request runs at a time.
     */
    private boolean isRefresh = false;
    /**
     * Set when a page fetch returns no messages; later pulls then only end the refresh indicator
     * without querying.
     */
    private boolean isAllLoaded = false;
    /**
     * Page size for both the first load and each older page.
     */
    private static final int PAGE_NUM = 20;
    /**
     * True from initData until the first load's callback returns; onRefreshData ends any pull
     * right away while it is set.
     */
    private boolean isInitDataInProgress = false;

    private ChatAdapter mChatAdapter;
    private Conversation mCurrentConversation;


    private TextView mSilenceTv;
    private String mGroupId;

    /**
     * Created once by registerMessageListener, then removed and nulled in onDestroy.
     */
    private MessageListener messageListener = null;

    /**
     * Stores the conversation under the key session_conversation, which onCreateView must read
     * back with the same key.
     */
    public static ChatFragment newInstance(Conversation conversation) {

        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putSerializable("session_conversation", conversation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A failure reading or casting the argument is only logged, and layout setup goes on with
        // whatever conversation was set.
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                Conversation conversation = (Conversation) bundle.getSerializable("session_conversation");
                setConversation(conversation);
            }
        } catch (Exception e) {
            LogTimber.e(e.toString());
        }
        // Layout must be wired before initData, because refreshSilenceText writes to mSilenceTv.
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
    public ListAdapter buildAdapter(Activity activity) {
        // Keeps the typed adapter for the message-specific calls (setList, addChatMessage,
        // addChatMessageFront), while the base class receives it as a plain ListAdapter.
        mChatAdapter = new ChatAdapter(activity);
        return mChatAdapter;
    }



    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so messages that arrived while the screen was hidden stop counting
        // as unread.
        resetUnreadCount();
    }

    /**
     * The count is read first, then subtracted from the global total and from the conversation
     * itself before resetUnreadCount; e.g. 5 unread lowers the global total by 5 and the
     * conversation to 0. Reading it after a reset would subtract 0.
     */
    private void resetUnreadCount() {
        if (null != mCurrentConversation) {
            int prevUnreadCnt = mCurrentConversation.unreadMessageCount();
            IMSupport.instance().decrementUnreadTotalCnt(prevUnreadCnt);
            mCurrentConversation.addUnreadCount(-prevUnreadCnt);
            mCurrentConversation.resetUnreadCount();
        }
    }

    /**
     * Marks this conversation id as the open chat in both ChatWindowManager and
     * SessionServiceFacade; mGroupId stays null when there is no extension map or no groupId key,
     * which makes the enter-group button do nothing.
     */
    private void setConversation(Conversation conversation) {
        mCurrentConversation = conversation;
        if (null != conversation) {
            //标记当前的cid为正在聊天窗口
            ChatWindowManager.getInstance().setCurrentChatCid(conversation.conversationId());
            SessionServiceFacade.mCurrentConversationId = conversation.conversationId();
            if (conversation.extension() != null) {
                mGroupId = conversation.extension().get("groupId");
            }
        }
    }



    // 初始化加载消息
    private void initData() {
        // The guard blocks a second first-load and a duplicate listener setup; only the loadData
        // callback clears the flag.
        if (!isInitDataInProgress) {
            isInitDataInProgress = true;
            loadData();
            registerMessageListener();
            refreshSilenceText();
        }
    }


    protected void initLayout(View parent) {
        mSilenceTv = (TextView) parent.findViewById(R.id.silence_tv);
        mSilenceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling before refreshing makes the label show the new state.
                toggleSilenceSetting();
                refreshSilenceText();
            }
        });

        View enterGroup = parent.findViewById(R.id.enter_group_tv);
        enterGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mGroupId) {
                    // The group page URL is the H5 base constant followed by the raw group id.
                    String url = Constants.H5_PAGE_GROUP + mGroupId;
                    HybridUtil.gotoHybridWebviewDefault(getActivity(), url);
                }
            }
        });
    }

    private void toggleSilenceSetting() {
        // Flips this conversation's membership in the ignore set kept by IMSupport, going through
        // ImMsgHelper, and shows a toast naming the new state.
        Set<String> silenceList = IMSupport.instance().getIgnoreConversations();
        String convId = mCurrentConversation.conversationId();
        if (silenceList.contains(convId)) {
            ImMsgHelper.removeIgnoreConversation(convId);
            Toaster.showCustomized(getActivity(), R.layout.chat_toast_msg, "已成功设置为接受", false);
        } else {
            ImMsgHelper.addIgnoreConversation(convId);
            Toaster.showCustomized(getActivity(), R.layout.chat_toast_msg, "已成功取消提醒", false);
        }
    }

    //给消息体绑定ListView
    private void bindMessageListView(List<ChatMessage> list) {
        // Every batch that reaches the adapter, whether the first page, an older page or new
        // arrivals, is bound to the inner list view here.
        for (ChatMessage m : list) {
            m.setParentListView((AbsListView) mListView.getRefreshableView());
        }
    }

    //增加监听消息,当有新消息,更新界面
    private void registerMessageListener() {
        // The null check keeps one listener per fragment until onDestroy nulls it.
        if (null == messageListener) {
            messageListener = new MessageListener() {
                @Override
                public void onAdded(List<Message> list, DataType dataType) {
                    //过滤消息，只显示当前conversation的新消息
                    List<ChatMessage> chatMessages = mChatMessageFactory.createList(list);
                    // Only messages whose conversation id matches the open one are kept; the
                    // others are dropped.
                    List<ChatMessage> needAdd = new ArrayList<>();
                    boolean scrollToBottom = false;

                    for (ChatMessage message : chatMessages) {
                        if (message.getConversationId().equals(mCurrentConversation.conversationId())) {
                            needAdd.add(message);
                            // The list scrolls only when at least one kept message came from the
                            // current user; messages from others leave the scroll position alone.
                            if (message.getSenderId() == IMSupport.instance().getCurrentOpenId()) {
                                //自己发的消息,滚到底部
                                scrollToBottom = true;
                            }
                        }
                    }
                    if (needAdd.size() > 0) {
                        mChatAdapter.addChatMessage(needAdd);
                        bindMessageListView(needAdd);
                        if (scrollToBottom)
                            scrollToBottom();
                    }
                }

                @Override
                public void onChanged(List<Message> list) {

                    //过滤消息，只更新当前conversation中自己发的消息
                    List<ChatMessage> chatMessages = mChatMessageFactory.createList(list);
                    List<ChatMessage> needUpdate = new ArrayList<>();

                    for (ChatMessage message : chatMessages) {
                        // Updates are limited to messages in this conversation sent by the current
                        // user.
                        if (message.getConversationId().equals(mCurrentConversation.conversationId()) && message.getSenderId() == IMSupport.instance().getCurrentOpenId()) {
                            needUpdate.add(message);
                        }
                    }

                    if (needUpdate.size() > 0) {
                        mChatAdapter.updateChatMessage(needUpdate);
                    }
                }

                @Override
                public void onRemoved(List<Message> list) {
                }
            };
            // The listener sits on the shared MessageService, which is why each callback filters
            // by conversation id.
            mMessageService.addMessageListener(messageListener);
        }
    }

    private void loadData() {

        // loadData passes no cursor, while refreshData passes the oldest shown message to page
        // backwards.
        mCurrentConversation.listPreviousMessages(null, PAGE_NUM, new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messageList) {
                // A result that arrives after the activity is gone or finishing is dropped before
                // touching any view.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (null != messageList && messageList.size() > 0) {
                    List<ChatMessage> list = mChatMessageFactory.createList(messageList);
                    bindMessageListView(list);
                    // setList replaces the adapter contents with this page, and the view then
                    // jumps to its last item.
                    mChatAdapter.setList(list);
                    scrollToBottom();
                }
                // Cleared after success, whether the page was empty or not, and on exception, so
                // pull-to-refresh becomes usable.
                isInitDataInProgress = false;
            }

            @Override
            public void onException(String code, String reason) {
                isInitDataInProgress = false;
            }

            @Override
            public void onProgress(List<Message> data, int progress) {

            }
        });
    }

    private void refreshSilenceText() {
        Set<String> silenceList = IMSupport.instance().getIgnoreConversations();
        // Picks chat_allow_notify when the conversation is in the ignore set, chat_disallow_notify
        // otherwise.
        if (silenceList.contains(mCurrentConversation.conversationId())) {
            mSilenceTv.setText(getString(R.string.chat_allow_notify));
        } else {
            mSilenceTv.setText(getString(R.string.chat_disallow_notify));
        }
    }

    private void scrollToBottom() {
        // Selects position getCount() - 1, the last item; with an empty adapter that is -1.
        mListView.getRefreshableView().setSelection(mChatAdapter.getCount() - 1);
    }


    /**
     * 释放
     */
    @Override
    public void onDestroy() {
        // Drops any delayed refresh still queued, so it cannot run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        mMessageService.removeMessageListener(messageListener);
        messageListener = null;
        // Clears the open-chat markers set in setConversation.
        SessionServiceFacade.mCurrentConversationId = null;
        ChatWindowManager.getInstance().exitChatWindow(mCurrentConversation.conversationId());
        super.onDestroy();
    }

    @Override
    protected void onInitViews(View parent) {
        // A touch-down on the message list hides the transmitter panels of the hosting
        // GroupChatActivity, so this fragment must be hosted there for the cast; returning false
        // lets the list still scroll and handle clicks.
        mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击聊天记录区域，取消表情面板
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    GroupChatActivity activity = (GroupChatActivity) getActivity();
                    if (activity.getmTransmitter() != null) {
                        activity.getmTransmitter().hideAll();
                    }
                }
                return false;
            }
        });
    }

    //刷新数据逻辑
    private void refreshData(Message cursorMessage) {

        // Fetches up to PAGE_NUM messages before cursorMessage and prepends them.
        mCurrentConversation.listPreviousMessages(cursorMessage, PAGE_NUM, new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                if (null != list && list.size() > 0) {
                    List<ChatMessage> dataList = mChatMessageFactory.createList(list);
                    bindMessageListView(dataList);
                    mChatAdapter.addChatMessageFront(dataList);
                    // The new page fills positions 0 to size-1, so selecting size-1 keeps the
                    // reader near where they were; e.g. a page of 20 selects index 19, with the
                    // earlier first message right after it.
                    mListView.getRefreshableView().setSelection(dataList.size() - 1);
                    isAllLoaded = false;
                } else {
                    // An empty page marks the history as fully loaded, so the next pulls skip the
                    // query.
                    isAllLoaded = true;
                }
                isRefresh = false;
                mListView.onRefreshComplete();
            }

            @Override
            public void onException(String code, String reason) {
                // Failure also ends the indicator and clears isRefresh, so the user can pull
                // again.
                isRefresh = false;
                mListView.onRefreshComplete();
                Toaster.show(getActivity(), "刷新失败");
            }

            @Override
            public void onProgress(List<Message> list, int i) {

            }
        });
    }


    @Override
    public void onRefreshData() {
        // During the first load a pull only ends the indicator. Otherwise one refresh at a time is
        // scheduled 500 ms later; it does nothing if the activity was destroyed, ends the pull
        // once everything is loaded, or pages back from the adapter's first item, or with no
        // cursor when the list is empty.
        if (isInitDataInProgress) {
            mListView.onRefreshComplete();
        } else {
            if (!isRefresh) {
                isRefresh = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!MiniCommonUtil.checkActivityDestroy(getActivity())) {
                            if (isAllLoaded) {
                                isRefresh = false;
                                mListView.onRefreshComplete();
                            } else {
                                if (mChatAdapter != null && mChatAdapter.getItem(0) != null) {
                                    refreshData(((ChatMessage) mChatAdapter.getItem(0)).getMessage());
                                } else {
                                    refreshData(null);
                                }
                            }
                        }
                    }
                }, 500);
            }
        }
    }
}
