/*
 * Reports a monitor state for a remote call through the handler attached to its context, doing
 * nothing when the handler, monitor, monitor type or key is missing.
 */
package com.taobao.android.remoteobject.util;

import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.Monitor;
import com.taobao.android.remoteobject.core.RemoteContext;

/**
 * Monitor Utilities.
 */
public final class MonitorUtil {
    /**
     * Any exception raised while building the key or reporting is recorded on the context with
     * addErrorMessage rather than thrown, so monitoring can't break the call it observes.
     */
    public static void monitor(RemoteContext context, Monitor.State state) {
        try {
            BaseHandler handler = context.getInternalHandler();
            if (handler == null || handler.getMonitor() == null || handler.getMonitorType() == null) {
                return;
            }
            String monitorKey = handler.getMonitorKey(context);
            if (StringUtil.isNotBlank(monitorKey)) {
                handler.getMonitor().monitor(handler.getMonitorType(), state, monitorKey, context);
            }
        } catch (Exception e) {
            context.addErrorMessage(e);
        }
    }
}
