package com.taobao.tlog.adapter;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/*
 * Stand-in for the TLog remote log SDK's uploader: there is no log server, so the request is
 * written to the log and nothing is uploaded.
 */
public class TLogFileUploader {

    public static void uploadLogFile(Context context, Map<String, Object> extraInfo) {
        Log.i("TLogFileUploader", "upload asked, not sent: " + extraInfo);
    }
}
