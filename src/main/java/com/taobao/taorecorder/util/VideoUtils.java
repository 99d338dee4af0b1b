/*
 * Decides whether to offer cover-frame selection by comparing a video's sync-frame count with its
 * length in seconds. Key frames are counted by walking a MediaExtractor from sync sample to sync
 * sample on the first video track. The duration comes from MediaMetadataRetriever metadata, and
 * both helpers return 0 on failure.
 */
package com.taobao.taorecorder.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.io.IOException;

/**
 * 根据视频时长、关键帧信息判断是否需要显示封面选择
 */
public class VideoUtils {

    public static boolean shouldShowCoverSelect(String path) {
        int keyFrame = getKeyFrameCount(path);
        // Integer division truncates, so 9,800 ms gives 9 seconds.
        int duration = getMilDuration(path) / 1000;
        LogTimber.v("keyFrameCount: " + keyFrame + " seconds: " + duration);
        // For example, 6 key frames over 9 s gives 9.0 >= 9, which is true, while 5 gives 7.5,
        // which is false. When both helpers fail, 0 >= 0 returns true.
        return keyFrame * 1.5 >= duration;
    }

    public static int getKeyFrameCount(String path) {
        int keyFrameCount = 0;
        // MediaExtractor needs API 16, so older devices always count 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("video/")) {
                        extractor.selectTrack(i);
                        break;
                    }
                }
                extractor.seekTo(0, MediaExtractor.SEEK_TO_NEXT_SYNC);

                // Each step seeks to the next sync sample after the current time plus one
                // microsecond, so the walk keeps advancing. A sample time of -1 marks the end of
                // the stream and ends the loop.
                for (; extractor.getSampleTime() != -1; extractor.seekTo(extractor.getSampleTime() + 1, MediaExtractor.SEEK_TO_NEXT_SYNC)) {
                    long sampleTime = extractor.getSampleTime();
                    int sampleFlag = extractor.getSampleFlags();
                    // A sample is counted only when it carries the sync-frame flag.
                    if ((sampleFlag & MediaCodec.BUFFER_FLAG_SYNC_FRAME) > 0) {
                        keyFrameCount++;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                extractor.release();
            }

        }
        return keyFrameCount;
    }

    // 获取视频长度（毫秒）
    public static int getMilDuration(String videoPath) {
        Integer duration = 0;
        if (videoPath != null && !videoPath.isEmpty()) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(videoPath);
                String durationStr = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A null or non-numeric duration string throws NumberFormatException, which the
                // broad catch logs, and 0 is returned.
                duration = Integer.valueOf(durationStr);
            } catch (Exception e) {
                LogTimber.v(e.toString());
            } finally {
                try {
                    // release is wrapped in its own try so a failure there is only logged and the
                    // duration is still returned.
                    media.release();
                } catch (Exception e) {
                    LogTimber.v(e.toString());
                }
            }
        }
        return duration;
    }
}
