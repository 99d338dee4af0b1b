/*
 * Reads a named value from a target; canResolve says whether this strategy applies.
 */
package com.taobao.android.trade.expr;

/**
 * 从一个对象中按字段名取值
 */
interface ValueResolver {

    boolean canResolve(Object target, Class<?> clz, String field);

    Object resolve(Object target, Class<?> clz, String field);
}
