package com.alibaba.doraemon.navigator;

/**
 * Told the URL of every page the navigator opens.
 */
public interface PageSwitchListener {
    void onPageSwitch(String url);
}
