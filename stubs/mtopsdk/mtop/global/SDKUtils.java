/*
 * Stand-in for the mtop client's helpers: the ttid and the server time correction.
 */
package mtopsdk.mtop.global;

public class SDKUtils {

    private static volatile long timeOffsetSeconds;

    public static void registerTtid(String ttid) {
        SDKConfig.getInstance().setGlobalTtid(ttid);
    }

    /** Seconds, corrected by the offset that the gateway's time showed. */
    public static long getCorrectionTime() {
        return System.currentTimeMillis() / 1000 + timeOffsetSeconds;
    }

    public static void setTimeOffset(long seconds) {
        timeOffsetSeconds = seconds;
    }
}
