/*
 * Process-wide singleton for sync settings: the database file name derived from a group id, a
 * lazily created executor, and the connection state reported by the network layer. init registers
 * a network listener only once. Connect events resume SyncTaskExecutor and disconnect events pause
 * it, so queued tasks advance only while connected. Changing the group id stops the executor and
 * clears its queue before the database switches, since SyncStore reads dbName on every call.
 */
package com.alibaba.wukong.sync;

import android.text.TextUtils;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SyncManager {

    private boolean started = false;
    private boolean connected = false;
    private String dbName = null;

    private Executor executor = null;

    private SyncManager() {
    }

    public static SyncManager getInstance() {
        return SyncManagerHolder.instance;
    }

    public synchronized void init() {
        if (!started) {
            registerNetworkListener();
            started = true;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void setExecutor(Executor executor) {
        synchronized (this) {
            if (null != executor) {
                this.executor = executor;
            }
        }
    }

    /**
     * Falls back to a two-thread pool if no executor was set; a later setExecutor replaces it, but
     * runnables already submitted stay on the old one.
     */
    public Executor getExecutor() {
        synchronized (this) {
            if (null == executor) {
                executor = Executors.newFixedThreadPool(2);
            }
        }
        return executor;
    }

    public String getDbName() {
        return dbName;
    }

    /**
     * A null or empty group id leaves dbName null, which makes every SyncStore call do nothing and
     * return 0 or null.
     */
    public void setGroupId(final String groupId) {
        // stop current executor tasks
        SyncTaskExecutor.getInstance().stop();
        if (TextUtils.isEmpty(groupId)) {
            dbName = null;
        } else {
            try {
                // The name is the 32-character hex MD5 of the UTF-8 group id followed by .db, so
                // each group gets its own database file.
                dbName = SyncUtils.md5Hex(groupId.getBytes("utf-8")) + ".db";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerNetworkListener() {
        LWP.addNetworkListener(new NetworkListener() {
            @Override
            public void onNetworkUnavailable() {
            }

            @Override
            public void onConnectFailed(Exception exception) {
            }

            @Override
            public void onConnected() {
                connected = true;
                // resume current executor tasks
                SyncTaskExecutor.getInstance().resume();
            }

            @Override
            public void onDisconnected(Exception exception) {
                connected = false;
                // pause current executor tasks
                SyncTaskExecutor.getInstance().pause();
            }

            @Override
            public void onRequest(long mid, long status, String payload) {
                // DO NOT process request
            }
        });
    }

    /**
     * Class initialization of the holder creates the instance once, on the first getInstance call.
     */
    static class SyncManagerHolder {
        static SyncManager instance = new SyncManager();
    }
}
