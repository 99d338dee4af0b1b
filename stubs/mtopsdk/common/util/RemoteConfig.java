/*
 * Stand-in for the mtop client's remote switches; here they keep their defaults.
 */
package mtopsdk.common.util;

public class RemoteConfig {

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    /** Per cent of network errors whose log is uploaded. */
    public int tlogUploadThreshold = 5;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }
}
