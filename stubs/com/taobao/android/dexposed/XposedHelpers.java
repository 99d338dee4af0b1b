package com.taobao.android.dexposed;

import java.lang.reflect.Method;

/*
 * Stand-in for the dexposed engine's reflection helpers: calls a method by name on an object.
 */
public final class XposedHelpers {

    /**
     * Calls the first method of that name (public or declared up the class chain) whose
     * parameter count matches.
     */
    public static Object callMethod(Object target, String methodName, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(methodName));
    }
}
