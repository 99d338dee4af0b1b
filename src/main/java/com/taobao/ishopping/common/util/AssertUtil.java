/*
 * Declares AssertUtil, a class with no fields or methods.
 */
package com.taobao.ishopping.common.util;

public class AssertUtil {
}
