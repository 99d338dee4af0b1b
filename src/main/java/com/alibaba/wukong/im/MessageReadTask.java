/*
 * Batches read marks per conversation id and sends them to the server in groups. addPendingRead
 * queues a mid under its cid and re-arms a main-thread timer. When the timer fires, flushTask
 * moves the work to the shared executor, where flush drains every cid's list, records the mids in
 * readMids and calls markMessagesRead. A successful updateToRead result seen by the sync listener
 * marks the cache and then drops those mids from readMids. addPendingRead and flush lock the
 * instance, which guards the plain ArrayLists held in pendingMidsByCid.
 */
package com.alibaba.wukong.im;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.client.IDLMessageStatusService;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.sync.SyncEngine;
import com.alibaba.wukong.sync.SyncListener;
import com.alibaba.wukong.sync.SyncResult;
import com.selrovel.pack.common.TypeHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class MessageReadTask {
    /**
     * Used only as a timer on the main looper; flushTask does no RPC work on that thread itself.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ConcurrentHashMap<String, List<Long>> pendingMidsByCid = new ConcurrentHashMap<>();
    // mids already sent to the server as read
    private ConcurrentSkipListSet<Long> readMids = new ConcurrentSkipListSet<>();

    protected MessageReadTask() {
        SyncEngine.addSyncListener(IDLMessageStatusService.class, "updateToRead", new SyncListener<Void>(
                new Type[]{new TypeHolder<List<Long>>() {}.getType()}
        ) {
            @Override
            public void onResult(final SyncResult<Void> result) {
                if (result.mSuccess) {
                    ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The cid comes back through the extras map that flush attaches,
                                // and is null when the result has no extras.
                                String cid = result.mExtras == null ? null : result.mExtras.get("cid");
                                List<Long> mids = (List<Long>) result.args[0];
                                // readMids is trimmed only when the cache reports a change;
                                // otherwise those mids stay blocked from being queued again.
                                if (IMModule.getInstance().getMessageCache().markRead(cid, mids)) {
                                    readMids.removeAll(mids);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    static class InstanceHolder {
        public static MessageReadTask INSTANCE = new MessageReadTask();

        private InstanceHolder() {
        }
    }

    public static MessageReadTask getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * cid must be non-null, since ConcurrentHashMap rejects null keys. A mid already in readMids,
     * or already pending for this cid, is ignored and does not re-arm the timer.
     */
    public synchronized void addPendingRead(String cid, Long mid) {
        if (mid != null && !readMids.contains(mid)) {
            List<Long> pendingMids = pendingMidsByCid.get(cid);
            if (pendingMids == null) {
                pendingMids = new ArrayList<>();
                pendingMidsByCid.put(cid, pendingMids);
            }

            if (!pendingMids.contains(mid)) {
                pendingMids.add(mid);
                // flush at once when many are waiting, else batch for a short while
                if (pendingMids.size() > 100) {
                    // Example: the 101st distinct mid for one cid brings the size to 101, so the
                    // flush is posted with no delay; each of the first 100 pushes it back to 500
                    // ms.
                    scheduleFlush(0);
                } else {
                    scheduleFlush(500);
                }
            }
        }
    }

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            if (pendingMidsByCid.size() > 0) {
                ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        flush();
                    }
                });
            }
        }
    };

    /**
     * Removing the queued task first keeps at most one flush waiting. Each new mid restarts the
     * delay, so adds that arrive less than 500 ms apart postpone the flush until some cid passes
     * 100.
     */
    private void scheduleFlush(long delay) {
        mHandler.removeCallbacks(flushTask);
        mHandler.postDelayed(flushTask, delay);
    }

    private synchronized void flush() {
        for (Map.Entry<String, List<Long>> entry : pendingMidsByCid.entrySet()) {
            final String cid = entry.getKey();
            // ConcurrentHashMap allows removal during iteration. Because this method holds the
            // lock, no add can append to a list after it is taken here.
            final List<Long> mids = pendingMidsByCid.remove(cid);
            // Recorded before the RPC answers, so addPendingRead skips these mids from now on,
            // also when the call ends in onException.
            readMids.addAll(mids);
            Map<String, String> extras = new HashMap<>();
            extras.put("cid", cid);
            IMModule.getInstance().getMessageRpc().markMessagesRead(extras, mids, new Callback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    IMModule.getInstance().getMessageCache().markRead(cid, mids);
                }

                @Override
                public void onException(String code, String reason) {
                    Log.v("MessageReadTask", "read message failed " + code + " " + reason);
                }

                @Override
                public void onProgress(Void data, int progress) {
                }
            });
        }
    }
}
