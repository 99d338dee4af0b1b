package android.taobao.apirequest;

/**
 * Hears of an asynchronous API call's progress and result.
 */
public interface AsyncDataListener {

    void onProgress(String desc, int size, int totalSize);

    void onDataArrive(ApiResult result);
}
