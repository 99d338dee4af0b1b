/*
 * Sends stored sync requests as remote calls one at a time and reports each outcome to the
 * listener registered for the request's operation. enqueue stores a task in the database before
 * queuing it in memory. The run loop drains that queue and refills it from the database in batches
 * of 100 when it runs dry. Each reply callback calls runNext, which keeps a single chain of work,
 * tracked by chainActive; start and resume begin a new chain only when none is alive. status moves
 * between STOPPED, RUNNING and PAUSED, driven by SyncManager's connect and disconnect events.
 */
package com.alibaba.wukong.sync;

import android.text.TextUtils;
import android.util.Log;

import com.selrovel.idl.service.ResultError;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;

public class SyncTaskExecutor {

    /**
     * Every task in this queue also has a row in tb_sync, so clearing the queue loses no work: the
     * rows are reloaded on the next empty poll.
     */
    final static BlockingQueue<SyncTask> taskQueue = new LinkedBlockingQueue<SyncTask>();
    /**
     * Keyed by operation string; a later registration for the same operation replaces the earlier
     * one.
     */
    private static final ConcurrentMap<String, SyncListener<Object>> listeners = new ConcurrentHashMap<String, SyncListener<Object>>();
    /**
     * Volatile because reply callbacks and executor threads read it outside the lock.
     */
    static volatile TaskStatus status = TaskStatus.STOPPED;
    // True while a submitted runnable or its awaited reply will still call runNext.
    private static boolean chainActive = false;
    private SyncTaskExecutor() {
    }

    public static SyncTaskExecutor getInstance() {
        return SyncTaskExecutorHolder.instance;
    }

    /**
     * Rejects a null task or one already at the retry limit. The task is queued only after its row
     * is inserted, so with no database selected it returns false and nothing is queued. Enqueueing
     * does not start the chain; start or resume does.
     */
    public boolean enqueue(SyncTask task) {
        boolean result = false;
        Log.v("SyncTaskExecutor", "enqueue task");

        if (null != task && !task.isRetryLimitReached()) {
            final long rowId = SyncStore.insert(task.info);
            if (rowId > 0) {
                taskQueue.offer(task);
                result = true;
            } else {
                Log.v("SyncTaskExecutor", "enqueue task failed");
            }
        } else {
            Log.w("SyncTaskExecutor", "task is invalid");
        }
        return result;
    }

    /**
     * Only a STOPPED executor is switched to RUNNING here, and a PAUSED one must go through
     * resume. A chain still waiting on a reply is left to continue rather than started twice.
     */
    public void start() {
        Log.v("SyncTaskExecutor", "start task");

        synchronized (this) {
            if (status == TaskStatus.STOPPED) {
                status = TaskStatus.RUNNING;
                if (!chainActive) {
                    runNext();
                }
            } else {
                Log.d("SyncTaskExecutor", "task status " + status.name());
            }
        }
    }

    /**
     * Clears the in-memory queue but keeps the stored rows and leaves chainActive alone. A reply
     * already in flight still calls runNext, which sees STOPPED and marks the chain ended.
     */
    public void stop() {
        Log.v("SyncTaskExecutor", "stop task");

        synchronized (this) {
            status = TaskStatus.STOPPED;
            taskQueue.clear();
        }
    }

    /**
     * A task in flight is not interrupted; when its reply arrives, runNext sees PAUSED and ends
     * the chain.
     */
    public void pause() {
        Log.v("SyncTaskExecutor", "pause task");

        synchronized (this) {
            if (status == TaskStatus.RUNNING) {
                status = TaskStatus.PAUSED;
            }
        }
    }

    public void resume() {
        Log.v("SyncTaskExecutor", "resume task");

        synchronized (this) {
            if (status == TaskStatus.PAUSED) {
                status = TaskStatus.RUNNING;
                if (!chainActive) {
                    runNext();
                }
            }
        }
    }

    /**
     * Called on the executor thread when neither the queue nor the database has work. It sets
     * STOPPED, so start, not resume, is needed to run again.
     */
    private void endChain() {
        synchronized (this) {
            stop();
            chainActive = false;
        }
    }

    /**
     * Shares the singleton's lock with start, stop, pause and resume, so status and chainActive
     * change together; the work itself runs later on SyncManager's executor.
     */
    private synchronized void runNext() {
        Log.v("SyncTaskExecutor", "next task");

        if (status != TaskStatus.RUNNING) {
            chainActive = false;
            Log.i("SyncTaskExecutor", "task not running & quit");
            return;
        }
        // Set before submitting so a concurrent start or resume sees the chain as alive and does
        // not submit a second runnable.
        chainActive = true;
        final Runnable nextRunnable = new Runnable() {
            @Override
            public void run() {
                SyncTask task = taskQueue.poll();

                if (null == task) {
                    // if queue is empty, query from local sql
                    final List<SyncInfo> infos = SyncStore.queryBatch(100);
                    if (null != infos && !infos.isEmpty()) {
                        for (SyncInfo syncInfo : infos) {
                            if (null != syncInfo) {
                                taskQueue.offer(new SyncTask(syncInfo));
                            }
                        }
                        // queue poll again
                        task = taskQueue.poll();
                        if (null == task) {
                            // still null, no more tasks
                            Log.i("SyncTaskExecutor", "no more task");
                            endChain();
                        } else {
                            // run returns once the request is sent; the chain continues from its
                            // reply callback.
                            task.run();
                        }
                    } else {
                        Log.i("SyncTaskExecutor", "no more task");
                        endChain();
                    }
                } else {
                    task.run();
                }
            }
        };

        SyncManager.getInstance().getExecutor().execute(nextRunnable);
    }

    public enum TaskStatus {
        STOPPED, RUNNING, PAUSED
    }

    /**
     * Wraps one SyncInfo. The retry count lives in that SyncInfo and reaches storage through
     * updateRetry.
     */
    public static class SyncTask {

        private SyncInfo info;

        /**
         * @throws IllegalArgumentException if info is null.
         */
        public SyncTask(SyncInfo info) {
            if (info == null) {
                throw new IllegalArgumentException(
                        "SyncInfo can not be null");
            }
            this.info = info;
        }

        public boolean isRetryLimitReached() {
            // With a limit of 2, a task is sent at most twice: a first timeout raises retry from 0
            // to 1 and keeps the row, and a second raises it to 2 and fails the task.
            return info.getRetry() >= 2;
        }

        public void run() {
            // Here failure is reported and chainActive cleared without calling runNext, so the
            // chain ends at this task.
            if (isRetryLimitReached()) {
                onFailure("" + Constants.Status.UNKNOWN.code,
                        "unknown error");
                synchronized (SyncTaskExecutor.getInstance()) {
                    chainActive = false;
                }
            } else {
                final String url = info.getOperation();
                final Request.Builder builder = Request.request(url);
                // Marks the payload data type as "p", the same cast code used to decode arguments
                // and results.
                builder.header("dt", "p");
                builder.payload(info.getPayload());
                final Request request = builder.build();
                request.setHeaders(info.getHeaders());
                request.setTimeout(info.getTimeout());
                final MessageID mid = MessageID.newMid();
                request.setMessageID(mid);
                Log.v("SyncTaskExecutor", "run task " + mid.getId());
                // The finally block in this callback always calls runNext, so the chain moves on
                // whatever the outcome.
                LWP.ask(request, new Reply<Response>() {
                    @Override
                    public void on(Response response) {
                        // The response's own dt header selects the decoder used for an error body.
                        Cast cast = CastFactory.getCast(response.header("dt"));
                        try {
                            Constants.Status status = response.status();
                            byte[] payload = response.payload();
                            Log.v("SyncTaskExecutor", "task response " + mid.getId() + " " + status.code);
                            if (Constants.Status.OK == status) {
                                onSuccess(payload);
                            } else if (Constants.Status.INTERNAL_SERVER_ERROR == status) {
                                ResultError error = (ResultError) cast.cast(payload, ResultError.class);
                                if (null != error) {
                                    onFailure(error.code, error.reason);
                                } else {
                                    onFailure("" + Constants.Status.UNKNOWN.code,
                                            "unknown error");
                                }
                            } else if (Constants.Status.REQUEST_TIMEOUT == status
                                    || Constants.Status.NETWORK_BROKEN == status) {
                                // Timeouts and broken connections are retried. The row is kept
                                // with the new count instead of being deleted, so the next
                                // database refill sends it again.
                                if (info.incrementRetry() < 2) {
                                    Log.w("SyncTaskExecutor", "task timeout " + info.getRetry());
                                    // update to local store
                                    SyncStore.updateRetry(info);
                                } else {
                                    onFailure("" + status.code,
                                            payload != null ? new String(payload,
                                                    "utf-8") : "");
                                }
                            } else {
                                onFailure("" + status.code,
                                        payload != null ? new String(payload,
                                                "utf-8") : "");
                            }
                        } catch (Exception e) {
                            // Any exception, including one thrown by the listener during
                            // onSuccess, is reported through onFailure for the same task.
                            onFailure("" + Constants.Status.UNKNOWN.code,
                                    "unknown error");
                        } finally {
                            SyncTaskExecutor.getInstance().runNext();
                        }
                    }
                });
            }
        }

        @SuppressWarnings("unchecked")
        protected void onSuccess(byte[] payload) throws Exception {
            // The row is deleted before the listener runs, so a listener error does not cause the
            // request to be resent.
            SyncStore.delete2(info);

            final SyncListener<Object> listener = listeners.get(info.getOperation());

            if (null != listener) {
                // Rebuilds the original call arguments from the request payload using the
                // listener's parameter types; a decoding failure gives null args rather than an
                // exception.
                final Object[] argsArray = SyncUtils.deserializeArgs(info.getPayload(), listener.getParamsType());
                // data type of response
                final Cast dtCast = CastFactory.getCast("p");
                // convert to SyncResult
                final SyncResult syncResult = new SyncResult();
                syncResult.mSuccess = true;
                syncResult.args = argsArray;
                // No result is decoded for a null payload or a Void result type, leaving mData
                // unset.
                if (null != payload && listener.getResultType() != Void.class) {
                    syncResult.mData = dtCast.cast(payload, listener.getResultType());
                }
                syncResult.mExtras = info.mExtras;
                // invoke listener
                listener.onResult(syncResult);
            }
        }

        @SuppressWarnings("unchecked")
        protected void onFailure(String errorCode, String errorDesc) {
            Log.v("SyncTaskExecutor", "task failed " + errorCode + " " + errorDesc);

            // Each failure path removes the stored row, so the request is not sent again after
            // this point.
            SyncStore.delete2(info);

            final SyncListener<Object> listener = listeners.get(info.getOperation());

            if (null != listener) {
                final Object[] argsArray = SyncUtils.deserializeArgs(info.getPayload(), listener.getParamsType());
                // convert to SyncResult
                SyncResult syncResult = new SyncResult();

                syncResult.mSuccess = false;
                syncResult.args = argsArray;
                syncResult.mErrorCode = errorCode;
                syncResult.mErrorDesc = errorDesc;
                syncResult.mExtras = info.mExtras;
                // invoke listener
                listener.onResult(syncResult);
            }
        }
    }

    public void registerListener(String operation, SyncListener<Object> callback) {
        // Empty operation names and null callbacks are ignored.
        if (!TextUtils.isEmpty(operation) && callback != null) {
            listeners.put(operation, callback);
        }
    }

    static class SyncTaskExecutorHolder {
        static SyncTaskExecutor instance = new SyncTaskExecutor();
    }

}
