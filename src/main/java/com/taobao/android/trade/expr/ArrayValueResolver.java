/*
 * Resolves a field against an array by parsing the field string as an element index.
 */
package com.taobao.android.trade.expr;

import java.lang.reflect.Array;

class ArrayValueResolver implements ValueResolver {

    @Override
    public boolean canResolve(Object target, Class<?> clz, String field) {

        if (clz.isArray()) {
            return true;
        }

        return false;
    }

    @Override
    public Object resolve(Object target, Class<?> clz, String field) {

        Object val = null;

        try {
            // A non-numeric field or an out-of-range index throws here; the error is logged as a
            // warning and null is returned.
            int idx = Integer.parseInt(field);
            val = Array.get(target, idx);
        } catch (Exception e) {
            PLog.w(e.getMessage());
        }

        return val;
    }
}
