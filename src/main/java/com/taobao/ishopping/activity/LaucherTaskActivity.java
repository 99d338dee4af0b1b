package com.taobao.ishopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.ishopping.shell.MainActivity;

/**
 * The launcher entry: it opens the main frame and closes. It is one of the activities that don't
 * start module init themselves (the splash of the main frame does).
 */
public class LaucherTaskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
