/*
 * Finds app classes at runtime by reading every class name in the app's own dex file and loading
 * the ones whose name contains a given package string. getSubClasses and getClassesAnnotatedWith
 * both run that scan and then filter its result, one by direct superclass and the other by the
 * presence of an annotation, which must have runtime retention to be seen.
 */
package com.alibaba.android.testentry.utils;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ClassFinder {
    public static final String TAG = "CLASS_FIND";

    /**
     * Compares the direct superclass by identity, so a grandchild of superClass or a class that
     * only implements it as an interface is not returned.
     */
    public static List<Class> getSubClasses(Context context, String packageName, Class superClass) {
        ArrayList<Class> subClasses = new ArrayList<>();
        List<Class> clas = getClassesByPackageName(context, packageName);
        for (Class cla : clas) {
            if (cla != null && cla.getSuperclass() == superClass) {
                Log.d(TAG, "Found: " + cla.getName());
                subClasses.add(cla);
            }
        }
        return subClasses;
    }

    /**
     * getAnnotation only sees annotations kept at runtime; a source- or class-retained annotation
     * matches nothing here.
     */
    public static <T extends Annotation> List<Class> getClassesAnnotatedWith(Context context, String packageName, Class<T> annotation) {
        ArrayList<Class> annotatedClasses = new ArrayList<>();
        List<Class> clas = getClassesByPackageName(context, packageName);
        for (Class cla : clas) {
            if (cla != null && cla.getAnnotation(annotation) != null) {
                Log.d(TAG, "Found: " + cla.getName());
                annotatedClasses.add(cla);
            }
        }
        return annotatedClasses;
    }

    /**
     * On an IOException or ClassNotFoundException the scan stops, and the classes loaded up to
     * that point are still returned, so the result may be partial.
     */
    public static List<Class> getClassesByPackageName(Context context, String packageName) {
        ArrayList<Class> classes = new ArrayList<>();
        DexFile dex = null;
        try {
            // getPackageCodePath points at this app's own code file, so only classes packaged in
            // this app are listed.
            dex = new DexFile(context.getPackageCodePath());
            Enumeration<String> entries = dex.entries();
            while (entries.hasMoreElements()) {
                String clas = entries.nextElement();
                // This is a substring test, not a prefix test, so "com.a" also matches
                // "com.abc.Foo" and any name containing that text anywhere.
                if (clas.contains(packageName)) {
                    // One-argument Class.forName also initializes the class, which runs its static
                    // initializers during the scan.
                    classes.add(Class.forName(clas));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the dex file is closed even when loading a class fails.
            if (dex != null) {
                try {
                    dex.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return classes;
    }
}
