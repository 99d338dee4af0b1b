// Stand-in for the WindVane web container: the event ids.
package android.taobao.windvane.service;

public class WVEventId {
    public static final int PAGE_STARTED = 1001;
    public static final int PAGE_FINISHED = 1002;
    public static final int PAGE_OVERRIDE_URL_LOADING = 1003;
    public static final int PAGE_RECEIVED_ERROR = 1005;
    public static final int PAGE_ON_JS_PROMPT = 2003;
    public static final int PAGE_ON_PROGRESS_CHANGED = 2004;
    public static final int PAGE_ON_RECEIVED_TITLE = 2005;
    public static final int PAGE_ON_PAUSE = 3001;
    public static final int PAGE_ON_RESUME = 3002;
    public static final int H5TONATIVE_EVENT = 3003;
}
