// Stand-in for the WindVane web container: hands page and bridge events to the listeners, in the
// order they were added; the first successful answer is returned.
package android.taobao.windvane.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVEventService {
    private static final WVEventService sInstance = new WVEventService();
    private final List<WVEventListener> mListeners = new CopyOnWriteArrayList<WVEventListener>();

    public static WVEventService getInstance() {
        return sInstance;
    }

    public void addEventListener(WVEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeEventListener(WVEventListener listener) {
        mListeners.remove(listener);
    }

    public WVEventResult onEvent(int id, Object... obj) {
        return onEvent(id, null, obj);
    }

    public WVEventResult onEvent(int id, WVEventContext ctx, Object... obj) {
        for (WVEventListener listener : mListeners) {
            WVEventResult result = listener.onEvent(id, ctx, obj);
            if (result != null && result.isSuccess) {
                return result;
            }
        }
        return new WVEventResult(false);
    }
}
