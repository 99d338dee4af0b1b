package com.alibaba.wukong.im;

/**
 * Lets the app make its own MessageImpl subclass for every message the SDK creates.
 */
public interface MessageProxy {
    MessageImpl newInstance();
}
