/*
 * Stand-in for the SDK's object cache: a temporary cache in memory and a persisted one as JSON
 * files (through the fastjson stand-in) in the app's cache folder.
 */
package android.taobao.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cache {

    private static final Map<String, Object> TMP = new ConcurrentHashMap<String, Object>();
    private static volatile File dir;

    public static synchronized void init(Context context) {
        if (dir == null && context != null) {
            dir = new File(context.getCacheDir(), "taosdk_cache");
            dir.mkdirs();
        }
    }

    public static Object getTmpObj(String key, Class<?> dataClass) {
        return key == null ? null : TMP.get(key);
    }

    public static boolean putTmpCache(String key, Object data, Class<?> dataClass) {
        if (key == null || data == null) {
            return false;
        }
        TMP.put(key, data);
        return true;
    }

    public static void deleteTmpCache(String key) {
        if (key != null) {
            TMP.remove(key);
        }
    }

    public static Object getPersistedObj(String key, Class<?> dataClass) {
        File f = file(key);
        if (f == null || !f.isFile()) {
            return null;
        }
        try {
            return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), dataClass);
        } catch (Exception e) {
            return null;
        }
    }

    /** The persisted object of key, in the class it was put with. */
    public static Object getPersistedCache(String key) throws IllegalAccessException {
        File type = file(key == null ? null : key + ".class");
        if (type == null || !type.isFile()) {
            return null;
        }
        try {
            Class<?> c = Class.forName(new String(Files.readAllBytes(type.toPath()), StandardCharsets.UTF_8));
            return getPersistedObj(key, c);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean putPersistedCache(String key, Object data) {
        return data != null && putPersistedCache(key, data, data.getClass());
    }

    public static boolean putPersistedCache(String key, Object data, Class<?> dataClass) {
        File f = file(key);
        if (f == null || data == null) {
            return false;
        }
        try {
            Files.write(f.toPath(), JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8));
            Files.write(file(key + ".class").toPath(), dataClass.getName().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static File file(String key) {
        if (key == null || dir == null) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b));
        }
        return new File(dir, name.length() > 200 ? Integer.toHexString(key.hashCode()) + name.substring(0, 100) : name.toString());
    }
}
