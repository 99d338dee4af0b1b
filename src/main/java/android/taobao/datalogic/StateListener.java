package android.taobao.datalogic;

/**
 * Hears of ListDataLogic's loading: a page requested, a page shown, the end reached, an error,
 * and a shift of the shown items when pages were dropped from the front.
 */
public interface StateListener {

    void startReceive();

    void dataReceived();

    void loadFinish();

    void error(String errorCode, String errorDescription);

    void needUpdateSelection(int offset, int firstIndex, int lastIndex);
}
