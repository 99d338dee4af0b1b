/*
 * Stand-in for the mtop client's reflection helpers over request data objects.
 */
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ReflectUtil {

    /** Fields that name the API rather than carry data. */
    private static final Set<String> META = new HashSet<String>();

    static {
        META.add("API_NAME");
        META.add("VERSION");
        META.add("NEED_ECODE");
        META.add("NEED_SESSION");
        META.add("ORIGINALJSON");
    }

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

    public static Object getPublicFieldValueByName(String name, Object owner) {
        try {
            return owner.getClass().getField(name).get(owner);
        } catch (Exception e) {
            return null;
        }
    }

    /** The data fields of a request object as strings; nulls are left out, objects become JSON. */
    public static Map<String, String> getDataParams(Object inputDo) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Class<?> c = inputDo.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || META.contains(f.getName()) || params.containsKey(f.getName())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(inputDo);
                    if (value != null) {
                        params.put(f.getName(), value instanceof String || value instanceof Number
                                || value instanceof Boolean || value instanceof Character ? value.toString()
                                : JSON.toJSONString(value));
                    }
                } catch (IllegalAccessException e) {
                    // skip what can't be read
                }
            }
        }
        return params;
    }

    public static String converMapToDataStr(Map<String, String> map) {
        return map == null || map.isEmpty() ? "{}" : JSON.toJSONString(map);
    }
}
