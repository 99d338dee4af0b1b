package com.alibaba.wukong.im;

import android.annotation.TargetApi;
import android.os.Environment;
import android.os.StatFs;

import com.alibaba.wukong.utils.AndroidTools;

import java.io.File;

public class StorageUtils {

    /**
     * Returns the available size on the internal data partition.
     *
     * @return Available bytes size.
     */
    @TargetApi(18)
    public static long getAvailableInternalSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long availableBytes;
        // On API 18 and later the byte count comes directly from StatFs.
        if (AndroidTools.isCompatibleApiLevel(18)) {
            // This is an API level 18 or greater function.
            availableBytes = stat.getAvailableBytes();
        } else {
            // Deprecated methods, used on older API levels.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are longs, so the product does not overflow int. For example, 1,000
            // blocks × 4,096 bytes = 4,096,000 bytes.
            availableBytes = availableBlocks * blockSize;
        }

        return availableBytes;
    }
}
