/*
 * Holds the messages of the live room chat list, accepting only ENTER, FOLLOW and TXT messages and
 * keeping at most MAX_SIZE by dropping the oldest from the front. New messages are appended at the
 * end, and an ENTER message arriving right after another ENTER row replaces that row's users
 * instead of adding a row. Each holder styles its TextView by message type, and an ENTER message
 * bound at the last position runs an EnterRunnalbe that shows the entering users' names one after
 * another every 150 ms. A holder stops its previous runnable before rebinding, so a recycled view
 * does not keep cycling old names.
 */
package com.taobao.taolive.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tao.Globals;
import com.taobao.taolive.R;
import com.taobao.taolive.model.ChatMessage;
import com.taobao.taolive.ui.model.UserAvatar;

import java.util.ArrayList;

/**
 * 聊天列表的adapter
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.MsgItemViewHolder> {
	
	private static final int MAX_SIZE = 200;
	
	private ArrayList<ChatMessage>  mMessageList = new ArrayList<>();

	/**
	 * The context argument is not used; rows are inflated from the application context instead.
	 */
	public ChatListAdapter(Context context) {
	}

	@Override
	public int getItemCount() {
		return mMessageList != null ? mMessageList.size() : 0;
	}
	
	/**
	 * 判断消息类型是否支持
	 */
	private boolean isValid(ChatMessage msg) {
		// Null messages and any other type are dropped by both addItems and addItem.
		return msg != null && (msg.mType == ChatMessage.MessageType.ENTER || msg.mType == ChatMessage.MessageType.FOLLOW || msg.mType == ChatMessage.MessageType.TXT);
	}
	
	/**
	 * 添加列表项
	 * 
	 * @param messages
	 */
	public void addItems(ArrayList<ChatMessage> messages) {
		if(messages != null && messages.size() > 0) {
			ArrayList<ChatMessage> tmpList = new ArrayList<>();
			for(ChatMessage msg : messages) {
				if(isValid(msg)) {
					tmpList.add(msg);
				}
			}
			// A batch with no supported message causes no refresh.
			if(tmpList.size() > 0) {
				mMessageList.addAll(tmpList);
				if(mMessageList.size() > MAX_SIZE) {
					//需要移除部分数据
					while(mMessageList.size() > MAX_SIZE) {
						// Removing at index 0 drops the oldest, since new messages go to the end;
						// e.g. 195 held plus 10 valid gives 205, and the loop removes the first 5.
						mMessageList.remove(0);
					}
				}
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 添加列表项
	 * 
	 * @param msg
	 */
	public void addItem(ChatMessage msg) {
		if(msg != null && mMessageList != null && isValid(msg)) {
			if(msg.mType == ChatMessage.MessageType.ENTER && mMessageList.size() > 0) {
				//最后一条也是enter消息时, 用新消息的进入用户替换其进入用户, 不新增列表项
				ChatMessage lastMsg = mMessageList.get(mMessageList.size() - 1);
				if(lastMsg.mType == ChatMessage.MessageType.ENTER) {
					// Clearing and refilling the last message's list in place keeps the same
					// ChatMessage object, so the row count and positions stay unchanged.
					lastMsg.mEnterUsers.clear();
					lastMsg.mEnterUsers.addAll(msg.mEnterUsers);
					notifyDataSetChanged();
					return;
				}
			}
			mMessageList.add(msg);
			// Both add paths trim to MAX_SIZE, so one append overshoots by at most one and a
			// single removal from the front is enough.
			if(mMessageList.size() > MAX_SIZE) {
				//需要移除部分数据
				mMessageList.remove(0);
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 移除头条项
	 */
	public void removeItem() {
		if(mMessageList != null && mMessageList.size() > 0) {
			mMessageList.remove(0);
			// Removals notify just the affected row, unlike the add paths, which refresh the whole
			// list.
			notifyItemRemoved(0);
		}
	}
	
	/**
	 * 移除列表项
	 * 
	 * @param msg
	 */
	public void removeItem(ChatMessage msg) {
		if(mMessageList != null) {
			// Lookup goes through ChatMessage's equals; when nothing matches, the list and the
			// view are left unchanged.
			int i = mMessageList.indexOf(msg);
			if(i >= 0) {
				mMessageList.remove(i);
				notifyItemRemoved(i);
			}
		}
	}

	@Override
	public void onBindViewHolder(MsgItemViewHolder holder, int position) {
		//绑定数据
		ChatMessage msg = mMessageList.get(position);
		holder.bindData(msg);
	}

	@Override
	public MsgItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(Globals.getApplication()).inflate(R.layout.taolive_msg_item, parent, false);
		MsgItemViewHolder holder = new MsgItemViewHolder(view);
		return holder;
	}
	
	/**
	 * 聊天列表的viewholder
	 */
	public class MsgItemViewHolder extends RecyclerView.ViewHolder {
		
		private EnterRunnalbe  mRunnable;
		
		public TextView  mContent;

		public MsgItemViewHolder(View itemView) {
			super(itemView);
			mContent = (TextView)itemView.findViewById(R.id.taolive_chat_item_content);
		}
		
		public void bindData(ChatMessage msg) {
			if(msg != null) {
				// A recycled holder may still have a runnable posted for its previous message; it
				// is removed from the view's queue and flagged stopped so it cannot overwrite the
				// new text.
				if(mRunnable != null) {
					mContent.removeCallbacks(mRunnable);
					mRunnable.stop();
					mRunnable = null;
				}
				switch(msg.mType) {
				case FOLLOW:
					mContent.setTextColor(Globals.getApplication().getResources().getColor(R.color.taolive_chat_follow_text));
					mContent.setBackgroundDrawable(Globals.getApplication().getResources().getDrawable(R.drawable.taolive_chat_msg_follow_bg));
					mContent.setText(Globals.getApplication().getResources().getString(R.string.taolive_follow_hint, msg.mUserNick));
					break;
				case ENTER:
					mContent.setTextColor(Globals.getApplication().getResources().getColor(R.color.taolive_text_color_gray));
					mContent.setBackgroundDrawable(Globals.getApplication().getResources().getDrawable(R.drawable.taolive_chat_msg_text_bg));
					// Only the row currently last in the list cycles through the entering users;
					// earlier ENTER rows show just their final user.
					if(this.getAdapterPosition() == ChatListAdapter.this.getItemCount() - 1) {
						mRunnable = new EnterRunnalbe(mContent, msg.mEnterUsers);
						// The first call runs synchronously, so the first user appears at once and
						// later names follow through postDelayed.
						mRunnable.run();
					}else {
						// Requires mEnterUsers to be non-empty; the last user is the name the
						// cycling would end on.
						mContent.setText(msg.mEnterUsers.get(msg.mEnterUsers.size() - 1).name + " 进入直播间");
					}
					break;
				case TXT:
					mContent.setTextColor(Globals.getApplication().getResources().getColor(R.color.taolive_chat_txt_text));
					mContent.setBackgroundDrawable(Globals.getApplication().getResources().getDrawable(R.drawable.taolive_chat_msg_text_bg));
					String nick = msg.mUserNick + "  ";
					String content = nick + msg.mContent;
					SpannableString ss = new SpannableString(content);
					// Only the nick and its two trailing spaces take msg.mNickColor; e.g. nick
					// "ab" gives "ab  ", so the span covers indices 0 to 4 and the content keeps
					// the TextView colour.
					ss.setSpan(new ForegroundColorSpan(msg.mNickColor), 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mContent.setText(ss);
					break;
				}
			}
		}
	
	}
	
	/**
	 * 依次展示进入用户的Runnable
	 */
	public static class EnterRunnalbe implements Runnable {
		
		private TextView  mTextView;
		
		/**
		 * Index of the next user to show; it only grows, so each runnable shows each user once.
		 */
		private int  mIndex = 0;
		
		private ArrayList<UserAvatar> mAvatars = new ArrayList<UserAvatar>();
		
		private boolean  mStop = false;
		
		public EnterRunnalbe(TextView s, ArrayList<UserAvatar> avatars) {
			mTextView = s;
			if(avatars != null) {
				// Keeps the caller's list itself, so later changes to that message's mEnterUsers
				// change which names remain to be shown.
				mAvatars = avatars;
			}
		}

		@Override
		public void run() {
			if(!mStop) {
				if(mIndex < mAvatars.size()) {
					mTextView.setText(mAvatars.get(mIndex).name + " 进入直播间");
					mIndex++;
					// Reposting itself every 150 ms shows one user per tick; once mIndex reaches
					// the size nothing more is posted and the last name stays on screen.
					mTextView.postDelayed(this, 150);
				}
			}else {
				// Once stopped, a run also clears any other pending post of this runnable from the
				// view.
				mTextView.removeCallbacks(this);
			}
		}
		
		/**
		 * 停止展示
		 */
		public void stop() {
			// Only sets the flag, which takes effect on the next run; bindData also removes the
			// posted callback so the stop is immediate.
			mStop = true;
		}
		
	}

}
