/*
 * Records an upload counter and a tracking event, then queues the file at the given path with the
 * mtop FileUploadMgr under biz code "amp". Progress and results are reported to the caller's
 * listener.
 */
package com.taobao.tao.amp.remote.business;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.TBS;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.Properties;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class FileUploadBusiness {
    private String TAG = "amp_sdk:" + FileUploadBusiness.class.getSimpleName();

    public void uploadFile(String filePath, FileUploadBaseListener fileUploadListener) {
        AmpLog.Logd(TAG, "uploadFile|filePath=", filePath);

        AppMonitor.Counter.commit("amp", "uploadImg", 1.0);
        Properties pro = new Properties();
        // Properties rejects null values, so a null path is recorded as an empty string for
        // tracking, while the upload info below still gets the raw path.
        pro.put("filePath", filePath == null ? "" : filePath);
        TBS.Ext.commitEvent("uploadImg", pro);

        UploadFileInfo uploadFileInfo = new UploadFileInfo();
        uploadFileInfo.setFilePath(filePath);
        uploadFileInfo.setBizCode("amp");
        FileUploadMgr.getInstance().addTask(uploadFileInfo, fileUploadListener, false);
    }
}
