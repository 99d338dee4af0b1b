package com.alibaba.wukong.im;

/**
 * A value with a count of the CloseableReferences that use it. The first reference is counted at
 * construction; when the count falls to 0 the releaser frees the value and get() returns null.
 */
public class SharedReference<T> {

    private T value;
    private int refCount;
    private final ResourceReleaser<T> releaser;

    public SharedReference(T value, ResourceReleaser<T> releaser) {
        if (value == null || releaser == null) {
            throw new NullPointerException();
        }
        this.value = value;
        this.releaser = releaser;
        this.refCount = 1;
    }

    public synchronized T get() {
        return value;
    }

    public synchronized void addReference() {
        if (refCount <= 0) {
            throw new IllegalStateException("reference already released");
        }
        refCount++;
    }

    public void deleteReference() {
        T released;
        synchronized (this) {
            if (refCount <= 0) {
                throw new IllegalStateException("reference already released");
            }
            if (--refCount > 0) {
                return;
            }
            released = value;
            value = null;
        }
        releaser.release(released);
    }
}
