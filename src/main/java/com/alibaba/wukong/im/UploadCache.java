/*
 * Stores upload results and resume state in the cache artifact obtained under "CACHE", keyed by a
 * content fingerprint rather than a path. computeFingerprint produces the key. Media ids are
 * stored under the key itself and breakpoints under the key prefixed with "breakpoint:", so both
 * live side by side for one file. Reads return null for an empty key, a missing entry or an empty
 * payload. I/O errors are printed and swallowed, so callers treat null as a miss.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.wukong.im.utils.Utils;
import com.selrovel.protocol.util.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Cache for uploads: maps a file fingerprint to its media id and to its upload breakpoint.
 */
public class UploadCache {

    /**
     * The holder class defers creating the singleton until getInstance first runs, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static UploadCache instance = new UploadCache();
    }

    private UploadCache() {
    }

    public static UploadCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Builds an md5 fingerprint from the whole file, or from its head, middle and tail
     * segments when it is larger than three segments.
     */
    public String computeFingerprint(File file, String salt) {
        String result = null;
        // A null, unreadable or empty file yields a null fingerprint, which callers treat as a
        // failure.
        if (file != null && file.canRead() && file.length() > 0) {
            BufferedReader fr = null;
            try {
                char[] data = null;
                int size = 0;
                long fileLen = file.length();
                // Files of up to three 10240-unit segments (30720) are hashed whole. Larger files
                // contribute only head, middle and tail segments.
                int segSize = 10 * 1024;
                if (fileLen <= 3 * segSize) {
                    size = (int) fileLen;
                    data = new char[size];
                    fr = new BufferedReader(new FileReader(file));
                    fr.read(data, 0, size);
                } else {
                    size = 3 * segSize;
                    data = new char[size];
                    long readLen = 0;
                    fr = new BufferedReader(new FileReader(file));
                    readLen += fr.read(data, 0, segSize);
                    // Skips ahead so the middle segment starts roughly at the centre. For a
                    // 100000-byte file, 50000 - 5120 - 10240 = 34640 more units are skipped after
                    // the head. readLen counts the units consumed so far.
                    long toSkip = Math.max(0, fileLen / 2 - segSize / 2 - readLen);
                    readLen += fr.skip(toSkip);
                    readLen += fr.read(data, segSize, segSize);
                    // Skips ahead to the last segment. For the same file, readLen is 10240 + 34640
                    // + 10240 = 55120, so 100000 - 10240 - 55120 = 34640 more units are skipped.
                    long toSkip2 = Math.max(0, fileLen - segSize - readLen);
                    fr.skip(toSkip2);
                    fr.read(data, 2 * segSize, segSize);
                }

                if (data != null) {
                    StringBuilder sb = new StringBuilder();
                    // The fixed prefix and the salt go in front of the content, so the same file
                    // under different salts gets different keys.
                    sb.append("localmatch:");
                    if (!TextUtils.isEmpty(salt)) {
                        sb.append(salt);
                    }
                    // Appending a char[] adds its characters, not a description of the array
                    // object.
                    sb.append(data);
                    result = Utils.md5(sb.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * The key is the file fingerprint, not the file path.
     */
    public String getMediaId(String key) {
        String mediaId = null;
        if (!TextUtils.isEmpty(key)) {
            Cache cache = (Cache) Doraemon.getArtifact("CACHE");
            CacheEntity entity = cache.read(key);
            if (entity != null) {
                InputStream stream = entity.getCacheData();
                if (stream != null) {
                    try {
                        byte[] data = IOUtils.toByteArray(stream);
                        if (data != null && data.length > 0) {
                            // Decoded with the platform default charset, the same charset that
                            // getBytes() uses in saveMediaId.
                            mediaId = new String(data);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return mediaId;
    }

    /**
     * The key is the file fingerprint, not the file path.
     */
    public void saveMediaId(String key, String mediaId) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mediaId)) {
            Cache cache = (Cache) Doraemon.getArtifact("CACHE");
            // Nothing is written for an empty key or media id, so an empty result is never cached.
            cache.write(key, mediaId.getBytes(), null);
        }
    }

    public String getBreakpoint(String key) {
        String breakpoint = null;
        if (!TextUtils.isEmpty(key)) {
            Cache cache = (Cache) Doraemon.getArtifact("CACHE");
            // The prefix keeps a breakpoint from overwriting the media id stored under the same
            // fingerprint.
            CacheEntity entity = cache.read("breakpoint:" + key);
            if (entity != null) {
                InputStream stream = entity.getCacheData();
                if (stream != null) {
                    try {
                        byte[] data = IOUtils.toByteArray(stream);
                        if (data != null && data.length > 0) {
                            // UTF-8 is named on both read and write, so the serialized state
                            // round-trips.
                            breakpoint = new String(data, "utf-8");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return breakpoint;
    }

    public void saveBreakpoint(String key, String breakpoint) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(breakpoint)) {
            Cache cache = (Cache) Doraemon.getArtifact("CACHE");
            try {
                cache.write("breakpoint:" + key, breakpoint.getBytes("utf-8"), null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean removeBreakpoint(String key) {
        if (!TextUtils.isEmpty(key)) {
            Cache cache = (Cache) Doraemon.getArtifact("CACHE");
            // Returns whatever the cache reports for the removal; an empty key returns false
            // without touching the cache.
            return cache.remove("breakpoint:" + key);
        }
        return false;
    }
}
