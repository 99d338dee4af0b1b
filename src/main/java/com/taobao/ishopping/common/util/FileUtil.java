/*
 * Saves an input stream to a file in a directory it creates first if that directory is missing. It
 * also checks whether external storage is mounted, deletes a file or a whole directory tree by
 * recursing, and queues a file upload with a fixed biz code on the upload manager singleton.
 * saveFile calls exists and createDir before writing.
 */
package com.taobao.ishopping.common.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * 图片上传 biz_code
     */
    private static final String RFUS_BIZ_CODE = "tb_juba";

    /** 文件保存的缓冲区域 **/
    private static final int FILE_SAVE_BUF = 4096;

    /**
     * SD卡文件读写 （保存文件到SD卡）
     * 
     * @param storgePath 保存文件的路径
     * @param fileName 文件名称
     * @param inStream 文件流
     * @return true or false
     */
    public static boolean saveFile(String storgePath, String fileName, InputStream inStream) {

        // Stays false unless the copy loop ends and flush succeeds; a failure while closing the
        // stream also sets it back to false.
        boolean _isSuccess = false;

        /* 判断参数 */
        if (TextUtils.isEmpty(storgePath) || TextUtils.isEmpty(fileName) || inStream == null) {
            return _isSuccess;
        }

        /* 判断路径 */
        if (!exists(storgePath)) {
            // mkdirs also creates missing parent directories; its result is ignored, so a failure
            // only shows up when the FileOutputStream below throws.
            createDir(new File(storgePath));
        }

        /* 保存文件 */
        File localFile = new File(storgePath + fileName);
        OutputStream outStream = null;
        try {
            outStream = new FileOutputStream(localFile);
            // Copies in chunks of up to 4096 bytes until read returns -1. inStream is never closed
            // here, so the caller still owns it.
            byte[] buffer = new byte[FILE_SAVE_BUF];
            int read;
            while ((read = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, read);
            }
            outStream.flush();
            // Exceptions from opening, reading or writing are swallowed by the empty catch, and
            // the method returns false.
            _isSuccess = true;
        } catch (Exception e) {
        } finally {
            try {
                outStream.close();
            } catch (Exception e) {
                _isSuccess = false;
            }
        }

        return _isSuccess;
    }

    /**
     * 判断SD卡是否已挂载
     */
    public static boolean isSdCardWritable() {

        // MEDIA_MOUNTED means the storage is present and mounted with read/write access.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            return true;
        }

        return false;
    }

    /**
     * 删除文件夹及下面的文件 (File类型)
     * 
     * @param dirFile 文件夹对象
     * @return true:success; false:fail
     */
    public static boolean delete(File dirFile) {
        // Starts at true and is ANDed with each deletion result, so one failed delete anywhere in
        // the tree makes the whole call return false. A path that does not exist returns false.
        boolean _isSuccess = true;
        if (dirFile.exists()) {
            if (dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                // Children are deleted first because File.delete only removes a directory once it
                // is empty.
                for (File file : files) {
                    _isSuccess &= delete(file);
                }
                _isSuccess &= dirFile.delete();
            }
            // After a directory has been deleted, isFile is false, so this branch runs only for
            // plain files.
            if (dirFile.isFile()) {
                _isSuccess &= dirFile.delete();
            }
        } else {
            _isSuccess = false;
        }

        return _isSuccess;
    }

    /**
     * 是否存在该路径
     * 
     * @param filePath 文件路径
     * @return true:存在; false:不存在
     */
    public static boolean exists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Returns false both when the directory already exists and when it cannot be created.
     */
    public static boolean createDir(File dirFile){
        return dirFile.mkdirs();
    }

    /**
     * 上传文件
     * 
     * @param picPath
     * @param fileUploadListener
     */
    public static void uploadFileByPath(String picPath, FileUploadBaseListener fileUploadListener) {
        // The upload is described only by its local path and the fixed biz code. It is handed to
        // the upload manager singleton along with the caller's listener.
        UploadFileInfo fileInfo = new UploadFileInfo();
        fileInfo.setFilePath(picPath);
        fileInfo.setBizCode(RFUS_BIZ_CODE);
        FileUploadMgr.getInstance().addTask(fileInfo, fileUploadListener, false);
    }
}
