/*
 * Looks up the views of an outgoing voice message row: content area, play icon and duration label,
 * in the layout that getLayoutId returns.
 */
package com.taobao.ishopping.chat.wk.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.chat.R;

public class AudioSendViewHolder extends SendViewHolder {

    public View chatting_content_v;

    public ImageView chatting_audio_play_iv;
    public TextView chatting_audio_length;

    @Override
    protected void initChatView(View rootView) {
        chatting_content_v = rootView.findViewById(R.id.chatting_content_v);
        chatting_audio_play_iv = (ImageView) rootView.findViewById(R.id.audio_play_iv);
        // The duration label shares the audio_length_tv id with the receive holder, so both
        // layouts must define it.
        chatting_audio_length = (TextView) rootView.findViewById(R.id.audio_length_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_item_audio_send;
    }
}
