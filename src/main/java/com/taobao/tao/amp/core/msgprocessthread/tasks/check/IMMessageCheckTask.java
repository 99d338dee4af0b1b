/*
 * Abstract check-task base that stores one message, returned by getCursorMessage; type and execute
 * are still left to subclasses.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks.check;

import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

/**
 * 
 * 消息检测任务
 * 
 */
public abstract class IMMessageCheckTask extends MsgProcessTask
{   
    protected AMPMessage mAMPMessage;

    public AMPMessage getCursorMessage(){
        return this.mAMPMessage;
    }
}
