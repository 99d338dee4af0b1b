/*
 * Entry point for uploads. Path and file requests are validated and fingerprinted, then answered
 * from the cache when a media id is already known. Otherwise the request is attached to the
 * running shared task for the same fingerprint, or to a newly started one. uploadingTasks maps
 * each fingerprint to its running task under the map's own lock. finishTask, called by a task when
 * its upload ends, removes the entry and hands observer notification to the IM executor. Streaming
 * uploads skip this table and the cache; each gets its own task and a handle for committing.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.upload.UploaderExtra;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadManager implements SharedUploadTask.TaskChannel {

    private static final String token = null;

    private static class InstanceHolder {
        public static UploadManager instance = new UploadManager();
    }

    public static UploadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Maps fingerprint to running task; every access synchronizes on the map itself.
     */
    private final Map<String, SharedUploadTask> uploadingTasks = new HashMap<String, SharedUploadTask>();

    private UploadManager() {
    }

    public void uploadPath(String path, UploadObserver observer) {
        uploadPathWithId("000000", path, observer);
    }

    public void uploadPathWithId(String requestId, String path, UploadObserver observer) {
        if (null == path) {
            if (observer != null) {
                observer.onFailed("000000", -1, "default error, such as parameter, out of size limitation, invalid file and so on");
            }
        } else {
            File file = new File(path);
            uploadFile(requestId, file, observer);
        }
    }

    public void uploadFile(String requestId, File file, UploadObserver observer) {
        // With no observer there is nobody to report to, so no work is done.
        if (observer == null) {
            return;
        }

        if (null == file || !file.exists() || !file.canRead()) {
            observer.onFailed("000000", -1, "default error, such as parameter, out of size limitation, invalid file and so on");
            return;
        }
        
        // The request id salts the fingerprint, so identical content under different request ids
        // gets separate cache entries and separate tasks.
        String key = UploadCache.getInstance().computeFingerprint(file, requestId);
        if (TextUtils.isEmpty(key)) {
            observer.onFailed("000000", -1, "default error, such as parameter, out of size limitation, invalid file and so on");
            return;
        }

        // check cache
        String mediaId = UploadCache.getInstance().getMediaId(key);
        if (!TextUtils.isEmpty(mediaId)) {
            // A cache hit is reported as a finished upload: one 100 percent progress call, then
            // success, with no network work.
            int size = (int) file.length();
            observer.onProgress(requestId, size, size, 100);
            observer.onSuccess(requestId, mediaId);
            return;
        }

        // find the task.
        SharedUploadTask task;
        // Lookup, creation, insertion and start all happen under one lock, so two callers with the
        // same key cannot both start a task; the second caller finds the first one's entry.
        synchronized (uploadingTasks) {
            task = uploadingTasks.get(key);
            if (null == task) {
                task = createTask(key, requestId, file.getAbsolutePath());
                uploadingTasks.put(key, task);
                task.start();
            }
        }

        // add observers.
        task.addObserver(observer);
    }

    public StreamingUploadHandle startStreamingUploadPath(String path, UploadObserver observer) {
        StreamingUploadHandle handle = null;
        if (null == path) {
            if (observer != null) {
                observer.onFailed("000000", -1, "default error, such as parameter, out of size limitation, invalid file and so on");
            }
            return null;
        } else {
            File file = new File(path);
            handle = startStreamingUpload(file, observer);
        }
        return handle;
    }

    public StreamingUploadHandle startStreamingUpload(File file, UploadObserver observer) {
        StreamingUploadHandle handle = null;

        // Returns null without reporting when observer is null. Here the file is checked only for
        // null, not for existence or readability.
        if (observer == null) {
            return handle;
        }

        if (null == file) {
            observer.onFailed("000000", -1, "default error, such as parameter, out of size limitation, invalid file and so on");
            return handle;
        }

        UploaderExtra uploaderExtra = buildExtra(file.getAbsolutePath());
        SingleUploadTask task = new SingleUploadTask("000000", uploaderExtra);
        task.setObserver(observer);
        task.start();
        handle = task.getCommitter();
        return handle;
    }

    private SharedUploadTask createTask(String key, String requestId, String path) {
        UploaderExtra extra;
        // A saved breakpoint for this fingerprint takes precedence over a fresh extra, so an
        // interrupted upload resumes instead of restarting.
        String string = UploadCache.getInstance().getBreakpoint(key);
        if (TextUtils.isEmpty(string)) {
            extra = buildExtra(path);
        } else {
            extra = UploadTask.parseExtra(string);
        }
        return new SharedUploadTask(requestId, key, extra, this);
    }

    private UploaderExtra buildExtra(String path) {
        UploaderExtra extra = new UploaderExtra();
        extra.setFilePath(path);
        extra.setToken(token);
        // The MIME type is looked up from the path's extension.
        extra.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path)));
        // The media-id flag is set only for paths that MediaIdManager supports, while hd is set
        // for every upload.
        if (MediaIdManager.isTypeSupported(path)) {
            extra.setMediaId(true);
        }
        extra.setHd(true);
        return extra;
    }

    @Override
    public void finishTask(String key, Runnable postCommand) {
        // The entry is removed before observers are notified, so a request arriving afterward
        // starts a new task or hits the cache rather than joining a task that has ended.
        synchronized (uploadingTasks) {
            uploadingTasks.remove(key);
        }
        // Observer callbacks run through the IM context's executor.
        IMContext.getInstance().getExecutor().execute(postCommand);
    }
}
