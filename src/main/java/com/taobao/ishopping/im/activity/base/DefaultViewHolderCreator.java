/*
 * Creates a holder reflectively from the first class in the array through its accessible
 * no-argument constructor; source is ignored.
 */
package com.taobao.ishopping.im.activity.base;

import com.taobao.ishopping.util.LogTimber;

public class DefaultViewHolderCreator implements ViewHolderCreator<ViewHolder, Object> {

    @Override
    public ViewHolder onCreate(Class<ViewHolder>[] holderClz, Object source) {
    	ViewHolder holder = null;
        try {
            // An empty array throws ArrayIndexOutOfBoundsException, which is not caught;
            // reflection failures are logged and yield null.
            holder = holderClz[0].newInstance();
        } catch (InstantiationException e) {
            LogTimber.e("creater viewholder error");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            LogTimber.e("creater viewholder error");
            e.printStackTrace();
        }
        return holder;
    }

}
