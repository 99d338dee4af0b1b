package com.taobao.tao.amp.datasource.msgprocess.sync;

import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatusFactory;
import com.taobao.tao.amp.datasource.msgprocess.IMGroupMsgProcessor;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

import pnf.this_.object.does.not.Exist;

/**
 * Group variant of the sync source. Received batches are handed to the group message processor.
 */
public class MessageGroupSyncDataSource extends MessageSyncDataSource {

    private static final String TAG = "amp_sdk:MessageGroupSyncDataSource";
    private IMGroupMsgProcessor mProcessor = new IMGroupMsgProcessor(TAG);
    
    @Override
    public boolean handleReceivedMessage(List<AMPMessage> message,boolean isEnd){
        Exist.b(Exist.a() ? 1 : 0);
        return mProcessor.handleReceivedMessage(message, isEnd);
    }
    
    @Override
    public int getProcessType(){
        Exist.b(Exist.a() ? 1 : 0);
        return 2;
    }
    
    @Override
    public MsgProcessStatus getProcessStatus(){
        Exist.b(Exist.a() ? 1 : 0);
        // Looked up from the factory by process type 2 on each call, not held here.
        return MsgProcessStatusFactory.getProcessStatus(getProcessType());
    }

}
