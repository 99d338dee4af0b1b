/*
 * Stand-in for the mtop client's file upload: asks the gateway for an upload token
 * (mtop.sys.getUploadToken), then POSTs the file to the gateway's /upload/<bizCode> and hands the
 * URL that the answer gives ({"url": ...}) to the listener. Listeners are called on the upload thread.
 */
package mtopsdk.mtop.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.zip.CRC32;

import org.json.JSONObject;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.mtop.upload.domain.MtopSysGetUploadTokenRequest;
import mtopsdk.mtop.upload.domain.UploadFileInfo;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public class FileUploadMgr {

    public static final String ERRTYPE_ILLEGAL_FILE_ERROR = "ILLEGAL_FILE_ERROR";
    public static final String ERRTYPE_MTOP_ERROR = "MTOP_ERROR";
    public static final String ERRTYPE_NETWORK_ERROR = "NETWORK_ERROR";

    private static final FileUploadMgr INSTANCE = new FileUploadMgr();

    private final Map<UploadFileInfo, Future<?>> tasks = new ConcurrentHashMap<UploadFileInfo, Future<?>>();

    public static FileUploadMgr getInstance() {
        return INSTANCE;
    }

    public boolean addTask(UploadFileInfo fileInfo, FileUploadBaseListener listener) {
        return addTask(fileInfo, listener, true);
    }

    /**
     * byQueue is ignored in this stub: every task goes straight onto the shared thread pool. The
     * real manager uses the flag to choose between queued and immediate upload.
     */
    public boolean addTask(final UploadFileInfo fileInfo, final FileUploadBaseListener listener, boolean byQueue) {
        if (fileInfo == null || !fileInfo.isValid() || listener == null) {
            if (listener != null) {
                listener.onError(ERRTYPE_ILLEGAL_FILE_ERROR, "ANDROID_SYS_INVALID_PARAM", "文件信息无效");
            }
            return false;
        }
        tasks.put(fileInfo, MtopSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(fileInfo, listener);
                } finally {
                    tasks.remove(fileInfo);
                }
            }
        }));
        return true;
    }

    public void removeTask(UploadFileInfo fileInfo) {
        Future<?> f = fileInfo == null ? null : tasks.remove(fileInfo);
        if (f != null) {
            f.cancel(true);
        }
    }

    private void upload(UploadFileInfo fileInfo, FileUploadBaseListener listener) {
        listener.onStart();
        File file = new File(fileInfo.getFilePath());
        if (!file.isFile() || !file.canRead()) {
            listener.onError(ERRTYPE_ILLEGAL_FILE_ERROR, "ANDROID_SYS_FILE_NOT_EXIST", "文件不存在: " + fileInfo.getFilePath());
            return;
        }
        byte[] content;
        try {
            content = read(file);
        } catch (IOException e) {
            listener.onError(ERRTYPE_ILLEGAL_FILE_ERROR, "ANDROID_SYS_FILE_READ_ERROR", e.toString());
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(content);

        MtopSysGetUploadTokenRequest tokenRequest = new MtopSysGetUploadTokenRequest();
        tokenRequest.setBizCode(fileInfo.getBizCode());
        tokenRequest.setFileName(file.getName());
        tokenRequest.setSize(content.length);
        tokenRequest.setCrc(crc.getValue());
        tokenRequest.setUserNick(fileInfo.getOwnerNick());
        tokenRequest.setPrivateData(fileInfo.getPrivateData());
        MtopResponse tokenResponse = Mtop.instance(SDKConfig.getInstance().getGlobalContext())
                .build(tokenRequest, SDKConfig.getInstance().getGlobalTtid()).syncRequest();
        if (!tokenResponse.isApiSuccess() || tokenResponse.getDataJsonObject() == null) {
            listener.onError(ERRTYPE_MTOP_ERROR, tokenResponse.getRetCode(), tokenResponse.getRetMsg());
            return;
        }
        String token = tokenResponse.getDataJsonObject().optString("token");

        HttpURLConnection conn = null;
        try {
            String url = "http://" + MtopSetting.getMtopDomain(Mtop.instance(null).getEnvMode()) + "/upload/"
                    + URLEncoder.encode(fileInfo.getBizCode(), "UTF-8") + "?fileName="
                    + URLEncoder.encode(file.getName(), "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setFixedLengthStreamingMode(content.length);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            int step = Math.max(content.length / 10, 4096);
            for (int off = 0; off < content.length; off += step) {
                int n = Math.min(step, content.length - off);
                out.write(content, off, n);
                listener.onProgress((int) ((off + n) * 100L / content.length));
            }
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : new String(read(in), "UTF-8");
            if (code != 200) {
                listener.onError(ERRTYPE_NETWORK_ERROR, String.valueOf(code), body);
                return;
            }
            String fileUrl = new JSONObject(body).optString("url", null);
            if (fileUrl == null) {
                listener.onError(ERRTYPE_NETWORK_ERROR, "ANDROID_SYS_NO_URL", body);
                return;
            }
            listener.onFinish(fileInfo, fileUrl);
        } catch (Exception e) {
            listener.onError(ERRTYPE_NETWORK_ERROR, MtopResponse.ERRCODE_NETWORK_ERROR, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return read(in);
        } finally {
            in.close();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
