/*
 * Keeps no journal: state is read from the directory itself, and recency is each file's
 * last-modified time. edit reserves a key in the editing set, the Editor writes to temporary
 * files, and commit or abort go through completeEdit, which frees the key and renames or deletes
 * those files. A successful commit and flush both trim the directory back under maxSize.
 */
package com.taobao.interact.publish.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * A size-bounded file cache in one directory: each key has valueCount files named
 * key.index + fileFormat. An edit writes a temporary file that commit puts in place; when the
 * directory grows past maxSize, the least recently written files go first.
 */
public final class DiskLruCache {

    private static final String TEMP_SUFFIX = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final String fileFormat;
    private final Set<String> editing = new HashSet<String>();
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize, String fileFormat) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.fileFormat = fileFormat;
    }

    /** appVersion is kept for callers; entries of any version are reused. */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize, String fileFormat)
            throws IOException {
        // Both must be positive; a valueCount of 0 would leave Editor with no valid index.
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("can't create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize, fileFormat);
    }

    public File getCacheFileByKey(String key, int index) {
        // For key "k", index 0 and fileFormat ".jpg" this gives "k.0.jpg"; the Editor's temporary
        // file is "k.0.jpg.tmp".
        return new File(directory, key + "." + index + fileFormat);
    }

    /** The editor of key, or null while another edit of it is open. */
    public synchronized Editor edit(String key) {
        checkNotClosed();
        // Set.add returns false if the key is already reserved, so a key has at most one open
        // Editor until commit or abort removes it.
        if (!editing.add(key)) {
            return null;
        }
        return new Editor(key);
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
    }

    public synchronized void close() throws IOException {
        // Only sets the flag. edit and flush then throw, but an Editor obtained earlier can still
        // commit or abort, because completeEdit does not check the flag.
        closed = true;
    }

    /** Closes the cache and removes all its files. */
    public synchronized void delete() throws IOException {
        close();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Stops at the first file that can't be removed. The cache stays closed and the
                // files after it remain.
                if (!file.delete()) {
                    throw new IOException("can't delete " + file);
                }
            }
        }
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        // Oldest last-modified first, so the loop below deletes the least recently written files.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Stops as soon as the total fits. For example, with maxSize 100 and files of 40, 50 and
        // 30 bytes (oldest first), the total is 120. Deleting the 40-byte file leaves 80, and the
        // loop ends.
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        // The key is freed first, so it can be edited again even if a rename below throws.
        editing.remove(editor.key);
        for (int i = 0; i < valueCount; i++) {
            File temp = editor.tempFile(i);
            // Indexes that were never opened have no temporary file. On commit, their previous
            // cache files stay as they were.
            if (!temp.exists()) {
                continue;
            }
            if (success) {
                File target = getCacheFileByKey(editor.key, i);
                // The old target is removed first so that renameTo does not fail because the file
                // already exists.
                target.delete();
                if (!temp.renameTo(target)) {
                    throw new IOException("can't commit " + target);
                }
            } else {
                temp.delete();
            }
        }
        if (success) {
            trimToSize();
        }
    }

    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        private File tempFile(int index) {
            return new File(directory, key + "." + index + fileFormat + TEMP_SUFFIX);
        }

        public OutputStream newOutputStream(int index) throws IOException {
            // Valid indexes are 0 to valueCount - 1. The caller owns the returned stream and must
            // close it before commit.
            if (index < 0 || index >= valueCount) {
                throw new IllegalArgumentException("index " + index);
            }
            return new FileOutputStream(tempFile(index));
        }

        public void commit() throws IOException {
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }
    }
}
