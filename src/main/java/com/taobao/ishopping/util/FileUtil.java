/*
 * Static file helpers with no shared state. saveFile copies an input stream into a file, creating
 * the directory first, and delete removes a file or a whole directory tree. isSdCardWritable
 * checks that external storage is mounted. uploadFileByPath queues a path with a fixed business
 * code on the mtop upload manager.
 */
package com.taobao.ishopping.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * 文件工具
 */
public class FileUtil {

    private final static String TAG = FileUtil.class.getSimpleName();
    private static final int FILE_SAVE_BUF = 1024 * 4;
    private static final String RFUS_BIZ_CODE = "tb_juba";

    /**
     * 将文件流保存到SDcard中
     *
     * @param dir
     * @param fileName
     * @param is
     * @return 结果
     */
    public static boolean saveFile(String dir, String fileName,
                                   InputStream is) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }

        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        if (is == null) {
            return false;
        }

        if (!exists(dir)) {
            createDir(new File(dir));
        }

        boolean result = true;
        // The path is plain concatenation, so dir must end with a separator: dir "a/b/" and name
        // "c.jpg" give a/b/c.jpg, but "a/b" gives a/bc.jpg.
        File file = new File(dir + fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buf = new byte[FILE_SAVE_BUF];
            int offset;

            // read returns -1 at end of stream, and only the bytes actually read are written, so a
            // short last chunk is not padded. The input stream is left open for the caller to
            // close.
            while ((offset = is.read(buf)) != -1) {
                fos.write(buf, 0, offset);
            }
            fos.flush();
        } catch (Exception e2) {
            result = false;
        } finally {
			try {
				// If the FileOutputStream was never created, fos is null and this throws, and the
				// catch then returns false.
				fos.close();
			} catch (Exception e) {
				return false;
			}
		}
		return result;
	}

	/**
	 * 判断SDcard是否可写
	 * 
	 * @return true可写
	 */
	public static boolean isSdCardWritable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 删除
	 * 
	 * @param path
	 * @return true成功
	 */
	public static boolean delete(File path) {
		boolean ret = true;
		// Each result is ANDed into ret, so one failure makes the whole call false while the other
		// children are still tried. A path that does not exist returns false.
		if (path.exists()) {
			if (path.isDirectory()) {
				for (File f : path.listFiles()) {
					ret &= delete(f);
				}
				ret &= path.delete();
			}
			if (path.isFile()) {
				ret &= path.delete();
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * 创建目录
	 * 
	 * @param dir
	 * @return 结果
	 */
	public static boolean createDir(File dir) {
		return dir.mkdirs();
	}

	/**
	 * 判断是否exist
	 * 
	 * @param dir
	 * @return true存在
	 */
	public static boolean exists(String dir) {
		File f = new File(dir);
		return f.exists();
	}

	/**
	 * 上传指定路径图片至RFS
	 * 
	 * @param picHeadPath
	 * @param fileUploadListener
	 */
	public static void uploadFileByPath(String picHeadPath,
			FileUploadBaseListener fileUploadListener) {
		UploadFileInfo fi = new UploadFileInfo();
		fi.setFilePath(picHeadPath);
		fi.setBizCode(RFUS_BIZ_CODE);
		FileUploadMgr.getInstance().addTask(fi, fileUploadListener, false);
	}

}
