/*
 * Looks up a named field on an object by asking a fixed, ordered list of resolvers and returning
 * what the first one that accepts the object resolves.
 */
package com.taobao.android.trade.expr;

import java.util.ArrayList;
import java.util.List;

class ValueResolverFactory {

    private static List<ValueResolver> valueResolvers = new ArrayList<ValueResolver>(4);

    static {
        valueResolvers.add(new MapValueResolver());
        valueResolvers.add(new ListValueResolver());
        valueResolvers.add(new ArrayValueResolver());
        valueResolvers.add(new DefaultValueResolver());
    }

    public static Object getValue(Object object, String field) {

        Object val = null;

        if (object == null || field == null) {
            return val;
        }

        Class<?> clz = object.getClass();

        // Only the first accepting resolver runs; if none accepts, the result stays null.
        for (ValueResolver valueResolver : valueResolvers) {
            if (valueResolver.canResolve(object, clz, field)) {
                val = valueResolver.resolve(object, clz, field);
                break;
            }
        }

        return val;
    }
}
