/*
 * Stand-in for the connection layer's log switch.
 */
package anet.channel.util;

public class ALog {

    private static volatile boolean useTlog = true;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    public static boolean isUseTlog() {
        return useTlog;
    }
}
