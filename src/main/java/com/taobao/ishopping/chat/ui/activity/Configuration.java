/*
 * Declares an empty public class with no fields or methods.
 */
package com.taobao.ishopping.chat.ui.activity;

public class Configuration {
}
