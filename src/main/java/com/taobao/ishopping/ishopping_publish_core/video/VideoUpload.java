/*
 * Queues local files for upload through the FileUploadMgr singleton. Each overload builds an
 * UploadFileInfo from the path and a business code, then calls addTask with the caller's listener
 * and false. The one-argument uploadVideoFile supplies the default code and a listener that
 * ignores every callback.
 */
package com.taobao.ishopping.ishopping_publish_core.video;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class VideoUpload {

    /**
     * Business code used when the caller supplies none.
     */
    private static final String RFUS_BIZ_CODE = "tb_svideo";

    // Default listener for uploadVideoFile; all callbacks are no-ops.
    private static FileUploadBaseListener videoUploadListener = new FileUploadBaseListener() {
        
        @Override
        public void onStart() {
        }
        
        @Override
        public void onProgress(int progress) {
        }
        
        @Override
        public void onFinish(UploadFileInfo fileInfo, String session) {
        }

        @Override
        public void onFinish(String fileId) {
        }

        @Override
        public void onError(String code, String message) {
        }

        @Override
        public void onError(String errorType, String errorCode, String errorMsg) {
        }
        
    };

    public static void uploadFileByPath(final String filePath, final FileUploadBaseListener fileUploadListener) {
        final UploadFileInfo fileInfo = new UploadFileInfo();
        fileInfo.setFilePath(filePath);
        fileInfo.setBizCode(RFUS_BIZ_CODE);

        FileUploadMgr.getInstance().addTask(fileInfo, fileUploadListener, false);
    }

    /**
     * Same as the two-argument form but with the caller's business code in place of the default.
     */
    public static void uploadFileByPath(final String filePath, final String bizCode,final FileUploadBaseListener fileUploadListener) {
        final UploadFileInfo fileInfo = new UploadFileInfo();
        fileInfo.setFilePath(filePath);
        fileInfo.setBizCode(bizCode);

        FileUploadMgr.getInstance().addTask(fileInfo, fileUploadListener, false);
    }

    /**
     * Progress, completion and errors are all dropped here, so callers needing the outcome must
     * use an overload that takes a listener.
     */
    public static void uploadVideoFile(String filePath) {
        uploadFileByPath(filePath,videoUploadListener);
    }
}
