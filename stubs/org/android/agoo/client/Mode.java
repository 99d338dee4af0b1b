package org.android.agoo.client;

/*
 * Stand-in for the Agoo push SDK: which push environment the app registers with.
 */
public enum Mode {
    TAOBAO,
    PREVIEW,
    TEST
}
