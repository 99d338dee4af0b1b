/*
 * Renders a style onto an object of any type by passing each of its attribute entries to the
 * listener. It does not interpret the attributes itself. The style comes either from a key looked
 * up in StyleManager or from a map given directly. Every renderObjectAttribute call sits between
 * renderObjectStart and renderObjectFinish.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;

import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ObjectRender {
    public void render(Object objcet, String key, IRenderObjectListener listener) {
        render(objcet, "", key, listener);
    }

    public void render(Object objcet, String groupKey, String key, IRenderObjectListener listener) {
        if (objcet == null) {
            return;
        }

        // All real work is done by the listener, so without one nothing is rendered and no lookup
        // happens.
        if (listener == null) {
            return;
        }

        String des = StyleManager.getInstance().getKeyMap().get(key);
        if (TextUtils.isEmpty(des)) {
            des = key;
        }

        HashMap<String, Object> map = (HashMap) StyleManager.getInstance().getGroupResourceMap(groupKey).get(des);

        if (map == null || map.size() == 0) {
            return;
        }

        listener.renderObjectStart(objcet);
        for (Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            // A null map key becomes the string "null" and is still forwarded; only an empty key
            // is skipped.
            String key1 = String.valueOf(entry.getKey());
            if (TextUtils.isEmpty(key1)) {
                continue;
            }
            Object vaule = entry.getValue();
            try {
                // Each attribute call is wrapped on its own, so if the listener throws on one
                // entry, the error is logged and the remaining entries are still delivered before
                // finish.
                listener.renderObjectAttribute(objcet, key1, vaule);
            } catch (Throwable e) {
                LogUtils.printStackTrace(e);
            }
        }
        listener.renderObjectFinish(objcet);
    }

    public void renderSpecilObject(Object objcet, HashMap<String, Object> map, IRenderObjectListener listener) {
        // With a null object, null listener, or null or empty map, nothing is called, not even
        // start and finish.
        if ((objcet != null) && (listener != null) && (map != null) && (map.size() != 0)) {
            listener.renderObjectStart(objcet);
            for (Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> entry = it.next();
                String key = String.valueOf(entry.getKey());
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                Object vaule = entry.getValue();
                try {
                    listener.renderObjectAttribute(objcet, key, vaule);
                } catch (Throwable e) {
                    LogUtils.printStackTrace(e);
                }
            }
            listener.renderObjectFinish(objcet);
        }
    }
}
