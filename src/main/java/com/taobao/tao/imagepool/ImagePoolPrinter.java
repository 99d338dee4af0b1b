package com.taobao.tao.imagepool;

/**
 * Debug output of the pool.
 */
public interface ImagePoolPrinter {
    void printExt(String[] lines);
}
