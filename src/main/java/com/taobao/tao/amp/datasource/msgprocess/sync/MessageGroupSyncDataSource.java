/*
 * Binds the generic sync flow to group messages. It supplies process type 2, which selects both
 * the remote request and the shared status object, and it passes received batches to an
 * IMGroupMsgProcessor.
 */
package com.taobao.tao.amp.datasource.msgprocess.sync;

import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatusFactory;
import com.taobao.tao.amp.datasource.msgprocess.IMGroupMsgProcessor;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

public class MessageGroupSyncDataSource extends MessageSyncDataSource {

    private static final String TAG = "amp_sdk:MessageGroupSyncDataSource";
    private IMGroupMsgProcessor mProcessor = new IMGroupMsgProcessor(TAG);
    
    @Override
    public boolean handleReceivedMessage(List<AMPMessage> message,boolean isEnd){
        return mProcessor.handleReceivedMessage(message, isEnd);
    }
    
    @Override
    public int getProcessType(){
        // The base syncMessage sends this value to the server and to MsgProcessStatusFactory, so
        // it selects the remote request and the stored status together.
        return 2;
    }
    
    @Override
    public MsgProcessStatus getProcessStatus(){
        return MsgProcessStatusFactory.getProcessStatus(getProcessType());
    }

}
