/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.taobao.android.trade.template.manager;

public class LayoutFileManager {

}
