// Stand-in for the account SDK: the base of its plain screens.
package com.ali.user.mobile.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

public class BaseActivity extends Activity {
    private final UIHelper mUIHelper = new UIHelper(this);

    public void toast(String msg, int period) {
        mUIHelper.toast(msg, period);
    }

    public void showProgress(String msg) {
        mUIHelper.showProgress(msg);
    }

    public void dismissProgress() {
        mUIHelper.dismissProgress();
    }

    public void alert(String title, String msg, String positive, DialogInterface.OnClickListener positiveListener,
                      String negative, DialogInterface.OnClickListener negativeListener) {
        mUIHelper.alert(title, msg, positive, positiveListener, negative, negativeListener);
    }

    public void showInputMethodPannel(EditText editText) {
        mUIHelper.showInputMethodPannel(editText);
    }
}
