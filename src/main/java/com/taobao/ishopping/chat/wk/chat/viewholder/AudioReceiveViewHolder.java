/*
 * Looks up the views of an incoming voice message row: content area, duration label, play icon and
 * unread marker, inside the receive layout that getLayoutId names.
 */
package com.taobao.ishopping.chat.wk.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.chat.R;

public class AudioReceiveViewHolder extends ReceiveViewHolder {

    public View chatting_content_v;

    public TextView chatting_audio_length;

    public ImageView chatting_audio_play_iv;
    public View chatting_audio_unread_v;
    @Override
    protected void initChatView(View rootView) {
        chatting_content_v = rootView.findViewById(R.id.chatting_content_v);
        chatting_audio_length = (TextView) rootView.findViewById(R.id.audio_length_tv);
        chatting_audio_play_iv = (ImageView) rootView.findViewById(R.id.audio_play_iv);
        // The unread marker exists only on the receive side; the send holder has no such field.
        chatting_audio_unread_v = rootView.findViewById(R.id.audio_unread_v);
    }

    @Override
    protected int getLayoutId() {
        // A view in this layout of a different class than a cast expects fails at lookup.
        return R.layout.chat_item_audio_receive;
    }
}
