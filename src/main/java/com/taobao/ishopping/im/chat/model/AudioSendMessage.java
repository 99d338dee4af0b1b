/*
 * Shows a sent voice message and toggles its playback through an AudioMagician shared by every
 * instance. The bubble width and its text come from the clip length rounded up to whole seconds.
 * playAudio stores the URL and its icon in a static map and starts playback. A static listener
 * animates that icon, and when playback ends it restores the icon and removes the URL, so the next
 * tap starts playback again.
 */
package com.taobao.ishopping.im.chat.model;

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
import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.R;
import com.taobao.ishopping.im.activity.base.ViewHolder;
import com.taobao.ishopping.im.chat.viewholder.AudioSendViewHolder;
import com.taobao.ishopping.im.route.Router;
import com.taobao.ishopping.im.util.AudioUtil;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.Toaster;

import java.util.HashMap;
import java.util.Map;

@Router(AudioSendViewHolder.class)
public class AudioSendMessage extends SendMessage implements View.OnClickListener {

    private static final String LAST_MESSAGE_SHOW_CONTENT = "[语音]";

    /**
     * Looked up on the first construction only and then reused by all sent voice messages.
     */
    private static AudioMagician mAudioMagician;

    /**
     * Static, so all sent voice messages share one URL-to-icon map, and two messages with the same
     * URL toggle the same entry.
     */
    private static final Map<String, ImageView> audioPlayingMap = new HashMap<String, ImageView>();

    /**
     * Static because it reads the static map; a single instance serves every play request from
     * this class.
     */
    private static final OnPlayListener listener = new OnPlayListener() {
        @Override
        public void onProgressListener(String url, int status, int duration) {

        }

        @Override
        public void onRequestStart(String url) {

        }

        @Override
        public void onRequestFinsh(String url, int status) {

        }

        @Override
        public void onPlayErrorListener(String url, int index, String des) {
            Toaster.show(IShoppingApplication.getGlobalContext(), IShoppingApplication.getGlobalContext().getString(R.string
                    .audio_play_err));
        }

        @Override
        public void onPlayStateListener(String url, int status) {
            // States 1 and 5 start the icon's animation. States 2, 3 and 6 reset the icon and free
            // the URL for the next play.
            ImageView imageView = audioPlayingMap.get(url);
            // Playback states reported by AudioMagician
            switch (status) {
                case 1:
                case 5:
                    setAudioPlayingView(imageView);
                    break;
                case 2:
                case 3:
                case 6: {
                    setAudioDefaultView(imageView);
                    audioPlayingMap.remove(url);
                    break;
                }
            }
        }
    };

    public AudioSendMessage() {
        if (mAudioMagician == null) {
            mAudioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
        }
    }

    @Override
    public void showChatMessage(Context context, ViewHolder holder) {
        // An exception, such as a failed cast to AudioSendViewHolder, is caught and printed, so
        // the row may be left partly drawn.
        try {
            super.showChatMessage(context, holder);
            displayAudioContent(context, (AudioSendViewHolder) holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * viewHolder is final so the play icon's listener can pass its own icon to playAudio.
     */
    private void displayAudioContent(Context context, final AudioSendViewHolder viewHolder) {
        final MessageContent.AudioContent messageContent = (MessageContent.AudioContent) mMessage.messageContent();
        // Rounds up to whole seconds. For example, 2500 gives 3, 3000 gives 3 and 0 gives 1.
        int duration = (int) ((messageContent.duration() - 1) / 1000) + 1;

        ViewGroup.LayoutParams lp = viewHolder.chatting_content_v.getLayoutParams();
        // The dip length from AudioUtil for the rounded seconds becomes the bubble width in
        // pixels.
        lp.width = CommonUtil.dp2px(context, AudioUtil.getAudioViewLengthDip(duration));
        viewHolder.chatting_content_v.setLayoutParams(lp);
        viewHolder.chatting_content_v.setOnClickListener(this);
        viewHolder.chatting_audio_length.setText(context.getString(R.string.audio_duration, duration));

        viewHolder.chatting_audio_play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAudio(viewHolder.chatting_audio_play_iv, messageContent.url());
            }
        });
    }

    @Override
    public void onClick(View view) {
        MessageContent.AudioContent messageContent = (MessageContent.AudioContent) mMessage.messageContent();
        // A tap on the bubble finds the play icon by id inside the tapped view before toggling.
        ImageView playView = (ImageView) view.findViewById(R.id.audio_play_iv);
        playAudio(playView, messageContent.url());
    }

    private void playAudio(ImageView imageView, String url) {
        // If the URL is missing it is stored and played. If it is present it is only stopped, and
        // the state callback removes the entry.
        ImageView old = audioPlayingMap.get(url);
        if (old == null) {
            audioPlayingMap.put(url, imageView);
            mAudioMagician.play(url, listener);
        } else {
            mAudioMagician.stop(url);
        }
    }

    /**
     * The left-facing animation must be an AnimationDrawable, since it is cast and started at
     * once.
     */
    public static void setAudioPlayingView(ImageView imageView) {
        imageView.setImageResource(R.drawable.anim_audio_playing_left);
        AnimationDrawable ad = (AnimationDrawable) imageView.getDrawable();
        ad.start();
    }

    /**
     * Stops any running animation before showing the still left-facing icon, and also works when
     * no animation was set.
     */
    public static void setAudioDefaultView(ImageView imageView) {
        Drawable d = imageView.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }
        imageView.setImageResource(R.drawable.audio_playing_left_3);
    }

    @Override
    public String getMessageContent() {
        return LAST_MESSAGE_SHOW_CONTENT;
    }
}
