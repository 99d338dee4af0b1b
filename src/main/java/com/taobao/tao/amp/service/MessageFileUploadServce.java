/*
 * Uploads a local file: it logs the call and passes the path and listener to a FileUploadBusiness
 * instance. Progress and results reach the caller through the mtopsdk FileUploadBaseListener.
 */
package com.taobao.tao.amp.service;

import com.taobao.tao.amp.remote.business.FileUploadBusiness;
import com.taobao.tao.amp.utils.AmpLog;

import mtopsdk.mtop.upload.FileUploadBaseListener;

public class MessageFileUploadServce {

    private String TAG = "amp_sdk:MessageFileUploadServce";
    private FileUploadBusiness fileUploadBusiness = new FileUploadBusiness();

    /**
     * 
     * @param filePath
     * @param listener
     */
    public void uploadFile(String filePath, FileUploadBaseListener listener) {
        AmpLog.Logd(TAG, "uploadFile");
        fileUploadBusiness.uploadFile(filePath, listener);
    }

}
