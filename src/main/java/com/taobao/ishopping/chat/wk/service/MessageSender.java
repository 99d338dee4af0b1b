/*
 * Declares how chat messages are sent into a conversation: text, album images, linked items and
 * recorded audio, plus setup, teardown, an image cache and a volume listener. Audio is sent in
 * steps, with benginAudioRecordAndSend paired with either endAudioSend or cancelAudioSend.
 */
package com.taobao.ishopping.chat.wk.service;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.taobao.ishopping.chat.ui.activity.base.Cache;
import com.taobao.ishopping.chat.wk.callback.OnSoundVolumeListener;

public interface MessageSender {

    public void init(Context context);

    public void destroy();

    public void setImageCache(Cache imageCache);

    public void sendAlbumImage(String filePath, Conversation conversation, boolean needCompress);

    public void sendText(Conversation conversation, String textMessage);

    public void sendBaobei(Conversation conversation, String linkedUrl, String title, String text,
            String picUrl,SendBaoBeiCallBack sendBaoBeiCallBack);

    public void benginAudioRecordAndSend(Conversation conversation) throws RuntimeException;

    public void endAudioSend();

    public void cancelAudioSend();

    public void registeronSoundVolumeListener(OnSoundVolumeListener soundVolumeListener);

    public void unRegisterSoundVolumeListener();
    
    /**
     * Passed to sendBaobei; it has only a success hook.
     */
    interface SendBaoBeiCallBack{
    	void onSuccess();
    }
}
