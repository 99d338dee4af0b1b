// Stand-in for the account SDK: a one-line input box (its text field is getEtContent()).
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AUInputBox extends LinearLayout {
    private final EditText mContent;

    public AUInputBox(Context context) {
        this(context, null);
    }

    public AUInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new EditText(context);
        mContent.setSingleLine(true);
        if (attrs != null) {
            int inputType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType", InputType.TYPE_CLASS_TEXT);
            mContent.setInputType(inputType);
            int hint = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
            if (hint != 0) {
                mContent.setHint(hint);
            }
        }
        addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public EditText getEtContent() {
        return mContent;
    }

    public String getInputedText() {
        return mContent.getText().toString();
    }

    public void setHint(String hint) {
        mContent.setHint(hint);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mContent.addTextChangedListener(watcher);
    }
}
