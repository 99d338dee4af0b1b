/*
 * Receives push messages of type "devSts" that report another device's status, converts each one
 * to a DeviceStatus on the IM executor, and passes it to StatusNotifyDispatcher as a one-element
 * list. The handler thread only logs the push and schedules the work.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.DevStatusModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.List;

public class DeviceStatusHandler extends ReceiverMessageHandler {
    private static final String TAG = "DevStatusHandler";

    @Override
    public void onReceived(Object obj, AckCallback ack) {
        handleDeviceStatus((DevStatusModel) obj, ack);
    }

    public DeviceStatusHandler() {
        // The key "devSts" and DevStatusModel.class register this handler and set how its payload
        // is decoded.
        super("devSts", DevStatusModel.class);
    }

    public void handleDeviceStatus(final DevStatusModel model, final AckCallback ack) {
        Log.v(TAG, "receive " + "DevStatusModel");
        if (model != null) {
            TraceWrapper t = null;
            try {
                t = TraceLogger2.createTrace("[TAG] DevStatus start");
                t.infoWithId("[Push] DevStatus  dev=" + model.deviceType + " status=" + model.status, ack != null ? ack.getMid() : "");
                // The conversion and dispatch run on the executor; the trace around this block
                // closes once the task has been queued, not when it finishes.
                IMContext.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        DeviceStatus status = DeviceStatusImpl.fromModel(model);
                        // If fromModel returns null, nothing is dispatched, but the push is still
                        // acked below.
                        if (status != null) {
                            // The dispatcher takes a list, so the single status is wrapped in a
                            // new one-element list.
                            List<DeviceStatus> deviceStatuses = new ArrayList<DeviceStatus>();
                            deviceStatuses.add(status);
                            StatusNotifyDispatcher.onDeviceStatusReceived(deviceStatuses);
                        }
                        // The ack is sent after dispatch, so it is sent even when the model could
                        // not be converted.
                        AckUtils.ackSuccess(ack);
                    }
                });
            } finally {
                TraceLogger2.finishTrace(t);
            }
        }
    }
}
