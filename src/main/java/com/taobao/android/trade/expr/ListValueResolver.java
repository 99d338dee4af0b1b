/*
 * Resolves a field against any List by parsing the field as an index and fetching that element.
 */
package com.taobao.android.trade.expr;

import java.util.List;

class ListValueResolver implements ValueResolver {

    @Override
    public boolean canResolve(Object target, Class<?> clz, String field) {

        if (target instanceof List) {
            return true;
        }

        return false;
    }

    @Override
    public Object resolve(Object target, Class<?> clz, String field) {

        Object val = null;
        List list = (List) target;

        try {
            // Parse or bounds failures are logged as warnings and give null, e.g. field "3" on a
            // two-element list.
            int idx = Integer.parseInt(field);
            val = list.get(idx);
        } catch (Exception e) {
            PLog.w(e.getMessage());
        }

        return val;
    }
}
