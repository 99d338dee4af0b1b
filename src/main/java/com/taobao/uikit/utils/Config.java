package com.taobao.uikit.utils;

/**
 * Settings of the UI kit that the app sets at start.
 */
public class Config {
    /** Debug behaviour of the kit's views; the app turns it off in release builds. */
    public static boolean Debug = false;
}
