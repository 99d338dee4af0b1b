/*
 * Sends one request over an ACCS session in the background and reports the outcome either through
 * listener callbacks or through a synchronous future. async() chooses the future type, submits
 * doRequest() to a thread pool and arms a 20-second timeout. doRequest() obtains a session,
 * falling back to a new HttpSession, builds the method and headers, and hands them to
 * sendRequest(). Its RequestCb callbacks feed the repeater or the SyncAccsTaskFuture. Every
 * callback, the timeout and cancelTask() check the shared isFinish flag first, so work arriving
 * after completion is dropped and onFinish() reports the final code.
 */
package anetwork.channel.accs;

import android.os.Handler;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.NoAvailStrategyException;
import anet.channel.NoNetworkException;
import anet.channel.RequestCb;
import anet.channel.Session;
import anet.channel.SessionCenter;
import anet.channel.entity.ConnInfo;
import anet.channel.session.HttpSession;

import anetwork.channel.Header;
import anetwork.channel.Response;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.aidl.adapter.ParcelableFutureResponse;
import anetwork.channel.anet.ErrorFutureResponse;
import anetwork.channel.anet.ResponseHelper;
import anetwork.channel.bytes.ByteArray;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.entity.Task;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.util.ThreadPoolExecutorFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.common.util.TBSdkLog;

/**
 * config, statistcs and repeater are inherited from Task; statistcs collects timing and trace
 * data, and repeater forwards events to the listener.
 */
public class AccsTask extends Task {
    private static final String TAG = "ANet.AServerTask";

    /**
     * Set in onResponseCode when the response is gzip-encoded. Compressed chunks are then buffered
     * in gzipStream and delivered only once, decompressed, when the last chunk arrives.
     */
    private boolean bGZip = false;
    private ByteArrayOutputStream gzipStream = null;
    /**
     * Created by statistcs on the first data chunk and fed every raw chunk for response tracing.
     */
    private ByteArrayOutputStream traceStream = null;

    /**
     * Handle of the submitted doRequest() runnable; the timeout task cancels it with interruption.
     */
    private Future<?>              taskFuture;
    /** aservice超时任务 */
    private anetwork.channel.task.Task timeoutTask;

    /**
     * Starts at 0 so the first chunk triggers the first-received statistics; after the increment
     * it is the 1-based chunk index passed to the repeater.
     */
    private int           dataChunkIndex  = 0;
    private int           contentLength   = 0;
    /**
     * Sum of raw chunk lengths as received, so for gzip responses it counts compressed bytes.
     */
    private int           dataReceived    = 0;
    /**
     * Holds a negative error code from tryGetSession, then the HTTP response code; the final data
     * chunk passes it to onFinish().
     */
    private int           statusCode      = 0;

    /**
     * An ErrorFutureResponse, SyncAccsTaskFuture or AccsTaskFuture; callbacks cast it to
     * SyncAccsTaskFuture only when isSync is true.
     */
    private Future<Response>       futureResponse  = null;

    /**
     * Completion flag shared by the pool thread, the session callbacks and the timeout;
     * getAndSet(true) lets only the first finishing path proceed.
     */
    private AtomicBoolean isFinish     = new AtomicBoolean(false);
    private boolean       isSync = false;
    private final String seqNum;

    /**
     * Derives the sequence number used to tag every log line, the statistics and the repeater.
     */
    public AccsTask(RequestConfig config, ParcelableObject managerRef, Handler handler, ParcelableNetworkListener listener) {
        super(config, managerRef, handler, listener);
        seqNum = this.appendSeqNo(config.getSeqNo(), "AServerTask");
        statistcs.setSeqNo(seqNum);
        repeater.setSeqNo(seqNum);

        // If getListenerState() throws, the exception is swallowed and isSync stays false, so the
        // listener path is used.
        try {
            // no listener callbacks requested: the caller reads the result synchronously
            if (listener == null || (listener.getListenerState() & 0x1f) == 0) {
                isSync = true;
            }
        }catch (Exception e){}
    }

    /**
     * Returns immediately with a wrapped future; the request runs on a pool thread and completion
     * arrives through callbacks or the sync future.
     */
    public ParcelableFuture async() {
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG, seqNum, "[async] AServer request. Url=" + config.getOrigUrl().toString());
        }

        if (!NetworkStatusHelper.isNetworkAvailable()) {
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                TBSdkLog.i(TAG, seqNum, "[async]network unavailable " + NetworkStatusHelper.getNetworkDetail());
            }
            // With no network, neither the request nor the timeout is started. -2 is the same code
            // tryGetSession records for NoNetworkException.
            futureResponse = new ErrorFutureResponse(-2, repeater, statistcs);
        } else {
            if(isSync){
                futureResponse = new SyncAccsTaskFuture(this);
            }else{
                futureResponse = new AccsTaskFuture(this);
            }

            //1.抛到线程池处理
            taskFuture = ThreadPoolExecutorFactory.getNonBlockingThreadPoolExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    doRequest();
                }
            });

            //2.启动超时任务
            commitTimeoutTask();
        }
        // The timeout is armed right after submission, so its 20 seconds include waiting in the
        // pool queue and acquiring the session.
        return new ParcelableFutureResponse(futureResponse);
    }

    /**
     * Runs on the pool thread, so the blocking session lookup in tryGetSession() does not hold up
     * the caller of async().
     */
    private void doRequest(){
        statistcs.onStarted();
        Session session = tryGetSession();
        // tryGetSession() returns null after recording an error code, yet the request is still
        // sent on a fresh HttpSession to the configured host; a later response code overwrites
        // that recorded code.
        if (session == null) {
            session = new HttpSession(GlobalAppRuntimeInfo.getContext(), new ConnInfo(config.getHost(), seqNum, null));
        }
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG, seqNum, "session:" + session.toString());
        }

        Session.Method method;
        // Only the exact string "GET" maps to GET; anything else, including "get", "PUT" or null,
        // is sent as POST.
        if ("GET".equals(config.getMethod())) {
            method = Session.Method.GET;
        } else {
            method = Session.Method.POST;
        }

        Map<String, String> headerMap = new HashMap<String, String>();;
        // Headers sharing a name collapse into one entry, and the last one in config order wins.
        for (Header header : config.getHeaders()) {
            headerMap.put(header.getName(), header.getValue());
        }
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG, seqNum, "[doRequest] request heads: " + headerMap.toString());
        }
        sendRequest(session, method, headerMap);
        TBSdkLog.i(TAG, seqNum, "[doRequest] send request. ");
    }

    /**
     * Blocks up to the configured connect timeout. Each failure type is mapped to a code, stored
     * in statusCode and reported to statistics, and null is returned.
     */
    private Session tryGetSession() {

        try {
            // The elapsed nanoseconds are divided by 1,000,000 so the debug log shows
            // milliseconds.
            long getSessionStart = System.nanoTime();
            //connected
            Session session = SessionCenter.getInstance().getThrowsException(config.getOrigUrl().toString(), config.getConnectTimeout());
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d(TAG, seqNum, "[tryGetSession] get session cost: " + (System.nanoTime() - getSessionStart) / 1000000);
            }
            statistcs.onConnected();
            return session;
        } catch (NoNetworkException n) {
            statusCode = -2;
            statistcs.onException(statusCode, "NO NET", n);
            TBSdkLog.e(TAG, seqNum, "[tryGetSession]NO Network");
        } catch (TimeoutException te) {
            statusCode = -22;
            statistcs.onException(statusCode, "ACCS Timeout Exception", te);
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.ErrorEnable)) {
                TBSdkLog.e(TAG, seqNum, "[tryGetSession]ACCS TimeoutException" + NetworkStatusHelper.getNetworkDetail() + config.getOrigUrl(), te);
            }

        } catch (ConnectException ce) {
            statusCode = -20;
            statistcs.onException(statusCode, "ACCS Connect Exception", ce);
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.ErrorEnable)) {
                TBSdkLog.e(TAG, seqNum, "[tryGetSession]ACCS ConnectException " + NetworkStatusHelper.getNetworkDetail() + config.getOrigUrl(), ce);
            }
        } catch (NoAvailStrategyException nastr) {
            statusCode = -20;
            statistcs.onException(statusCode, "ACCS No Available Strategy Exception", nastr);
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.ErrorEnable)) {
                TBSdkLog.e(TAG, seqNum, "[tryGetSession]no available strategy " + config.getOrigUrl(), nastr);
            }
        } catch (Exception e) {
            statusCode = -23;
            statistcs.onException(statusCode, "ACCS Exception", e);
            TBSdkLog.e(TAG, seqNum, "[tryGetSession]error happened", e);
        }
        return null;

    }

    /**
     * Sends nothing when the session is null. All results flow back through the RequestCb
     * callbacks below, not through a return value.
     */
    private void sendRequest(Session session, Session.Method method, Map<String, String> headerMap) {
        if (session != null) {
            if (statistcs.isNeedTrace()) {
                statistcs.onTraceRequest(config, session.getIp(), String.valueOf(session.getPort()));
            }
            session.request(config.getOrigUrl(), method, headerMap, config.getRequestBody(), new RequestCb() {

                @Override
                public void onResponseCode(int responseCode, Map<String, List<String>> responseHeaders) {
                    if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                        StringBuilder sb = new StringBuilder("[onResponseCode]");
                        sb.append("responseCode:").append(responseCode);
                        if (responseHeaders != null) {
                            sb.append(", header:").append(responseHeaders.toString());
                        }
                        TBSdkLog.i(TAG, seqNum, sb.toString());
                    }

                    // A response arriving after the timeout or a cancellation has already finished
                    // the task is ignored.
                    if (isFinish.get()) {
                        return;
                    }

                    try {
                        //1.save cookies to cookiestore
                        ResponseHelper.storeCookies(config.getOrigUrl().toString(), responseHeaders, seqNum);
                        // Saved so the final data chunk can pass the real response code to
                        // onFinish().
                        statusCode = responseCode;

                        //2.call back
                        if(isSync) {
                            ((SyncAccsTaskFuture)futureResponse).setHeader(responseHeaders);
                        }else{
                            repeater.onResponseCode(responseCode, responseHeaders);
                        }
                        statistcs.onResponseCode(responseCode, responseHeaders);
                        statistcs.onTraceResponse(responseCode, responseHeaders);

                        //3.if 304, 204 or 1xx, no body, callback onfinish
                        if (responseCode == 304 || responseCode == 204 || (responseCode >= 100 && responseCode < 200)) {
                            if (isFinish.getAndSet(true)) {
                                return;
                            }
                            onFinish(responseCode);
                        } else { //4.get gzip
                            if (ResponseHelper.parseContentEncoding(responseHeaders)) {
                                bGZip = true;
                                gzipStream = new ByteArrayOutputStream(1024);
                            }
                            //5.get response length
                            contentLength = ResponseHelper.parseBodyLength(responseHeaders);
                        }
                    } catch (Exception e) {
                        TBSdkLog.w(TAG, seqNum, "[onResponseCode] error.", e);
                        statistcs.onException(-21, "ACCS OnResponse Error", e);
                        // Any failure while handling headers ends the task with -21.
                        onFinish(-21);
                    }
                }

                @Override
                public void onDataReceive(byte[] datas, long length, boolean isFinished) {
                    if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                        TBSdkLog.d(TAG, seqNum, "[onDataReceive] fin=" + isFinished + ", data:" + new String(datas,0, (int) length));
                    }

                    // Intermediate chunks are dropped once the task is finished; the last chunk
                    // must also win the flag, so only one finishing path reports.
                    if (!isFinished && isFinish.get()) {
                        return;
                    }
                    if (isFinished && isFinish.getAndSet(true)) {
                        return;
                    }

                    try {
                        //data received statistics
                        if (dataChunkIndex == 0) {
                            statistcs.onDataFirstReceived();
                            traceStream = statistcs.createResponseTraceStream();
                        }
                        // The long length is narrowed to int, and only the first length bytes of
                        // datas are used.
                        int dataLen = (int) length;
                        dataChunkIndex++;
                        dataReceived += dataLen;

                        //gzip data
                        if (bGZip) {
                            gzipStream.write(datas, 0, dataLen);
                        } else { //callback data
                            if(isSync) {
                                ((SyncAccsTaskFuture)futureResponse).writeData(datas,dataLen);
                            }else {
                                // With three plain chunks, the repeater gets indexes 1, 2 and 3,
                                // each with the same contentLength taken from the headers.
                                repeater.onDataReceiveSize(dataChunkIndex, contentLength, new ByteArray(datas, dataLen));
                            }

                        }
                        // The trace receives raw bytes, which are still compressed for gzip
                        // responses.
                        statistcs.traceResponseData(traceStream, datas, dataLen);

                        //isFinished
                        if (isFinished) {
                            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                                TBSdkLog.i(TAG, seqNum, "[onDataReceive] all data receive. length=" + dataReceived);
                            }
                            if (bGZip) { //gzip data
                                // The whole buffer is decompressed at once and delivered as a
                                // single ByteArray. After three gzip chunks it arrives with index
                                // 3 and the decompressed length, not contentLength.
                                byte[] newContent = ResponseHelper.unGZip(gzipStream.toByteArray());
                                if(isSync) {
                                    ((SyncAccsTaskFuture)futureResponse).writeData(newContent, newContent.length);
                                }else{
                                    repeater.onDataReceiveSize(dataChunkIndex, newContent.length, new ByteArray(newContent));
                                }

                                try {
                                    gzipStream.close();
                                } catch (IOException e) {
                                    //do nothing
                                }
                            }
                            statistcs.onDataFinished(dataReceived);
                            statistcs.concludeTraceResponse(traceStream);
                            // Finishes with the response code saved in onResponseCode, not with a
                            // fixed success value.
                            onFinish(statusCode);
                        }
                    } catch (Exception ex) {
                        TBSdkLog.w(TAG, seqNum, "[onDataReceive] error.", ex);
                        statistcs.onException(-21, "ACCS Receive Data Error", ex);
                        // A write, decompression or callback failure ends the task with -21.
                        onFinish(-21);
                    }
                }

                @Override
                public void onException(int errorId, String detailMessage) {
                    if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.WarnEnable)) {
                        TBSdkLog.w(TAG, seqNum, "[onException] errorId:" + errorId + " detail:" + detailMessage);
                    }

                    if (isFinish.getAndSet(true)) {
                        return;
                    }

                    statistcs.onException(errorId, String.format("ACCS Exception Detail: %s", detailMessage), null);
                    onFinish(-21);
                }

            });
        }
    }

    /**
     * The delay is 20 * 1000 = 20000 ms. If it fires before completion, it claims the flag,
     * interrupts the doRequest() runnable and finishes with -22, the same code used for a
     * session-lookup timeout.
     */
    private void commitTimeoutTask() {
        timeoutTask = new anetwork.channel.task.Task(new Runnable() {
            @Override
            public void run() {
                if (isFinish.getAndSet(true)) {
                    return;
                }
                TBSdkLog.i(TAG, seqNum, "[commitTimeoutTask]time out");
                if (taskFuture != null) {
                    taskFuture.cancel(true);
                }
                onFinish(-22);
            }
        });
        //ACCS 20s超时
        DelayTaskMgr.sendTaskDelayed(timeoutTask, 20 * 1000);
    }

    /**
     * Package-private; AccsTaskFuture.cancel() calls it. Once the task has finished it returns
     * silently; otherwise it finishes with -5.
     */
    void cancelTask() {
        if (isFinish.getAndSet(true)) {
            return;
        }
        onFinish(-5);
    }

    /**
     * Sets the flag itself because the catch-block paths call it without claiming the flag first,
     * and later callbacks must still see the task as finished.
     */
    private void onFinish(int statusCode) {
        isFinish.set(true);
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG, seqNum, "[onFinish] statusCode: " + statusCode);
        }
        // Removing the pending timeout keeps it from firing after a normal finish.
        DelayTaskMgr.removeTask(timeoutTask);
        // Sync callers get the code and statistics set on the future; listener callers get the
        // same code in one finish event.
        DefaultFinishEvent finishEvent = new DefaultFinishEvent(statusCode, statistcs.getStatisticData());
        statistcs.onFinish(finishEvent, false);
        if(isSync){
            ((SyncAccsTaskFuture)futureResponse).setHttpCode(statusCode);
            ((SyncAccsTaskFuture)futureResponse).onFinish(statistcs.getStatisticData());
        }else {
            repeater.onFinish(finishEvent);
        }
    }

}
