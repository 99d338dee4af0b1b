/*
 * Keeps an in-memory map from key to value lengths plus their total in size. Both are rebuilt from
 * the directory at open and kept in step by commitEdit and remove. Editors write tmp files without
 * holding the lock. commitEdit moves them into place under the lock, updates the lengths and then
 * trims the least recently used keys. Snapshot opens the value file by name at the moment a stream
 * or length is requested.
 */
package com.alibaba.wukong.im;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A size-bounded disk cache: each key has valueCount values, stored as the files "key.index" in
 * one directory. An edit writes "key.index.tmp" files that commit renames into place, so readers
 * see either the old or the new value. The least recently used keys are removed once the total
 * size passes maxSize. At open the entries are rebuilt from the files, oldest first; the version
 * is written to a "version" file and a change of it empties the directory.
 */
public class DiskJournal {

    /**
     * Holds "appVersion,valueCount". It has no dot, so readEntries never takes it for a value
     * file.
     */
    private static final String VERSION_FILE = "version";
    private static final String TMP = ".tmp";

    private final File directory;
    public final int appVersion;
    public final int valueCount;
    private final long maxSize;
    /**
     * Sum of every length in entries; read and changed only under this object's lock, except while
     * open rebuilds it.
     */
    private long size;

    /** key to the lengths of its values; in access order, the eldest first. */
    private final LinkedHashMap<String, long[]> entries = new LinkedHashMap<String, long[]>(0, 0.75f, true);

    /**
     * Private so every instance goes through open, which validates the arguments and rebuilds the
     * entries.
     */
    private DiskJournal(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskJournal open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        // An existing directory is used as it is; mkdirs also creates missing parents.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskJournal journal = new DiskJournal(directory, appVersion, valueCount, maxSize);
        journal.readEntries();
        return journal;
    }

    private void readEntries() throws IOException {
        File versionFile = new File(directory, VERSION_FILE);
        // With appVersion 3 and valueCount 2 the expected text is "3,2"; a stored "3,2\n" matches
        // after trim. A missing file gives null, which never matches.
        String version = versionFile.exists() ? new String(readAll(versionFile), "UTF-8").trim() : null;
        String expected = appVersion + "," + valueCount;
        if (!expected.equals(version)) {
            // The wipe also deletes the version file, which is then written again.
            deleteContents(directory);
            FileOutputStream out = new FileOutputStream(versionFile);
            try {
                out.write(expected.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        // Oldest first. Each entries.get below also moves its key to the newest end of the access
        // order, so a key ends up ranked by its most recently modified file.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName();
            // Leftover tmp files from uncommitted edits are thrown away.
            if (name.endsWith(TMP)) {
                file.delete();
                continue;
            }
            // For "a.b.1", dot points at the last dot, giving key "a.b" and index 1. "abc.x" and,
            // with valueCount 2, "abc.5" are skipped.
            int dot = name.lastIndexOf('.');
            if (dot <= 0 || VERSION_FILE.equals(name)) {
                continue;
            }
            int index;
            try {
                index = Integer.parseInt(name.substring(dot + 1));
            } catch (NumberFormatException e) {
                continue;
            }
            if (index < 0 || index >= valueCount) {
                continue;
            }
            String key = name.substring(0, dot);
            long[] lengths = entries.get(key);
            if (lengths == null) {
                lengths = new long[valueCount];
                entries.put(key, lengths);
            }
            lengths[index] = file.length();
            // No trim happens here, so size can stay above maxSize until the next commit.
            size += file.length();
        }
    }

    public File getDirectory() {
        return directory;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public synchronized long size() {
        return size;
    }

    /** The values of key, or null when it has none. */
    public synchronized Snapshot get(String key) {
        // In the access-ordered map this get also marks the key most recently used.
        if (entries.get(key) == null) {
            return null;
        }
        return new Snapshot(key);
    }

    /**
     * The key is not recorded until commit, so get keeps returning null for a new key while the
     * edit runs.
     */
    public synchronized Editor edit(String key) {
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        long[] lengths = entries.get(key);
        if (lengths == null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = valueFile(key, i);
            // A failed delete returns false at once. Earlier indexes are already subtracted and
            // zeroed, and the key stays in entries.
            if (file.exists() && !file.delete()) {
                return false;
            }
            size -= lengths[i];
            lengths[i] = 0;
        }
        entries.remove(key);
        return true;
    }

    /**
     * Only the in-memory state is cleared; the files stay, and get returns null until the
     * directory is opened again.
     */
    public synchronized void close() throws IOException {
        entries.clear();
        size = 0;
    }

    /** Closes the cache and deletes everything in its directory. */
    public synchronized void delete() throws IOException {
        close();
        deleteContents(directory);
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private synchronized void commitEdit(String key, boolean[] written) throws IOException {
        long[] lengths = entries.get(key);
        if (lengths == null) {
            lengths = new long[valueCount];
            entries.put(key, lengths);
        }
        for (int i = 0; i < valueCount; i++) {
            // Indexes not opened through newOutputStream keep their committed file and length.
            if (!written[i]) {
                continue;
            }
            File tmp = new File(directory, key + "." + i + TMP);
            File clean = valueFile(key, i);
            // The old file is deleted first because File.renameTo onto an existing file fails on
            // some platforms.
            if (clean.exists() && !clean.delete()) {
                throw new IOException("cannot replace " + clean);
            }
            if (!tmp.renameTo(clean)) {
                throw new IOException("cannot rename " + tmp);
            }
            // Adds the difference: an old length of 100 and a new one of 150 raise size by 50.
            size += clean.length() - lengths[i];
            lengths[i] = clean.length();
        }
        // The only place maxSize is enforced. The committed key was just moved to the newest end,
        // so it is chosen last.
        trimToSize();
    }

    /**
     * Keys are collected first and removed after the loop, because remove changes the map the
     * iterator walks. With maxSize 100, size 130 and an eldest key of lengths 20 and 15, newSize
     * becomes 95 and only that key goes.
     */
    private void trimToSize() throws IOException {
        Iterator<Map.Entry<String, long[]>> it = entries.entrySet().iterator();
        List<String> eldest = new ArrayList<String>();
        long newSize = size;
        while (newSize > maxSize && it.hasNext()) {
            Map.Entry<String, long[]> entry = it.next();
            eldest.add(entry.getKey());
            for (long length : entry.getValue()) {
                newSize -= length;
            }
        }
        for (String key : eldest) {
            remove(key);
        }
    }

    private static byte[] readAll(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            // Loops because one read may return fewer bytes than asked for; it stops early at end
            // of stream.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A subdirectory is emptied first so its own delete can succeed. The first failed
            // delete throws and leaves the remaining files in place.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("cannot delete " + file);
            }
        }
    }

    /** The values of one key as they were when get() was called. */
    public final class Snapshot {
        private final String key;

        private Snapshot(String key) {
            this.key = key;
        }

        /** The value at index, or null when it is missing. */
        public InputStream getInputStream(int index) {
            try {
                // Opens whatever file is on disk now, so a commit made after get changes what is
                // read.
                return new FileInputStream(valueFile(key, index));
            } catch (FileNotFoundException e) {
                return null;
            }
        }

        public long getLength(int index) {
            // File.length gives 0 for a missing file.
            return valueFile(key, index).length();
        }
    }

    /** Writes values of one key; nothing is seen until commit. */
    public final class Editor {
        private final String key;
        /**
         * One flag per value index. An index outside 0..valueCount-1 throws here before any file
         * is opened.
         */
        private final boolean[] written = new boolean[valueCount];

        private Editor(String key) {
            this.key = key;
        }

        /** With append, the new bytes go after the value's current bytes. */
        public OutputStream newOutputStream(int index, boolean append) throws IOException {
            File tmp = new File(directory, key + "." + index + TMP);
            File clean = valueFile(key, index);
            written[index] = true;
            // Append copies the committed bytes into the tmp file and hands back that same stream,
            // so the caller's writes follow the copy.
            if (append && clean.exists()) {
                FileOutputStream out = new FileOutputStream(tmp);
                FileInputStream in = new FileInputStream(clean);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                return out;
            }
            return new FileOutputStream(tmp);
        }

        public void commit() throws IOException {
            // Even with nothing written, commit adds the key with zero lengths and runs a trim.
            commitEdit(key, written);
        }

        public void abort() {
            // Deletes the tmp file of every index, opened or not. The committed files and the
            // written flags are left as they are.
            for (int i = 0; i < valueCount; i++) {
                new File(directory, key + "." + i + TMP).delete();
            }
        }
    }
}
