/*
 * Base for a repeated task: run calls the subclass's execute and logs and prints any Exception
 * rather than letting it reach the caller.
 */
package com.taobao.tao.amp.core.loopthread;

import com.taobao.tao.amp.utils.AmpLog;

abstract public class LoopTask {

    private String TAG = "amp_sdk:LoopTask";

    abstract public void setCcode(String str);

    abstract public void execute();

    public void run() {
        try {
            this.execute();
        } catch (Exception e) {
            AmpLog.Loge(this.TAG, "LoopTask run error");
            e.printStackTrace();
        }
    }

}
