/*
 * Applies pushed text commands that change SDK settings and restores the stored ones at startup.
 * The constructor queues loadConfig on the given I/O executor. doExecute parses "lwp_switch_sdk N"
 * and "lwp_up_ver N", applies each to Config and saves it through NetworkUtils as a string, which
 * loadConfig reads back.
 */
package com.selrovel.protocol.config;

import android.text.TextUtils;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.log.LogManager;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.push.CommandHandler;
import com.selrovel.protocol.thread.TaskExecutor;
import com.selrovel.protocol.util.NetworkUtils;

import java.util.BitSet;

public class ConfigCommand implements CommandHandler.Command {

    private Logger logger = LogManager.getSdkLogger();

    /**
     * With a null executor the stored settings are never loaded.
     */
    public ConfigCommand(final TaskExecutor ioExecutor) {
        if (ioExecutor != null) {
            ioExecutor.execute(new TaskExecutor.Task("load-config") {
                @Override
                public void run() {
                    loadConfig();
                }
            });
        }
    }

    @Override
    public void doExecute(String cmd, Callback<String> executeCallback) {
        if (TextUtils.isEmpty(cmd)) {
            executeCallback.apply("required body command");
        } else {
            // Commands match by prefix and the value is the second space-separated token; a
            // missing or unparsable value is ignored, yet the callback still reports done.
            if (cmd.startsWith("lwp_switch_sdk")) {
                String[] v = cmd.split(" ");
                if (v.length > 1) {
                    try {
                        long sdkSwitch = Long.parseLong(v[1]);
                        applySdkSwitch(sdkSwitch,true);
                    } catch (Exception e) {

                    }
                }
            } else if (cmd.startsWith("lwp_up_ver")) {
                String[] v = cmd.split(" ");
                if (v.length > 1) {
                    try {
                        int ver = Integer.parseInt(v[1]);
                        // Zero or negative versions are neither applied nor saved.
                        if (ver > 0) {
                            Config.uploadVersion = ver;
                            saveInt("lwp_up_ver",ver);
                        }
                    } catch (Exception e) {

                    }
                }
            }
            executeCallback.apply(cmd + " execute done");
        }
    }

    public void loadConfig() {
        //lwp sdk control switches
        long sdkSwitch = NetworkUtils.getLong("lwp_switch_sdk");
        applySdkSwitch(sdkSwitch,false);

        // The -1 default means nothing is stored, so Config.uploadVersion keeps its current value.
        int upVer = NetworkUtils.getInt("lwp_up_ver",-1);
        if(upVer>0){
            Config.uploadVersion=upVer;
        }
        logger.info("[configuration] load lwp upload version "+upVer);
    }

    private void applySdkSwitch(long sdkSwitch,boolean neadToStore) {
        BitSet sdkSwitchSet = BitSetUtils.toBitSet(sdkSwitch);
        // bit 0 of the switch value turns this feature off
        if (sdkSwitchSet.get(0)) {
            Config.sdkSwitchEnabled = false;
        }
        // loadConfig passes false because its value already came from storage.
        if(neadToStore){
            saveLong("lwp_switch_sdk",sdkSwitch);
        }
        logger.info(String.format("[configuration] load lwp switch sdk %s %s",sdkSwitch,neadToStore));
    }

    public void saveLong(String k,long v) {
        NetworkUtils.putString(k,""+v);
    }
    public void saveInt(String k,int v){
        NetworkUtils.putString(k,""+v);
    }
}
