/*
 * Inspects a local video file. getKeyFrameCount walks the video track's sync samples with
 * MediaExtractor, and getMilDuration reads the duration metadata in milliseconds.
 * shouldShowCoverSelect combines the two to decide whether the video has enough key frames for its
 * length.
 */
package com.taobao.ishopping.ishopping_publish_core.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.taobao.ishopping.common.util.LogTimber;

import java.io.IOException;

public class VideoUtils {

	
	public static boolean shouldShowCoverSelect(String rawPath) {
		int keyFrameCount = getKeyFrameCount(rawPath);
		// Integer division drops the fraction, so 15,999 ms counts as 15 seconds.
		int seconds = getMilDuration(rawPath) / 1000;
		
		LogTimber.v("keyFrameCount: " + keyFrameCount + " seconds: " + seconds);
		
		// For example, 10 key frames against 15 s gives 15 >= 15, which is true, while 16 s gives
		// false. If both readings fail, 0 >= 0 is also true.
		if (keyFrameCount * 1.5 >= seconds) {
			return true;
		} else {
			return false;
		}
		
	}
	
	public static int getKeyFrameCount(String rawPath) {
		int count = 0;
		
		// Below Jelly Bean, nothing is read and the count stays 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			MediaExtractor extractor = new MediaExtractor();
			try {
				extractor.setDataSource(rawPath);
				// Selects only the first track whose MIME type starts with "video/", so audio
				// samples are not counted.
				for (int i = 0; i < extractor.getTrackCount(); i++) {
					String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
					if (mime != null && mime.startsWith("video/")) {
						extractor.selectTrack(i);
						break;
					}
				}
				extractor.seekTo(0, MediaExtractor.SEEK_TO_NEXT_SYNC);
				
				while(extractor.getSampleTime() != -1) {
					long time = extractor.getSampleTime();
					int flag = extractor.getSampleFlags();
					
					if ((flag & MediaExtractor.SAMPLE_FLAG_SYNC) > 0) {
						count++;
					}
					
					// Seeking just past the current sample's time jumps to the next sync sample.
					// getSampleTime returns -1 at the end of the stream, which ends the loop.
					extractor.seekTo(time + 1, MediaExtractor.SEEK_TO_NEXT_SYNC);
				}
				
			} catch(IOException e) {
				e.printStackTrace();
			} finally {
				// The extractor is released even when setDataSource throws.
				extractor.release();
			}
		}
		
		return count;
	
	}
	
	public static int getMilDuration(String rawPath) {
		
		int duration = 0;
		
		// Null or empty paths return 0 without creating a retriever.
		if (rawPath == null || rawPath.isEmpty()) {
			return duration;
		}
		
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(rawPath);
            String dur = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            // A missing duration makes Integer.valueOf throw, and the catch below leaves the
            // result at 0.
            duration = Integer.valueOf(dur);
        } catch (Exception e) {
            LogTimber.v(e.toString());
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogTimber.v(e.toString());
            }
        }
        return duration;
	}
}
