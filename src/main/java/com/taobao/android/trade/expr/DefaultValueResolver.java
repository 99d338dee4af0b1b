/*
 * Acts as a fallback that accepts any target and reads a field by reflection.
 */
package com.taobao.android.trade.expr;

import java.lang.reflect.Field;

/**
 * 其他对象：按字段名读取（包括父类中声明的字段）
 */
class DefaultValueResolver implements ValueResolver {

    @Override
    public boolean canResolve(Object target, Class<?> clz, String field) {
        return true;
    }

    @Override
    public Object resolve(Object target, Class<?> clz, String field) {
        // Stops before Object, and a subclass field shadows a superclass field of the same name.
        for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // 继续在父类中找
            } catch (Exception e) {
                PLog.w(e.getMessage());
                return null;
            }
        }
        return null;
    }
}
