/*
 * Renders a sent audio message and toggles its playback through one AudioMagician shared by all
 * instances. displayAudioContent sizes the bubble from the duration in whole seconds, shows the
 * length and routes clicks on the bubble and on the play icon to playAudio. playAudio starts or
 * stops a url depending on whether it is already in audioPlayingMap. Both the map and the player
 * listener are static, so the playing state for a url is shared by every AudioSendMessage. Unlike
 * AudioReceiveMessage, no read state or unread marker is handled.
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
import com.taobao.ishopping.chat.wk.chat.viewholder.AudioSendViewHolder;
import com.taobao.ishopping.chat.wk.route.Router;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.util.CommonUtil;
import com.taobao.ishopping.common.util.Toaster;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送语音消息
 */

@Router(AudioSendViewHolder.class)
public class AudioSendMessage extends SendMessage implements View.OnClickListener {

    /**
     * Fixed text returned by getMessageContent in place of any audio content.
     */
    private static final String LAST_MESSAGE_SHOW_CONTENT = "[语音]";
    /**
     * Static and filled by the first constructor that finds it null, so all sent-audio rows drive
     * one player.
     */
    private static AudioMagician mAudioMagician;

    public AudioSendMessage() {
        if (mAudioMagician == null) {
            mAudioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
        }
    }

    /**
     * 用来存viewholder里面当前点击了的播放视图，播放结束或者停止的时候可以置成播放默认样式
     * key:url value:播放视图
     */
    private static final Map<String, ImageView> audioPlayingMap = new HashMap<>();

    @Override
    public void showChatMessage(Context mContext, ViewHolder holder) {
        // Exceptions, such as a failed cast of holder to AudioSendViewHolder, are printed and
        // swallowed, leaving the row possibly half bound.
        try {
            super.showChatMessage(mContext, holder);
            displayAudioContent(mContext, (AudioSendViewHolder) holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayAudioContent(Context mContext, final AudioSendViewHolder viewHolder) {
        final MessageContent.AudioContent messageContent = (MessageContent.AudioContent) mMessage.messageContent();
        // Rounds up to whole seconds: 2500 → 3, 3000 → 3, 0 → 1.
        int audioLength = (int) ((messageContent.duration() - 1) / 1000) + 1;
        ViewGroup.LayoutParams mLayoutParams = viewHolder.chatting_content_v.getLayoutParams();
        // AudioUtil turns the rounded seconds into a dp width, converted to pixels for the bubble.
        mLayoutParams.width = CommonUtil.dp2px(mContext, AudioUtil.getAudioViewLengthDip(audioLength));
        viewHolder.chatting_content_v.setLayoutParams(mLayoutParams);

        viewHolder.chatting_content_v.setOnClickListener(this);
        viewHolder.chatting_audio_length.setText(mContext.getString(R.string.audio_duration, audioLength));
        viewHolder.chatting_audio_play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the viewHolder captured at bind time, so the icon passed is the one in the
                // holder this listener was attached with.
                playAudio(viewHolder.chatting_audio_play_iv, messageContent.url());
            }
        });
    }

    @Override
    public void onClick(View v) {
        final MessageContent.AudioContent messageContent = (MessageContent.AudioContent) mMessage.messageContent();
        // Finds the play icon within the clicked bubble so that both click paths pass playAudio an
        // icon.
        ImageView imageView = (ImageView) v.findViewById(R.id.audio_play_iv);
        playAudio(imageView, messageContent.url());
    }

    private void playAudio(ImageView imageView, String url) {
        // Because the map is static, a url started from one row is stopped by a click on any row
        // with the same url.
        ImageView anim = audioPlayingMap.get(url);
        if (anim == null) { //进入到要播放的状态
            audioPlayingMap.put(url, imageView);
            // The shared static listener receives the state changes and looks the icon up by url.
            mAudioMagician.play(url, listener);
        } else {
            mAudioMagician.stop(url);
        }
    }

    /**
     * 播放器监听
     */
    private static final OnPlayListener listener = new OnPlayListener() {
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
            // The icon comes from the static map, so it is the one stored when this url last
            // started.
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
                    // Dropping the entry after a stop, failure or end means the next click on the
                    // url starts playback again.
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
        // Uses the left-facing animation; the cast requires the resource to inflate to an
        // AnimationDrawable.
        imageView.setImageResource(R.drawable.anim_audio_playing_left);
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
        // Stops an animation only when one is showing, so resetting an icon already at rest still
        // just sets the static frame.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
        }
        imageView.setImageResource(R.drawable.audio_playing_left_3);
    }

    @Override
    public String getMessageContent(){
        return LAST_MESSAGE_SHOW_CONTENT;
    }

}
