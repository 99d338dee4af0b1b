/*
 * Static helpers for media files: one checks that external storage is mounted, one reads a file's
 * playback length through a short-lived MediaPlayer, one builds a scaled video thumbnail, and one
 * writes a Bitmap as a JPEG. The save method runs the storage check first. It returns "" when
 * storage is not mounted, null when writing fails, or else the absolute path it wrote. The methods
 * share no state, so each call stands alone.
 */
package com.taobao.taorecorder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaFileUtils {
	/**
	 * 检查SD卡是否可用
	 */
	public static boolean checkSDCardAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 媒体文件的时间长度
	 */
	public static int getDuration(Context context, String filePath) {
		// MediaPlayer.create returns null when no player can be prepared for the URI, and that
		// case reports 0. Otherwise the length is in milliseconds and the player is released
		// before returning.
		MediaPlayer mp = MediaPlayer.create(context, Uri.parse(filePath));
		if (mp == null) {
			return 0;
		} else {
			int duration = mp.getDuration();
			mp.release();
			return duration;
		}
	}
	
	/**
	 * 创建视频缩略图
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width,
			int height, int kind) {
		Bitmap bitmap = null;

		// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// Scales and centre-crops the frame to width by height, and OPTIONS_RECYCLE_INPUT recycles
		// the full-size frame it came from.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
	
	/**
	 * 保存照片到SD卡上
	 * @param photoBitmap 照片Bitmap数据
	 * @param path 保存路径
	 * @param photoName 照片名称
	 */
	public static String savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName)
	{
	    // The empty string marks "storage not mounted", kept apart from the null that marks a
	    // failed write.
	    String photoPath = "";
	    if (checkSDCardAvailable()) {
	        File dir = new File(path);
	        if (!dir.exists()){
	            dir.mkdirs();
	        }

	        // stays null if writing the file fails
	        photoPath = null;
	        File photoFile = new File(path, photoName);
	        FileOutputStream fileOutputStream = null;
	        try {
	            fileOutputStream = new FileOutputStream(photoFile);
	            // Opening the stream already creates the file, so a null bitmap leaves a
	            // zero-length file whose path is still returned.
	            if (photoBitmap != null)
	            {
	                // JPEG at quality 80; the stream is flushed only when compression reports
	                // success.
	                if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream))
	                {
	                    fileOutputStream.flush();
	                }
	            }
	            photoPath = photoFile.getAbsolutePath();
	        } catch (FileNotFoundException e) {
	            // Removes any partly written file, and photoPath stays null.
	            photoFile.delete();
	            e.printStackTrace();
	        } catch (IOException e) {
	            photoFile.delete();
	            e.printStackTrace();
	        }
	        finally{
	            // Closing happens in finally so the stream is released on both the success and
	            // failure paths.
	            try {
	                if (fileOutputStream != null)
	                {
	                    fileOutputStream.close();
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }

	    return photoPath;
	}
}
