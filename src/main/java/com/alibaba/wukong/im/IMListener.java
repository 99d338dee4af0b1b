package com.alibaba.wukong.im;

/**
 * Marks the listeners that IMEngine.registerListener takes.
 */
public interface IMListener {
}
