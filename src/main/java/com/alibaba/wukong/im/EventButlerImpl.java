/*
 * Implements EventButler by wrapping application callbacks, receivers and handlers in this
 * package's lifecycle-aware classes, each bound to one activity. It also keeps a static list of
 * EventMonitors that those wrappers notify, through notifyMonitors, as events are posted, handled
 * or discarded.
 */
package com.alibaba.wukong.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.doraemon.eventbus.EventButler;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventButlerImpl implements EventButler {
    /**
     * Copy-on-write lets monitors be added or removed from any thread while a notification walks
     * the list.
     */
    private static List<EventMonitor> monitors = new CopyOnWriteArrayList<EventMonitor>();

	@SuppressWarnings("unchecked")
    @Override
    public <T> T newCallback(Object appCallback, Class<T> cls, Activity activity) {
		// The proxy implements only cls, which must be an interface, and lives in appCallback's
		// class loader; each call creates its own handler and lifecycle registration.
		T callback = (T) Proxy.newProxyInstance(appCallback.getClass().getClassLoader(), new Class[] { cls }, new CallbackInvocationHandler(appCallback, activity));
        return callback;
    }

    @Override
    public void registerReceiver(BroadcastReceiver appReceiver, Activity activity, IntentFilter filter) {
        ReceiverRegistration registration = new ReceiverRegistration(activity, appReceiver, filter, false);
        registration.start();
    }

    @Override
    public void registerLocalReceiver(BroadcastReceiver appReceiver, Activity activity, IntentFilter filter) {
        ReceiverRegistration registration = new ReceiverRegistration(activity, appReceiver, filter, true);
        registration.start();
    }

    @Override
    public Handler newHandler(Handler.Callback appCallback, Activity activity, Looper looper) {
        DeferredHandler deferredHandler = new DeferredHandler(activity, appCallback, looper);
        return deferredHandler.getHandler();
    }

    @Override
    public void registerEventMonitor(EventMonitor monitor) {
        monitors.add(monitor);
    }

    @Override
    public void unregisterEventMonitor(EventMonitor monitor) {
        monitors.remove(monitor);
    }

    // reason: 1 = posted, 2 = before handling, 3 = after handling, 4 = discarded undelivered
    static void notifyMonitors(Object object, int reason) {
        EventMonitor[] snapshot = monitors.toArray(new EventMonitor[0]);
        // Walks a snapshot from last to first, so the most recently registered monitor hears
        // first; a reason outside 1 to 4 notifies nobody.
        for (int i = snapshot.length - 1; i >= 0; i--) {
            EventMonitor monitor = snapshot[i];
            if (reason == 2) {
                monitor.onEventHandleStart(object);
            }
            else if (reason == 3) {
                monitor.onEventHandleEnd(object);
            }
            else if (reason == 1) {
                monitor.onEventPosted(object);
            }
            else if (reason == 4) {
                monitor.onEventDiscarded(object);
            }
        }
    }

}
