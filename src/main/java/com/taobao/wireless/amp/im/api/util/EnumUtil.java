/*
 * Finds an enum constant by a linear scan over the class's constants, returning the first match or
 * null.
 */
package com.taobao.wireless.amp.im.api.util;

public class EnumUtil {
	
    /**
     * Compares toString() with code, so a code that is not a String, such as an Integer, never
     * matches.
     */
    public static <E extends Enum<?>> E findByCode(Object code, Class<E> enumClass) {
        E targetEnum = null;
        for (Enum<?> enumObject : enumClass.getEnumConstants()) {
            if (enumObject.toString().equals(code)) {
                targetEnum = (E) enumObject;
                break;
            }
        }
        return targetEnum;
    }

    /**
     * Compares name() exactly, through StringUtil.equals.
     */
    public static <E extends Enum<?>> E findByName(String name, Class<E> enumClass) {
        E targetEnum = null;
        for (Enum<?> enumObject : enumClass.getEnumConstants()) {
            if (StringUtil.equals(enumObject.name(),name)) {
                targetEnum = (E) enumObject;
                break;
            }
        }
        return targetEnum;
    }

}
