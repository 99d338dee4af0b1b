/*
 * Builds message-check tasks by type, pairing each with the status object from
 * MsgProcessStatusFactory for the same type.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks.check;

import com.taobao.tao.amp.core.msgprocessthread.status.MsgProcessStatusFactory;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;
import com.taobao.tao.amp.core.msgprocessthread.tasks.check.imgroupmsg.IMGroupCheckTask;
import com.taobao.tao.amp.core.msgprocessthread.tasks.check.imprivatemsg.IMPrivateCheckTask;
import com.taobao.tao.amp.service.MessageCheckService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

/**
 * 
 * 消息检测任务工厂
 * 
 */
public class CheckTaskFactory {
    private static final String TAG = "amp_sdk:CheckTaskFactory";
    
    /**
     * 创建消息检测任务
     * @param msgType
     * 消息类型
     * @param service
     * 消息检测服务
     * @param userId
     * 当前登录用户id
     * @param ampMessage
     * 用于查询的最新一条消息
     * @param showLoginUI
     * 是否显示登录界面
     * @return
     */
    public static MsgProcessTask createCheckTask(int msgType,
            MessageCheckService service, long userId, AMPMessage ampMessage, boolean showLoginUI) {
    	
        IMMessageCheckTask mTask=null;
        AmpLog.Logd(TAG, "createCheckTask type= ", msgType);
        // Only type 3 (private) and type 4 (group) create a task; any other type leaves the result
        // null.
        switch(msgType)
        {
        case 3:
            mTask=new IMPrivateCheckTask(
                    MsgProcessStatusFactory.getProcessStatus(msgType), service, userId,ampMessage, showLoginUI);
            break;
        case 4:
            mTask=new IMGroupCheckTask(
                    MsgProcessStatusFactory.getProcessStatus(msgType), service, userId,ampMessage, showLoginUI);
            break;
        }
        return mTask;
    }
}
