// Stand-in for the Umeng feedback SDK's conversation screen: a plain page with a text field for
// the user's feedback; nothing is sent anywhere.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

public class ConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText input = new EditText(this);
        input.setHint("Feedback");
        setContentView(input);
    }
}
