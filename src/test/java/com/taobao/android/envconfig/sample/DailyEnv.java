/*
 * Env implementation that the sample annotation selects; its name is "daily".
 */
package com.taobao.android.envconfig.sample;

public class DailyEnv implements Env {
    @Override
    public String name() {
        return "daily";
    }
}
