// Stand-in for the account SDK: keeps buttons disabled while any checked visible input is empty.
package com.ali.user.mobile.ui.widget.validator;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class EditTextHasNullChecker implements TextWatcher {
    private final List<EditText> mCheckViews = new ArrayList<EditText>();
    private final List<View> mButtons = new ArrayList<View>();

    public void addNeedEnabledButton(View button) {
        mButtons.add(button);
        check();
    }

    public void addNeedCheckView(EditText view) {
        mCheckViews.add(view);
        check();
    }

    /** True when no checked input that the user can see is empty. */
    public boolean check() {
        boolean filled = true;
        for (EditText view : mCheckViews) {
            if (visible(view) && view.getText().toString().trim().length() == 0) {
                filled = false;
                break;
            }
        }
        for (View button : mButtons) {
            button.setEnabled(filled);
        }
        return filled;
    }

    private static boolean visible(View view) {
        while (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return true;
    }

    public void release() {
        mCheckViews.clear();
        mButtons.clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        check();
    }
}
