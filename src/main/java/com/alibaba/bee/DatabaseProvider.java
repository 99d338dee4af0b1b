package com.alibaba.bee;

/**
 * An open helper that hands out its database: the platform's or the encrypted one.
 */
public interface DatabaseProvider<T> {
    T getDatabaseHandle();
}
