/*
 * Integer codes for the debug, preview and release ACCS environments.
 */
package com.taobao.ishopping.common;

public class CommonConstants {

    public static final int ACCS_DEBUG = 1;
    public static final int ACCS_PREVIEW = 2;
    public static final int ACCS_RELEASE = 3;

}
