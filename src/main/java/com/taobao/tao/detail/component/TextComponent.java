/*
 * Component text built by appending lines, returning itself for chaining.
 */
package com.taobao.tao.detail.component;

import android.text.TextUtils;

import com.taobao.detail.domain.component.BaseComponent;

public class TextComponent extends BaseComponent {

    public final static String TYPE_MJS = "mjs";
    public final static String TYPE_FENGQIGOU = "fqg";
    public String subType;

    public TextComponent addText(String text) {
        // Null or empty text is replaced, so adding a then b yields a, newline, b with no leading
        // break.
        if (TextUtils.isEmpty(this.text)) {
            this.text = text;
        } else {
            this.text += ("\n" + text);
        }
        return this;
    }

}
