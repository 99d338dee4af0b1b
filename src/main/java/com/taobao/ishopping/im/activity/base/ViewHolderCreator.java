/*
 * Builds a row holder from candidate holder classes and a source object.
 */
package com.taobao.ishopping.im.activity.base;

public interface ViewHolderCreator<T extends ViewHolder, S> {

    ViewHolder onCreate(Class<T>[] holderClz, S source);
}
