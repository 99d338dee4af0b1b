package android.taobao.apirequest;

/**
 * Hears of several asynchronous API calls, each told apart by its context object.
 */
public interface MultiTaskAsyncDataListener {

    void onProgress(Object apiContext, String desc, int size, int totalSize);

    void onDataArrive(Object apiContext, ApiResult result);
}
