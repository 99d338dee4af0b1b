package com.taobao.android.dexposed;

import android.util.Log;

/*
 * Stand-in for the dexposed ART method hook engine. The engine patches the runtime natively and
 * is not rebuilt: no method is hooked, the hook is only logged and null comes back.
 */
public final class XposedBridge {

    public static Object findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        Log.w("XposedBridge", "method hooks are not supported here: " + clazz.getName() + "." + methodName);
        return null;
    }
}
