/*
 * Deduplicates incoming sync payloads and routes each one by its type. The first getInstance()
 * installs a "sync" receiver whose callback runs dispatch() and then acks the push, or fails it
 * with the exception message. dispatch() skips null payloads and push message ids it has already
 * seen, and raises the two too-long events to the event listeners. Typed payloads go to the
 * registered handler, and the rest are batched for the push listeners. The bounded set of seen ids
 * is shared by every call.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.idl.push.models.PayloadModel;
import com.alibaba.wukong.push.CustomSyncData;
import com.alibaba.wukong.push.WKSyncPushListener;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the server's sync pushes ("/s/sync": a list of payloads, each a data type and its
 * packed content) and hands each payload to the handler of its type; types it has no handler for
 * go to the app's sync push listeners. Payload types 1 and 2 are the "too long" events. A payload
 * already received (same push message id) is skipped until reset.
 */
public class SyncService {
    public static final int TYPE_TOO_LONG = 1;
    public static final int TYPE_TOO_LONG2 = 2;
    /**
     * Cap on remembered push message ids; past it the oldest is dropped, so a repeat older than
     * the last 500 ids passes again.
     */
    private static final int MAX_REMEMBERED = 500;

    private static final SyncService sInstance = new SyncService();

    /**
     * One handler per payload type: a handler registered later for the same type replaces the
     * earlier one.
     */
    private final Map<Integer, SyncReceiveHandler<?>> mHandlers = new ConcurrentHashMap<Integer, SyncReceiveHandler<?>>();
    /**
     * Copy-on-write lists, so listeners may be added or removed while dispatch() iterates; a
     * running loop keeps the list it started with.
     */
    private final List<SyncEventListener> mEventListeners = new CopyOnWriteArrayList<SyncEventListener>();
    private final List<WKSyncPushListener> mPushListeners = new CopyOnWriteArrayList<WKSyncPushListener>();
    private final Set<String> mReceived = Collections.synchronizedSet(new LinkedHashSet<String>());
    private volatile boolean mSubscribed;

    public static SyncService getInstance() {
        sInstance.subscribe();
        return sInstance;
    }

    private synchronized void subscribe() {
        if (mSubscribed) {
            return;
        }
        mSubscribed = true;
        new ReceiverMessageHandler<List<PayloadModel>>("sync") {
            @Override
            public void onReceived(List<PayloadModel> payloads, AckCallback callback) {
                // Acks only after the whole list was dispatched; a thrown exception, one from a
                // handler included, is reported instead, as its message or "null".
                try {
                    dispatch(payloads);
                    callback.success();
                } catch (Exception e) {
                    callback.failed(String.valueOf(e.getMessage()));
                }
            }
        };
    }

    void registerHandler(SyncReceiveHandler<?> handler) {
        mHandlers.put(handler.getType(), handler);
    }

    public void addSyncEventListener(SyncEventListener listener) {
        if (listener != null) {
            mEventListeners.add(listener);
        }
    }

    public void removeSyncEventListener(SyncEventListener listener) {
        mEventListeners.remove(listener);
    }

    public void addSyncPushListener(WKSyncPushListener listener) {
        if (listener != null) {
            mPushListeners.add(listener);
        }
    }

    public void removeSyncPushListener(WKSyncPushListener listener) {
        mPushListeners.remove(listener);
    }

    /**
     * Forgets the payloads received so far (a new user logged in).
     */
    public void reset() {
        mReceived.clear();
    }

    void dispatch(List<PayloadModel> payloads) throws Exception {
        if (payloads == null) {
            return;
        }
        List<CustomSyncData> custom = new ArrayList<CustomSyncData>();
        for (PayloadModel payload : payloads) {
            // Payloads without a type are dropped without being remembered.
            if (payload == null || payload.type == null) {
                continue;
            }
            // Payloads with no push message id are never deduplicated; a seen id skips the
            // payload.
            if (payload.pushMessageId != null && !remember(payload.pushMessageId)) {
                continue;
            }
            int type = payload.type;
            // Types 1 and 2 go only to the event listeners, even if a handler is registered for
            // that type.
            if (type == TYPE_TOO_LONG || type == TYPE_TOO_LONG2) {
                for (SyncEventListener l : mEventListeners) {
                    if (type == TYPE_TOO_LONG) {
                        l.onTooLong();
                    } else {
                        l.onTooLong2();
                    }
                }
                continue;
            }
            SyncReceiveHandler<?> handler = mHandlers.get(type);
            if (handler != null) {
                try {
                    handler.receive(payload.content);
                } catch (Exception e) {
                    // Forgets the id so a redelivery of the same push reaches the handler again;
                    // ids remembered earlier in this list stay remembered.
                    if (payload.pushMessageId != null) {
                        mReceived.remove(payload.pushMessageId);
                    }
                    throw e;
                }
            } else {
                // Unhandled types are batched and delivered once per listener after the loop, so
                // if a handler throws, no listener sees this list's batch.
                CustomSyncData data = new CustomSyncData();
                data.type = type;
                data.content = payload.content;
                custom.add(data);
            }
        }
        if (!custom.isEmpty()) {
            for (WKSyncPushListener l : mPushListeners) {
                l.onReceived(custom);
            }
        }
    }

    private boolean remember(String id) {
        // Locks the set itself, the mutex Collections.synchronizedSet uses, so add, size check and
        // eviction through the iterator form one step; insertion order makes the first element the
        // oldest. E.g. with 500 ids stored, a new one makes 501 and the oldest is removed, leaving
        // 500.
        synchronized (mReceived) {
            if (!mReceived.add(id)) {
                return false;
            }
            if (mReceived.size() > MAX_REMEMBERED) {
                mReceived.remove(mReceived.iterator().next());
            }
            return true;
        }
    }
}
