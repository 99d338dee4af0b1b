package android.taobao.util;

/**
 * Thrown when a main-thread-only method is called from another thread.
 */
public class CalledFromWrongThreadException extends RuntimeException {

    public CalledFromWrongThreadException() {
        super("Only the main thread may call this method.");
    }
}
