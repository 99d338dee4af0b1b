/*
 * Stand-in for the mtop client's remote switches; here they keep their defaults.
 */
package mtopsdk.common.util;

public class RemoteConfig {

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public long tlogUploadThreshold = 500L;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }
}
