/*
 * Shows up to three user avatars from a list of user ids. init inflates the layout, binds the
 * three avatar views and stores them in reverse order. bindData loads one avatar per id into those
 * slots in turn, hides the slots it does not use, and hides the whole view when there are no ids.
 */
package com.taobao.ishopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taobao.ishopping.R;
import com.taobao.ishopping.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表头像
 */
public class MessageListAvatarsView extends LinearLayout {
    @Bind(R.id.conversation_avatar_1)
    CircleImageView conversationAvatar1;
    @Bind(R.id.conversation_avatar_2)
    CircleImageView conversationAvatar2;
    @Bind(R.id.conversation_avatar_3)
    CircleImageView conversationAvatar3;
    /**
     * Holds avatars 3, 2 and 1 in that order, so the first user id fills conversationAvatar3.
     */
    private ArrayList<ImageView> arrayList;
    /**
     * Upper bound on slots filled; it matches the three views placed in arrayList.
     */
    private int avatarMaxCount = 3;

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
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_list_avatar_view, this);
        ButterKnife.bind(this, view);
        arrayList = new ArrayList<>();
        arrayList.add(conversationAvatar3);
        arrayList.add(conversationAvatar2);
        arrayList.add(conversationAvatar1);
    }

    public void bindData(List<Long> userIds) {
        // Null or empty hides the whole view and leaves the avatars as they were.
        if (userIds == null || userIds.isEmpty()) {
            this.setVisibility(GONE);
            return;
        }
        // Five ids show only the first three; two ids fill avatars 3 and 2 and hide avatar 1.
        int maxCount = Math.min(userIds.size(), avatarMaxCount);
        int count = 0;
        for (int i = 0; i < maxCount; i++) {
            // The list is non-empty here, so count ends equal to maxCount, which is where the
            // hiding loop starts.
            count = maxCount;
            long uId = userIds.get(i);
            ImageView imageView = arrayList.get(i);
            ImageLoaderHelper.displayAvatarByUid(String.valueOf(uId), imageView);
            imageView.setVisibility(VISIBLE);
        }
        // hide the avatars that have no user
        for (int i = count; i < arrayList.size(); i++) {
            ImageView imageView = arrayList.get(i);
            imageView.setVisibility(GONE);
        }
        // Shows the container again in case an earlier empty list had hidden it.
        this.setVisibility(VISIBLE);
    }


}
