/*
 * Binds the generic sync flow to private messages. It supplies process type 1, which selects both
 * the remote request and the shared status object, and it passes received batches to an
 * IMPrivateMsgProcessor.
 */
package com.taobao.tao.amp.datasource.msgprocess.sync;

import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatusFactory;
import com.taobao.tao.amp.datasource.msgprocess.IMPrivateMsgProcessor;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

public class MessagePrivateSyncDataSource extends MessageSyncDataSource {

    private static final String TAG = "amp_sdk:MessagePrivateSyncDataSource";
    private IMPrivateMsgProcessor mProcessor = new IMPrivateMsgProcessor(TAG);
    
    @Override
    public boolean handleReceivedMessage(List<AMPMessage> message,boolean isEnd){
        return mProcessor.handleReceivedMessage(message, isEnd);
    }
    
    @Override
    public int getProcessType(){
        // The base syncMessage sends this value to the server and to MsgProcessStatusFactory, so
        // it selects the remote request and the stored status together.
        return 1;
    }
    
    @Override
    public MsgProcessStatus getProcessStatus(){
        return MsgProcessStatusFactory.getProcessStatus(getProcessType());
    }

}
