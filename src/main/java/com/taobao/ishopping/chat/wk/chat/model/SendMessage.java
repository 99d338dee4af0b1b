package com.taobao.ishopping.chat.wk.chat.model;

import android.content.Context;

import com.taobao.ishopping.chat.ui.activity.base.ViewHolder;

/**
 * A message the user sent. Unlike a received one it shows no sender title; the subclass shows the
 * content.
 */
public class SendMessage extends ChatMessage {

    @Override
    public void showChatMessage(Context context, ViewHolder holder) {
    }
}
