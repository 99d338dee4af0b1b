/*
 * Downloads one image URL asynchronously through a degradable network channel and reports the
 * outcome to a DownloadNotifier, as code 1016 with the bytes or 1020 on failure. setURL stores the
 * target and stops any running request when the URL changes. startDownload then validates the URL
 * and sends the request. The inner listener gathers indexed body slices, refuses bodies whose
 * declared length exceeds MAX_SIZE, and on finish passes an ApiResult through onDataArrive to
 * finishDownload. An AtomicBoolean shared by stop, doDownload and the listener lets callbacks from
 * a stopped request be dropped.
 */
package com.taobao.tao.imagepool;

import android.app.Application;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.AsyncDataListener;
import android.taobao.util.TaoLog;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.common.util.HeaderHandlerUtil;

/**
 * Use ANet to download images.
 *
 */
public class ANetImageDownloader implements AsyncDataListener, IImageDownloader {

    /**
     * Upper bound of 1,048,576 bytes on the declared content-length; onResponseCode refuses any
     * larger response.
     */
    public static final int MAX_SIZE = 1024 * 1024;

    public static final String CONTENT_LENGTH = "content-length";

    private DownloadNotifier mReceiver;

    /**
     * Handle of the in-flight request; stop cancels it and nulls it, so a repeated stop skips the
     * cancel.
     */
    private Future<Response> future;

    private DegradableNetwork network;

    private String m_URL;
    private String m_originURL;

    /**
     * Set by stop and cleared by doDownload, and read from listener callbacks that may run on
     * other threads.
     */
    private AtomicBoolean isCanceled = new AtomicBoolean(false);

    public ANetImageDownloader(DownloadNotifier receiver, Application context) {
        mReceiver = receiver;
        network = new DegradableNetwork(context);
    }

    @Override
    public void startDownload() {
        TaoLog.Logi("TaoSdk.ImgPool", "ANetImageDownloader, startDownload() ");
        long start = System.nanoTime();

        // A null or non-http URL, including one never set through setURL, fails at once with 1020,
        // passing the download URL rather than the origin URL that finishDownload passes.
        if (!isAvailableURL(m_URL)) {
            TaoLog.Logi("TaoSdk.ImgPool", "ANetImageDownloader, startDownload() error invalid url");
            if (mReceiver != null) {
                mReceiver.notify(1020, null, m_URL);
            }
        } else {
            doDownload();
        }
        // The nanosecond difference divided by 1,000,000 gives milliseconds, and it covers only
        // issuing the request, since doDownload returns once asyncSend has handed back its future.
        TaoLog.Logd("TaoSdk.ImgPool", "ANetImageDownloader.startDownload() done "
                + (System.nanoTime() - start) / 1000000);
    }

    @Override
    public void stop() {
        try {
            if (future != null) {
                TaoLog.Logi("TaoSdk.ImgPool", "ANetImageDownloader.stop()!" + m_originURL);
                future.cancel(true);
                ImageFullLinkStatistics.cancleStatistic(m_originURL);
                future = null;
            }
        } catch (Exception e) {
            TaoLog.Logw("TaoSdk.ImgPool", "ANetImageDownloader stop failed!\n" + e.getLocalizedMessage());
        } finally {
            // Runs even if cancel throws, and also when no request was running, so later callbacks
            // see the stop.
            isCanceled.set(true);
        }
    }

    @Override
    public void destroy() {
        stop();
    }

    @Override
    public final void setURL(String originURL, String dlURL, int cachePolicy) {

        // An equal URL, by reference or equals (so null matches null), leaves the current request
        // running; any other URL first cancels it so its listener sees isCanceled.
        if (m_URL == dlURL || (m_URL != null && m_URL.equals(dlURL))) {
            return;
        }

        stop();

        // Both URLs are replaced together under this object's lock.
        synchronized (this) {
            m_URL = dlURL;
            m_originURL = originURL;
        }

        return;
    }

    // Only the scheme decides validity; the pattern checks merely log.
    private static boolean isAvailableURL(String url) {
        if (url == null) {
            return false;
        }
        // A protocol-relative string starting with two slashes passes; one starting with "ftp"
        // fails.
        boolean valid = url.startsWith("http") || url.startsWith("//");
        if (ImagePool.m_picPattern != null) {
            if (ImagePool.m_picPattern.matcher(url).matches()
                    && !url.contains("a.tbcdn")
                    && !url.contains("b.tbcdn")) {
                if (!url.contains(".webp") && !url.contains("x")) {
                    TaoLog.Loge("ANetImageDownloader", "url is error " + url);
                }
            } else {
                TaoLog.Logw("ANetImageDownloader", "pic is not in cdn. url is " + url); //$NON-NLS-1$
            }
        }
        return valid;
    }

    private boolean doDownload() {
        TaoLog.Logv("TaoSdk.ImgPool", "ANetImageDownloader.doDownload()" + this + " url = "
                + m_URL);
        ImageFullLinkStatistics.statisticEndRequest(m_originURL, System.currentTimeMillis());
        // Cleared before sending, so a stop made during an earlier setURL does not make this
        // request's slices be dropped.
        isCanceled.set(false);
        try {
            Request request = new RequestImpl(m_URL);
            request.setFollowRedirects(true);
            future = network.asyncSend(request, null, null, new ANetListener());
        } catch (Exception e) {
            TaoLog.Loge("TaoSdk.ImgPool", "ANetImageDownloader::doDownload() exception" + e.getMessage());
            e.printStackTrace();
            // The exception result carries no bytes, so the receiver gets 1020; startDownload
            // ignores the returned flag.
            finishDownload(new ApiResult(-10002), null);
            return true;
        }
        return false;
    }

    /**
     * The result code is never consulted: null or empty data sends 1020, anything else sends 1016,
     * both with the origin URL; with no receiver nothing is sent.
     */
    private boolean finishDownload(ApiResult apiResult, byte[] data) {
        if (mReceiver == null) {
            TaoLog.Logw("TaoSdk.ImgPool", "ANetImageDownloader::handleMessage() no default receiver set");
        }

        if (mReceiver != null) {
            String urlInfo = m_originURL;
            if (data == null || data.length == 0) {
                TaoLog.Loge("TaoSdk.ImgPool","download image failed " + m_URL);
                mReceiver.notify(1020, data, urlInfo);
            } else {
                mReceiver.notify(1016, data, urlInfo);
            }
        }
        return true;
    }

    @Override
    public void onProgress(String msg, int process, int total) {
        // Receives the running byte count and total reported by onDataReceived.
        mReceiver.onProgress(msg, process, total);
    }

    @Override
    public void onDataArrive(ApiResult apiResult) {
        // Code -1 is only logged; delivery still goes through finishDownload, which decides by the
        // bytes alone.
        if (-1 == apiResult.resultCode) {
            TaoLog.Logv("TaoSdk.ImgPool", "!!!image download canceled:" + m_URL);
        }

        byte[] data = apiResult.getBytedata();
        if (data == null || data.length <= 0) {
            TaoLog.Logi("TaoSdk.ImgPool", "!!!mState STATE_IDLE no data:" + m_URL);
            ImageFullLinkStatistics.cancleStatistic(m_originURL);
        }

        finishDownload(apiResult, data);
    }

    private class ANetListener implements NetworkCallBack.FinishListener, NetworkCallBack.ProgressListener,
            NetworkCallBack.ResponseCodeListener {

        /**
         * Keyed by slice index in a TreeMap, so handleSliceData reads slices in ascending index
         * order whatever order they arrived in.
         */
        private Map<Integer, NetworkEvent.ProgressEvent> progressEventMap = new TreeMap<Integer, NetworkEvent.ProgressEvent>();
        private int receivedLength = 0;
        private int contentLength = 0;
        /**
         * Filled by onResponseCode on a size refusal or by onFinished; once set, it is what
         * onFinished delivers.
         */
        private ApiResult apiResult = null;

        @Override
        public void onFinished(NetworkEvent.FinishEvent finishEvent, Object context) {
            // A result stored earlier, such as the size refusal, takes precedence. Otherwise a
            // cancellation, or else the assembled body, is delivered, so the receiver is notified
            // once.
            if (apiResult != null) {
                onDataArrive(apiResult);
            } else if(isCanceled.get() == true) {
                onDataArrive(ApiResult.Cancelled);
            } else if (finishEvent != null) {
                apiResult = new ApiResult(finishEvent.getHttpCode(),
                        finishEvent.getDesc(), handleSliceData(progressEventMap));

                if(finishEvent != null && finishEvent.getStatisticData() != null) {
                    apiResult.setDataSpeed(finishEvent.getStatisticData().dataSpeed);
                }
                onDataArrive(apiResult);
            }
        }

        @Override
        public void onDataReceived(NetworkEvent.ProgressEvent progressEvent, Object context) {
            if (isCanceled.get() == false) {
                if (progressEvent != null) {
                    // Index 1 discards the slices and count kept from any earlier sequence, so the
                    // body is assembled from this sequence only.
                    if (progressEvent.getIndex() == 1) {
                        progressEventMap.clear();
                        receivedLength = 0;
                    }
                    // A repeated index replaces the stored slice, but its size is still added to
                    // receivedLength.
                    progressEventMap.put(progressEvent.getIndex(), progressEvent);
                    receivedLength += progressEvent.getSize();
                    onProgress("下载中", receivedLength, progressEvent.getTotal());
                }
            }
        }

        private byte[] handleSliceData(Map<Integer, NetworkEvent.ProgressEvent> progressEventMap) {
            byte[] data = null;

            if (null != progressEventMap && progressEventMap.size() >= 1) {
                // The buffer is sized by the summed slice sizes. For example, slices of 400 and
                // 600 bytes at indices 1 and 2 give a 1000-byte array, with the first slice copied
                // at offset 0 and the second at 400. An empty map returns null, which the receiver
                // gets as 1020.
                data = new byte[receivedLength];
                int sum = 0;
                for (Map.Entry<Integer, NetworkEvent.ProgressEvent> progressEvent : progressEventMap.entrySet()) {
                    if (progressEvent.getValue() != null && progressEvent.getValue().getBytedata() != null) {
                        NetworkEvent.ProgressEvent sliceProgressEvent = progressEvent.getValue();
                        byte[] sliceByte = sliceProgressEvent.getBytedata();
                        int length = sliceProgressEvent.getSize();
                        // A slice that would run past the buffer is skipped, not truncated, and
                        // later slices still fill in after the ones already copied.
                        if ((sum + length) <= receivedLength) {
                            System.arraycopy(sliceByte, 0, data, sum, length);
                            sum += length;
                        }
                    }
                }
            }
            return data;
        }

        @Override
        public boolean onResponseCode(int responseCode, Map<String, List<String>> headers, Object context) {
            boolean isAbort = false;
            String contentLengthStr = HeaderHandlerUtil.getSingleHeaderFieldByKey(headers, CONTENT_LENGTH);
            if(null != contentLengthStr && !contentLengthStr.isEmpty()) {
                // A non-numeric header makes Integer.valueOf throw NumberFormatException out of
                // this callback.
                contentLength = Integer.valueOf(contentLengthStr);

                // A declared length of 2,000,000 exceeds 1,048,576, so a -6 result with no data is
                // stored, the method returns true, and stop cancels the future; onFinished later
                // delivers that stored result, giving 1020. A length of exactly MAX_SIZE is
                // accepted.
                if(contentLength > ANetImageDownloader.MAX_SIZE) {
                    apiResult = new ApiResult(-6, "The Content-Length is to large: " + contentLengthStr, null);
                    isAbort = true;
                    stop();
                }
            }
            return isAbort;
        }
    }
}
