/*
 * Lets several handles share one value through a SharedReference, each closed on its own. of wraps
 * a non-null value in a new SharedReference, while copy and clone make further handles on that
 * same SharedReference, each calling addReference. close calls deleteReference at most once per
 * handle. The closed flag is read and written under the instance lock, and get and copy fail their
 * state checks once it is set. A handle finalized while still open is logged and closed.
 */
package com.alibaba.wukong.im;

import com.alibaba.doraemon.utils.Preconditions;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableReference<T>
  implements Closeable, Cloneable
{
  private boolean closed = false;
  private static final ResourceReleaser<Closeable> CLOSEABLE_RELEASER = new ResourceReleaser<Closeable>()
  {
    @Override
    public void release(Closeable closeable)
    {
      closeResource(closeable);
    }

    public void closeResource(Closeable closeable)
    {
      try {
        IOUtils2.close(closeable, true);
      } catch (IOException e) {
      }
    }
  };

  private static Class<CloseableReference> TAG = CloseableReference.class;
  private final SharedReference<T> sharedReference;

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return copy();
  }

  private CloseableReference(SharedReference<T> sharedReference)
  {
    this.sharedReference = Preconditions.checkNotNull(sharedReference);
    sharedReference.addReference();
  }

  /**
   * Unlike the sharing constructor, this one creates the SharedReference itself and does not call
   * addReference on it.
   */
  private CloseableReference(T value, ResourceReleaser<T> releaser) {
    this.sharedReference = new SharedReference<>(value, releaser);
  }

  public static <T> CloseableReference<T> of(T value, ResourceReleaser<T> releaser)
  {
    return value == null ? null : new CloseableReference<>(value, releaser);
  }

  @Override
  public void close()
  {
    // Only the flag flip is locked, so a repeated or concurrent close returns early and
    // deleteReference runs once per handle.
    synchronized (this) {
      if (this.closed) {
        return;
      }

      this.closed = true;
    }
    this.sharedReference.deleteReference();
  }

  public synchronized T get()
  {
    Preconditions.checkState(!this.closed);
    return this.sharedReference.get();
  }

  public synchronized CloseableReference<T> copy()
  {
    Preconditions.checkState(isValid());
    return new CloseableReference<>(this.sharedReference);
  }

  public synchronized boolean isValid() {
    return !this.closed;
  }

  @Override
  protected void finalize() throws Throwable
  {
    try {
      synchronized (this) {
        if (this.closed) {
          return;
        }
      }

      FormatLogger.warn(TAG, "Finalized without closing: %x %x (type = %s)", new Object[] { Integer.valueOf(System.identityHashCode(this)), Integer.valueOf(System.identityHashCode(this.sharedReference)), this.sharedReference.get().getClass().getSimpleName() });
      close();
    } finally {
      super.finalize();
    }
  }

  public static boolean isValidReference(CloseableReference<?> ref)
  {
    return (ref != null) && (ref.isValid());
  }

  public static void closeSafely(CloseableReference<?> ref) {
    if (ref != null)
      ref.close();
  }
}
