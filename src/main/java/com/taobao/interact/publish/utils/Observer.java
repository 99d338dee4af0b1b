package com.taobao.interact.publish.utils;

/**
 * A picker screen that closes when the choice is complete.
 */
public interface Observer {
    void updata();
}
