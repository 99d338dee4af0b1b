package com.taobao.taorecorder.media;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;

import com.taobao.taorecorder.util.LogTimber;

import java.io.File;

/**
 * Records clips from the camera into files of the recorder's directory, one MediaRecorder session
 * per clip. The settings are kept and applied to each session.
 */
@SuppressWarnings("deprecation")
public class TaoMediaRecorder {

    private static final int HIGH_BIT_RATE = 2 * 1024 * 1024;
    private static final int LOW_BIT_RATE = 1024 * 1024;

    private final File mFileDir;
    private MediaRecorder mMediaRecorder;
    private Camera mCamera;
    private int mVideoSource = MediaRecorder.VideoSource.CAMERA;
    private int mAudioSource = MediaRecorder.AudioSource.DEFAULT;
    private int mOutputFormat = MediaRecorder.OutputFormat.MPEG_4;
    private int mAudioEncoder = MediaRecorder.AudioEncoder.DEFAULT;
    private int mVideoEncoder = MediaRecorder.VideoEncoder.H264;
    private int mVideoWidth = 640;
    private int mVideoHeight = 480;
    private int mQuality = 1;
    private int mOrientationHint = 90;
    private String mOutputFile;
    private boolean mPrepared;
    private boolean mRecording;

    public TaoMediaRecorder(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        mFileDir = new File(base, "taorecorder");
        mFileDir.mkdirs();
    }

    public String getFileDir() {
        return mFileDir.getAbsolutePath();
    }

    public void setVideoSource(int videoSource) {
        mVideoSource = videoSource;
    }

    public void setAudioSource(int audioSource) {
        mAudioSource = audioSource;
    }

    public void setOutputFormat(int outputFormat) {
        mOutputFormat = outputFormat;
    }

    public void setAudioEncoder(int audioEncoder) {
        mAudioEncoder = audioEncoder;
    }

    public void setVideoEncoder(int videoEncoder) {
        mVideoEncoder = videoEncoder;
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    /** 0 records at the low bit rate, 1 at the high one. */
    public void setQuality(int quality) {
        mQuality = quality;
    }

    public void prepareCamera(Camera camera) {
        mCamera = camera;
    }

    /** The back camera's frames are turned 90 degrees, the front camera's 270. */
    public void setOrientationHintByCameraPostion(int cameraPosition) {
        mOrientationHint = cameraPosition == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
    }

    /** The recorder is ready once it has a camera; each clip's session is set up by start. */
    public void prepare() {
        if (mCamera == null) {
            throw new IllegalStateException("no camera");
        }
        mPrepared = true;
    }

    /** The name of the next clip's file, inside getFileDir(). */
    public void setOutputFile(String fileName) {
        mOutputFile = new File(mFileDir, fileName).getAbsolutePath();
    }

    public boolean canStartRecord() {
        return mPrepared && !mRecording && mCamera != null;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** Starts a clip; returns 0, or -1 when the session could not start (no audio). */
    public int start() {
        if (!canStartRecord() || mOutputFile == null) {
            return -1;
        }
        try {
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(mAudioSource);
            mMediaRecorder.setVideoSource(mVideoSource);
            mMediaRecorder.setOutputFormat(mOutputFormat);
            mMediaRecorder.setAudioEncoder(mAudioEncoder);
            mMediaRecorder.setVideoEncoder(mVideoEncoder);
            mMediaRecorder.setVideoSize(mVideoWidth, mVideoHeight);
            mMediaRecorder.setVideoEncodingBitRate(mQuality == 0 ? LOW_BIT_RATE : HIGH_BIT_RATE);
            mMediaRecorder.setOrientationHint(mOrientationHint);
            mMediaRecorder.setOutputFile(mOutputFile);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mRecording = true;
            return 0;
        } catch (Exception e) {
            LogTimber.e("start: " + e);
            release();
            return -1;
        }
    }

    public void stop() {
        if (mRecording) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // A clip stopped right after its start has no data; its file is dropped.
                new File(mOutputFile).delete();
            }
        }
        release();
    }

    private void release() {
        mRecording = false;
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            try {
                mCamera.lock();
            } catch (RuntimeException e) {
                LogTimber.e("lock: " + e);
            }
        }
    }
}
