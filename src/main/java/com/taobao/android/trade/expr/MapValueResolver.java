/*
 * Resolves a field against any Map by using the field string itself as the key, so a missing key
 * gives null.
 */
package com.taobao.android.trade.expr;

import java.util.Map;

class MapValueResolver implements ValueResolver {

    @Override
    public boolean canResolve(Object target, Class<?> clz, String field) {

        if (target instanceof Map) {
            return true;
        }

        return false;
    }

    @Override
    public Object resolve(Object target, Class<?> clz, String field) {

        Map map = (Map) target;

        return map.get(field);
    }
}
