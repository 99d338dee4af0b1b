/*
 * Shows a message-bearing progress dialog that touches outside never dismiss, and that ignores the
 * back key too once canBackPressed is set to false.
 */
package com.taobao.interact.publish.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.taobao.guang.R;

public class ProgressDialog extends Dialog {

    private TextView mTextMessage;
    private boolean canBackPressed = true;

    public ProgressDialog(Context context) {
        super(context, R.style.interact_choice_dialog);
        setContentView(R.layout.interact_progress_dialog);
        setCanceledOnTouchOutside(false);
        mTextMessage = (TextView) findViewById(R.id.message);
    }

    public void setCanBackPressed(boolean canBackPressed) {
        this.canBackPressed = canBackPressed;
    }

    public void setMessage(CharSequence message) {
        mTextMessage.setText(message);
    }

    @Override
    public void onBackPressed() {
        // Skipping the super call keeps the dialog open on back. The default of true keeps the
        // normal cancel behaviour.
        if(canBackPressed){
            super.onBackPressed();
        }
    }
}
