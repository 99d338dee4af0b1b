/*
 * Compound view that shows up to three user avatars from a list of uids, hiding unused slots, and
 * hiding itself when there are none. init inflates three avatar slots and stores them in reverse
 * layout order. bindData fills slots from that list and sets their visibility.
 */
package com.taobao.ishopping.chat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.common.util.UrlUtils;
import com.taobao.ishopping.common.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在消息列表展示的一个view，用来展示一组用户的头像。
 * 一共最多展示三个头像
 */
public class MessageListAvatarsView extends LinearLayout {

	private int avatarMaxCount = 3;

	private ArrayList<CircleImageView> arrayList;

	CircleImageView conversationAvatar1;
	CircleImageView conversationAvatar2;
	CircleImageView conversationAvatar3;


	public MessageListAvatarsView(Context context) {
		super(context);
		init();
	}

	public MessageListAvatarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MessageListAvatarsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.msg_list_avatar_view, this);
		conversationAvatar1 = (CircleImageView) v.findViewById(R.id.conversation_avatar_1);
		conversationAvatar2 = (CircleImageView) v.findViewById(R.id.conversation_avatar_2);
		conversationAvatar3 = (CircleImageView) v.findViewById(R.id.conversation_avatar_3);

		arrayList = new ArrayList<>();
		// Slots are stored in reverse, so the first uid goes to conversation_avatar_3, the second
		// to _2 and the third to _1.
		arrayList.add(conversationAvatar3);
		arrayList.add(conversationAvatar2);
		arrayList.add(conversationAvatar1);
	}

	/**
	 * 数据填充
	 * @param list 用户uid列表
	 */
	public void bindData(List<Long> list) {
		if (list == null || list.isEmpty()) {
			this.setVisibility(GONE);
			return;
		}

		// Example: five uids give count 3 and all slots are filled; one uid fills only avatar 3,
		// and the next loop hides the other two.
		int count = Math.min(list.size(), avatarMaxCount);
		int i = 0;
		for (; i < count; i++) {
			long longExtra = list.get(i);
			CircleImageView civ = arrayList.get(i);

			civ.setErrorImageResId(R.drawable.guang_common_icon_head);
			civ.setPlaceHoldImageResId(R.drawable.guang_common_icon_head);
			civ.setImageUrl(UrlUtils.getAvatarUrl(String.valueOf(longExtra)));
			civ.setVisibility(VISIBLE);
		}
		for (; i < arrayList.size(); i++) {

			CircleImageView civ = arrayList.get(i);
			civ.setVisibility(GONE);
		}

		// The view is made visible again here because an earlier empty bind may have hidden it.
		this.setVisibility(VISIBLE);
	}

}
