package com.alibaba.wukong.im;

import com.alibaba.doraemon.utils.Preconditions;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public final class Throwables {

    private Throwables() {

    }

    /**
     * Rethrows {@code throwable} as-is if it is non-null and an instance of
     * {@code declaredType}; otherwise returns normally.
     *
     * @param throwable to rethrow as-is if possible, may be null
     * @param declaredType the type to rethrow as
     */
    public static <X extends Throwable> void rethrowIfInstanceOf(
            Throwable throwable, Class<X> declaredType) throws X {
        // A null throwable, or one of another type, falls through and the method returns normally.
        if (throwable != null && declaredType.isInstance(throwable)) {
            throw declaredType.cast(throwable);
        }
    }

    /**
     * Rethrows the throwable as-is if it is an instance of {@link RuntimeException} or {@link
     * Error}; otherwise returns normally.
     *
     * @param throwable the Throwable to rethrow as-is if it is possible to do so, may be null
     */
    public static void rethrowUnchecked(Throwable throwable) {
        rethrowIfInstanceOf(throwable, Error.class);
        rethrowIfInstanceOf(throwable, RuntimeException.class);
    }

    /**
     * Rethrows {@code throwable} in a way that is guaranteed to throw.
     *
     * <p>A {@code RuntimeException} or {@code Error} is thrown as-is, any other
     * throwable is wrapped in a {@code RuntimeException}.
     *
     * @param throwable to propagate, must not be null
     */
    public static RuntimeException wrapAsRuntime(Throwable throwable)  {
        rethrowUnchecked(Preconditions.checkNotNull(throwable));
        // Reached only for checked throwables. The return type lets callers write "throw
        // wrapAsRuntime(t)" so the compiler treats the path as ended.
        throw new RuntimeException(throwable);
    }
}
