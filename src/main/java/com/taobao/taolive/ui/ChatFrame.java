/*
 * Shows a vertical chat list and polls a data provider for new messages on a weak-referenced
 * handler. attachToParent inflates the list, creates the provider and starts the loop. Each
 * MSG_GET_CHAT_MESSAGES fetches up to 5 messages after mStartMessageId, appends them, and
 * schedules the next fetch 1000 ms later. The list jumps to the newest item only while the user is
 * not scrolling. pause clears pending polls, resume restarts the loop, and destroy clears the
 * handler and drops it.
 */
package com.taobao.taolive.ui;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.taobao.taolive.R;
import com.taobao.taolive.model.ChatMessage;
import com.taobao.taolive.model.IDataProvider;
import com.taobao.taolive.model.LiveDataProvider;
import com.taobao.taolive.ui.adapter.ChatListAdapter;
import com.taobao.taolive.ui.animator.ChatItemAnimator;
import com.taobao.taolive.utils.IHandler;
import com.taobao.taolive.utils.WeakHandler;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;

public class ChatFrame implements IHandler {
	private static final String TAG = ChatFrame.class.getSimpleName();

	private static final int MSG_GET_CHAT_MESSAGES = 1000;
	private static final int DEFAULT_GET_CHAT_MESSAGES_DELAY = 1000;
	private static final int DEFAULT_GET_CHAT_MESSAGES_COUNT = 5;

	private Context mContext;
	private WeakHandler mHandler = new WeakHandler(this);

	private ChatListAdapter mAdapter;
	private TRecyclerView mMsgRecyclerView;

	private IDataProvider mDataProvider;
	/**
	 * Polling cursor: it is set to the id of the last message in each non-empty batch, so the next
	 * fetch starts from there.
	 */
	private Long mStartMessageId = 0L;

	private boolean mIsAttatched = false;
	/**
	 * Kept current by the scroll listener. Auto-scroll happens only while this is idle, so it does
	 * not fight a user's drag.
	 */
	private int mRecyclerViewState = RecyclerView.SCROLL_STATE_IDLE;
	private boolean mAlive = false;

	public ChatFrame(Context context) {
		mContext = context;
	}

	public void attachToParent(ViewStub viewStub) {
		if (viewStub != null) {
			viewStub.setLayoutResource(R.layout.taolive_frame_message);
			mMsgRecyclerView = (TRecyclerView) viewStub.inflate();

			mAdapter = new ChatListAdapter(mContext);
			LinearLayoutManager llManager = new LinearLayoutManager(mContext);

			// Stacking from the end keeps new messages at the bottom of the list.
			llManager.setStackFromEnd(true);
			llManager.setOrientation(OrientationHelper.VERTICAL);

			mMsgRecyclerView.setLayoutManager(llManager);
			mMsgRecyclerView.setItemAnimator(new ChatItemAnimator());
			mMsgRecyclerView.setAdapter(mAdapter);

			mMsgRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					mRecyclerViewState = newState;
				}
			});

			mDataProvider = new LiveDataProvider();
			mIsAttatched = true;
			startLooper();
		}
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
		mMsgRecyclerView.setOnTouchListener(listener);
	}

	public void hide() {
		mMsgRecyclerView.setVisibility(View.GONE);
	}

	public void addItem(ChatMessage msg) {
		if (mIsAttatched) {
			// Clearing pending polls and posting a new delayed one pushes the next fetch a full
			// period past a locally added message.
			mHandler.removeCallbacksAndMessages(null);
			mAdapter.addItem(msg);
			mHandler.sendEmptyMessageDelayed(MSG_GET_CHAT_MESSAGES,
					DEFAULT_GET_CHAT_MESSAGES_DELAY);
			if (mRecyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
				mMsgRecyclerView.getLayoutManager().scrollToPosition(mAdapter.getItemCount() - 1);
			}
		}
	}

	public boolean isAlive() {
		return mAlive;
	}

	public void setAlive(boolean alive) {
		mAlive = alive;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_GET_CHAT_MESSAGES:
				// The loop reschedules whether or not anything arrived. mAlive turns true on the
				// first non-empty batch, and nothing here sets it back.
				ArrayList<ChatMessage> messages = getMessages(mStartMessageId);
				if (messages != null && messages.size() > 0) {
					onGetMessages(messages);
					setAlive(true);
				}
				mHandler.sendEmptyMessageDelayed(MSG_GET_CHAT_MESSAGES,
						DEFAULT_GET_CHAT_MESSAGES_DELAY);
				break;
		}

	}

	private ArrayList<ChatMessage> getMessages(long start) {
		ArrayList<ChatMessage> messages = mDataProvider.syncGetMessages(start,
				DEFAULT_GET_CHAT_MESSAGES_COUNT);

		if (messages != null && messages.size() > 0) {
			for (ChatMessage chatMsg : messages) {
				// A message whose content starts with this prefix is typed FOLLOW, and every other
				// message is typed TXT.
				if (chatMsg.mContent.startsWith("\u2042\u2230\u23c7")) {
					chatMsg.mType = ChatMessage.MessageType.FOLLOW;
				} else {
					chatMsg.mType = ChatMessage.MessageType.TXT;
				}
			}
			mStartMessageId = messages.get(messages.size() - 1).mMessageId;
		}
		return messages;
	}

	private void onGetMessages(ArrayList<ChatMessage> messages) {
		mAdapter.addItems(messages);
		if (mRecyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
			mMsgRecyclerView.getLayoutManager().scrollToPosition(mAdapter.getItemCount() - 1);
		}
	}

	private void startLooper() {
		// Removing pending messages first keeps a single polling chain, even when resume is called
		// repeatedly.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessage(MSG_GET_CHAT_MESSAGES);
	}

	public void resume() {
		if (mIsAttatched) {
			startLooper();
		}
	}

	public void pause() {
		if (mIsAttatched) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	public void destroy() {
		// An unattached frame never posted anything, so only an attached one needs to clear its
		// handler and drop it.
		if (mIsAttatched && mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

}
