/*
 * Defines a callback that receives an ImageStatistics on success, or with a Throwable on failure,
 * plus string keys naming timing phases and an enum of image sources.
 */
package com.taobao.phenix.request;

public interface ImageFlowMonitor {
    String KEY_TOTAL_TIME = "totalTime";
    String KEY_NETWORK_CONNECT = "connect";
    String KEY_WAIT_FOR_MAIN = "waitForMain";
    String KEY_SCHEDULE_TIME = "scheduleTime";
    String KEY_READ_MEMORY_CACHE = "memoryLookup";
    String KEY_READ_DISK_CACHE = "cacheLookup";
    String KEY_READ_LOCAL_FILE = "localFile";
    String KEY_BITMAP_DECODE = "decode";
    String KEY_BITMAP_SCALE = "scaleTime";

    void onSuccess(ImageStatistics statistics);

    void onFail(ImageStatistics statistics, Throwable e);

    enum FromType {
        FROM_UNKNOWN(-1),FROM_NETWORK(0),
        FROM_MEMORY_CACHE(1),
        FROM_DISK_CACHE(2),
        FROM_LARGE_SCALE(3),
        FROM_LOCAL_FILE(4),
        ;

        /**
         * Numeric code per source: FROM_UNKNOWN is -1 and the known sources run 0 to 4, starting
         * with the network.
         */
        public final int value;

        FromType(int val) {
            this.value = val;
        }
    }
}
