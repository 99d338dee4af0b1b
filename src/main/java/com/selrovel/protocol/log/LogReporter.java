/*
 * Sends SDK error reports over UDP and uploads log files to a server; setIoExecutor must be called
 * first or reportMessage drops everything. reportMessage filters and deduplicates a message,
 * builds a JSON object and hands a UdpSendTask to the executor, which frames it with a text
 * header, zips it when large and sends one datagram. uploadLogFile sends a file through Uploader,
 * then posts the file's name, version, build info and upload key through LWP.ask. uploadPerfLog
 * sends a perf file of at most 500 KB as a request payload. Results reach the caller through
 * UploadCallback.
 */
package com.selrovel.protocol.log;

import android.os.SystemClock;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.thread.TaskExecutor;
import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.Uploader;
import com.selrovel.protocol.upload.UploaderExtra;
import com.selrovel.protocol.util.IOUtils;
import com.selrovel.protocol.util.NetworkUtils;
import com.selrovel.protocol.util.StringUtils;
import com.selrovel.protocol.version.BuildInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Upload sdk log to server
 */
public class LogReporter {

    /**
     * Taken once when the class loads, so if LogManager.init has not run by then this keeps the
     * logger current at that time rather than the sdk file logger.
     */
    static Logger logger = LogManager.getSdkLogger();

    /**
     * Set by the first lookup that succeeds and reused afterwards; a failed lookup leaves it null,
     * so the next send tries again.
     */
    static InetAddress serverAddress;
    private static TaskExecutor ioExecutor;

    public interface UploadCallback {
        public void onSuccess();
        public void onFailure();
    }

    public static void setIoExecutor(TaskExecutor executor) {
        ioExecutor = executor;
    }

    /**
     * Notify sdk error to server
     */
    public static void reportException(String code, Throwable cause) {
        // Falls back to the exception's simple class name, so a cause without a message still
        // yields a report instead of being dropped by reportMessage's null check.
        reportMessage(code, cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName());
    }

    /**
     * Sent as the message field of the file-info report only, not in UDP reports.
     */
    private static String versionInfo = "commit=" + BuildInfo.getCommitHash() + " time=" + BuildInfo.getBuildTime();
    private static String uidKey = "uid", versionKey = "version", fileNameKey = "fileName", messageKey = "message", codeKey = "code";
    private static String charsetName = "utf-8";
    private static String tfsKeyName = "tfsKey";
    private static String statPath = "/r/LwpLog/stat";
    private static String fileInfoPath = "/r/LwpLog/fileInfo";
    /**
     * logHost is read only until serverAddress is cached, so changing it after the first
     * successful lookup has no effect; udpPort is read on every send.
     */
    public static String logHost = "collector.example";
    public static int udpPort = 5000;

    /**
     * Only the last message is remembered, so alternating messages are not suppressed: A, B, A
     * within one minute sends all three.
     */
    static long lastSendTime = 0;
    static String lastMessage = null;
    public static void reportMessage(String code, String message) {
        if (null == ioExecutor) {
            return;
        }
        if (message == null) {
            return;
        }
        // Reports without a uid return before the dedup fields change, so they do not suppress a
        // later identical message.
        String uid = NetworkUtils.getUid();
        if (StringUtils.isEmpty(uid)) {
            return;
        }
        // Skip the same message if it was sent within the last two minutes
        if (lastSendTime > 0 && (SystemClock.elapsedRealtime() - lastSendTime) < 120000
                && message.equals(lastMessage)) {
            logger.infoFormat("[UDP] cancel send %s %s", code, message);
            return;
        }
        // Updated before the send is queued, so a send that later fails still suppresses the same
        // message for two minutes.
        lastMessage = message;
        lastSendTime = SystemClock.elapsedRealtime();
        Map<String, String> params = new HashMap<String, String>();
        params.put(codeKey, code);
        params.put(uidKey, uid);
        params.put(messageKey, message);
        params.put(versionKey, Config.version);
        params.put("vhost", Config.vhost);
        JSONObject jsonObject = new JSONObject(params);
        String jsonStr = jsonObject.toString();
        ioExecutor.execute(new UdpSendTask(jsonStr.getBytes()));
    }

    static class UdpSendTask extends TaskExecutor.Task {
        byte[] payload;
        UdpSendTask(byte[] payload) {
            super("udp");
            this.payload = payload;
        }
        @Override
        public void run() {
            // The host is resolved on the executor thread. If resolution fails, the report is
            // dropped and only the lookup error is logged.
            InetAddress addr = resolveAddress();
            if (addr == null) {
                return;
            }
            DatagramSocket socket = null;
            try {
                byte[] packed = packPayload(payload);
                socket = new DatagramSocket();
                socket.setSoTimeout(1000);
                DatagramPacket dp = new DatagramPacket(packed, packed.length, addr, udpPort);
                socket.send(dp);
            } catch (Exception e) {
                logger.errorWithCause("[UDP] send error", e);
            } finally {
                if (socket != null) {
                    socket.close();
                }
            }
        }
    }

    /*
     Pack

     LWP /lwpsdk\n
     zip:true\n
     len:<payload length>\n
     \n
     {"code":"errCode","uid":"userId","version":"clientVersion","message":"errorMsg","vhost":"vhost"}
    */
    final static byte[] protocolHeader = "LWP /lwpsdk\n".getBytes();
    final static byte[] zipHeader = "zip:true\n".getBytes();
    /**
     * Example: a 30-byte JSON gives the protocol line, "len:30", a blank line and the raw bytes. A
     * 200-byte JSON is zipped first, gains the zip line, and len carries the zipped length.
     */
    private static byte[] packPayload(byte[] payload) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(protocolHeader);
        if (payload.length > 50) {
            payload = IOUtils.zip(payload);
            out.write(zipHeader);
        }
        // The length is taken after any zipping, so it always counts the bytes that follow the
        // blank line.
        out.write(String.format("len:%s\n\n", payload.length).getBytes());
        out.write(payload);
        return out.toByteArray();
    }

    static InetAddress resolveAddress() {
        if (serverAddress == null) {
            try {
                serverAddress = InetAddress.getByName(logHost);
            } catch (Throwable e) {
                logger.errorWithCause("[UDP] InetAddress.getByName error", e);
            }
        }
        return serverAddress;
    }

    /**
     * Upload log file to server
     */
    public static void uploadLogFile(final File file, boolean forceUpload, final UploadCallback cb) {
        UploaderExtra extra = new UploaderExtra();
        extra.setFilePath(file.getPath());
        extra.setMediaId(false);
        extra.setPrivate(true);
        Uploader.uploadFileWifiOnly(false, extra, new Uploader.OnFileUploadListener() {

            @Override
            public void onSuccess(Map<String, String> extensions) {
                // The key sent to reportFileInfo is the text after the last slash, so "a/b/key"
                // gives "key". With no slash, a leading slash only, or a trailing slash, the whole
                // url is sent. When up-uri is missing, cb is never called.
                String url = extensions.get("up-uri");
                if (url != null) {
                    int pos = url.lastIndexOf("/");
                    if (pos > 0 && pos + 1 < url.length()) {
                        reportFileInfo(file, url.substring(pos+1), cb);
                    } else {
                        reportFileInfo(file, url, cb);
                    }
                    // Logged as soon as the upload succeeds; cb hears the final result later from
                    // reportFileInfo's reply.
                    logger.debug("[Log] upload log file result success " + file.getName());
                }
            }

            @Override
            public void onUploadProcess(UploaderExtra uploaderExtra, int total, int uploaded) {

            }

            @Override
            public void onFailed(UploaderExtra uploaderExtra, ErrorMsg.EStatus eStatus) {
                logger.debug("[Log] upload log file failed");
                cb.onFailure();
            }
        }, !forceUpload);
    }

    /**
     * Upload perf log file to server
     */
    public static void uploadPerfLog(final File file, boolean forceUpload, final UploadCallback cb) {
        try {
            Request request;
            request = Request.newRequest(statPath);
            // Only uploads that are not forced carry the WIFI_ONLY attribute.
            if (!forceUpload) {
                request.attr(Attributes.WIFI_ONLY).set(true);
            }
            long fileSize = file.length();
            // Files over 512000 bytes are refused before any read. The limit also keeps the size
            // within int range for the array allocation below.
            if (fileSize > 500 * 1024) {
                logger.info("[Log] perf log file too large, " + fileSize + " bytes");
                cb.onFailure();
                return;
            } else {
                FileInputStream fileIn = new FileInputStream(file);
                byte[] data = new byte[(int) fileSize];
                fileIn.read(data);
                fileIn.close();
                request.payload(data);
            }
            // A raw Reply whose on method casts the object to Response, so whatever LWP delivers
            // here must be a Response.
            Reply<Response> reply = new Reply() {
                @Override
                public void on(Object object) {
                    onResponse((Response)object);
                }
                public void onResponse(Response response) {
                    logger.infoFormat("[Log] upload perf log file info result %s", response.status());
                    if (response.status() == Constants.Status.OK) {
                        cb.onSuccess();
                    } else {
                        cb.onFailure();
                    }
                }
            };
            // The reply calls cb. An exception before this point, such as a file read error,
            // is logged and cb gets onFailure.
            LWP.ask(request, reply);
        } catch (Exception e) {
            logger.errorWithCause("[Log] upload error", e);
            cb.onFailure();
        }
    }

    private static void reportFileInfo(File file, String tfsKey, final UploadCallback cb) {
        try {
            Request request = Request.newRequest(fileInfoPath);
            Map<String, String> params = new HashMap<String, String>();
            params.put(fileNameKey, file.getName());
            params.put(versionKey, Config.version);
            params.put(messageKey, versionInfo);
            params.put(tfsKeyName, tfsKey);
            JSONObject jsonObject = new JSONObject(params);
            String jsonStr = jsonObject.toString();
            // Encoded with an explicit UTF-8 charset, unlike the UDP payload, which uses getBytes
            // with no charset.
            byte[] payload = jsonStr.getBytes(charsetName);
            request.payload(payload);
            Reply<Response> reply = new Reply() {
                @Override
                public void on(Object object) {
                    onResponse((Response)object);
                }
                public void onResponse(Response response) {
                    logger.debugFormat("[Log] upload log file info result %s", response.status());
                    if (response.status() == Constants.Status.OK) {
                        cb.onSuccess();
                    } else {
                        cb.onFailure();
                    }
                }
            };
            LWP.ask(request, reply);
        } catch (Exception e) {
            logger.errorWithCause("[Log] upload error", e);
            // Any failure while building or sending the request still ends in onFailure, so the
            // caller always hears back from this path.
            cb.onFailure();
        }

    }
}
