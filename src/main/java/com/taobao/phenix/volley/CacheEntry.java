package com.taobao.phenix.volley;

import android.graphics.Bitmap;

/**
 * Cache entry. Identifies the entry, the release key, the raw byte[] in memory,
 * whether scale or refresh needed and the format to encode bitmap
 */

public class CacheEntry {
    /**
     * LOW_LEVEL makes refreshNeeded true and HIGH_LEVEL makes needScale true; EXACT_LEVEL sets
     * neither.
     */
    public static final int LOW_LEVEL = -1;
    public static final int EXACT_LEVEL = 0;
    public static final int HIGH_LEVEL = 1;

    /** The data returned from cache. */
    public byte[] data;

    /**
     * Counts as available only when it holds exactly two values and both are non-zero.
     */
    public long[] nativeCacheInfo;

    public String releaseKey;

    /** The scale width and height, combined 16bit:16bit inside an int*/
    private int scaleWH;

    private int adaptLevel;

    /** Webp or not definition */
    private boolean webpExt;

    /** The compress format that could avoid further check the body bytes */
    private Bitmap.CompressFormat compressFormat;

    public boolean refreshNeeded() {
        return adaptLevel == LOW_LEVEL;
    }

    /**
     * Drops only the native handle and the release key; data is kept.
     */
    public void release() {
        nativeCacheInfo = null;
        releaseKey = null;
    }

    public int getScaleW() {
        // The upper 16 bits hold the width, e.g. 0x00C80064 gives 200. The shift is arithmetic, so
        // widths of 0x8000 and above come back negative.
        return (scaleWH & 0xffff0000) >> 16;
    }

    public int getScaleH() {
        return scaleWH & 0xffff;
    }

    /**
     * Needs both available data and HIGH_LEVEL; an empty entry never asks for scaling.
     */
    public boolean needScale() {
        return isAvailable() && adaptLevel == HIGH_LEVEL;
    }

    public boolean isExpired() {
        // Always false, so the dispatcher never reports EXPIRED.
        return false;
    }

    public boolean isAvailable() {
        return (data != null && data.length > 0) || (nativeCacheInfo != null && nativeCacheInfo.length == 2 && nativeCacheInfo[0] != 0 && nativeCacheInfo[1] != 0);
    }

    public CacheEntry() { }

    public CacheEntry(byte[] data, int scaleWH, int adaptLevel, boolean webpExt) {
        this.data = data;
        this.scaleWH = scaleWH;
        this.adaptLevel = adaptLevel;
        this.webpExt = webpExt;
    }

    @Override
    public String toString() {
        return "at:" + adaptLevel + " data:" + data + " av:" + isAvailable();
    }

    public CacheEntry(long[] nativeInfo, String releaseKey, int scaleWH, int adaptLevel, boolean webpExt) {
        this.nativeCacheInfo = nativeInfo;
        this.releaseKey = releaseKey;
        this.scaleWH = scaleWH;
        this.adaptLevel = adaptLevel;
        this.webpExt = webpExt;
    }

    /**
     * Worked out once and then cached. The webp flag wins; otherwise at least three bytes starting
     * 0xFF 0xD8 mean JPEG. Anything else, including native-only entries with no data, falls back
     * to PNG.
     */
    public Bitmap.CompressFormat getCompressFormat() {
        if (compressFormat == null) {
            if (webpExt) {
                compressFormat = Bitmap.CompressFormat.WEBP;
            } else if (data != null && data.length > 2
                && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8) {
                compressFormat = Bitmap.CompressFormat.JPEG;
            } else {
                compressFormat = Bitmap.CompressFormat.PNG;
            }
        }
        return compressFormat;
    }
}
