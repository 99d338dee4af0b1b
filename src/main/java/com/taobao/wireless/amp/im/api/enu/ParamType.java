/*
 * Parameter type codes 1 to 5, each mapped by getTypeClass to the Java class for that type.
 */
package com.taobao.wireless.amp.im.api.enu;

import java.math.BigDecimal;

public enum ParamType {
    Integer(1), Long(2), Boolean(3), String(4), BigDecimal(5);

    public static Class<?> getTypeClass(Integer typeCode) {
        // Here Integer.code names the enum constant, while Integer.class names java.lang.Integer;
        // e.g. 2 gives Long.class, and null or 6 gives null.
        return Integer.code.equals(typeCode) ? Integer.class
                : (Long.code.equals(typeCode) ? Long.class
                : (Boolean.code.equals(typeCode) ? Boolean.class
                : (String.code.equals(typeCode) ? String.class
                : (BigDecimal.code.equals(typeCode) ? BigDecimal.class
                : null))));
    }

    private Integer code;

    ParamType(Integer code) {
        this.code = code;
    }

    public Integer code() {
        return code;
    }


    @Override
    public String toString() {
        return code.toString();
    }


}
