/*
 * Registry that maps interface names to single implementation instances, plus a one-time map of
 * environment key/values. The instances are declared by an EncloseEnv annotation on a per-package
 * class named <package>.__EnvConfig__Annotations, and the key/values come from the EnvKeyValues
 * annotation on __EnvConfig_Key_Value_Annotations. getObject loads a class's package on first use
 * through loadPackage, which creates each enclosed class and registers it under the names of the
 * interfaces it implements. packageSet and properties are changed under the write lock. properties
 * is a concurrent map, so getObject reads it without the lock.
 */
package com.taobao.android.envconfig.api;

import android.util.Log;

import com.taobao.android.envconfig.api.kv.EnvKeyValue;
import com.taobao.android.envconfig.api.kv.EnvKeyValues;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class EnvConfig {

    public static final String ENV_ANNOTATION_CLASS_NAME = "__EnvConfig__Annotations";
    public static final String ENV_KEY_VALUE_ANNOTATION_CLASS_NAME = "com.taobao.android.envconfig.__EnvConfig_Key_Value_Annotations";

    /**
     * Maps an interface name to an instance. One instance appears under several keys when its
     * class implements several interfaces.
     */
    private static final Map<String, Object> properties = new ConcurrentHashMap<>(1);
    /**
     * Packages already attempted. A package is added before its classes load, so a failed load is
     * not retried by loadPackage.
     */
    private static final Set<Package> packageSet = new HashSet<>(1);
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Built once by generateEnvKeyValueMap. It is volatile so the unsynchronized null check in
     * getEnvKeyValue sees a fully assigned map.
     */
    private static volatile Map<String, String> envKeyValueMap;

    private EnvConfig() {}

    public static void loadPackage(Package packages) {
        lock.writeLock().lock();
        try {
            if (packageSet.contains(packages)) {
                return;
            }
            packageSet.add(packages);
            // For package com.example, the class looked up is
            // com.example.__EnvConfig__Annotations.
            String className = packages.getName() + "." + ENV_ANNOTATION_CLASS_NAME;

            try {
                Class envAnnotationClass = findEnvConfigAnnotationClass(className);
                EncloseEnv encloseEnv = (EncloseEnv) envAnnotationClass.getAnnotation(EncloseEnv.class);

                if (encloseEnv != null) {
                    Class[] clazzes = encloseEnv.clazz();
                    Class[] clazzArray = clazzes;
                    int clazzCount = clazzes.length;

                    for (int i = 0; i < clazzCount; ++i) {
                        Class clazz = clazzArray[i];
                        // newInstance needs an accessible no-arg constructor. getInterfaces
                        // returns only the interfaces the class declares directly, not those of
                        // its superclass.
                        Object object = clazz.newInstance();
                        Class[] interfacesArray = clazz.getInterfaces();
                        Class[] interfaceArray = interfacesArray;
                        int interfaceCount = interfacesArray.length;

                        for (int j = 0; j < interfaceCount; ++j) {
                            Class<?> anInterface = interfaceArray[j];
                            if (properties.containsKey(anInterface.getName())) {
                                // This exception is caught by the catch below and only logged.
                                // Instances registered earlier stay in properties, and the
                                // remaining classes are skipped.
                                throw new RuntimeException(String.format("Key [%s] in [%s] must only match one instance!", anInterface.getName(), clazz.getName()));
                            }

                            properties.put(anInterface.getName(), object);
                        }
                    }

                    return;
                }
            } catch (Exception e) {
                Log.e("EnvConfig", "Load EnvConfig Error:", e);
            }

        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Same steps as loadPackage but without the packageSet skip, so the annotation class is
     * searched again. A missing class returns early, and keys already in properties still raise
     * the logged duplicate error.
     */
    public static void forceLoadPackage(Package packages) {
        lock.writeLock().lock();
        try {
            packageSet.add(packages);
            String className = packages.getName() + "." + ENV_ANNOTATION_CLASS_NAME;


            try {
                Class envAnnotationClass = findEnvConfigAnnotationClass(className);
                if (envAnnotationClass == null) return;
                EncloseEnv encloseEnv = (EncloseEnv) envAnnotationClass.getAnnotation(EncloseEnv.class);

                if (encloseEnv != null) {
                    Class[] clazzes = encloseEnv.clazz();
                    Class[] clazzArray = clazzes;
                    int clazzCount = clazzes.length;

                    for (int i = 0; i < clazzCount; ++i) {
                        Class clazz = clazzArray[i];
                        Object object = clazz.newInstance();
                        Class[] interfacesArray = clazz.getInterfaces();
                        Class[] interfaceArray = interfacesArray;
                        int interfaceCount = interfacesArray.length;

                        for (int j = 0; j < interfaceCount; ++j) {
                            Class<?> anInterface = interfaceArray[j];
                            if (properties.containsKey(anInterface.getName())) {
                                throw new RuntimeException(String.format("Key [%s] in [%s] must only match one instance!", anInterface.getName(), clazz.getName()));
                            }

                            properties.put(anInterface.getName(), object);
                        }
                    }

                    return;
                }
            } catch (Exception e) {
                Log.e("EnvConfig", "Load EnvConfig Error:", e);
            }

        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Tries Class.forName, then the thread's context class loader, then EnvConfig's own loader.
     * Returns null when all three fail, logging only the last failure.
     */
    private static Class<?> findEnvConfigAnnotationClass(String className) {
        Class<?> envAnnotationClass = null;

        try {
            envAnnotationClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            try {
                envAnnotationClass = Thread.currentThread().getContextClassLoader().loadClass(className);
            } catch (ClassNotFoundException e1) {
                try {
                    envAnnotationClass = EnvConfig.class.getClassLoader().loadClass(className);
                } catch (ClassNotFoundException e2) {
                    Log.e("EnvConfig", "findEnvConfigAnnotationClass Error:", e2);
                }
            }
        }

        return envAnnotationClass;
    }

    private static boolean hasPackage(Package packages) {
        lock.readLock().lock();

        boolean contains;
        try {
            contains = packageSet.contains(packages);
        } finally {
            lock.readLock().unlock();
        }

        return contains;
    }

    /**
     * Checks under the read lock first, so the write lock is taken only for an unseen package;
     * loadPackage checks again. The lookup key is clazz's full name, so clazz must be an interface
     * implemented by an enclosed class, or null is returned.
     */
    public static <T> T getObject(Class<T> clazz) {
        if (!hasPackage(clazz.getPackage())) {
            loadPackage(clazz.getPackage());
        }

        return (T) properties.get(clazz.getName());
    }

    public static Map<String, String> getEnvKeyValue() {
        if (envKeyValueMap == null) {
            generateEnvKeyValueMap();
        }

        return envKeyValueMap;
    }

    /**
     * Synchronized on EnvConfig.class with a second null check, so concurrent first callers build
     * the map only once. A missing class or annotation stores an empty map that is never rebuilt,
     * and a repeated key keeps its last value. With the shown annotation class the map is
     * {env=Release}.
     */
    private synchronized static void generateEnvKeyValueMap() {
        if (envKeyValueMap == null) {
            Map<String, String> map = new HashMap();
            Class<?> envKeyValueClass = findEnvConfigAnnotationClass(ENV_KEY_VALUE_ANNOTATION_CLASS_NAME);
            if (envKeyValueClass != null) {
                EnvKeyValues envKeyValues = envKeyValueClass.getAnnotation(EnvKeyValues.class);
                if (envKeyValues != null) {
                    EnvKeyValue[] keyValueArray = envKeyValues.values();
                    int count = keyValueArray.length;

                    for(int i = 0; i < count; ++i) {
                        EnvKeyValue value = keyValueArray[i];
                        map.put(value.key(), value.value());
                    }
                }
            }

            envKeyValueMap = map;
        }

    }
}
