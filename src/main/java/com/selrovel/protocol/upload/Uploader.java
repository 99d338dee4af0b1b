/*
 * Sends a chain of fragment requests in which the OK reply to one fragment sends the next.
 * Progress lives in the shared UploaderExtra: upIdx picks the byte offset and advances only on an
 * OK answer. The committed flag decides whether a short tail may be sent. A streaming upload
 * pauses when the file lacks a full fragment, and commitStreaming restarts the chain if it has
 * stopped. Only the last fragment carries the name, mime type, flags and parameters.
 */
package com.selrovel.protocol.upload;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads a file over the long link in fragments: each fragment is a request to "/upload" with
 * the headers up-id (after the first), up-idx, up-last, and the options; the server answers the
 * first with the upload id in "up-id" and the last with the file's URLs ("up-uri", "up-hd",
 * "up-thumb", "up-mid"), which reach the listener. A failed fragment leaves the extra at the
 * fragment to send next, so that an upload with the same extra resumes. A streaming upload sends
 * the fragments that the growing file already has and the rest on commit.
 */
public class Uploader {
    public static final String UPLOAD_PATH = "/upload";
    /**
     * Used whenever the extra's fragment size is zero or negative.
     */
    static final int DEFAULT_FRAGMENT = 64 * 1024;

    public interface OnFileUploadListener {
        void onSuccess(Map<String, String> extensions);

        void onUploadProcess(UploaderExtra extra, int total, int uploaded);

        void onFailed(UploaderExtra extra, ErrorMsg.EStatus status);
    }

    private final UploaderExtra extra;
    /**
     * Volatile because commitStreaming replaces it while a chain may be running; each later
     * request reads the new value.
     */
    private volatile int timeout;
    private final boolean wifiOnly;
    /**
     * True from the start for a non-streaming upload, so that the file length alone decides which
     * fragment is last.
     */
    private volatile boolean committed;
    /**
     * True while a chain of requests is running. It is cleared when the chain pauses, fails or
     * finishes, which lets commitStreaming tell whether it must restart.
     */
    private volatile boolean sending;

    private Uploader(UploaderExtra extra, int timeout, boolean wifiOnly) {
        this.extra = extra;
        this.timeout = timeout;
        this.wifiOnly = wifiOnly;
    }

    /**
     * Starts the upload. With streaming, the last fragment waits for commitStreaming.
     */
    public static Uploader uploadFile(String url, int timeout, boolean streaming, UploaderExtra extra,
                                      OnFileUploadListener listener) {
        Uploader uploader = new Uploader(extra, timeout, false);
        uploader.committed = !streaming;
        uploader.start(listener);
        return uploader;
    }

    public static Uploader uploadFileWifiOnly(boolean streaming, UploaderExtra extra,
                                              OnFileUploadListener listener, boolean wifiOnly) {
        // This entry point always uses a 30000 ms timeout.
        Uploader uploader = new Uploader(extra, 30000, wifiOnly);
        uploader.committed = !streaming;
        uploader.start(listener);
        return uploader;
    }

    /**
     * The file is complete: sends what is left.
     */
    public void commitStreaming(int timeout, OnFileUploadListener listener) {
        boolean idle;
        // Paired with the locked check in sendNext. Either sendNext sees committed and keeps
        // going, or it has already cleared sending and this call restarts the chain from upIdx.
        synchronized (this) {
            this.timeout = timeout;
            committed = true;
            idle = !sending;
        }
        if (idle) {
            start(listener);
        }
    }

    private void start(OnFileUploadListener listener) {
        // A null extra, a null path or a path that isn't a regular file fails at once with
        // PARAM_ERROR, and the extra passed to the listener may itself be null.
        if (extra == null || extra.getFilePath() == null || !new File(extra.getFilePath()).isFile()) {
            listener.onFailed(extra, ErrorMsg.EStatus.PARAM_ERROR);
            return;
        }
        sending = true;
        sendNext(listener);
    }

    private void sendNext(final OnFileUploadListener listener) {
        File file = new File(extra.getFilePath());
        final int frag = extra.getUpFrag() > 0 ? extra.getUpFrag() : DEFAULT_FRAGMENT;
        final long length = file.length();
        // For example, with the default fragment of 65536 bytes, upIdx 3 starts at byte 196608.
        long offset = (long) extra.getUpIdx() * frag;
        final boolean last;
        synchronized (this) {
            // For a committed 150000-byte file, fragments 0 and 1 are full. Fragment 2 starts at
            // 131072, and 131072 + 65536 reaches 150000, so it is last with 18928 bytes. A file
            // that is an exact multiple of the fragment size ends on a full last fragment, with no
            // empty one after it.
            last = committed && offset + frag >= length;
            // An uncommitted file sends only full fragments. At 100000 bytes, fragment 1 ends past
            // the length (65536 + 65536 > 100000), so the chain pauses.
            if (!committed && offset + frag > length) {
                // the growing file has no full fragment yet: wait for commit
                sending = false;
                return;
            }
        }
        byte[] data;
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                // Clamped at zero, so an offset beyond the file's length reads an empty fragment
                // rather than a negative size.
                int n = (int) Math.max(0, Math.min(frag, length - offset));
                data = new byte[n];
                in.seek(offset);
                in.readFully(data);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            sending = false;
            listener.onFailed(extra, ErrorMsg.EStatus.FILE_ERROR);
            return;
        }
        // The byte count through the end of this fragment, reported as progress once the server
        // accepts it.
        final long sent = offset + data.length;
        Request request = Request.request(UPLOAD_PATH, timeout);
        // The first fragment of a new upload has no id yet, and the server's answer supplies one.
        if (extra.getUpId() != null) {
            request.header("up-id", extra.getUpId());
        }
        request.header("up-idx", String.valueOf(extra.getUpIdx()));
        request.header("up-last", String.valueOf(last));
        if (last) {
            request.header("up-name", file.getName());
            request.header("up-mime", extra.getMimeType());
            request.header("up-private", String.valueOf(extra.isPrivate()));
            request.header("up-hd", String.valueOf(extra.isHd()));
            request.header("up-media-id", String.valueOf(extra.isMediaId()));
            if (extra.getParameters() != null) {
                for (Map.Entry<String, String> p : extra.getParameters().entrySet()) {
                    request.header("up-p-" + p.getKey(), p.getValue());
                }
            }
        }
        request.payload(data);
        if (wifiOnly) {
            request.attr(Attributes.WIFI_ONLY).set(true);
        }
        LWP.askOnce(request, new Reply<Response>() {
            @Override
            public void on(Response response) {
                // A non-OK answer leaves upIdx unchanged, so an upload with the same extra resends
                // this fragment. Codes of 600 or more are reported as NETWORK_ERROR, and lower
                // ones as SERVER_ERROR.
                if (response.status() != Constants.Status.OK) {
                    sending = false;
                    listener.onFailed(extra, response.status().code >= 600
                            ? ErrorMsg.EStatus.NETWORK_ERROR : ErrorMsg.EStatus.SERVER_ERROR);
                    return;
                }
                // The id is stored from any answer that carries it, and every later fragment sends
                // it in up-id.
                if (response.header("up-id") != null) {
                    extra.setUpId(response.header("up-id"));
                }
                extra.setUpIdx(extra.getUpIdx() + 1);
                // The total is at least 1, so an empty file doesn't report a total of zero.
                listener.onUploadProcess(extra, (int) Math.max(length, 1), (int) sent);
                if (last) {
                    sending = false;
                    Map<String, String> result = new HashMap<String, String>();
                    // Keeps the first value of every header that starts with "up-", including
                    // up-id, and ignores headers whose value list is empty.
                    for (Map.Entry<String, List<String>> h : response.getHeaders().entrySet()) {
                        if (h.getKey().startsWith("up-") && !h.getValue().isEmpty()) {
                            result.put(h.getKey(), h.getValue().get(0));
                        }
                    }
                    listener.onSuccess(result);
                } else {
                    // The next fragment is sent from the reply callback. The chain therefore runs
                    // on the reply thread, one request at a time.
                    sendNext(listener);
                }
            }
        });
    }
}
