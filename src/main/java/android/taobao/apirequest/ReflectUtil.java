package android.taobao.apirequest;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads request objects: their public constants and their data fields.
 */
public class ReflectUtil {

    private static final String[] META = {"API_NAME", "VERSION", "NEED_ECODE", "NEED_SESSION", "ORIGINALJSON"};

    /** A public field's value, static or not; null when absent. */
    public static Object getPublicFieldValueByName(String name, Object owner) {
        if (owner == null) {
            return null;
        }
        try {
            return owner.getClass().getField(name).get(owner);
        } catch (Exception e) {
            return null;
        }
    }

    /** A declared field's value in the class or its superclasses; null when absent. */
    public static Object getFieldValueByName(String name, Object owner) {
        for (Class<?> c = owner == null ? null : owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * A request whose data params are the instance fields of inputObj (the API constants left
     * out); skipNull leaves out fields that are null. Objects travel as JSON.
     */
    public static MTaoApiRequest convert(Object inputObj, boolean skipNull) {
        MTaoApiRequest request = new MTaoApiRequest();
        if (inputObj == null) {
            return request;
        }
        for (Class<?> c = inputObj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || isMeta(f.getName())
                        || request.dataParams.containsKey(f.getName())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(inputObj);
                    if (value == null) {
                        if (!skipNull) {
                            request.addDataParam(f.getName(), "");
                        }
                    } else if (value instanceof String || value instanceof Number || value instanceof Boolean
                            || value instanceof Character) {
                        request.addDataParam(f.getName(), value.toString());
                    } else {
                        request.addDataParam(f.getName(), JSON.toJSONString(value));
                    }
                } catch (IllegalAccessException e) {
                    // skip what can't be read
                }
            }
        }
        return request;
    }

    private static boolean isMeta(String name) {
        for (String m : META) {
            if (m.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
