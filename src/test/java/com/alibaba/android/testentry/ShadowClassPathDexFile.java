/*
 * Stands in for DexFile under Robolectric: entries() returns the dotted names of the top-level
 * classes found under the folder that holds this class on the classpath. The constructor and close
 * do nothing, so the file name passed in is ignored, and every instance lists the same classes.
 */
package com.alibaba.android.testentry;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The host runs no dex: the app's "dex file" lists the classes of the test class folder.
 */
@Implements(DexFile.class)
public class ShadowClassPathDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<String>();
        // The URL of this class's own .class file, minus its package path, gives the classpath
        // root, e.g. ".../classes/com/alibaba/android/testentry/ShadowClassPathDexFile.class"
        // becomes ".../classes/". This depends on the class being loaded from a folder.
        String self = ShadowClassPathDexFile.class.getName().replace('.', '/') + ".class";
        String path = ShadowClassPathDexFile.class.getClassLoader().getResource(self).getPath();
        File root = new File(path.substring(0, path.length() - self.length()));
        collect(root, root, names);
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void collect(File root, File dir, List<String> names) {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder cannot be listed; that folder is then skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(root, file, names);
            } else if (file.getName().endsWith(".class") && !file.getName().contains("$")) {
                String path = root.toURI().relativize(file.toURI()).getPath();
                // A relative path "com/a/B.class" becomes "com.a.B".
                names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
            }
        }
    }
}
