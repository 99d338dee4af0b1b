/*
 * Handles cloud-setting pushes on the "setting" topic and merges them into the local
 * CloudSettingPref store. onReceived forwards each push to handleCloudSetting. That method
 * compares the pushed version with the stored one: if they match it acks at once; otherwise it
 * queues the merge on the IM executor. The stored version advances only when bulkMerge reports
 * success, and the ack is sent either way once the queued work ends.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.setting.models.CloudSettingModel;
import com.alibaba.wukong.idl.setting.models.CloudSettingPushModel;
import com.alibaba.wukong.im.utils.Utils;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingImpl;
import com.alibaba.wukong.settings.CloudSettingPref;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.List;

public class CloudSettingHandler extends ReceiverMessageHandler<CloudSettingPushModel> {

    public CloudSettingHandler() {
        super("setting", CloudSettingPushModel.class);
    }

  public void handleCloudSetting(final CloudSettingPushModel cloudsettings, final AckCallback ack) {
    Log.v("CloudSettingHandler","receive CloudSettingPushModel");
        // A null payload or null settings list returns before any trace or ack, so the sender
        // never gets an ack for it.
        if ((cloudsettings == null) || (cloudsettings.cloudSettings == null)) {
            return;
        }

        TraceWrapper traceWrapper = null;
        try {
            traceWrapper = TraceLogger2.createTrace("[TAG] CloudSet start");
            // differ for version
            final CloudSettingPref cloudSettingPref = CloudSettingPref.getInstance();
            long currentVer = cloudSettingPref.getVersion();
            final long latestVer = Utils.longValue(cloudsettings.latestVersion);
            traceWrapper.infoWithId("[Push] Recv cloudset ver=" + latestVer + " current="
                                    + currentVer, ((ack != null) ? ack.getMid() : ""));

      Log.v("CloudSettingHandler","setting version="+latestVer);

            // Only exact equality skips the merge. A pushed version lower than the stored one is
            // still merged and then overwrites it: stored 5 and pushed 3 leaves version 3 after a
            // successful merge.
            if (currentVer == latestVer) {
                AckUtils.ackSuccess(ack);
                return;
            }

            // async exec
            IMContext.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<CloudSettingModel> list = cloudsettings.cloudSettings;
                    ArrayList<CloudSetting> settingList = new ArrayList<CloudSetting>();
                    for (CloudSettingModel model : list) {
                        CloudSettingImpl item = CloudSettingImpl.fromModel(model);
                        settingList.add(item);
                    }
                    // On merge failure the stored version stays as it was, so a later push with
                    // the same version is not skipped by the equality check above. The ack below
                    // is still sent.
                    boolean success = cloudSettingPref.bulkMerge(settingList);
                    if (success) {
                        cloudSettingPref.updateVersion(latestVer);
                    }

                    AckUtils.ackSuccess(ack);
                }
            });

        } finally {
            TraceLogger2.finishTrace(traceWrapper);
        }
    }

  @Override public void onReceived(CloudSettingPushModel obj, AckCallback callback) {
    handleCloudSetting(obj, callback);
  }
}
