/*
 * Shows a received voice message and toggles its playback through an AudioMagician shared by all
 * instances. The bubble's width and its text follow the length in whole seconds. playAudio records
 * the URL and its icon in audioPlayingMap and then starts playback. The listener's state callbacks
 * animate that icon, and when playback ends they reset it and drop the URL, so the next tap plays
 * again instead of stopping. The first play also marks the message read and hides the unread dot.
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
import com.taobao.ishopping.im.chat.viewholder.AudioReceiveViewHolder;
import com.taobao.ishopping.im.route.Router;
import com.taobao.ishopping.im.util.AudioUtil;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.Toaster;

import java.util.HashMap;
import java.util.Map;

@Router(AudioReceiveViewHolder.class)
public class AudioReceiveMessage extends ReceiveMessage implements View.OnClickListener {

    private static final String LAST_MESSAGE_SHOW_CONTENT = "[语音]";

    /**
     * Static and fetched only on the first construction, after which every instance reuses it.
     */
    private static AudioMagician mAudioMagician;

    /**
     * Per-message map from audio URL to the icon to animate. A URL present here means the next tap
     * stops playback instead of starting it.
     */
    private final Map<String, ImageView> audioPlayingMap = new HashMap<String, ImageView>();

    /**
     * Holder from the most recent bind; playAudio uses it to hide the unread dot, so it refers to
     * whichever row last showed this message.
     */
    private AudioReceiveViewHolder mViewHolder;

    private final OnPlayListener listener = new OnPlayListener() {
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
            // Errors only show a toast built from the application context, so it does not depend
            // on any row still being on screen.
            Toaster.show(IShoppingApplication.getGlobalContext(), IShoppingApplication.getGlobalContext().getString(R.string
                    .audio_play_err));
        }

        @Override
        public void onPlayStateListener(String url, int status) {
            // Uses the icon that playAudio registered for this URL. States 1 and 5 start the
            // animation. States 2, 3 and 6 restore the still icon and remove the entry, so the URL
            // can be played again.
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

    public AudioReceiveMessage() {
        if (mAudioMagician == null) {
            mAudioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
        }
    }

    @Override
    public void showChatMessage(Context context, ViewHolder holder) {
        // Failures, including a holder that is not an AudioReceiveViewHolder, are caught and only
        // printed.
        try {
            super.showChatMessage(context, holder);
            displayAudioContent(context, (AudioReceiveViewHolder) holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayAudioContent(Context context, AudioReceiveViewHolder viewHolder) {
        final MessageContent.AudioContent messageContent = (MessageContent.AudioContent) mMessage.messageContent();
        mViewHolder = viewHolder;
        // Rounds up to whole seconds. For example, 2500 gives 3, 3000 gives 3 and 0 gives 1.
        int duration = (int) ((messageContent.duration() - 1) / 1000) + 1;

        // The dip length that AudioUtil gives for the rounded seconds is converted to pixels, so
        // longer clips get wider bubbles.
        ViewGroup.LayoutParams lp = viewHolder.chatting_content_v.getLayoutParams();
        lp.width = CommonUtil.dp2px(context, AudioUtil.getAudioViewLengthDip(duration));
        viewHolder.chatting_content_v.setLayoutParams(lp);
        viewHolder.chatting_content_v.setOnClickListener(this);
        viewHolder.chatting_audio_length.setText(context.getString(R.string.audio_duration, duration));

        // The unread dot follows the message's read flag on every bind, so recycled rows do not
        // keep a stale dot.
        if (mMessage.iHaveRead()) {
            viewHolder.chatting_audio_unread_v.setVisibility(View.GONE);
        } else {
            viewHolder.chatting_audio_unread_v.setVisibility(View.VISIBLE);
        }
        // The icon's own listener passes the bound holder's icon directly, while a tap on the
        // bubble goes through onClick and finds the icon by id.
        viewHolder.chatting_audio_play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAudio(mViewHolder.chatting_audio_play_iv, messageContent.url());
            }
        });
    }

    @Override
    public void onClick(View view) {
        MessageContent.AudioContent messageContent = (MessageContent.AudioContent) mMessage.messageContent();
        ImageView playView = (ImageView) view.findViewById(R.id.audio_play_iv);
        playAudio(playView, messageContent.url());
    }

    private void playAudio(ImageView playView, String url) {
        // An absent URL is registered and played. A present one is only stopped, and the state
        // callback then removes it.
        ImageView old = audioPlayingMap.get(url);
        if (old == null) {
            audioPlayingMap.put(url, playView);
            mAudioMagician.play(url, listener);

            // Playing counts as reading: readMessage is called on the first play, and the dot is
            // hidden on the holder bound last.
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
     * The drawable set here must be an AnimationDrawable, because it is cast and started straight
     * away.
     */
    public static void setAudioPlayingView(ImageView imageView) {
        imageView.setImageResource(R.drawable.anim_audio_playing_right);
        AnimationDrawable ad = (AnimationDrawable) imageView.getDrawable();
        ad.start();
    }

    /**
     * The instanceof check lets this run on an icon that was never animated.
     */
    public static void setAudioDefaultView(ImageView imageView) {
        Drawable d = imageView.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }
        imageView.setImageResource(R.drawable.audio_playing_right_3);
    }

    @Override
    public String getMessageContent() {
        return LAST_MESSAGE_SHOW_CONTENT;
    }
}
