/*
 * Turns recorder callbacks into a streamed audio message. When recording starts, it builds an
 * audio message for the recording path, keeps that message's stream controller and sends the
 * message to the conversation given earlier. setConversation must therefore be called before
 * onRecordStart. When recording completes, the stream is finished with the duration and samples,
 * or cancelled if the recording is too short, storage is unusable or an error is reported. Sampled
 * volumes and the too-short case go to the optional OnSoundVolumeListener.
 */
package com.taobao.ishopping.chat.wk.callback;

import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.AudioStreamController;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.taobao.ishopping.chat.util.FileUtil;
import com.taobao.ishopping.chat.util.PrefsUtil;
import com.taobao.ishopping.common.util.LogTimber;

import java.util.List;

public class AudioRecordListener implements OnRecordListener {

    /**
     * Prefix tested against the sent content's url in onException; a url with this prefix leads to
     * the local recording being deleted instead of kept.
     */
    private static final String FILE_SCHEME = "http://";

	private Conversation mConversation;
	private OnSoundVolumeListener mSoundVolumeListener;
    /**
     * Set in onRecordStart and nulled once finished or cancelled here, so this class finishes or
     * cancels a given stream at most once.
     */
    private AudioStreamController mStreamController;
    private MessageBuilder messageBuilder;

    /**
     * 防止重复发送
     */
    private  long mLastSendTime = 0;
    
    public void setSoundVolumeListener(OnSoundVolumeListener listener) {
		mSoundVolumeListener = listener;
	}
    
    public void setConversation(Conversation conversation) {
        mConversation = conversation;
    }
    
    /**
     * Does nothing when no stream is pending, so repeated calls after an error or a short
     * recording have no further effect.
     */
    public void resetController(){
        if (null != mStreamController){
            mStreamController.cancel();
            mStreamController = null;
        }
    }
    
    @Override
    public void onRecordStart(final String audioPath) {
        messageBuilder = IMEngine.getIMService(MessageBuilder.class);
        final Message audioMessage = messageBuilder.buildAudioMessage(audioPath, true);
        // Taken before sendTo so that onRecordCompleted can later finish this same stream with the
        // final duration and samples.
        mStreamController = audioMessage.getAudioStreamController();
        audioMessage.sendTo(mConversation, new Callback<Message>() {
            @Override
            public void onProgress(Message message, int i) {
                
            }

            @Override
            public void onSuccess(Message message) {
                FileUtil.deleteFile(audioPath);
            }

            @Override
            public void onException(String code, String reason) {
                MessageContent audio = audioMessage.messageContent();
                // Unless the url has FILE_SCHEME or the code is "101008", the recording path is
                // saved in preferences under the message's localId so the file outlives the
                // failure; otherwise the file is deleted.
                if (!((MessageContent.MediaContent) audio).url().startsWith(FILE_SCHEME)&&
                        !"101008".equals(code)) {
                    PrefsUtil.getInstance().putString(audioMessage.localId(), audioPath);
                } else {
                    FileUtil.deleteFile(audioPath);
                }
            }
        });
    }



    @Override
    public void onRecordCompleted(String filePath, List<Integer> samples , long durationInMills) {

        // A recording of 800 ms, for example, cancels the stream and notifies the volume listener;
        // nothing is finished.
        if (durationInMills < 1000L) {
            resetController();
            if (mSoundVolumeListener != null) {
                mSoundVolumeListener.onRecordLeastTime();
            }
            return;
        }
        // Without usable SD card storage, the recorded file is removed and the stream cancelled.
        if (!(FileUtil.isCanUseSDCard())) {
            FileUtil.deleteFile(filePath);
            resetController();
            return;
        }

        long currentTime = System.currentTimeMillis();
        // With mLastSendTime at 10000, a completion at 10800 is ignored and leaves the controller
        // set, while one at 11001 finishes the stream and becomes the new mark.
        if ((currentTime - mLastSendTime) > 1000) {
            if (null != mStreamController){
                mStreamController.finish(durationInMills, samples);
                mStreamController = null;
            }
            mLastSendTime = currentTime;
        }

    }

    @Override
    public void notifySampleResult(long offset, List<Integer> samples) {
        
        if (samples!=null&&mSoundVolumeListener != null) {
            // Forwards every tenth sample (indexes 0, 10, 20, …), so 25 samples give three volume
            // callbacks.
            for (int i = 0; i < samples.size(); i += 10){
                mSoundVolumeListener.onSoundVolumeGather(samples.get(i));
            }
        }
    }

    @Override
    public void onRecordErrorListener(int errorCode, String errorMsg) {
        // Cancels the pending stream so that no partial message is finished, then logs only the
        // message text.
        resetController();
        LogTimber.e(errorMsg);
    }
}
