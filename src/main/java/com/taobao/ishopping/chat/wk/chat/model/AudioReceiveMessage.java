/*
 * Renders a received audio message in its view holder and toggles its playback through one
 * AudioMagician shared by all instances. displayAudioContent sizes the bubble from the duration in
 * whole seconds, shows the length and unread marker, and routes clicks on the bubble and on the
 * play icon to playAudio. playAudio either starts playback, recording the icon under the url and
 * marking the message read, or stops a url already in audioPlayingMap. The player listener then
 * animates the mapped icon while the audio plays. When playback stops, fails or ends, it resets
 * the icon and removes the url entry.
 */
package com.taobao.ishopping.chat.wk.chat.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.wukong.im.MessageContent;
import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.ui.activity.base.ViewHolder;
import com.taobao.ishopping.chat.util.AudioUtil;
import com.taobao.ishopping.chat.wk.chat.viewholder.AudioReceiveViewHolder;
import com.taobao.ishopping.chat.wk.route.Router;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.util.CommonUtil;
import com.taobao.ishopping.common.util.Toaster;

import java.util.HashMap;
import java.util.Map;

/**
 * 接收语音消息
 */

@Router(AudioReceiveViewHolder.class)
public class AudioReceiveMessage extends ReceiveMessage implements View.OnClickListener {

    /**
     * Fixed text returned by getMessageContent in place of any audio content.
     */
    private static final String LAST_MESSAGE_SHOW_CONTENT = "[语音]";
    /**
     * Static, so every instance shares one player, fetched from Doraemon by the first constructor
     * that finds it null.
     */
    private static AudioMagician mAudioMagician;
    /**
     * Holder from the latest displayAudioContent call; playAudio reads its unread marker, so a
     * bind must come before any click.
     */
    private AudioReceiveViewHolder mViewHolder;

    /**
     * 用来存viewholder里面当前点击了的播放视图，播放结束或者停止的时候可以置成播放默认样式
     * key:url value:播放视图
     */
    private final Map<String, ImageView> audioPlayingMap = new HashMap<>();

    /**
     * Fills the shared player lazily; later instances reuse it.
     */
    public AudioReceiveMessage() {
        if (mAudioMagician == null) {
            mAudioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
        }
    }

    @Override
    public void showChatMessage(Context mContext, ViewHolder holder) {
        // Any exception is printed and swallowed, for example a ClassCastException when holder is
        // not an AudioReceiveViewHolder or the content is not audio, which can leave the row
        // partly bound.
        try {
            super.showChatMessage(mContext, holder);
            displayAudioContent(mContext, (AudioReceiveViewHolder) holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayAudioContent(Context mContext, final AudioReceiveViewHolder viewHolder) {
        final MessageContent.AudioContent messageContent = (MessageContent.AudioContent) mMessage.messageContent();
        mViewHolder = viewHolder;
        // Rounds up to whole seconds: 2500 → 3, 3000 → 3, 0 → 1.
        int audioLength = (int) ((messageContent.duration() - 1) / 1000) + 1;
        ViewGroup.LayoutParams mLayoutParams = viewHolder.chatting_content_v.getLayoutParams();
        // AudioUtil maps the rounded seconds to a width in dp, which is converted to pixels for
        // the bubble.
        mLayoutParams.width = CommonUtil.dp2px(mContext, AudioUtil.getAudioViewLengthDip(audioLength));
        viewHolder.chatting_content_v.setLayoutParams(mLayoutParams);

        viewHolder.chatting_content_v.setOnClickListener(this);
        viewHolder.chatting_audio_length.setText(mContext.getString(R.string.audio_duration, audioLength));

        //判断是否已读未读
        boolean isRead = mMessage.iHaveRead();
        // Unread messages show the marker; playAudio hides it on first play.
        if (!isRead) {
            viewHolder.chatting_audio_unread_v.setVisibility(View.VISIBLE);
        } else {
            viewHolder.chatting_audio_unread_v.setVisibility(View.GONE);
        }

        viewHolder.chatting_audio_play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the icon through mViewHolder rather than the captured viewHolder, so it
                // targets whichever holder this message was bound to last.
                playAudio(mViewHolder.chatting_audio_play_iv, messageContent.url());
            }
        });
    }

    @Override
    public void onClick(View v) {
        final MessageContent.AudioContent messageContent = (MessageContent.AudioContent) mMessage.messageContent();
        // Finds the play icon inside the clicked bubble, so both click paths hand playAudio the
        // same kind of icon.
        ImageView imageView = (ImageView) v.findViewById(R.id.audio_play_iv);
        playAudio(imageView, messageContent.url());
    }

    private void playAudio(ImageView imageView, final String url) {
        // The url's presence in the map is the playing flag: absent means start, present means
        // stop. After a stop, the entry stays until onPlayStateListener removes it.
        ImageView anim = audioPlayingMap.get(url);
        if (anim == null) { //进入到要播放的状态
            audioPlayingMap.put(url, imageView);
            mAudioMagician.play(url, listener);
            // Marks the message read on its first play and hides the unread dot at once, without
            // waiting for a rebind.
            if (!mMessage.iHaveRead()) {
                readMessage();
            }
            if (mViewHolder.chatting_audio_unread_v.getVisibility() == View.VISIBLE) {
                mViewHolder.chatting_audio_unread_v.setVisibility(View.GONE);
            }
        } else {
            mAudioMagician.stop(url);
        }
    }

    /**
     * 播放器监听
     */
    private final OnPlayListener listener = new OnPlayListener() {
        @Override
        public void onRequestStart(String url) {}

        @Override
        public void onRequestFinsh(String url, int isSucess) {}

        @Override
        public void onPlayErrorListener(String url, int errorCode, String error) {
            // Every playback error shows the same generic toast, whatever errorCode holds.
            Toaster.show(IShoppingApplication.getApplication(), IShoppingApplication.getApplication().getString(R.string.audio_play_err));
        }

        @Override
        public void onProgressListener(String url, int current, int total) {
        }

        @Override
        public void onPlayStateListener(String url, int state) {
            ImageView imageView = audioPlayingMap.get(url);
            // 1、5：播放中；2、3、6：停止、出错或播放结束
            switch (state) {
                case 1:
                case 5:
                    setAudioPlayingView(imageView);
                    break;
                case 2:
                case 3:
                case 6:
                    // Removing the entry lets the next click on this url start playback again
                    // instead of stopping it.
                    setAudioDefaultView(imageView);
                    audioPlayingMap.remove(url);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 设置为播放状态
     *
     * @param imageView
     */
    public static void setAudioPlayingView(ImageView imageView) {
        // Swaps in the animated drawable and starts it; the cast requires the resource to inflate
        // to an AnimationDrawable.
        imageView.setImageResource(R.drawable.anim_audio_playing_right);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    /**
     * 设置为默认状态
     *
     * @param imageView
     */
    public static void setAudioDefaultView(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Stops an animation only if one is showing, then sets the static frame, so it also works
        // on an icon already at rest.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
        }
        imageView.setImageResource(R.drawable.audio_playing_right_3);
    }

    @Override
    public String getMessageContent(){
        return LAST_MESSAGE_SHOW_CONTENT;
    }

}
