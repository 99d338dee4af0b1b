/*
 * Keeps one lazily created object per thread behind a soft reference, so the garbage collector may
 * reclaim it under memory pressure and the next get rebuilds it. setCreator must run before get,
 * or get returns null and caches nothing.
 */
package com.alibaba.doraemon.performance;

import java.lang.ref.SoftReference;

public class SoftReferenceProxy<T> {

    public static interface Creator<T> {

        T create();

        T validate(T t);

    }

    private ThreadLocal<SoftReference<T>> mTLReference = new ThreadLocal<SoftReference<T>>();
    private Creator<T> mCreator = null;

    public void setCreator(Creator creator) {
        this.mCreator = creator;
    }

    public T get() {
        T obj = null;
        SoftReference<T> softReference = mTLReference.get();
        if (softReference != null) {
            obj = softReference.get();
        }
        if (obj != null) {
            if (mCreator != null) {
                // A non-null result from validate replaces the cached object; null keeps the
                // current one.
                T validated = mCreator.validate(obj);
                if (validated != null) {
                    mTLReference.remove();
                    mTLReference.set(new SoftReference<T>(validated));
                    obj = validated;
                }
            }
        } else {
            // Reached on this thread's first call or after the soft reference was cleared.
            obj = create();
            if (obj != null) {
                softReference = new SoftReference<T>(obj);
                mTLReference.set(softReference);
            }
        }

        return obj;
    }

    private T create() {
        T t = null;
        if (mCreator != null) {
            t = mCreator.create();
        }

        return t;
    }
}
