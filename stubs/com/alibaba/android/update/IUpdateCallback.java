package com.alibaba.android.update;

import android.content.Context;

/*
 * Stand-in for the update centre SDK: the app's callback of an update check.
 */
public interface IUpdateCallback {

    void onPreExecute(Context context);

    void execute(Context context, Object data);

    void onPostExecute(Context context, Object data);
}
