/*
 * Routes message checks by conversation type. messageCheck turns an AMPMessage's type into a
 * numeric code, 3 for a private (user) message and 4 for a group message, and queues it on the
 * shared message-process pool. checkMessage later takes the same code and hands the work to the
 * private or the group check data source.
 */
package com.taobao.tao.amp.service;

import com.taobao.tao.amp.core.msgprocessthread.MsgProcessThreadPool;
import com.taobao.tao.amp.datasource.msgprocess.check.MessageGroupCheckDataSource;
import com.taobao.tao.amp.datasource.msgprocess.check.MessagePrivateCheckDataSource;
import com.taobao.tao.amp.listener.MessageProcessCallBackListener;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

public class MessageCheckService {
    private static final String TAG = "amp_sdk:MessageCheckService";
    private MessagePrivateCheckDataSource mPrivateCheckDataSource = new MessagePrivateCheckDataSource();
    private MessageGroupCheckDataSource mGroupCheckDataSource = new MessageGroupCheckDataSource();
    /**
     * Stored only for callers through the getter and setter; the check methods take their listener
     * as an argument instead.
     */
    private MessageProcessCallBackListener mListener;
    
    public MessageProcessCallBackListener getMessageCheckCallBackListener() {
        return mListener;
    }

    public void setMessageCheckCallBackListener(MessageProcessCallBackListener mListener) {
        this.mListener = mListener;
    }
    
    
    //  ------------------接口-----------------------------
    
    /**
     * 检查类型：3 私聊检查，4 群聊检查
     * @param userId
     * @param ampMessage
     * @param showLoginUI
     */
    public void messageCheck(long userId,AMPMessage ampMessage,boolean showLoginUI) {
        if (ampMessage != null) {
        	// A null message, or any type other than user or group, is dropped without queuing
        	// anything.
        	if (MessageType.user.code().equals(ampMessage.getType())) {
        	    MsgProcessThreadPool.getMessageProcessor().putMessageCheckTask(userId, ampMessage, showLoginUI, 3);
            } else if (MessageType.group.code().equals(ampMessage.getType())) {
                MsgProcessThreadPool.getMessageProcessor().putMessageCheckTask(userId, ampMessage, showLoginUI, 4);
            }
        }
    }
    
    
    
    /**
     * @param userId
     * @param ampMessage
     * @param showLoginUI
     * @param listener
     * @param type 3 私聊检查，4 群聊检查
     */
    public void checkMessage(long userId,AMPMessage ampMessage,boolean showLoginUI,MessageProcessCallBackListener listener,int type) {
        // The codes must match the ones messageCheck queues; any other value calls neither data
        // source, so the listener is never invoked by this method.
        if(4 == type) {
            mGroupCheckDataSource.checkMessage(userId,ampMessage, showLoginUI,listener);
        }else if(3 == type) {
            mPrivateCheckDataSource.checkMessage(userId,ampMessage, showLoginUI,listener);
        }
    }
    
   
}
