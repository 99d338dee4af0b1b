/*
 * Static helpers that queue a local file for upload through mtopsdk's FileUploadMgr. Each call
 * builds a new UploadFileInfo from the path and a business code, then adds it as a task with the
 * given listener. The business code is either the default constant or one supplied by the caller.
 * uploadVideoFile combines the default code with one shared listener.
 */
package com.taobao.ishopping.publish.video;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class VideoUpload {
	/**
	 * Default business code used by the two-argument overload and so by uploadVideoFile.
	 */
	private final static String RFUS_BIZ_CODE ="tb_svideo";
	
	/**
	 * 只提供上传文件API
	 * 
	 * @param filePath 文件路径
	 * @param fileUploadListener 文件上传回调监听器
	 */
	public static void uploadFileByPath(String filePath, FileUploadBaseListener fileUploadListener) {
		UploadFileInfo uploadFile = new UploadFileInfo();
		uploadFile.setFilePath(filePath);
		uploadFile.setBizCode(RFUS_BIZ_CODE);
		FileUploadMgr.getInstance().addTask(uploadFile, fileUploadListener, false);
	}
	
	/**
	 * 只提供上传文件API
	 * 
	 * @param filePath 文件路径
	 * @param bizCode  业务码
	 * @param fileUploadListener 文件上传回调监听器
	 */
	public static void uploadFileByPath(String filePath, String bizCode, FileUploadBaseListener fileUploadListener) {
		UploadFileInfo uploadFile = new UploadFileInfo();
		uploadFile.setFilePath(filePath);
		uploadFile.setBizCode(bizCode);
		// Same as the overload above except that the caller chooses the business code.
		FileUploadMgr.getInstance().addTask(uploadFile, fileUploadListener, false);
	}

	/**
	 * One static listener instance, shared by every upload started through uploadVideoFile.
	 */
	private static FileUploadBaseListener videoUploadListener = new FileUploadBaseListener() {
        @Override
        public void onStart() {
        }


        @Override
        public void onProgress(int percentage) {

        }

        @Override
        public void onFinish(UploadFileInfo uploadFileInfo, String urlLocation) {
        }

        @Override
        public void onFinish(String urlLocation) {
        }

        @Override
        public void onError(String errType, String errCode, String errMsg) {
        }

        @Override
        public void onError(String errCode, String errMsg) {
        }
    };


    /**
     * Uses the default business code and the shared listener; progress and result are reported
     * only to that listener.
     */
    public static void uploadVideoFile(String filePath){
        uploadFileByPath(filePath, videoUploadListener);
    }
}
