/*
 * Sends chat messages through the IM engine's message builder, each with its own send callback,
 * and drives audio recording through an audio artifact whose listener holds the target
 * conversation. One shared instance must get init before the audio methods are used; the message
 * paths call init lazily through getMessageBuilder. When a compressed image fails to send, its
 * file path is stored in preferences under the message local id, and the message listener deletes
 * that file once the message reaches SENT.
 */
package com.taobao.ishopping.chat.wk.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;
import com.taobao.ishopping.chat.ui.activity.base.Cache;
import com.taobao.ishopping.chat.util.FileUtil;
import com.taobao.ishopping.chat.util.PrefsUtil;
import com.taobao.ishopping.chat.util.ThumbnailUtil;
import com.taobao.ishopping.chat.wk.callback.AudioRecordListener;
import com.taobao.ishopping.chat.wk.callback.OnSoundVolumeListener;
import com.taobao.ishopping.chat.wk.service.MessageSender;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.util.LogTimber;

import java.io.File;
import java.util.List;

public class MessageSenderImpl implements MessageSender {

    /**
     * Checked against the remote url in the image failure callback; a url with this prefix lets
     * the compressed file be deleted at once.
     */
    private static final String FILE_SCHEME = "http://";
    private static final String TAG = MessageSenderImpl.class.getSimpleName();
    private static final String mPrefix = "imkit_";
    private MessageBuilder mMessageBuilder;
    private Context mContext;
    private Cache mImageCache;

    private MessageListener mMessageListener = null;

    /**
     * Static, so one record listener is created on the first recording and reused by every later
     * one.
     */
    private static AudioRecordListener recordListener;

    private OnSoundVolumeListener soundVolumeListener;
    
	private AudioMagician mAudioMagician;

    private MessageSenderImpl() {
    	
    }

    /**
     * Holder-class idiom: the instance is created when InstanceHolder is first loaded, which is on
     * the first call here.
     */
    public static MessageSender getInstance() {
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder {
        public static MessageSender sInstance = new MessageSenderImpl();
    }

    @Override
    public void init(Context context) {
        // Keeps the application context, so a passed-in Activity is not retained by this
        // long-lived singleton.
        mContext = context.getApplicationContext();
    	mMessageBuilder = IMEngine.getIMService(MessageBuilder.class);
        
        //audio
        mAudioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
        mAudioMagician.setRecordParams(8500, 3);
        
        // Adds a listener only when none is held, so repeated init calls, including the lazy one,
        // add no duplicates.
        registerMessageListener();
        PrefsUtil.getInstance().init(mContext);
    }

    @Override
    public void destroy() {
        // The message listener is nulled, so a later init registers a fresh one; until then, image
        // records stored in preferences are not cleaned up.
        unregisterMessageListener();
        unRegisterSoundVolumeListener();
    }

    private void registerMessageListener() {
        if (null == mMessageListener) {
            mMessageListener = new MessageListener() {
                // 收到新消息
                @Override
                public void onAdded(List<Message> messageList, MessageListener.DataType dataType) {

                }

                // 删除消息
                @Override
                public void onRemoved(List<Message> messageList) {

                }

                // 发送消息状态改变、附件内容更新
                @Override
                public void onChanged(List<Message> messageList) {
                	 // Only content types 2 or 3 in SENT status are checked; a preference entry
                	 // under the local id is a file path stored by the image failure callback.
                	 for (Message message : messageList) {
                         int type = message.messageContent().type();

                         if ((2 == type || 3 == type)
                                 && (Message.MessageStatus.SENT == message.status())) {

                             String imgPath = PrefsUtil.getInstance()
                                     .getString(message.localId());
                             // Empty means nothing was recorded for this message. Example: a
                             // failed compressed send stored localId → a file path; when that
                             // message reaches SENT, the file is deleted and the entry removed.
                             if (!TextUtils.isEmpty(imgPath)){
                                 //imgPath 不为空 ,则为原图,发送成功,删除本地文件
                                 FileUtil.deleteFile(imgPath);
                                 //并且删除该记录 ,防止堆积.
                                 PrefsUtil.getInstance().remove(message.localId());
                             }

                         }
                     }
                }
            };
           
            IMEngine.getIMService(MessageService.class).addMessageListener(mMessageListener);
        }
    }

    private void unregisterMessageListener() {
        IMEngine.getIMService(MessageService.class).removeMessageListener(mMessageListener);
        mMessageListener = null;
    }

    /**
     * 发送图片消息
     * 
     * @param url
     *            图片的path
     * @param conversation
     * @param isNeedCompress
     */
    @Override
    public void sendAlbumImage(final String url, final Conversation conversation,
            final boolean isNeedCompress) {
        // Returns without sending or any callback when the path is empty, not local per
        // FileUtil.isLocalUrl, or the conversation is null.
        if (TextUtils.isEmpty(url) || !FileUtil.isLocalUrl(url)) {
            return;
        }

        if (conversation == null) {
            return;
        }
        
        // Compression, file reads and building run on a pool thread from the THREAD artifact, so
        // this method returns before anything is sent.
        com.alibaba.doraemon.threadpool.Thread bitmapThread =
                (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        Runnable bitmapRunnable = new Runnable() {
			
			@Override
			public void run() {
		            String imgPath = url;
		            if (isNeedCompress) {
		                // With compression the message carries the thumbnail file ThumbnailUtil
		                // writes, not the original; the callbacks below delete only that file.
		                imgPath = ThumbnailUtil.compressAndRotateToThumbFile(mContext, url);
		            }

		            final File file = new File(imgPath);
		            // 0 when the image was compressed here, 1 when the file is sent as is.
		            final int compressFlag = isNeedCompress ? 0 : 1;
		            int picSize = (int) file.length();
		            final Message message = getMessageBuilder().buildImageMessage(imgPath, picSize,
		                    compressFlag);

		            Callback<Message> sendCallback = new Callback<Message>() {
		                @Override
		                public void onSuccess(Message message) {
		                    // Only compressed sends clean up: the thumbnail bytes are cached under
		                    // the remote url of the sent message (this parameter shadows the outer
		                    // message), then the thumbnail file is removed.
		                    if (isNeedCompress) {
		                        if (mImageCache != null) {
		                            String remoteUrl = ((MessageContent.MediaContent) message
		                                    .messageContent()).url();
		                            mImageCache.onWriteData(remoteUrl,
		                                    ThumbnailUtil.getBytesFromFile(file));
		                        }
		                        if (file.exists()) {
		                            file.delete();
		                        }

		                    }
		                }

		                @Override
		                public void onException(String arg0, String arg1) {
		                    if (isNeedCompress) {
		                        String url = ((MessageContent.MediaContent) message
		                                .messageContent()).url();

		                        if (url.startsWith(FILE_SCHEME) && file.exists()) {
		                            file.delete();
		                        } else {
		                            // 发送失败原图删除时机
		                            PrefsUtil.getInstance()
		                                    .putString(message.localId(), file.getAbsolutePath());
		                        }
		                    }
		                }

		                @Override
		                public void onProgress(Message message, int progress) {

		                }
		            };

		            message.sendTo(conversation, sendCallback);
		        }
		};
		
		 bitmapThread.start(bitmapRunnable);
       
    }

    /**
     * 拍照后发送图片
     * 
     * @param conversation
     * @param isCompress
     *            是否压缩
     */
    public void takePhotoAndSend(Conversation conversation, Context context, boolean isCompress) {

    }

    /**
     * 设置图片的缓存
     * 
     * @param cache
     */
    @Override
    public void setImageCache(Cache cache) {
        mImageCache = cache;
    }

    /**
     * 发送文本消息
     * 
     * @param conversation
     * @param textMessage
     */
    @Override
    public void sendText(Conversation conversation, String textMessage) {
        // Text and conversation are not checked; the outcome is only logged, success as the
        // message string and failure as its two error strings.
        Message message = getMessageBuilder().buildTextMessage(textMessage);// 构造文本消息
        Callback<Message> sendCallback = new Callback<Message>() {
            @Override
            public void onSuccess(Message message) {
                LogTimber.d(message.toString());
            }

            @Override
            public void onException(String s, String s1) {
                LogTimber.e("s = " + s + ",s1= " + s1);
            }

            @Override
            public void onProgress(Message message, int i) {

            }
        };
        message.sendTo(conversation, sendCallback);

    }

    /**
     * Overload outside the interface; passes a null callback, which onSuccess below checks for.
     */
    public void sendBaobei(Conversation conversation, String linkedUrl, String title, String text,
            String picUrl) {
        sendBaobei(conversation, linkedUrl, title, text, picUrl,null);
    }
    @Override
    public void sendBaobei(Conversation conversation, String linkedUrl, String title, String text,
            String picUrl,final SendBaoBeiCallBack sendBaoBeiCallBack) {

        Message msg = getMessageBuilder().buildLinkedMessage(linkedUrl, title, text, picUrl);
        Callback<Message> sendCallback = new Callback<Message>() {
            @Override
            public void onSuccess(Message message) {
            	// Only success reaches the caller; onException is empty, so a failed send gives no
            	// signal.
            	if(sendBaoBeiCallBack!=null){
            		sendBaoBeiCallBack.onSuccess();
            	}
            }

            @Override
            public void onProgress(Message message, int i) {
            }

            @Override
            public void onException(String s, String s1) {

            }
        };
        msg.sendTo(conversation, sendCallback);
    }

    @Override
    public void benginAudioRecordAndSend(Conversation conversation) throws RuntimeException {
    	// A null conversation does nothing. mAudioMagician is set only by init, so init must run
    	// before recording.
    	if (conversation != null) {
			if (recordListener == null) {
				recordListener = new AudioRecordListener();
			} 
			// The shared listener is rebound on each begin, so a volume listener registered later
			// reaches it only at the next begin.
			recordListener.setSoundVolumeListener(soundVolumeListener);
			recordListener.setConversation(conversation);
			mAudioMagician.record(recordListener);
		}
    }

    @Override
    public void endAudioSend() {
    	// Leaves the record listener bound to its conversation, unlike cancelAudioSend, which
    	// first calls resetController.
    	mAudioMagician.stopRecord();
    }

    @Override
    public void cancelAudioSend() {
    	if (recordListener != null) {
    		// Called before stopRecord; if no recording ever began the listener is null and only
    		// stopRecord runs.
    		recordListener.resetController();
		}
        mAudioMagician.stopRecord();
    }

    @Override
    public void registeronSoundVolumeListener(OnSoundVolumeListener soundVolumeListener) {
        this.soundVolumeListener = soundVolumeListener;
    }

    @Override
    public void unRegisterSoundVolumeListener() {
        // Also detaches the volume listener and conversation from the shared record listener, so
        // it keeps no reference to them.
        if (soundVolumeListener != null) {
            soundVolumeListener = null;
        }

        if (null != recordListener) {
            recordListener.setSoundVolumeListener(null);
            recordListener.setConversation(null);
        }
    }

    private MessageBuilder getMessageBuilder() {
        // If init never ran, runs it with the application object, which also registers the message
        // listener and sets the record params.
        if (mMessageBuilder == null) {
            init(IShoppingApplication.getApplication());
        }
        return mMessageBuilder;
    }

}
