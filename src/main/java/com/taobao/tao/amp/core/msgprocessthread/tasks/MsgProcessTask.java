/*
 * Base for work items on the message-processing thread: subclasses give a type and an execute
 * body, and run calls execute, logging and swallowing any Exception so a failing task does not
 * escape to the caller.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks;

import com.taobao.tao.amp.utils.AmpLog;

/***
 * 
 * 消息处理的任务
 * 
 */
public abstract class MsgProcessTask {
    private String TAG = "amp_sdk:MsgProcessTask";

    /**
     * Starts as NORMAL_REQ; SHUTDOWN_REQ is the other value defined here.
     */
    protected String taskFlag = MsgProcessTask.NORMAL_REQ;// 用于告诉线程处理停止线程，类似与ASyncTask.cancel
    public static final String SHUTDOWN_REQ = "SHUTDOWN";// 消息处理线程停止标识,停止消息处理线程
    public static final String NORMAL_REQ = "NORMAL";// 正常消息处理标识,正常处理消息处理线程

    // 获取任务类型
    public abstract int type();

    public MsgProcessTask() {
        this.taskFlag = MsgProcessTask.NORMAL_REQ;
    }

    /**
     * 获取任务的执行状态
     * 
     * @return
     */
    public String getTaskFlag() {
        return this.taskFlag;
    }

    // 执行某一项任务
    public abstract void execute();

    public void run() {
        try {
            execute();
        } catch (Exception e) {
            AmpLog.Loge(TAG,
                    "MsgProcessTask run error");
            e.printStackTrace();
        }

    }

}
