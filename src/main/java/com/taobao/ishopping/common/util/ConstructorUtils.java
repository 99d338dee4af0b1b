package com.taobao.ishopping.common.util;

import java.lang.reflect.InvocationTargetException;

public class ConstructorUtils {

    /**
     * Creates an instance through the public constructor that takes the classes of the given
     * arguments (null or none: the no-argument constructor).
     */
    public static <T> T invokeConstructor(Class<T> cls, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        if (args == null) {
            args = new Object[0];
        }
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        return cls.getConstructor(types).newInstance(args);
    }
}
