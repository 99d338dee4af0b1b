/*
 * Holds one object through three soft references so the garbage collector may reclaim it under
 * memory pressure. set replaces all three references, get reads only the first one, and clear
 * drops all three.
 */
package com.alibaba.wukong.im;

import java.lang.ref.SoftReference;

public class TripleSoftCache<T> {
    SoftReference<T> primaryRef = null;
    SoftReference<T> secondaryRef = null;
    SoftReference<T> tertiaryRef = null;

    public void set(T obj) {
        primaryRef = new SoftReference<T>(obj);
        secondaryRef = new SoftReference<T>(obj);
        tertiaryRef = new SoftReference<T>(obj);
    }

    public T get() {
        // get returns null if set was never called, after clear, or once the collector has
        // reclaimed the object.
        return (primaryRef == null) ? null : primaryRef.get();
    }

    public void clear() {
        if (primaryRef != null) {
            primaryRef.clear();
            primaryRef = null;
        }

        if (secondaryRef != null) {
            secondaryRef.clear();
            secondaryRef = null;
        }

        if (tertiaryRef != null) {
            tertiaryRef.clear();
            tertiaryRef = null;
        }
    }
}
