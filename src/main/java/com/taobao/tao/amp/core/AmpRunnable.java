/*
 * Runnable base whose run calls the subclass's execute and logs any Exception it throws instead of
 * passing it on.
 */
package com.taobao.tao.amp.core;

import com.taobao.tao.amp.utils.AmpLog;

public abstract class AmpRunnable implements Runnable {

    @Override
    public void run() {
        try {

            execute();

        } catch (Exception e) {
            AmpLog.Loge("AmpRunnable", e);

        }

    }

    public abstract void execute();

}
