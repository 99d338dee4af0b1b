package android.taobao.apirequest;

/**
 * Told when a list answer could not be parsed as JSON.
 */
public interface MTOPListConJSONFailCallback {

    void onJSONFailCallback(String message, byte[] value);
}
