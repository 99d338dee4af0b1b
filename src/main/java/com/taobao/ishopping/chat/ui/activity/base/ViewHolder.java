/*
 * Base for list row holders: a subclass names a layout and binds child views after inflation.
 */
package com.taobao.ishopping.chat.ui.activity.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class ViewHolder {
    public String tag = null;

    public ViewGroup parentView;
    public int position = -1;


    protected abstract int getLayoutId();

    protected abstract void initView(View contentView);

    public View inflate(Context context, ViewGroup root) {
        // With a non-null root, View.inflate attaches the layout to root and returns root itself.
        View contentView = View.inflate(context, getLayoutId(), root);
        initView(contentView);
        return contentView;
    }

    public static boolean isNeedDraw(String input, TextView text) {
        boolean textFlag = !TextUtils.isEmpty(input);
        boolean textHolderFlag = !TextUtils.isEmpty(text.getText());
        // Example: input "a" against shown "b" gives true, "a" against empty gives true, and both
        // empty gives false.
        if (textFlag && textHolderFlag) {
            return !input.equals(text.getText());
        } else if (textFlag || textHolderFlag) {
            return true;
        }
        return false;
    }


}
