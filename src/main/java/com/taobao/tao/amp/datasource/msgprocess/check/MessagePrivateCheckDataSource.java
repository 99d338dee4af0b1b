/*
 * Adapter that plugs private-message handling into the message-check flow. Check-id selection goes
 * to an IMMsgCheckProcessor with the shared status for process type 3. Received batches go to an
 * IMPrivateMsgProcessor. Both helpers are built with this class's TAG.
 */
package com.taobao.tao.amp.datasource.msgprocess.check;

import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatus;
import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatusFactory;
import com.taobao.tao.amp.datasource.msgprocess.IMPrivateMsgProcessor;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

public class MessagePrivateCheckDataSource extends MessageCheckDataSource {
  
    private static final String TAG = "amp_sdk:MessagePrivateCheckDataSource";
    private IMPrivateMsgProcessor mProcessor = new IMPrivateMsgProcessor(TAG);
    private IMMsgCheckProcessor mCheckProcessor = new IMMsgCheckProcessor(TAG);
    @Override
    public List<String> obtainCheckIdList(AMPMessage currentMessage,List<AMPMessage> memMessageList){
        // The status is looked up on every call through getProcessStatus, so the check processor
        // works on the shared state for type 3 rather than a copy held here.
        return mCheckProcessor.obtainCheckIdList(currentMessage, memMessageList, getProcessStatus());
    }

    @Override
    public boolean handleReceivedMessage(List<AMPMessage> message,boolean isEnd){
        return mProcessor.handleReceivedMessage(message, isEnd);
    }
    
    @Override
    public int getProcessType(){
        return 3;
    }
    
    @Override
    public MsgProcessStatus getProcessStatus(){
        // The factory is keyed by getProcessType, so this returns the shared status for type 3.
        return MsgProcessStatusFactory.getProcessStatus(getProcessType());
    }

}
