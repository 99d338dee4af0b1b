/*
 * Wraps a native live-streaming engine, forwarding configuration, camera, send and play calls to
 * native methods and turning native events into listener callbacks. init() hands native code a
 * weak reference to this object and starts a thread that logs engine statistics every five
 * seconds; deInit() stops that thread and then tears the engine down. Native code reports events
 * through postEventFromNative with that weak reference, and they are posted to EventHandler on the
 * looper chosen at construction, which passes MEDIA_PREPARED, MEDIA_ERROR and MEDIA_INFO to
 * whichever listeners are set. startVideoPlay depends on the config stored by setConfig, and
 * closeCamera depends on the preview created by openCamera.
 */
package com.taobao.taolive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class TaoLive implements Serializable{

	static {
		System.loadLibrary("Facebeauty");
		System.loadLibrary("TaoLive");
	}

	/**
	 * Java-side return codes; startVideoPlay returns INVOKE_ERROR (-1) when no config or surface
	 * has been set.
	 */
	public static final int INVOKE_OK = 0;
	public static final int INVOKE_ERROR = -1;
	public static final int INVOKE_ON_ERROR_STATE = -1;

	/**
	 * Event codes; postEventFromNative compares arg1 against FORCE_CLOSE_CAMERA to close the
	 * camera instead of posting a message.
	 */
	public static final int HW_VIDEO_ENCODER_NOT_EXIST = 10;
	public static final int HW_VIDEO_ENCODER_CONFIG_ERROR = 11;
	public static final int HW_VIDEO_DEQUEUE_INPUT_TIMEOUT = 12;
	public static final int HW_VIDEO_DEQUEUE_OUTPUT_TIMEOUT = 13;
	public static final int SW_AUDIO_ENCODER_CONFIG_ERROR = 14;
	public static final int SW_AUDIO_ENCODER_ENCODE_ERROR = 15;
	public static final int SW_VIDEO_ENCODER_CONFIG_ERROR = 16;
	public static final int SW_VIDEO_ENCODER_ENCODE_ERROR = 17;
	public static final int RTMP_CONNECT_ERROR = 18;
	public static final int RTMP_SEND_ERROR = 19;
	public static final int NETWORK_TOO_SLOW = 20;
	public static final int HW_ENCODER_CHANGE_TO_SW = 50;
	public static final int FORCE_CLOSE_CAMERA = 88;

	/**
	 * Property indices passed to get_property_int and get_property_long by StatisticThread; they
	 * overlap the event codes numerically but are a separate set of values.
	 */
	public static final int TAOLIVE_PCM_BUFFER = 1;
	public static final int TAOLIVE_AAC_BUFFER = 2;
	public static final int TAOLIVE_AAC_ENC_TIME = 3;
	public static final int TAOLIVE_AUDIO_DIFF  = 4;
	public static final int TAOLIVE_YUVBUFFER_1  = 5;
	public static final int TAOLIVE_YUVBUFFER_2  = 6;
	public static final int TAOLIVE_AVC_BUFFER  = 7;
	public static final int TAOLIVE_AVC_SW_ENC_TIME  = 8;
	public static final int TAOLIVE_AVC_HW_ENC_TIME  = 9;
	public static final int TAOLIVE_VIDEO_DIFF  = 10;

	public static final int TAOLIVE_VIDEO_CAP_ORI_FPS = 11;
	public static final int TAOLIVE_VIDEO_CAP_REAL_FPS = 12;
	public static final int TAOLIVE_SEND_BPS = 13;

	public class DataDIR implements Serializable {
		public static final int DataDIR_None = 0;
		public static final int DataDIR_Upload = 1;
		public static final int DataDIR_Download = 2;
	}

	/**
	 * Bit flags, so MediaType_AV is 1 | 2 = 3.
	 */
	public class MediaType implements Serializable {
		public static final int MediaType_None = 0;
		public static final int MediaType_Audio = 0x01;
		public static final int MediaType_Video = 0x02;
		public static final int MediaType_AV = MediaType_Audio | MediaType_Video;
	}

	/**
	 * Plain data handed to native SetConfig and also kept in m_config, where startVideoPlay checks
	 * dataDir, mediaType and surface.
	 */
	public static class TaoLiveConfig implements Serializable{
		public int dataDir;
		public int mediaType;
		public String url;
		public Surface surface;
		public int cameraId;

		public int autoBitrateControl;
		public String videoCodec;
		public String videoProfile;
		public int videoWidth;
		public int videoHeight;
		public int videoFps;
		public long videoBitrate;

		public String audioCodec;
		public String audioProfile;
		public long audioSamplerate;
		public int audioChannels;
		public long audioBitrate;

		/**
		 * Defaults: no direction, no media, no surface, camera -1, 368x640 video at 20 fps and
		 * bitrate 550000, AAC LC at 44100 Hz, two channels and bitrate 64000.
		 */
		public TaoLiveConfig(){
			dataDir = DataDIR.DataDIR_None;
			mediaType = MediaType.MediaType_None;
			surface = null;
			cameraId = -1;

			autoBitrateControl = 0;
			videoCodec = "H264";
			videoProfile = "high";

			videoWidth = 368;
			videoHeight = 640;
			videoFps = 20;
			videoBitrate = 550000l;

			audioCodec = "AAC";
			audioProfile = "LC";
			audioSamplerate = 44100;
			audioChannels = 2;
			audioBitrate = 64000;
		}
	}

	public interface OnPreparedListener {
		void onPrepared(TaoLive mp);
	}

	public interface OnErrorListener {
		boolean onError(TaoLive mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(TaoLive mp, int what, int extra);
	}

	/**
	 * Receives every MyTLog message prefixed with "TAOLIVE : ", on whatever thread logged it,
	 * including the statistics thread.
	 */
	public interface OnLogPrintCallback {
		boolean onLogPrint(String log);
	}

	/**
	 * Message codes that EventHandler dispatches to the three listeners; any other code is only
	 * logged.
	 */
	public static final int MEDIA_PREPARED = 10001;
	public static final int MEDIA_ERROR = 10002;
	public static final int MEDIA_INFO = 10003;

	private CameraPreview m_camera_preview = null;
	private Context m_ctx = null;
	private Context m_application_ctx = null;
	private TaoLiveConfig m_config = null;
	private EventHandler mEventHandler;
	private OnPreparedListener mOnPreparedListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;
	private OnLogPrintCallback mOnLogPrintCallback;
	private long pointer = 0;

	/**
	 * Uses the calling thread's looper if it has one, otherwise the main looper; events are
	 * delivered on that looper's thread. With no handler, postEventFromNative drops every event.
	 */
	public TaoLive(Context ctx, Context application_ctx){
		m_ctx = ctx;
		m_application_ctx = application_ctx;
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
	}

	/**
	 * Returns the native result; the statistics thread is created only when none exists, so
	 * calling init again does not start a second one.
	 */
	public int init(){
		MyTLog("commit : Fri Jun 3 14:24:31 2016 +0800");
		MyTLog("[IN] init");
		int ret = init(m_application_ctx, new WeakReference(this));
		if(statistic_thread_ == null) {
			statistic_thread_ = new StatisticThread();
			statistic_thread_.start();
		}
		MyTLog("[OUT] init");
		return ret;
	}

	/**
	 * join waits at most 500 ms, and the thread checks its flag only once per 5-second round, so
	 * it can still be inside a round when native deinit runs. The field is cleared only when the
	 * join is not interrupted.
	 */
	public int deInit(){
		MyTLog("[IN] deInit");
		if(statistic_thread_ != null){
			statistic_thread_.RequestExit();
			try {
				statistic_thread_.join(500);
				statistic_thread_ = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		MyTLog("statistic_thread_ exit");
		int ret = deinit();
		MyTLog("[OUT] deInit");
		return ret;
	}

	/**
	 * The reference is stored before the native call, so startVideoPlay sees later field changes
	 * to the same object, while native code gets them only on another setConfig.
	 */
	public int setConfig(TaoLiveConfig config){
		MyTLog("[IN] setConfig");
		m_config = config;
		int ret = SetConfig(config);
		MyTLog("[OUT] setConfig");

		return ret;
	}

	/**
	 * A new preview is created on each call and handed to native code before it is opened; the
	 * returned SurfaceView comes from CameraPreview.Open.
	 */
	public SurfaceView openCamera(int cameraID, int w, int h){
		MyTLog("[IN] openCamera");
		m_camera_preview = new CameraPreview(m_ctx);
		open_camera(m_camera_preview, cameraID, w, h);
		SurfaceView ret = m_camera_preview.Open(cameraID, w, h);
		MyTLog("[OUT] openCamera");
		return ret;
	}

	/**
	 * Must follow openCamera, because the preview is used without a null check; the native side is
	 * closed before the preview is stopped and closed, and the result is always 0.
	 */
	public int closeCamera(){
		MyTLog("[IN] closeCamera");
		close_camera();
		m_camera_preview.Stop();
		m_camera_preview.Close();
		MyTLog("[OUT] closeCamera");
		return 0;
	}

	/**
	 * Does nothing if no camera has been opened.
	 */
	public void turnLightOn () {
		MyTLog("[IN] turnLightOn");
		if (m_camera_preview != null) {
			m_camera_preview.turnLightOn();
		}
		MyTLog("[OUT] turnLightOn");
	}

	public void turnLightOff () {
		MyTLog("[IN] turnLightOff");
		if (m_camera_preview != null) {
			m_camera_preview.turnLightOff();
		}
		MyTLog("[OUT] turnLightOff");
	}

	/**
	 * Returns the native result directly, with no wait in Java.
	 */
	public int prepareAsync() {
		MyTLog("[IN] prepareAsync");
		int ret = PrepareAsync();
		Log.e("AVSDK", "end prepareAsync");
		MyTLog("[OUT] prepareAsync");
		return ret;
	}

	public int startSendVideo(){
		MyTLog("[IN] startSendVideo");
		int ret = StartSendVideo();
		MyTLog("[OUT] startSendVideo");
		return ret;
	}

	public int stopSendVideo() {
		MyTLog("[IN] stopSendVideo");
		int ret = StopSendVideo();
		MyTLog("[OUT] stopSendVideo");
		return ret;
	}

	public int startSendAudio() {
		MyTLog("[IN] startSendAudio");
		int ret = StartSendAudio();
		MyTLog("[OUT] startSendAudio");
		return ret;
	}

	public int stopSendAudio(){
		MyTLog("[IN] stopSendAudio");
		int ret = StopSendAudio();
		MyTLog("[OUT] stopSendAudio");
		return ret;
	}

	/**
	 * Needs a prior setConfig whose surface is non-null; otherwise returns INVOKE_ERROR without
	 * calling native code.
	 */
	public int startVideoPlay() {
		if(m_config == null || m_config.surface == null){
			MyTLog("m_config==null||m_config.surface==null");
			return INVOKE_ERROR;
		}
		int ret = -1;
		// Exact comparisons, not bit tests: dataDir 2 with mediaType 2 or 3 starts playback;
		// mediaType 1 (audio only) is logged and returns -1.
		if(m_config.dataDir == DataDIR.DataDIR_Download && (m_config.mediaType == MediaType.MediaType_Video || m_config.mediaType == MediaType.MediaType_AV)){
			ret = StartVideoPlay();
		}else
			MyTLog("startVideoPlay() at wrong state, datadir: "+m_config.dataDir+", media_type: "+m_config.mediaType);
		return ret;
	}

	public int stopVideoPlay(){
		return StopVideoPlay();
	}

	public int startAudioPlay() {
		return StartAudioPlay();
	}

	public int stopAudioPlay(){
		return StopAudioPlay();
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	public void setOnLogPrintCallback(OnLogPrintCallback cb) {
		mOnLogPrintCallback = cb;
	}

	/**
	 * The Object argument is the WeakReference that native code later passes back to
	 * postEventFromNative.
	 */
	private native int init(Context ctx, Object taoLiveRef);
	private native int open_camera(Object camera, int cameraId, int width, int height);
	private native int close_camera();
	private native int deinit();
	private native int PrepareAsync();
	private native int StartSendVideo();
	private native int StopSendVideo();
	private native int StartSendAudio();
	private native int StopSendAudio();
	private native int StartVideoPlay();
	private native int StopVideoPlay();
	private native int StartAudioPlay();
	private native int StopAudioPlay();
	private native int SetConfig(TaoLiveConfig config);
	/**
	 * Called only with the TAOLIVE_* property indices, from StatisticThread.
	 */
	private native int get_property_int(int index);
	private native long get_property_long(int index);

	public native int test();

	public native int enableFacebeauty(String cascade_modelpath);

	public native int disableFacebeauty();

	public native int enableNsAgc();

	public native int disableNsAgc();

	/**
	 * Always writes to the Android log, and also goes to the callback when one is set.
	 */
	private void MyTLog(String str){
		if(mOnLogPrintCallback != null)
			mOnLogPrintCallback.onLogPrint("TAOLIVE : "+str);
		Log.e("AVSDK", str);
	}

	// Called from native code with the weak reference passed to init()
	private static void postEventFromNative(Object taolive_ref,
											int what, int arg1, int arg2, Object obj) {
		// Yields null once this object has been garbage collected, because native code holds only
		// the weak reference.
		TaoLive tl = (TaoLive) ((WeakReference) taolive_ref).get();
		Log.e("AVSDK", "postEventFromNative got=> what: "+what);

		// Events that arrive after collection, or when no looper was found, are dropped silently.
		if (tl == null || tl.mEventHandler == null) {
			return;
		}

		Message m = tl.mEventHandler.obtainMessage(what, arg1, arg2, obj);

		// The camera is closed directly on the calling thread, and
		// the obtained message is never sent.
		if(arg1 == FORCE_CLOSE_CAMERA){
			tl.closeCamera();
		}else
			tl.mEventHandler.sendMessage(m);
	}

	/**
	 * Non-static inner class, so it calls the outer object's native getters and MyTLog directly;
	 * each round logs three lines of audio, video and camera statistics.
	 */
	class StatisticThread extends Thread{
		/**
		 * Volatile so that RequestExit, called from the deInit thread, is seen by the loop.
		 */
		private volatile boolean running_ = true;

		public void RequestExit(){
			running_ = false;
		}

		@Override
		public void run() {
			String log = new String();
			while (running_){
				log = "Audio statistic => pcm queue: "+get_property_int(TAOLIVE_PCM_BUFFER)+", aac queue: "+get_property_int(TAOLIVE_AAC_BUFFER)+", aac enc diff: +"+get_property_int(TAOLIVE_AAC_ENC_TIME)+", audio diff: "+get_property_long(TAOLIVE_AUDIO_DIFF);
				MyTLog(log);
				log = "Video statistic => yuv queue1: "+get_property_int(TAOLIVE_YUVBUFFER_1)+", yuv queue: "+get_property_int(TAOLIVE_YUVBUFFER_2)+", avc queue: "+get_property_int(TAOLIVE_AVC_BUFFER)+", avc sw enc diff: "+get_property_int(TAOLIVE_AVC_SW_ENC_TIME)+", avc hw enc diff: "+get_property_int(TAOLIVE_AVC_HW_ENC_TIME)+", video diff: "+get_property_long(TAOLIVE_VIDEO_DIFF);
				MyTLog(log);
				log = "Camera statistic => camera ori fps: "+get_property_int(TAOLIVE_VIDEO_CAP_ORI_FPS)+",real fps: "+get_property_int(TAOLIVE_VIDEO_CAP_REAL_FPS)+",seng bps: "+get_property_long(TAOLIVE_SEND_BPS);
				MyTLog(log);
				try {
					// An interrupt only cuts the sleep short; the loop ends only when running_ is
					// false.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private StatisticThread statistic_thread_ = null;

	/**
	 * Reads the outer listener fields when each message is handled, so a listener set after init
	 * still receives later events. Return values from onError and onInfo are ignored.
	 */
	private class EventHandler extends Handler implements Serializable {
		private TaoLive mTaoLive;

		public EventHandler(TaoLive tl, Looper looper) {
			super(looper);
			mTaoLive = tl;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MEDIA_PREPARED:
					MyTLog("MEDIA_PREPARED");
					if (mOnPreparedListener != null) {
						mOnPreparedListener.onPrepared(mTaoLive);
					}
					return;

				case MEDIA_ERROR: {
					MyTLog("Error (" + msg.arg1 + "," + msg.arg2 + ")");
					if (mOnErrorListener != null) {
						mOnErrorListener.onError(mTaoLive, msg.arg1, msg.arg2);
					}
					return;
				}

				case MEDIA_INFO: {
					MyTLog("Info (" + msg.arg1 + "," + msg.arg2 + ")");
					if (mOnInfoListener != null) {
						mOnInfoListener.onInfo(mTaoLive, msg.arg1, msg.arg2);
					}
					return;
				}

				default:
					// Unknown codes are logged and otherwise ignored.
					MyTLog("Unknown message type " + msg.what);

			}
		}
	}

}
