/*
 * Handles a pushed "logup" request by uploading trace logs on the context executor and then
 * acknowledging it. The request's day selects the log date. Its type chooses between a performance
 * log record and the regular log for the current user, and its level picks the upload mode.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.trace.models.PushTraceModel;
import com.alibaba.wukong.im.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TraceUploadHandler extends ReceiverMessageHandler {

    public TraceUploadHandler() {
        super("logup", PushTraceModel.class);
    }

    private static DateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    private static int unusedCode = 0;
    private static int perfType = 1;
    private static int perfTag = 4;

    @Override
    public void onReceived(Object model, AckCallback ack) {
        handleTrace((PushTraceModel) model, ack);
    }

    public void handleTrace(final PushTraceModel model, final AckCallback ack) {
        // A null model schedules nothing and sends no acknowledgement.
        if (model != null) {
            IMContext.getInstance().getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    Date date = null;
                    // An empty day means the current date. A day that fails to parse as yyyyMMdd
                    // leaves date null, and the upload still runs with that null date.
                    if (TextUtils.isEmpty(model.day)) {
                        date = new Date();
                    } else {
                        try {
                            date = dayFormat.parse(model.day);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("TraceHandler", "start Upload trace log.");
                    int level = Utils.intValue(model.level);
                    int type = Utils.intValue(model.type);
                    // Type 1 uploads the performance record under tag 4; any other type uploads
                    // the regular log, passing the user id as text. Level 1 maps to 1, and every
                    // other level, such as 3, maps to 0.
                    if (type == perfType) {
                        TraceLogger2.uploadLogRecord("" + perfTag, date, level == 1 ? 1 : 0, "_perflog_");
                    } else {
                        TraceLogger2.uploadLog(date, level == 1 ? 1 : 0, "" + IMContext.getInstance().getUid());
                    }
                    // The ack is sent once both upload calls have returned, without checking any
                    // upload result.
                    AckUtils.ackSuccess(ack);
                }
            });
        }
    }

}
