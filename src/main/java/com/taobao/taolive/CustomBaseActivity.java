/*
 * An ActionBarActivity base class that returns itself as a plain Activity.
 */
package com.taobao.taolive;

import android.app.Activity;
import android.support.v7.app.ActionBarActivity;

public class CustomBaseActivity extends ActionBarActivity{
	@SuppressWarnings("deprecation")
	public final Activity getActivity() {
        return this;
    }

}
