package com.tmall.stylekit.listener;

/**
 * Where the style kit's errors are logged, if the app sets one.
 */
public interface ILogAdapter {
    void printStackTrace(Throwable e);
}
