/*
 * Base list row holder: inflate loads the subclass layout and hands it to initView, and isNeedDraw
 * tells whether a label's text must change.
 */
package com.taobao.ishopping.im.activity.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class ViewHolder {
    public int position = -1;
    public String tag;
    public ViewGroup parentView;

    public View inflate(Context context, ViewGroup parentView) {
        View convertView = View.inflate(context, getLayoutId(), parentView);
        initView(convertView);
        return convertView;
    }

    protected abstract void initView(View convertView);

    protected abstract int getLayoutId();

    /**
     * Returns false when msg and the label text are both empty, or both non-empty and equal;
     * otherwise true, e.g. an empty msg over a label showing text needs a redraw to clear it.
     */
    public static boolean isNeedDraw(String msg, TextView labelMsg) {
        boolean needDraw = true;
        boolean shouldClear = !TextUtils.isEmpty(msg);
        boolean isCleared = !TextUtils.isEmpty(labelMsg.getText());

        if (shouldClear && isCleared) {
            if (msg.equals(labelMsg.getText())) {
                needDraw = false;
            }
        } else if (!shouldClear && !isCleared) {
            needDraw = false;
        }
        return needDraw;
    }

}
