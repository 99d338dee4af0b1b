/*
 * Keeps one shared estimate of how far the server clock is from the device clock, learned by
 * calling the "mtop.common.getTimestamp" API through the handler given to start. syncDataByMtop
 * raises the syncing flag under the lock and then sends the request. The callback records the
 * offset and then, on success, failure, cancel or a thrown request, signals the condition and
 * clears the flag. awaitForSyncDone blocks on that flag, and getDate adds the stored offset to the
 * local clock.
 */
package com.taobao.android.remoteobject.sync;

import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.RemoteHandler;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKHandler;
import com.taobao.android.remoteobject.util.ConvertUtil;
import com.taobao.android.remoteobject.util.StringUtil;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import lombok.Data;

public class Sync {
    /**
     * Created lazily by getInstance, which holds the class lock so only one instance is ever
     * built.
     */
    private static Sync sync;
    private final Lock lock = new ReentrantLock();
    /**
     * True from just before a request is sent until one of its outcomes clears it;
     * awaitForSyncDone waits on this under the lock.
     */
    private final AtomicBoolean syncing = new AtomicBoolean(false);
    private final Condition condition = lock.newCondition();
    private RemoteHandler mtopHandler;
    /**
     * Null until a reply succeeds with a non-blank "t"; a later failed sync keeps the earlier
     * value.
     */
    private SyncDO syncDO;

    private Sync() {

    }

    public synchronized static Sync getInstance() {
        if (sync == null) {
            sync = new Sync();
        }

        return sync;
    }

    /**
     * A null handler sends nothing and leaves reSync a no-op until start is called again with a
     * handler.
     */
    public void start(final MtopSDKHandler mtopHandler) {
        this.mtopHandler = mtopHandler;

        if (this.mtopHandler != null) {
            syncDataByMtop();
        }
    }

    public void reSync() {
        if (mtopHandler != null) {
            syncDataByMtop();
        }
    }

    private void syncDataByMtop() {
        final RemoteContext<MtopInfo, Object, MtopRemoteCallback> remoteContext = new RemoteContext<MtopInfo, Object, MtopRemoteCallback>();
        // The start time is kept in the context so the callback can measure the round trip of this
        // exact request.
        remoteContext.setInfo(new MtopInfo("mtop.common.getTimestamp", "*"));
        remoteContext.getUserInfo().put("StartTime", System.currentTimeMillis());
        remoteContext.setCallback(new MtopRemoteCallback() {
            @Override
            public void onMtopReturn(RemoteContext context, Map<String, Object> extra, MtopBaseReturn response) {
                try {
                    // A reply that is rejected here leaves the previous offset in place, but the
                    // finally block still wakes waiters.
                    if (response == null || !"SUCCESS".equals(response.getRetCodeAtIndex(0)) || response.getData() == null || !(response.getData() instanceof Map)) {
                        return;
                    }

                    // minus half the round trip, taking the server time as stamped midway
                    long netDelay = 0;
                    Long startTime = (Long) context.getUserInfo().get("StartTime");
                    if (startTime != null && startTime > 0) {
                        netDelay = (startTime - System.currentTimeMillis()) / 2;
                    }

                    String serverTime = (String) ((Map) response.getData()).get("t");
                    if (StringUtil.isNotBlank(serverTime)) {
                        long t = ConvertUtil.safeConvertLong(serverTime, System.currentTimeMillis());

                        SyncDO syncDO = new SyncDO();
                        // Example: start 1000, reply at 1200 gives netDelay -100; with server t
                        // 5100 the offset is 5100 - 1000 - 100 = 4000, so getDate returns local
                        // time plus 4000.
                        syncDO.setDelay(t - startTime + netDelay);

                        Sync.this.syncDO = syncDO;
                    }
                } finally {
                    // The same signal-and-clear pattern ends every outcome, so a waiter never
                    // stays blocked once the request is over.
                    try {
                        lock.lock();
                        condition.signalAll();
                    } finally {
                        syncing.set(false);
                        lock.unlock();
                    }
                }
            }

            @Override
            public void onMtopFailed(RemoteContext context, Map<String, Object> map, Exception ex) {
                try {
                    lock.lock();
                    condition.signalAll();
                } finally {
                    syncing.set(false);
                    lock.unlock();
                }
            }

            @Override
            public void onCanceled(RemoteContext context, Map<String, Object> map) {
                try {
                    super.onCanceled(context, map);
                } finally {
                    try {
                        lock.lock();
                        condition.signalAll();
                    } finally {
                        syncing.set(false);
                        lock.unlock();
                    }
                }
            }
        });

        // The flag is raised before sending, so a caller that runs awaitForSyncDone right after
        // start or reSync blocks until the reply comes.
        lock.lock();
        syncing.set(true);
        lock.unlock();

        try {
            mtopHandler.request(remoteContext);
        } catch (Throwable e) {
            try {
                lock.lock();
                condition.signalAll();
            } finally {
                syncing.set(false);
                lock.unlock();
            }
        }
    }

    /**
     * Returns at once when no sync is in flight. Interrupts are ignored, and the loop re-checks
     * the flag after every wakeup.
     */
    public void awaitForSyncDone() {
        try {
            lock.lock();
            while (syncing.get()) {
                condition.awaitUninterruptibly();
            }
        } finally {
            lock.unlock();
        }
    }

    public boolean hasSynced() {
        return syncDO != null;
    }

    public long getDate() {
        // Before any successful sync the offset is 0, so this is plain local time.
        return System.currentTimeMillis() + (syncDO != null ? syncDO.getDelay() : 0);
    }

    public String getIp() {
        // Null until a sync has succeeded.
        return syncDO != null ? syncDO.getClientIp() : null;
    }

    @Data
    public static class SyncDO {
        private String clientIp;
        private long delay;
    }
}
