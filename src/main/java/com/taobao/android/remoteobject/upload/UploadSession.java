/*
 * Uploads one local file to an upload server in resumable chunks and reports the returned
 * location, progress or failure to an UploadCallback. startUpload runs every step on a shared
 * dispatch queue: prepareEnv opens the file and computes its length and CRC, getTokenFromMTOP
 * fetches an UploadToken, createFile sends the first chunk, and uploadFile sends the remaining
 * chunks until the server answers with a Location header. The steps share instance state (offset,
 * retryTime, uploadToken and the file stream), so they must run in that order, because the URL
 * builders and getUploadLength read uploadToken. Network failures go through checkFileAndRetry,
 * which asks the server how many bytes it holds and resumes from there, up to the token's retry
 * count.
 */
package com.taobao.android.remoteobject.upload;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.dispatchqueue.QueueType;
import com.taobao.android.networking.DefaultRequest;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.Request;
import com.taobao.android.networking.Response;
import com.taobao.android.networking.easy.EasyCallback;
import com.taobao.android.networking.easy.EasyHttp;
import com.taobao.android.networking.entity.InputStreamEntity;
import com.taobao.android.networking.exception.HttpException;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.RemoteHandler;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKHandler;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKInfo;
import com.taobao.android.remoteobject.util.CRCUtil;
import com.taobao.android.remoteobject.util.ConvertUtil;
import com.taobao.android.remoteobject.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.Channels;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * retryTime is never reset, so retries counted during one startUpload carry over if startUpload is
 * called again on the same instance; offset, by contrast, is reset by createFile.
 */
public class UploadSession {

    private static final String HTTP_OFFSET = "Offset";
    private static final String HTTP_LOCATION = "Location";
    private static final String ERROR_MESSAGE = "Error-Message";
    private static final int REQUEST_TIMEOUT = 10 * 1000;
    /**
     * One queue is shared by every session. It is created lazily by the first constructor call and
     * set back to null by destoryQueue; every step and every HTTP callback runs on it.
     */
    private static Queue DISPATCH_QUEUE;

    private UploadCallback callback;
    private Queue callbackQueue;
    private UploadParameter uploadParameter;
    private UploadToken uploadToken;
    private RemoteHandler mtopHandler;
    private RandomAccessFile accessFile;
    private InputStream data;
    private long dataLength;
    private long fileCRC;
    private String fileName;

    /**
     * Counts HEAD checks across all chunks of the upload. It is compared against
     * uploadToken.getRetryCount() and is also sent as the retryTime query parameter in every URL.
     */
    private int retryTime;
    /**
     * Index of the next byte to send. createFile sets it to the first chunk's length after a 201,
     * uploadFile advances it after each accepted chunk, and checkFileAndRetry overwrites it with
     * the Offset the server reports.
     */
    private long offset;

    /**
     * Creation of the shared queue is guarded by the class lock, so concurrent constructors create
     * it only once. The callback queue defaults to whatever queue the constructing thread is on,
     * which may be null.
     */
    private UploadSession() {
        synchronized (UploadSession.class) {
            if (DISPATCH_QUEUE == null) {
                DISPATCH_QUEUE = DispatchUtil.createQueue("Upload Queue", QueueType.SERIAL);
            }
        }
        // 默认session创建的线程，是cb的callback线程
        this.callbackQueue = DispatchUtil.getCurrentQueue();
    }

    /**
     * 设置回调线程所在的entry
     */
    public void setCallbackQueue(Queue callbackQueue) {
        this.callbackQueue = callbackQueue;
    }

    public UploadSession(UploadParameter uploadParameter) {
        this(uploadParameter, MtopSDKHandler.getMtopSDKDefault());
    }

    public UploadSession(UploadParameter uploadParameter, UploadCallback callback) {
        this(uploadParameter, MtopSDKHandler.getMtopSDKDefault(), callback);
    }

    /**
     * Both arguments are checked here because every later step dereferences them without further
     * null checks; the callback is optional and may be set later.
     */
    public UploadSession(UploadParameter uploadParameter, RemoteHandler mtopHandler) {
        this();
        if (uploadParameter == null) {
            throw new IllegalArgumentException("UploadParameter can't be null!");
        }
        if (mtopHandler == null) {
            throw new IllegalArgumentException("MtopHandler can't be null!");
        }
        this.uploadParameter = uploadParameter;
        this.mtopHandler = mtopHandler;
    }

    public UploadSession(UploadParameter uploadParameter, RemoteHandler mtopHandler, UploadCallback callback) {
        this(uploadParameter, mtopHandler);
        this.callback = callback;
    }

    public UploadCallback getCallback() {
        return callback;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns immediately. The chain below is built and started on DISPATCH_QUEUE, and results
     * come back through the callback on callbackQueue. Each pipe runs only after the previous
     * promise resolves, and a rejection at any step skips straight to the fail handler.
     */
    public void startUpload() {

        // 在上传队列上异步执行整个上传流程
        DISPATCH_QUEUE.async(new Runnable() {
            @Override
            public void run() {

                /**
                 * 主流程 异步 Java 风格实现
                 *
                 */
                prepareEnv()
                        .then(new DonePipe<Object, Map, UploadException, Object>() {
                            @Override
                            public Promise<Map, UploadException, Object> pipeDone(Object result) {
                                return getTokenFromMTOP();
                            }
                        }).then(new DonePipe<Map, String, UploadException, Float>() {
                        @Override
                        public Promise<String, UploadException, Float> pipeDone(Map result) {
                            return createFile();
                        }
                    }).then(new DonePipe<String, String, UploadException, Float>() {
                    @Override
                    public Promise<String, UploadException, Float> pipeDone(String result) {
                        // A non-blank result from createFile is a final location (a 200 response,
                        // or a retry that finished the upload), so it is passed straight through.
                        // A blank result means the first chunk was accepted with 201 and the
                        // remaining bytes go through uploadFile.
                        if (StringUtil.isNotBlank(result)) {
                            return new DeferredObject<String, UploadException, Float>().resolve(result);
                        } else {
                            return uploadFile(null);
                        }
                    }
                }).progress(new ProgressCallback<Float>() {
                    @Override
                    public void onProgress(Float progress) {
                        // Progress values are fractions of dataLength between 0 and 1, forwarded
                        // from whichever deferred is currently uploading.
                        if (callback != null) {
                            progressInCallbackQueue(progress);
                        }
                    }
                }).done(new DoneCallback<String>() {
                    public void onDone(String result) {
                        // The file is closed before the callback is scheduled, on both the success
                        // and the failure path.
                        closeFile();
                        if (callback != null) {
                            if (StringUtil.isNotBlank(result)) {
                                successInCallbackQueue(result);
                            } else {
                                // A resolved but blank result is reported as a failure rather than
                                // as a success with no location.
                                failedInCallbackQueue(new UploadException("UnException Error"));
                            }
                        }
                    }
                }).fail(new FailCallback<UploadException>() {
                    public void onFail(UploadException result) {
                        closeFile();
                        if (callback != null) {
                            failedInCallbackQueue(result);
                        }
                    }
                });

            }
        });

    }

    /**
     * 打开待上传文件，读取长度并计算CRC
     */
    private Deferred<Object, UploadException, Object> prepareEnv() {
        // Resolves or rejects synchronously, so the first pipe in startUpload runs immediately on
        // the upload queue.
        Deferred<Object, UploadException, Object> deferred = new DeferredObject<Object, UploadException, Object>();
        // An explicit file name wins over the last segment of the file path; the chosen name is
        // used in the token request and in every upload URL.
        if (StringUtil.isNotBlank(uploadParameter.getFileName())) {
            this.fileName = uploadParameter.getFileName();
        } else {
            this.fileName = getFileName(uploadParameter.getFilePath());
        }
        try {
            File file = new File(uploadParameter.getFilePath());
            accessFile = new RandomAccessFile(file, "r");
            // The stream reads through the file's channel, so reads advance the same position that
            // accessFile.seek sets. This lets checkFileAndRetry rewind or skip ahead before the
            // next chunk is read.
            data = Channels.newInputStream(accessFile.getChannel());
            dataLength = accessFile.length();
            fileCRC = CRCUtil.crc32(uploadParameter.getFilePath());

        } catch (IOException e) {
            deferred.reject(new UploadException(e));
            return deferred;
        }
        // An empty file is rejected here, before any network request is made.
        if (dataLength == 0) {
            deferred.reject(new UploadException("FILE_DATA_NULL"));
        } else {
            deferred.resolve(null);
        }
        return deferred;
    }

    /**
     * Resolves with null; the useful result is stored in the uploadToken field, which createFile,
     * uploadFile, checkFileAndRetry and the URL builders read later.
     */
    private Deferred<Map, UploadException, Object> getTokenFromMTOP() {
        final Deferred<Map, UploadException, Object> deferred = new DeferredObject<Map, UploadException, Object>();
        // These checks run in order and reject without a network call; the user nick is required
        // only when login is needed.
        if (StringUtil.isBlank(fileName)) {
            deferred.reject(new UploadException("NO_FILE_NAME"));
        } else if (StringUtil.isBlank(uploadParameter.getBizCode())) {
            deferred.reject(new UploadException("NO_BIZ_CODE"));
        } else if (uploadParameter.isNeedLogin()
                && StringUtil.isBlank(uploadParameter.getUserNick())) {
            deferred.reject(new UploadException("NO_USER_NICK"));
        } else {
            //Mtop Request
            final Map<String, String> param = new HashMap<String, String>();
            param.put("fileName", fileName);
            param.put("size", String.valueOf(dataLength));
            param.put("crc", String.valueOf(fileCRC));
            param.put("type", "resumable");
            param.put("clientNetType", uploadParameter.getNetworkType().getType());
            param.put("bizCode", uploadParameter.getBizCode());
            param.put("userNick", uploadParameter.getUserNick());
            // privateData is serialized to a JSON string, so the token request carries it as a
            // single parameter.
            param.put("privateData", JSON.toJSONString(uploadParameter.getPrivateData()));
            MtopSDKInfo info;
            // Logged-in uploads use mtop.sys.getUploadToken with ecode enabled; all other uploads
            // use the anonymous API without it.
            if (uploadParameter.isNeedLogin()) {
                info = new MtopSDKInfo("mtop.sys.getUploadToken", "1.0");
                info.setNeedEcode(true);
            } else {
                info = new MtopSDKInfo("mtop.sys.anonymousGetUploadToken", "1.0");
            }
            info.setReturnClass(UploadToken.class);

            RemoteContext<MtopInfo, Map, MtopRemoteCallback> remoteContext
                    = new RemoteContext<MtopInfo, Map, MtopRemoteCallback>();
            remoteContext.setParameter(param);
            remoteContext.setInfo(info);
            remoteContext.setCallback(new MtopRemoteCallback() {
                @Override
                public void onMtopReturn(RemoteContext context, Map<String, Object> originalData,
                                         MtopBaseReturn mtopBaseReturn) {
                    // Only the first return code is inspected. Any value other than SUCCESS
                    // rejects with the first return message.
                    String retType = mtopBaseReturn.getRetCodeAtIndex(0);
                    if ("SUCCESS".equals(retType)) {
                        if (mtopBaseReturn.getData() == null
                                || !(mtopBaseReturn.getData() instanceof UploadToken)) {
                            deferred.reject(new UploadException("MTOP_DATA_NOT_FOUND"));
                        } else {
                            // The response data must already have been mapped to UploadToken
                            // through setReturnClass; a missing value or any other type rejects
                            // with MTOP_DATA_NOT_FOUND.
                            uploadToken = (UploadToken) mtopBaseReturn.getData();
                            deferred.resolve(null);
                        }
                    } else {
                        deferred.reject(new UploadException(mtopBaseReturn.getRetMessageAtIndex(0)));
                    }
                }

                @Override
                public void onMtopFailed(RemoteContext context, Map<String, Object> originalData,
                                         Exception exception) {
                    deferred.reject(new UploadException(exception));
                }
            });

            mtopHandler.request(remoteContext);
        }
        return deferred;
    }

    /**
     * Sends the first chunk together with the full file length in the Entity-Length header. The
     * returned deferred also carries the whole upload when a retry resumes through uploadFile,
     * because checkFileAndRetry is handed this same deferred.
     */
    private Deferred<String, UploadException, Float> createFile() {
        final Deferred<String, UploadException, Float> deferred = new DeferredObject<String, UploadException, Float>();
        // OK, 开始正式的上传逻辑
        offset = 0;
        DefaultRequest httpPost = new DefaultRequest(getUrlForCreateFile(), Request.Method.POST);
        httpPost.setHeader("Entity-Length", String.valueOf(dataLength));
        httpPost.setHeader("Content-Type", "html/text");

        final long uploadLength = getUploadLength();

        // The entity length matches the chunk size, and the body is read from the shared stream at
        // its current position, which is 0 here.
        httpPost.setEntity(new InputStreamEntity(new NoCloseInputStream(data, uploadLength), uploadLength));

        EasyHttp.request(httpPost)
                .executeWith(new EasyCallback() {
                    @Override
                    public Queue getCallbackQueue() {
                        return DISPATCH_QUEUE;
                    }

                    @Override
                    public void onComplete(HttpOperation operation, Request request, Response response) {
                        if (response.getStatus().getCode() == 200 || response.getStatus().getCode() == 201) {
                            String location = response.getFirstHeader(HTTP_LOCATION);
                            // A 200 with a Location finishes the upload after one request. A 200
                            // without a Location rejects, using the URL-decoded Error-Message
                            // header if the server sent one.
                            if (response.getStatus().getCode() == 200) {
                                if (StringUtil.isNotBlank(location)) {
                                    deferred.resolve(location);
                                } else {
                                    String error = convertErrorMessage(response.getFirstHeader(ERROR_MESSAGE));
                                    if (StringUtil.isNotBlank(error)) {
                                        deferred.reject(new UploadException(error));
                                    } else {
                                        deferred.reject(new UploadException("Location_Not_Found"));
                                    }
                                }
                            } else if (response.getStatus().getCode() == 201) {
                                // After a 201 the first chunk counts as stored. If the file fits
                                // in one chunk, offset now equals dataLength and uploadFile sends
                                // an empty body to collect the Location.
                                offset = uploadLength;
                                deferred.resolve("");
                            } else {
                                checkFileAndRetry(deferred, new UploadException(
                                        "Error Http Code:" + response.getStatus().getCode()), null);
                            }
                        } else {
                            String error = convertErrorMessage(response.getFirstHeader(ERROR_MESSAGE));
                            if (StringUtil.isNotBlank(error)) {
                                deferred.reject(new UploadException(error));
                            } else {
                                deferred.reject(new UploadException(String.format("ERROR_RESPONSE_%s", response.getStatus().getCode())));
                            }
                        }
                    }

                    @Override
                    public void onFailed(HttpOperation operation, Request request, Exception exception) {
                        // A failure the HTTP layer marks as not retryable ends the upload. Any
                        // other exception triggers a HEAD check that finds out how many bytes the
                        // server actually holds.
                        if (exception instanceof HttpException && !((HttpException) exception).isCanRetry()) {
                            deferred.reject(new UploadException(exception));
                        } else {
                            checkFileAndRetry(deferred, exception, null);
                        }
                    }

                    @Override
                    public void onCanceled(HttpOperation operation, Request request) {
                        deferred.reject(new UploadException("Canceled"));
                    }

                    @Override
                    public void uploadProgress(int bytesWritten, long totalBytesWritten, long totalBytesExpectedToWrite) {
                        // Progress counts the bytes already confirmed plus the bytes written in
                        // this request. For example, offset 100, 40 bytes written and dataLength
                        // 250 give 0.56.
                        deferred.notify(new Float(offset + totalBytesWritten) / new Float(dataLength));
                    }

                    @Override
                    public void downloadProgress(int bytesRead, long totalBytesRead, long totalBytesExpectedToRead) {
                    }
                });
        return deferred;
    }


    /**
     * Passing an existing deferred makes every chunk, and every resumed retry, settle one shared
     * promise. A null argument creates the promise that startUpload waits on.
     */
    private Deferred<String, UploadException, Float> uploadFile(Deferred<String, UploadException, Float> gDeferred) {
        final Deferred<String, UploadException, Float> deferred;
        if (gDeferred != null) {
            deferred = gDeferred;
        } else {
            deferred = new DeferredObject<String, UploadException, Float>();
        }
        // The Offset header tells the server where this chunk starts, and it must match the stream
        // position the body is read from.
        DefaultRequest httpPost = new DefaultRequest(getURLforPatchFile(), Request.Method.POST);
        httpPost.setHeader(HTTP_OFFSET, String.valueOf(offset));
        httpPost.setHeader("Content-Type", "html/text");

        final long uploadLength = getUploadLength();

        httpPost.setEntity(new InputStreamEntity(new NoCloseInputStream(data, uploadLength), uploadLength));

        EasyHttp.request(httpPost)
                .executeWith(new EasyCallback() {
                    @Override
                    public Queue getCallbackQueue() {
                        return DISPATCH_QUEUE;
                    }

                    @Override
                    public void onComplete(HttpOperation operation, Request request, Response response) {
                        if (response.getStatus().getCode() == 200) {
                            // This recurses chunk by chunk. With dataLength 250, maxBodyLength 100
                            // and offset 100, the chunk 100 to 199 moves offset to 200, and the
                            // chunk 200 to 249 then reaches 250, which is not below 250, so the
                            // Location is read.
                            if (offset + uploadLength < dataLength) {
                                offset = offset + uploadLength;
                                uploadFile(deferred);
                            } else {
                                String location = response.getFirstHeader(HTTP_LOCATION);
                                if (location != null && StringUtil.isNotBlank(location)) {
                                    deferred.resolve(location);
                                } else {
                                    String error = convertErrorMessage(response.getFirstHeader(ERROR_MESSAGE));
                                    if (error != null && StringUtil.isNotBlank(error)) {
                                        deferred.reject(new UploadException(error));
                                    } else {
                                        deferred.reject(new UploadException("Location_Not_Found"));
                                    }
                                }
                            }
                        } else {
                            String error = convertErrorMessage(response.getFirstHeader(ERROR_MESSAGE));
                            if (error != null && StringUtil.isNotBlank(error)) {
                                deferred.reject(new UploadException(error));
                            } else {
                                deferred.reject(new UploadException(String.format("ERROR_RESPONSE_%s", response.getStatus().getCode())));
                            }
                        }
                    }

                    @Override
                    public void onFailed(HttpOperation operation, Request request, Exception exception) {
                        // The same retry rule as in createFile applies: a non-retryable
                        // HttpException rejects, and anything else asks the server for its offset.
                        if (exception instanceof HttpException && !((HttpException) exception).isCanRetry()) {
                            deferred.reject(new UploadException(exception));
                        } else {
                            checkFileAndRetry(deferred, exception, null);
                        }
                    }

                    @Override
                    public void onCanceled(HttpOperation operation, Request request) {
                        deferred.reject(new UploadException("Canceled"));
                    }

                    @Override
                    public void uploadProgress(int bytesWritten, long totalBytesWritten, long totalBytesExpectedToWrite) {
                        deferred.notify(new Float(offset + totalBytesWritten) / new Float(dataLength));
                    }

                    @Override
                    public void downloadProgress(int bytesRead, long totalBytesRead, long totalBytesExpectedToRead) {
                    }
                });

        return deferred;
    }

    /**
     * errorCode is only appended to the final Retry_Times_Exceed message; the original exception
     * is kept as its cause. Retries resume through uploadFile on the caller's deferred.
     */
    private void checkFileAndRetry(
            final Deferred<String, UploadException, Float> deferred,
            final Exception exception, final String errorCode) {
        // With a retry count of 0, the first failure rejects immediately. Otherwise at most
        // retryCount HEAD checks are made over the whole upload.
        if (retryTime >= uploadToken.getRetryCount()) {
            deferred.reject(new UploadException("Retry_Times_Exceed" + (errorCode != null ? (":" + errorCode) : ""),
                    exception));
        } else {
            // The counter is incremented before the URL is built, so the HEAD request and the
            // resumed patch URLs carry the new retry number.
            retryTime++;
            DefaultRequest request = new DefaultRequest(getURLforCheckFile(), Request.Method.HEAD);
            EasyHttp.request(request)
                    .executeWith(new EasyCallback() {
                        @Override
                        public Queue getCallbackQueue() {
                            return DISPATCH_QUEUE;
                        }

                        @Override
                        public void onComplete(HttpOperation operation, Request request, Response response) {
                            if (response.getStatus().getCode() == 200) {
                                String offsetStr = response.getFirstHeader(HTTP_OFFSET);
                                boolean success = false;
                                if (offsetStr != null && !StringUtil.isBlank(offsetStr)) {
                                    // A missing or non-numeric Offset converts to -1. Like a value
                                    // above dataLength, it fails the range check and counts as
                                    // another retry.
                                    long offsetL = ConvertUtil.safeConvertLong(offsetStr, -1);
                                    if (offsetL >= 0 && offsetL <= dataLength) {
                                        success = true;
                                        offset = offsetL;
                                        try {
                                            // The file is moved to the server's offset before
                                            // resuming, so the next chunk starts at the byte the
                                            // server expects. For example, Offset 150 with
                                            // dataLength 250 resends bytes 150 to 249 when
                                            // maxBodyLength is at least 100.
                                            accessFile.seek(offsetL);
                                            uploadFile(deferred);
                                        } catch (IOException e) {
                                            deferred.reject(new UploadException("seek_file_error"));
                                        }
                                    }
                                }
                                if (!success) {
                                    // An unusable offset uses up another retry, and the header
                                    // value and file length are reported if the retries run out.
                                    checkFileAndRetry(deferred, exception,
                                            String.format("Offset_value_error[%s][%s]", offsetStr, dataLength));
                                }
                            } else {
                                String error = convertErrorMessage(response.getFirstHeader(ERROR_MESSAGE));
                                if (error != null && StringUtil.isNotBlank(error)) {
                                    deferred.reject(new UploadException(error));
                                } else {
                                    deferred.reject(new UploadException(String.format("ERROR_RESPONSE_%s", response.getStatus().getCode())));
                                }
                            }
                        }

                        @Override
                        public void onFailed(HttpOperation operation, Request request, Exception exception) {
                            if (exception instanceof HttpException
                                    && !((HttpException) exception).isCanRetry()) {
                                deferred.reject(new UploadException(exception));
                            } else {
                                checkFileAndRetry(deferred, exception, null);
                            }
                        }

                        @Override
                        public void onCanceled(HttpOperation operation, Request request) {
                            deferred.reject(new UploadException("Canceled"));
                        }

                        @Override
                        public void uploadProgress(int bytesWritten, long totalBytesWritten, long totalBytesExpectedToWrite) {
                        }

                        @Override
                        public void downloadProgress(int bytesRead, long totalBytesRead, long totalBytesExpectedToRead) {
                        }
                    });
        }

    }

    /**
     * Returns the size of the next chunk: 0 once offset reaches dataLength, the remaining bytes
     * for the last chunk, and maxBodyLength otherwise. For example, with max 100 and length 250,
     * offset 200 gives 50 and offset 250 gives 0.
     */
    private long getUploadLength() {
        if (offset >= dataLength) {
            return 0;
        } else if (offset + uploadToken.getMaxBodyLength() > dataLength) {
            return dataLength - offset;
        }
        return uploadToken.getMaxBodyLength();
    }

    /**
     * Returns the text after the last separator; "/a/b/c.jpg" gives "c.jpg". Because split drops
     * trailing empty strings, "a/b/" gives "b". A blank path is returned unchanged.
     */
    private String getFileName(String filePath) {
        if (StringUtil.isNotBlank(filePath)) {
            String[] strings = filePath.split(File.separator);
            filePath = strings[strings.length - 1];
        }
        return filePath;
    }

    /**
     * The name is URL-encoded as UTF-8 so it fits in the query string; for example, "my file.jpg"
     * becomes "my+file.jpg". The raw name is used if the encoding is unavailable.
     */
    private String getEncodedFileName() {
        try {
            return URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return fileName;
        }
    }

    /**
     * The three URL builders differ only in the path verb (post, head or patch). Each reads
     * uploadToken and the current retryTime, so they can only be called after the token has
     * arrived.
     */
    private String getUrlForCreateFile() {
        return String.format("http://%s/mc/post/%s?fileName=%s&retryTime=%s&clientNetType=%s&deviceId=%s&appKey=%s&ttId=%s",
                uploadToken.getServerAddress(), uploadToken.getToken(), getEncodedFileName(), retryTime,
                uploadParameter.getNetworkType().getType(),
                uploadParameter.getDeviceId(), uploadParameter.getAppKey(), uploadParameter.getTtid());
    }

    private String getURLforCheckFile() {
        return String.format("http://%s/mc/head/%s?fileName=%s&retryTime=%s&clientNetType=%s&deviceId=%s&appKey=%s&ttId=%s",
                uploadToken.getServerAddress(), uploadToken.getToken(), getEncodedFileName(), retryTime,
                uploadParameter.getNetworkType().getType(),
                uploadParameter.getDeviceId(), uploadParameter.getAppKey(), uploadParameter.getTtid());
    }

    private String getURLforPatchFile() {
        return String.format("http://%s/mc/patch/%s?fileName=%s&retryTime=%s&clientNetType=%s&deviceId=%s&appKey=%s&ttId=%s",
                uploadToken.getServerAddress(), uploadToken.getToken(), getEncodedFileName(), retryTime,
                uploadParameter.getNetworkType().getType(),
                uploadParameter.getDeviceId(), uploadParameter.getAppKey(), uploadParameter.getTtid());
    }

    /**
     * The three dispatch helpers share one rule: call directly when callbackQueue is null or is
     * the current queue, otherwise post the call to callbackQueue.
     */
    private void successInCallbackQueue(final String result) {
        if (callback != null) {
            // Calling directly when already on the target queue avoids a needless hop; posting
            // otherwise keeps user callbacks off DISPATCH_QUEUE.
            if (callbackQueue != null && !callbackQueue.equals(DispatchUtil.getCurrentQueue())) {
                callbackQueue.async(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(result);
                    }
                });
            } else {
                callback.success(result);
            }
        }
    }

    private void failedInCallbackQueue(final UploadException result) {
        if (callback != null) {
            if (callbackQueue != null && !callbackQueue.equals(DispatchUtil.getCurrentQueue())) {
                callbackQueue.async(new Runnable() {
                    @Override
                    public void run() {
                        callback.failed(result);
                    }
                });
            } else {
                callback.failed(result);
            }
        }
    }

    private void progressInCallbackQueue(final Float result) {
        if (callback != null) {
            if (callbackQueue != null && !callbackQueue.equals(DispatchUtil.getCurrentQueue())) {
                callbackQueue.async(new Runnable() {
                    @Override
                    public void run() {
                        callback.progress(result);
                    }
                });
            } else {
                callback.progress(result);
            }
        }
    }

    /**
     * Close errors are ignored, so the done and fail handlers still go on to report the result.
     */
    private void closeFile() {
        try {
            if (accessFile != null) {
                accessFile.close();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Waits up to the given timeout for the shared queue and then clears it; the next constructed
     * session creates a new one.
     */
    public static void destoryQueue(long timeout, TimeUnit unit) {
        if (DISPATCH_QUEUE != null) {
            DISPATCH_QUEUE.destroy(timeout, unit);
            DISPATCH_QUEUE = null;
        }
    }

    /**
     * Error-Message headers are URL-decoded, so "Bad%20Name" becomes "Bad Name". A null header
     * stays null, and the raw text is kept if the charset is unavailable.
     */
    private String convertErrorMessage(String error) {
        if (error == null) {
            return null;
        }
        try {
            error = URLDecoder.decode(error, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            //Nothing
        }
        return error;
    }

    /**
     * Filled from the MTOP response through setReturnClass. The token and serverAddress form every
     * upload URL, retryCount limits checkFileAndRetry, and maxBodyLength sets the chunk size.
     */
    public static class UploadToken {
        private String token;
        private String serverAddress;
        private long timeout;
        private int retryCount;
        /**
         * Chunk size in bytes; getUploadLength never returns more than this value.
         */
        private int maxBodyLength;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getServerAddress() {
            return serverAddress;
        }

        public void setServerAddress(String serverAddress) {
            this.serverAddress = serverAddress;
        }

        public long getTimeout() {
            return timeout;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public int getMaxBodyLength() {
            return maxBodyLength;
        }

        public void setMaxBodyLength(int maxBodyLength) {
            this.maxBodyLength = maxBodyLength;
        }
    }


}
