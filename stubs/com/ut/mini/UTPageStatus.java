package com.ut.mini;

/*
 * Stand-in for the UT analytics SDK: the page states a tracker is told about.
 */
public enum UTPageStatus {
    UT_H5_IN_WebView
}
