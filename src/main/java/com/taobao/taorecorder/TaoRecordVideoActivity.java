/*
 * Records video from the camera as a series of clips and returns a path as the activity result:
 * either one MP4 merged from those clips or a local video the user picked. onCreate reads the
 * "quality" and "maxDuration" extras, clamps the duration and wires the views. onResume opens the
 * camera after a 200 ms delay and starts the preview, which prepares a TaoMediaRecorder and only
 * then attaches the touch listener to the record button. Each recording writes a temp_<index>.mp4
 * file, with mVideoIndex counting clips and ClipManager tracking their durations, while a 25 ms
 * timer drives the time label and stops recording at the maximum. Finishing merges the clip files
 * on a worker thread and posts the result back through mSafeHandler.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.media.MediaEncoderMgr;
import com.taobao.taorecorder.media.TaoMediaRecorder;
import com.taobao.taorecorder.util.CameraHelper;
import com.taobao.ishopping.common.util.DensityUtil;
import com.taobao.ishopping.ishopping_publish_core.util.FileUtils;
import com.taobao.taorecorder.util.LogTimber;
import com.taobao.taorecorder.util.MediaFileUtils;
import com.taobao.taorecorder.util.PermissionUtils;
import com.taobao.taorecorder.util.SystemUtil;
import com.taobao.taorecorder.util.UriUtil;
import com.taobao.taorecorder.util.VideoUtils;
import com.taobao.taorecorder.view.CircularProgressDrawable;
import com.taobao.taorecorder.view.SizeChangedNotifier;
import com.taobao.taorecorder.view.recordline.ClipManager;
import com.taobao.taorecorder.view.recordline.RecorderTimeline;
import com.taobao.taorecorder.view.recordline.VideoBean;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

/**
 * Handles toolbar clicks through onClick and resizes the preview surface through
 * SizeChangedNotifier.Listener whenever the camera frame changes size.
 */
public class TaoRecordVideoActivity extends Activity implements OnClickListener,SizeChangedNotifier.Listener {
	
	/**
	 * Request codes checked in onActivityResult; callSelectVideo launches its picker with
	 * SELECT_LOCAL_VIDEO.
	 */
	private static final int IMPORT_VIDEO_REQUEST_CODE = 100;
	private static final int REQUEST_CODE_FOR_VIDEO_EDIT = 304;
	private static final int SELECT_LOCAL_VIDEO = 400;
	private static final int TRIM_VIDEO = 500;
	
	/**
	 * Set to true when an edit or import request returns RESULT_OK; while it is false, onDestroy
	 * sends the error broadcast.
	 */
	private boolean mSuccessBroadcast = false;
	
	/**
	 * Read by the delayed runnable in onResume: if onPause runs within the 200 ms delay, the
	 * camera is not opened.
	 */
	private boolean mIsActivityResume;
	
	/**
	 * 0 when the "quality" extra is "low", otherwise 1; passed to TaoMediaRecorder.setQuality when
	 * the recorder is created.
	 */
	private int _quality = 1;
	
	/**
	 * Maximum total recording length in ms. 9000 is used only when the intent has no extras; with
	 * extras the default is 60000 before clamping.
	 */
	private int _maxDuration = 9000;

	/**
	 * A clamped maximum of at least 60000 ms selects Type_LongVideo in setVideoType.
	 */
	private final int MinToMaxDuration = 60000;
	/**
	 * Clamp range for _maxDuration, 8000 to 180000 ms.
	 */
	private final int MinMAXDuration = 8000;
	private final int MaxMAXDuration = 180000;

	private final int Type_ShortVideo = 0;
	private final int Type_LongVideo = 1;
	/**
	 * Short videos record only while the button is held. Long videos also start on a tap and stop
	 * on the next tap.
	 */
	private int mVideoType = Type_ShortVideo;

	
	//media recorder related start
	private SurfaceView mCameraPreview;
	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	private boolean isVideoRecording = false;
	/**
	 * Camera id passed to CameraHelper.openCamera and compared with the CAMERA_FACING constants;
	 * it starts as the back camera and rotateCamera switches it.
	 */
	private int cameraPosition = 0;
	
	/**
	 * Requested width and height for choosePreviewSize. setupPreviewSize overwrites the two fields
	 * below with the size it chooses.
	 */
	private final int TargetPreviewSize = 480;
	private int mPreviewWidth = 640;
	private int mPreviewHeight = 480;
	
	/**
	 * Created once by initMediaRecorder and reused for every clip and after camera switches; its
	 * getFileDir is the directory for all clip and output files.
	 */
	private TaoMediaRecorder mTaoMediaRecorder;
	
	private AudioManager mAudioManager;
	
	//media recorder related end
	
	//UI related start
	private ImageView iv_back, iv_light, iv_camerarotate;
	private ImageView iv_Recorder, iv_Recorderbg, iv_ok;
	private ImageView camera_background;
	private TextView tv_recordtime;
	private CheckBox btn_delete_last_clip;
	private ImageView btn_select_local;
	
	private Animation alpahAnimation, scaleAnimation;
	
	private static final int DLG_CONFIRM_QUIT = 1;
	
	/**
	 * mFormatter appends into mFormatBuilder, so the builder is cleared before each format call or
	 * the labels would pile up.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	
	private final float Alpha_Disable = 0.5f;
	private final float Alpha_Enable = 1.0f;
	//UI related end
	
	//small video clips related start
	private final int MIN_VIDEO_DURATION_MIL = 5000;
	
	/**
	 * startPreview does nothing until this is true; the surface callbacks set and clear it.
	 */
	private boolean mSurfaceAcquired = false;
	/**
	 * Main-thread handler for the timer, the long-press runnable and the merge result. onDestroy
	 * nulls it, so a merge that finishes later drops its result.
	 */
	private Handler mSafeHandler;
	private ClipManager mClipManager;
	private RecorderTimeline mRecorderTimeline;
	private ImageView iv_notice_recordlimit;
	//small video clips related end

	//progress related start
	private View mProgressDialogView;
	private ImageView mProgressView;
	private TextView mProgressTextView;
	private CircularProgressDrawable mProgressDrawable;
	//progress related end

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taorecorder_activity_recorder);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Any exception while reading extras is swallowed, leaving quality 1 and the 9000 ms
		// default.
		try {
			Bundle bd = getIntent().getExtras();
			if (bd != null) {
				String temp = bd.getString("quality");
				if(!TextUtils.isEmpty(temp) && "low".equals(temp)){
					_quality = 0;
				}else{
					_quality = 1;
				}
				// Clamping examples: no "maxDuration" key gives 60000 (long video); 5000 becomes
				// 8000; 0 or a negative value becomes 9000; 300000 becomes 180000.
				_maxDuration = bd.getInt("maxDuration",60 * 1000);
				if (_maxDuration <= 0){
					_maxDuration = MinMAXDuration + 1000;
				}else if(_maxDuration < MinMAXDuration){
					_maxDuration = MinMAXDuration;
				}else if(_maxDuration > MaxMAXDuration){
					_maxDuration = MaxMAXDuration;
				}
			}
		} catch (Exception e) {
		}
		// On an unsupported device, or when SD card storage is unavailable, the activity finishes
		// before any view or camera setup, so those fields stay null.
		if(checkIsUnSupportVersion()){
			Toast.makeText(TaoRecordVideoActivity.this, getString(R.string.taorecorder_notsupport), Toast.LENGTH_SHORT).show();
			finish();
		}else{
			// Has to come after clamping, because the mode depends on the final _maxDuration.
			setVideoType();

			mSafeHandler = new Handler();

			SizeChangedNotifier frame = (SizeChangedNotifier) findViewById(R.id.camera_frame);
			frame.setOnSizeChangedListener(this);
			
			mCameraPreview = (SurfaceView) findViewById(R.id.camera_view);
			mSurfaceHolder = mCameraPreview.getHolder();
			// surfaceCreated starts the preview once the surface exists.
			mSurfaceHolder.addCallback(surfaceCallback);
			// Push-buffer surface type, which older Android versions use for camera preview.
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			mAudioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
			// Focus is kept until abandonAudioFocus in onDestroy.
			requestAudioFocus();
			iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(this);
			iv_light = (ImageView) findViewById(R.id.iv_light);
			iv_light.setOnClickListener(this);
			iv_camerarotate = (ImageView) findViewById(R.id.iv_camerarotate);
			iv_camerarotate.setOnClickListener(this);
			mClipManager = new ClipManager();
			// ClipManager enforces these limits; the timeline view draws from the same
			// ClipManager.
			mClipManager.setMaxDuration(_maxDuration);
			mClipManager.setMinDuration(MIN_VIDEO_DURATION_MIL);
			mRecorderTimeline = new RecorderTimeline(findViewById(R.id.record_timeline), mClipManager);
			btn_delete_last_clip = (CheckBox) findViewById(R.id.btn_delete_last_clip);
			btn_delete_last_clip.setOnClickListener(this);
			// Delete and OK start dimmed because there are no clips yet; delete_last_clip and
			// showIcon update them later.
			btn_delete_last_clip.setAlpha(Alpha_Disable);
			iv_Recorderbg = (ImageView) findViewById(R.id.iv_Recorderbg);
			iv_Recorder = (ImageView) findViewById(R.id.iv_Recorder);
			
			iv_ok = (ImageView) findViewById(R.id.iv_ok);
			iv_ok.setOnClickListener(this);
			iv_ok.setAlpha(Alpha_Disable);
			
			
			alpahAnimation = AnimationUtils.loadAnimation(this, R.anim.taorecorder_alpha_reverse);
			
			scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.taorecorder_scale_reverse);
			initProgressDialog();
			tv_recordtime = (TextView) findViewById(R.id.tv_recordtime);
			mFormatBuilder = new StringBuilder();
			mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
			camera_background = (ImageView) findViewById(R.id.camera_background);

			iv_notice_recordlimit = (ImageView) findViewById(R.id.iv_notice_recordlimit);

			btn_select_local = (ImageView) findViewById(R.id.btn_select_local);
			btn_select_local.setOnClickListener(this);

			// 检查相关权限
			PermissionUtils.checkPermission(this);

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Returns true if any one check fails: CPU is not ARMv7, the model is on a special list, the
	 * phone is low-end, or SD card storage is unavailable.
	 */
	private boolean checkIsUnSupportVersion(){
		if(!SystemUtil.isArmV7CpuType() || SystemUtil.isSpecialMobileType() || SystemUtil.isLowPhone(this)
				|| !MediaFileUtils.checkSDCardAvailable()){
			return true ;
		}
		return false ;
	}
	
	/**
	 * Returns false for models on the focus-mode blacklist, so initCamera leaves their focus mode
	 * unchanged.
	 */
	private boolean isSupportFocusModeChange(){
		if(SystemUtil.isMobileInFocusModeBlackList()){
			return false ;
		}
		return true ;
	}

	private void setVideoType(){
		if (_maxDuration >= MinToMaxDuration){
			mVideoType = Type_LongVideo;
		}else{
			mVideoType = Type_ShortVideo;
		}
	}
	/**
	 * Requires both an open camera and a surface, since it is called from surfaceCreated and from
	 * the onResume runnable. If any camera call throws, it returns before startCollect, so the
	 * recorder is not prepared and the record button gets no touch listener.
	 */
	private void startPreview(){
		if(null == mCamera || !mSurfaceAcquired){
			return;
		}
		camera_background.setVisibility(View.GONE);
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
			Camera.Parameters cameraParams = mCamera.getParameters();
			// Runs one autofocus pass only when the camera is already in auto focus mode.
			if(Camera.Parameters.FOCUS_MODE_AUTO.equals(cameraParams.getFocusMode())){
				mCamera.autoFocus(null);
			}
		}catch (Exception e) {
			return;
		}
		
		startCollect();
	}

	/**
	 * Binds the recorder to the current camera and sets the orientation hint for front or back.
	 * prepare failures are only printed. Attaching the touch listener last means recording can
	 * begin only after a preview has started.
	 */
	private void startCollect() {
		initMediaRecorder();
		mTaoMediaRecorder.prepareCamera(mCamera);
		mTaoMediaRecorder.setOrientationHintByCameraPostion(cameraPosition);
		try {
			mTaoMediaRecorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}

		iv_Recorderbg.setOnTouchListener(Recorder_OnTouchListener);
	}
	
	/**
	 * Configures the recorder only on first creation; later calls do nothing, so the video size is
	 * the preview size in effect the first time.
	 */
	private void initMediaRecorder() {
		if (mTaoMediaRecorder == null){
			mTaoMediaRecorder = new TaoMediaRecorder(this);
			mTaoMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mTaoMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			mTaoMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mTaoMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mTaoMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mTaoMediaRecorder.setVideoSize(mPreviewWidth, mPreviewHeight);
			mTaoMediaRecorder.setQuality(_quality);
		}
	}
	private void openCameraError(){
		Toast.makeText(this, getString(R.string.taorecorder_opencameraerror), Toast.LENGTH_SHORT).show();
		finish();
	}
	@SuppressWarnings("deprecation")
	private void initCamera(){
		// On failure the error dialog finishes the activity when it is confirmed or cancelled.
		mCamera = CameraHelper.openCamera(cameraPosition);
		if (mCamera == null) {
			showOpenCameraErrorDialog();
		} else{
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				setupPreviewSize(parameters);
				// Focus area in Camera's -1000..1000 coordinate space, so this is a small region
				// at the center of the frame.
				CameraHelper.setFocusArea(parameters, new Rect(-100, -100, 100, 100));
				CameraHelper.setPreviewFrameRate(parameters,20);
				if(isSupportFocusModeChange()){
					CameraHelper.setFocusMode(parameters);
				}
				// Rotates the preview 90 degrees for the portrait layout; onSizeChanged assumes
				// the same rotation.
				mCamera.setDisplayOrientation(90);
				mCamera.setParameters(parameters);

			} catch (Exception ex) {
				showOpenCameraErrorDialog();
				stopPreview();
			}
		}
	}
	/**
	 * Takes the first size CameraHelper returns for a 480x480 target, or keeps the camera's
	 * current preview size if the list is empty. The result is stored both in the parameters and
	 * in mPreviewWidth/mPreviewHeight.
	 */
	private void setupPreviewSize(Camera.Parameters camera_params) {
		Camera.Size valid_size = null;
		if (null == valid_size) {
			Camera.Size[] size_list = CameraHelper.choosePreviewSize(camera_params, TargetPreviewSize,TargetPreviewSize);
			if (size_list.length == 0){
				valid_size = camera_params.getPreviewSize();
			} else {
				valid_size = size_list[0];
			}
		}
		mPreviewWidth = valid_size.width;
		mPreviewHeight = valid_size.height;
		camera_params.setPreviewSize(valid_size.width, valid_size.height);
	}
	/**
	 * Stops the recorder, removes the surface callback (onResume adds it back) and releases the
	 * camera. Camera errors are printed, and mCamera is nulled either way.
	 */
	private void stopPreview(){
		if(null != mTaoMediaRecorder){
			mTaoMediaRecorder.stop();
			isVideoRecording = false;
		}
		mSurfaceHolder.removeCallback(surfaceCallback);
		if(null != mCamera){
			try {
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCamera = null;
		}
	}

	/**
	 * Number of recorded clips and the index of the next clip file. For example, after three
	 * clips, files temp_0 to temp_2 exist and the index is 3. Deleting the last clip drops the
	 * index to 2, so the merge skips temp_2 and the next recording overwrites it.
	 */
	private int mVideoIndex = 0;
	private String getLastOutputFile(){
		return "temp_" + mVideoIndex + ".mp4";
	}
	/**
	 * If ClipManager reports isReachJumpTime, the clips are merged and returned instead of
	 * recording another one. Otherwise the clip is registered with ClipManager, and startTime is
	 * reset so the timer waits for the recorder to actually start.
	 */
	private void startRecord(){
		hideIcon();
		btn_delete_last_clip.setChecked(false);
		mClipManager.setLastClipSelected(false);
		if(mClipManager.isReachJumpTime()){
			toTaoPlayRecordVideoActivity();
			isVideoRecording = false;
		}else{
			VideoBean vb = new VideoBean();
			vb.videoFile = mTaoMediaRecorder.getFileDir() + File.separator + getLastOutputFile();
			mClipManager.onRecordStarted(vb);
			startTime = 0;
			if (mSafeHandler != null) {
				mSafeHandler.post(_runnableTimer);
			}
			mRecorderTimeline.stopAnim();
			
			// A long video started by a tap shows a static recording background; a press-and-hold
			// shows the pulsing animations. stopRecord undoes whichever one was used.
			if(Type_LongVideo == mVideoType && !isLongPress){
				iv_Recorder.setBackgroundResource(R.drawable.taorecorder_layerlist_bg);
			}else{
				iv_Recorderbg.startAnimation(scaleAnimation);
				iv_Recorder.startAnimation(alpahAnimation);
			}
			// The recorder receives only the file name, while the VideoBean holds the full path
			// under getFileDir.
			mTaoMediaRecorder.setOutputFile(getLastOutputFile());
			// A start result of -1 opens the audio error dialog, whose buttons call stopRecord.
			// The flag is still set, so that stopRecord ends this clip.
			if(mTaoMediaRecorder.start() == -1) {
				showAudioRecordErrorDialog();
			}
			isVideoRecording = true;
		}
	}
	
	/**
	 * Ends the current clip. The index is incremented before the recorder stops, and if
	 * ClipManager says the clip is under its minimum clip time, delete_last_clip removes it and
	 * decrements the index again. When 200 ms or less remains, the clips are merged; at 50 ms or
	 * less the label is first set to the full maximum.
	 */
	private void stopRecord(){
		showIcon();
		mClipManager.onRecordPaused();
		
		showSelectLocalVideo();
		
		if (mSafeHandler != null) {
			mSafeHandler.removeCallbacks(_runnableTimer);
		}

		// The timeline animation runs only while the record button is visible and recording time
		// remains.
		if (iv_Recorder.isShown()
				&& !mClipManager.isMaxDurationReached()) {
			mRecorderTimeline.startAnim();
		} else {
			mRecorderTimeline.stopAnim();
		}
		
		if(Type_LongVideo == mVideoType && !isLongPress){
			iv_Recorder.setBackgroundResource(R.drawable.taorecorder_record_ovalbg);
		}else{
			iv_Recorderbg.clearAnimation();
			iv_Recorder.clearAnimation();
		}
		
		mVideoIndex ++;
		
		mTaoMediaRecorder.stop();
		if(mClipManager.isLastClipMinTime()){
			delete_last_clip();
		}
		btn_delete_last_clip.setEnabled(mClipManager.isUnEmpty());
		isVideoRecording = false;
		if(mClipManager.getRemainingDuration() <= 200){
			if (mClipManager.getRemainingDuration() <= 50) {
				setEndingTime();
			}
			toTaoPlayRecordVideoActivity();
		}
	}
	
	/**
	 * Called from the timer at the maximum; the flag is cleared first, and then the clip is
	 * stopped and merged as in a normal stop.
	 */
	private void onMaxDurationReached(){
		isVideoRecording = false;
		stopRecord();
	}
	
	/**
	 * Shows the total as seconds and tenths. For example, 4370 ms gives 4370/1000 = 4 and 4370/100
	 * % 10 = 3, so "4.3 秒". Totals below 0 or above _maxDuration leave the label unchanged.
	 */
	private void setRecordTime(){
		int totaltime = (int) mClipManager.getDuration();
		if((totaltime < 0) || (totaltime > _maxDuration)){
			return;
		}
		mFormatBuilder.setLength(0);
		String stime = mFormatter.format("%d.%d 秒", totaltime / 1000, totaltime / 100 % 10).toString();
		tv_recordtime.setText(stime);
	}

	/**
	 * Shows the full maximum in the same format, e.g. 60000 gives "60.0 秒".
	 */
	private void setEndingTime(){
		int totaltime = _maxDuration;
		if((totaltime < 0) || (totaltime > _maxDuration)){
			return;
		}
		mFormatBuilder.setLength(0);
		String stime = mFormatter.format("%d.%d 秒", totaltime / 1000, totaltime / 100 % 10).toString();
		tv_recordtime.setText(stime);
	}
	
	/**
	 * The surface callback starts the preview when the surface appears. When the surface is
	 * destroyed it removes itself and releases the camera; onResume registers it again.
	 */
	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceAcquired = true;
			startPreview();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceAcquired = false;
			mSurfaceHolder.removeCallback(this);
			stopPreview();
		}
	};
	
	@Override
	public void onResume(){
		super.onResume();
		mIsActivityResume = true;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(checkActivityDestroy(TaoRecordVideoActivity.this) || !mIsActivityResume){
					return;
				}
				if (!mClipManager.isMaxDurationReached()) {
					mRecorderTimeline.startAnim();
				}
				
				initCamera();
				mSurfaceHolder.addCallback(surfaceCallback);
				mSurfaceAcquired = true;
				startPreview();
			}
		}, 200);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		mIsActivityResume = false;
		if(isVideoRecording){
			stopRecord();
		}
		mRecorderTimeline.stopAnim();
		iv_Recorderbg.clearAnimation();
		iv_Recorder.clearAnimation();
		
		if(null != iv_light){
			iv_light.setImageResource(R.drawable.taorecorder_flashlight_normal);
		}
		stopPreview();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		abandonAudioFocus();
		if(null != alpahAnimation){
			alpahAnimation.cancel();
			alpahAnimation.reset();
			alpahAnimation = null ;
		}
		if(null != scaleAnimation){
			scaleAnimation.cancel();
			scaleAnimation.reset();
			scaleAnimation = null ;
		}
		if (mRecorderTimeline != null){
			mRecorderTimeline.destory();
		}
		if (mSafeHandler != null){
			mSafeHandler.removeCallbacksAndMessages(null);
			mSafeHandler = null;
		}
		if(!mSuccessBroadcast){
			sendErrorBroadcast();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if(isVideoRecording) {
			return;
		}
		int viewId = v.getId();
		if (viewId == R.id.iv_back) {
			pressback();
		} else if (viewId == R.id.iv_light) {
			changeLight();
		} else if (viewId == R.id.iv_camerarotate) {
			rotateCamera();
		} else if (viewId == R.id.btn_delete_last_clip){
			click_delete_last_clip();
		} else if (viewId == R.id.iv_ok) {
			if (mClipManager.isMinDurationReached()) {
				toTaoPlayRecordVideoActivity();
			} else {
				if (!SystemUtil.isErrorAnimationMobile()) {
				}
			}
		} else if(viewId == R.id.btn_select_local) {
			callSelectVideo();
		}
	}

	/**
	 * Opens a system picker for any video; the chosen Uri comes back under SELECT_LOCAL_VIDEO.
	 */
	private void callSelectVideo(){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		startActivityForResult(intent, SELECT_LOCAL_VIDEO);
	}

	private TranslateAnimation anim_mintime_notice;
	/**
	 * Builds the bounce animation once and places it where the minimum mark sits on the timeline.
	 * For example, min 5000, max 9000, screen 1080 px and icon 60 px give 5000*1080/9000 - 30 =
	 * 570. It plays six times in alternating direction, 500 ms each, then hides the icon.
	 */
	private void showMinTimeNotice(){
		if (!iv_notice_recordlimit.isShown()){
			if (anim_mintime_notice == null){
				DisplayMetrics metric = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(metric);
		        int screenwidth = metric.widthPixels;
		        int videowidth = iv_notice_recordlimit.getWidth();
		        float _x = mClipManager.getMinDuration() * screenwidth / mClipManager.getMaxDuration() - videowidth / 2;
		        anim_mintime_notice = new TranslateAnimation((int)_x, (int)_x, -30, 0);
		        anim_mintime_notice.setDuration(500);
		        anim_mintime_notice.setRepeatCount(5);
		        anim_mintime_notice.setRepeatMode(TranslateAnimation.REVERSE);
		        anim_mintime_notice.setAnimationListener(new TranslateAnimation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {

					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {

					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						iv_notice_recordlimit.setVisibility(View.INVISIBLE);
					}
				});
			}
			iv_notice_recordlimit.setVisibility(View.VISIBLE);
			iv_notice_recordlimit.startAnimation(anim_mintime_notice);		
		}
	}
	
	/**
	 * Toggles the torch through the camera parameters and swaps the icon to match; the change
	 * takes effect only in setParameters.
	 */
	private void changeLight() {
		if(null != mCamera){
			Parameters parameters = mCamera.getParameters();
			if(CameraHelper.getFlashlightOn(parameters)){
				CameraHelper.setFlashlightMode(parameters, false);
				iv_light.setImageResource(R.drawable.taorecorder_flashlight_normal);
			}else{
				CameraHelper.setFlashlightMode(parameters, true);
				iv_light.setImageResource(R.drawable.taorecorder_flashlight_active);
			}
			mCamera.setParameters(parameters);
		}
	}
	
	/**
	 * Searches the cameras for one facing the opposite way, then releases the current camera and
	 * reopens and previews the new one. startPreview re-prepares the recorder with the new
	 * orientation hint. If no opposite-facing camera exists, nothing changes.
	 */
	private void rotateCamera(){
		if(null != mCamera){
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int mNumberOfCameras = Camera.getNumberOfCameras();
			for(int i =0;i<mNumberOfCameras;i++){
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK) {
					if(cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT){
						continue;
					}
					mCamera.stopPreview();
					mCamera.release();
					mCamera = null;
					cameraPosition = Camera.CameraInfo.CAMERA_FACING_FRONT;
					initCamera();
					startPreview();
					// The flash control is hidden for the front camera and reset to off for the
					// back camera.
					iv_light.setVisibility(View.INVISIBLE);
					break;
				} else {
					if(cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_BACK){
						continue;
					}
					mCamera.stopPreview();
					mCamera.release();
					mCamera = null;
					cameraPosition = Camera.CameraInfo.CAMERA_FACING_BACK;
					initCamera();
					startPreview();
					iv_light.setImageResource(R.drawable.taorecorder_flashlight_normal);
					iv_light.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}
	
	/**
	 * Deleting takes two clicks: the CheckBox toggles itself before this runs. The first click
	 * checks it and marks the last clip as selected; the next click unchecks it and deletes the
	 * clip.
	 */
	private void click_delete_last_clip(){
		if(btn_delete_last_clip.isChecked()){
			mClipManager.setLastClipSelected(true);
		}else{
			delete_last_clip();
			showSelectLocalVideo();
		}
	}
	
	/**
	 * After a clip is removed, every control that depends on the total is recomputed: the record
	 * button is enabled only while time remains, OK only once the minimum is met, and delete only
	 * while clips exist. The time label is updated too.
	 */
	private void delete_last_clip(){
		mClipManager.removeLastClip();
		mVideoIndex --;
		if (mClipManager.isMaxDurationReached()){
			iv_Recorder.setEnabled(false);
			iv_Recorder.setAlpha(Alpha_Disable);
			iv_Recorderbg.setAlpha(Alpha_Disable);
		}else{
			iv_Recorder.setEnabled(true);
			iv_Recorder.setAlpha(Alpha_Enable);
			iv_Recorderbg.setAlpha(Alpha_Enable);
		}

		mRecorderTimeline.stopAnim();
		mRecorderTimeline.startAnim();
		
		if (mClipManager.isMinDurationReached()){
			iv_ok.setAlpha(Alpha_Enable);
		} else {
			iv_ok.setAlpha(Alpha_Disable);
		}
		
		btn_delete_last_clip.setEnabled(mClipManager.isUnEmpty());
		if(mClipManager.isEmpty()){
			btn_delete_last_clip.setAlpha(Alpha_Disable);
		}else{
			btn_delete_last_clip.setAlpha(Alpha_Enable);
		}
		setRecordTime();
	}
	
	/**
	 * On a worker thread this lists temp_0 to temp_(mVideoIndex-1), deletes any earlier
	 * temp_output.mp4 and merges the clips into it. The result is posted back on mSafeHandler and
	 * returned as the "tempVideoPath" extra on the launching intent. If the activity was destroyed
	 * meanwhile, the handler is null and nothing is posted.
	 */
	private void toTaoPlayRecordVideoActivity() {
		showIcon();
		
		
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] input = new String[mVideoIndex];
				for (int i = 0; i < mVideoIndex; i++){
					input[i] = mTaoMediaRecorder.getFileDir() + File.separator + "temp_" + i + ".mp4";
				}
				final String tempVideoPath = mTaoMediaRecorder.getFileDir() + File.separator + "temp_output.mp4";
				FileUtils.deleteFile(tempVideoPath);
				MediaEncoderMgr.mergeMp4Files(input, tempVideoPath);
				Handler handler = mSafeHandler;
				if (handler == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						Intent intent = TaoRecordVideoActivity.this.getIntent();
						Bundle bd = new Bundle();
						bd.putCharSequence("tempVideoPath",tempVideoPath);
						intent.putExtras(bd);
						TaoRecordVideoActivity.this.setResult(RESULT_OK, intent);
						TaoRecordVideoActivity.this.finish();
					}
				});
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if((REQUEST_CODE_FOR_VIDEO_EDIT == requestCode) || (IMPORT_VIDEO_REQUEST_CODE == requestCode)){
			if (RESULT_OK != resultCode) {
				return;
			}
			LogTimber.e("onActivityResult 1");
			mSuccessBroadcast = true;
			setResult(RESULT_OK,data);
			finish();
		}
		if(requestCode == SELECT_LOCAL_VIDEO && resultCode == RESULT_OK){

			Uri uri = data.getData();
			String videoPath = UriUtil.getPath(TaoRecordVideoActivity.this, uri);
			LogTimber.v("uri is " + uri + "videoPath is " + videoPath);

			boolean is_legal = checkVideo(videoPath);

			if (is_legal){
				Intent intent = TaoRecordVideoActivity.this.getIntent();
				Bundle bd = new Bundle();
				bd.putCharSequence("tempVideoPath",videoPath);
				intent.putExtras(bd);
				TaoRecordVideoActivity.this.setResult(RESULT_OK, intent);
				TaoRecordVideoActivity.this.finish();
			}
		}
		if(requestCode == TRIM_VIDEO && resultCode == RESULT_OK){
			String trimmedVideoPath = data.getExtras().getString("trimmedVideoPath");
			Intent intent = TaoRecordVideoActivity.this.getIntent();
			Bundle bd = new Bundle();
			bd.putCharSequence("tempVideoPath",trimmedVideoPath);
			intent.putExtras(bd);
			TaoRecordVideoActivity.this.setResult(RESULT_OK, intent);
			TaoRecordVideoActivity.this.finish();
		}
	}
	
	/**
	 * Ignored while recording. With no clips the activity closes; otherwise the quit dialog asks
	 * first, and confirming it clears the temp files.
	 */
	private void pressback(){
		if(!isVideoRecording){
			if(mClipManager.isEmpty()){
				finish();
			}else{
				showDialog(DLG_CONFIRM_QUIT);
			}
		}
	}
	
	//长按时的一些变量和初始化
	private boolean isUserPress = false;				//是否按下
	private boolean isLongPress = false;				//是否长按
	
	//长按后开始录制
	private Runnable mLongPressRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(!isVideoRecording && mTaoMediaRecorder.canStartRecord()){
				isLongPress = true;
				startRecord();
			}
		}
	};
	
	//手势监听
	private final OnTouchListener Recorder_OnTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:		//按下
				if(!isUserPress) {
					if (isVideoRecording && Type_LongVideo == mVideoType) {			//在录制时，短按结束
						stopRecord();
						break;
					}
					isUserPress = true;
				}
				//handler 延迟250
				mSafeHandler.postDelayed(mLongPressRunnable, 250);
				break;
			case MotionEvent.ACTION_CANCEL:		//滑出
			case MotionEvent.ACTION_UP:			//抬起
				if(isUserPress) {
					mSafeHandler.removeCallbacks(mLongPressRunnable);
					if (isLongPress) {			//长按
						if (isVideoRecording) {
							stopRecord();
						}
					} else {
						if(!isVideoRecording && mTaoMediaRecorder.canStartRecord()) {
							if (Type_LongVideo == mVideoType){			//长视频短按开始录制
								startRecord();
							}
							
						} 
					}
				} 
				isUserPress = false;
				isLongPress = false;
				break;
			}
			// Always consumes the event so the view keeps receiving the UP or CANCEL that follows
			// a DOWN.
			return true;
		}
	};
	
	private boolean isFirstStartRecord = true ;
	private int mAudioCheckCounter = 1;
	
	/**
	 * 0 means the recorder has not yet reported recording; the timer sets it on the first tick
	 * that sees isRecording.
	 */
	private long startTime = 0;
	/**
	 * Polls every 25 ms. Until the recorder is actually recording, it only reschedules itself, so
	 * startup delay is not counted. After that it reports the elapsed ms for the current clip to
	 * ClipManager and updates the label and OK button. At the maximum it stops rescheduling and
	 * ends the clip.
	 */
	private Runnable _runnableTimer = new Runnable() {
		
		@Override
		public void run() {
			if (mTaoMediaRecorder == null){
				return;
			}
			if (startTime == 0 && !mTaoMediaRecorder.isRecording()) {
				mSafeHandler.postDelayed(this, 25);
			}else{
				if(startTime == 0){
					startTime = System.currentTimeMillis();
				}
				mClipManager.onRecordFrame(System.currentTimeMillis() - startTime);
				setRecordTime();
				if (mClipManager.isMinDurationReached()){
					iv_ok.setBackgroundResource(R.drawable.video_ok_enable);
				}
				if (mClipManager.isMaxDurationReached()) {
					onMaxDurationReached();
				} else {
					mSafeHandler.postDelayed(this, 25);
				}
			}
		}
	};
	
	
	/**
	 * Requests permanent music-stream focus for as long as the activity lives.
	 */
	private void requestAudioFocus(){
		// 请求音频焦点
		mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
	
	private void abandonAudioFocus(){
		// 放弃音频焦点
		if(null != mAudioManager){
			mAudioManager.abandonAudioFocus(mAudioFocusListener);
		}
	}
	
	// 音频焦点变化不做处理
	private final OnAudioFocusChangeListener mAudioFocusListener = new OnAudioFocusChangeListener() {
		@Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Shared by both quit dialog buttons: the positive button deletes the recorder's temp files
     * and closes the activity; any other button only dismisses.
     */
    private final DialogInterface.OnClickListener _QuitDialogOnClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				FileUtils.clearTempFiles(mTaoMediaRecorder.getFileDir());
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mProgressDialogView == null || !mProgressDialogView.isShown()){
				pressback();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	@SuppressWarnings("deprecation") 
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DLG_CONFIRM_QUIT:
			dialog = new AlertDialog.Builder(TaoRecordVideoActivity.this)
					.setMessage(R.string.taorecorder_dlg_record_quit_message).setPositiveButton(
							R.string.taorecorder_dlg_record_quit_confirm, _QuitDialogOnClickListener).setNegativeButton(
							R.string.taorecorder_dlg_record_quit_cancel, _QuitDialogOnClickListener).create();
			break;
		}
		return dialog;
	}

	@Override
	public void onSizeChanged(View view, int w, int h, int oldw, int oldh) {
		float scale_x = w / (float)480;
		float scale_y = h / (float)480;
		// A zero width or height, as during layout, leaves the surface size unchanged.
		if (scale_x != 0 && scale_y != 0){
			int rotation = 90;
			int preview_width = 640;
			int preivew_height = 480;
			int surface_width;
            int surface_height;
			switch (rotation) {
                case 90:
                case 270:
                	surface_width = preivew_height;
                    surface_height = preview_width;
                    break;
                default:
                	surface_width = preview_width;
                    surface_height = preivew_height;
                    break;
            }
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCameraPreview.getLayoutParams();
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.width = (int) (surface_width * scale_x);
            lp.height = (int) (surface_height * scale_y);
            lp.setMargins(0,0,0,0);
            
            mCameraPreview.setLayoutParams(lp);
		}
	}
	
	/**
	 * Sends an in-process broadcast on the error action with the string "2002" as its errorCode
	 * extra.
	 */
	private void sendErrorBroadcast() {
		Intent intent = new Intent("com.taobao.taorecorder.action.error_action");
		intent.putExtra("errorCode", "2002");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Sets up the progress overlay shown during a merge: a white circular drawable with a 2 dp
	 * border and a progress label.
	 */
	private void initProgressDialog() {
		mProgressDialogView = findViewById(R.id.view_dialog);
		int borderWidth = DensityUtil.dip2px(this, 2.0f);
		mProgressDrawable = new CircularProgressDrawable(Color.WHITE, borderWidth);
		mProgressView = (ImageView) findViewById(R.id.taorecorder_uik_circularProgress);
		mProgressTextView = (TextView) findViewById(R.id.taorecorder_uik_progressText);
		mProgressView.setImageDrawable(mProgressDrawable);
		mProgressTextView.setText(getString(R.string.taorecorder_doing));
	}
	
	/**
	 * The isShown guard keeps the drawable from being started twice; dismissProgressDialog stops
	 * it again when it hides the view.
	 */
	private void showProgressDialog(){
		if(mProgressDialogView != null && !mProgressDialogView.isShown()){
			mProgressDrawable.start();
			mProgressDialogView.setVisibility(View.VISIBLE);
		}
	}
	
	private void dismissProgressDialog(){
		if(mProgressDialogView != null && mProgressDialogView.isShown()){
			mProgressDialogView.setVisibility(View.GONE);
			mProgressDrawable.stop();
		}
	}
	
	/**
	 * Hides navigation, flash, camera switch and local import, and dims delete and OK, for as long
	 * as a clip is recording.
	 */
	private void hideIcon(){
        iv_back.setVisibility(View.INVISIBLE);
        iv_light.setVisibility(View.INVISIBLE);
		iv_camerarotate.setVisibility(View.INVISIBLE);
		btn_delete_last_clip.setAlpha(Alpha_Disable);
		iv_ok.setAlpha(Alpha_Disable);
		btn_select_local.setVisibility(View.GONE);
	}
	
	/**
	 * Restores the controls after recording. OK is lit only once the minimum duration is met, and
	 * flash is shown only for the back camera.
	 */
	private void showIcon() {
        iv_back.setVisibility(View.VISIBLE);
		iv_camerarotate.setVisibility(View.VISIBLE);
		btn_delete_last_clip.setAlpha(Alpha_Enable);
		if(mClipManager.isMinDurationReached()){
			iv_ok.setAlpha(Alpha_Enable);
		} else {
			iv_ok.setAlpha(Alpha_Disable);
		}
		if(cameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK) {
            iv_light.setVisibility(View.VISIBLE);
		}else {
            iv_light.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows local import only while there are no clips; nothing here hides it again once a clip
	 * exists.
	 */
	private void showSelectLocalVideo(){
		if(mClipManager.isEmpty()) {
			btn_select_local.setVisibility(View.VISIBLE);
		}
	}

	private AlertConfirmDialog mAudioAlertDialog;
	private AlertConfirmDialog mVideoAlertDialog;
	/**
	 * Built once and reused. Confirming or cancelling it stops the clip whose start failed.
	 */
	private void showAudioRecordErrorDialog(){
		if(mAudioAlertDialog == null){
			mAudioAlertDialog = new AlertConfirmDialog(TaoRecordVideoActivity.this);
			mAudioAlertDialog.setAlertTitle(getString(R.string.uikit_open_audio_error_title));
			mAudioAlertDialog.setAlertMsg(getString(R.string.uikit_open_audio_instruction));
			mAudioAlertDialog.setConfirmOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					stopRecord();
					mAudioAlertDialog.dismiss();
				}
			});
			mAudioAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					stopRecord();
				}
			});
		}
		if(!mAudioAlertDialog.isShowing()){
			mAudioAlertDialog.show();
		}
	}
	
	/**
	 * Either button or cancel closes the activity, since recording cannot continue without a
	 * camera.
	 */
	private void showOpenCameraErrorDialog(){
		if(mVideoAlertDialog == null){
			mVideoAlertDialog = new AlertConfirmDialog(TaoRecordVideoActivity.this);
			mVideoAlertDialog.setAlertTitle(getString(R.string.uikit_open_camera_error_title));
			mVideoAlertDialog.setAlertMsg(getString(R.string.uikit_open_camera_instruction));
			mVideoAlertDialog.setConfirmOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mVideoAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}
		if(!mVideoAlertDialog.isShowing()){
			mVideoAlertDialog.show();
		}
	}
	
	private AlertConfirmDialog mTooShortDialog;
	/**
	 * Informational only: both confirm and cancel just dismiss it, so the user stays on the
	 * recorder.
	 */
	private void showTooShortErrorDialog(){
		if(mTooShortDialog == null){
			mTooShortDialog = new AlertConfirmDialog(this);
			mTooShortDialog.setAlertTitle(getString(R.string.uikit_too_short_error_title));
			mTooShortDialog.setAlertMsg(getString(R.string.uikit_too_short_instruction));
			mTooShortDialog.setConfirmOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mTooShortDialog.dismiss();
				}
			});
			mTooShortDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mTooShortDialog.dismiss();
				}
			});
		}
		if(!mTooShortDialog.isShowing()){
			mTooShortDialog.show();
		}
	}

	private AlertConfirmDialog mInvalidVideoDialog;
	/**
	 * Informational only: both confirm and cancel just dismiss it, so the user stays on the
	 * recorder.
	 */
	private void showInvalidVideoErrorDialog(){
		if(mInvalidVideoDialog == null){
			mInvalidVideoDialog = new AlertConfirmDialog(this);
			mInvalidVideoDialog.setAlertTitle(getString(R.string.uikit_invalid_video_title));
			mInvalidVideoDialog.setAlertMsg(getString(R.string.uikit_invalid_video_instruction));
			mInvalidVideoDialog.setConfirmOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mInvalidVideoDialog.dismiss();
				}
			});
			mInvalidVideoDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mInvalidVideoDialog.dismiss();
				}
			});
		}
		if(!mInvalidVideoDialog.isShowing()){
			mInvalidVideoDialog.show();
		}
	}

	/**
	 * A duration of 0 counts as an unreadable video. For example, 3200 ms is too short, while 5000
	 * ms or more is accepted. Each failure shows its own dialog and returns false.
	 */
	private boolean checkVideo(String videoPath){
		boolean is_legal = false;
		int milDuration = VideoUtils.getMilDuration(videoPath);
		LogTimber.v("milDuration is " + milDuration);
		if (milDuration == 0){
			showInvalidVideoErrorDialog();
		} else if (milDuration < MIN_VIDEO_DURATION_MIL){
			showTooShortErrorDialog();
		} else {
			is_legal = true;
		}
		return is_legal;
	}

	/**
	 * True when the context is an Activity that is finishing, or, on API 17 and later, already
	 * destroyed. Any other context gives false.
	 */
	public static boolean checkActivityDestroy(Context context){
		if(context instanceof Activity){
			Activity activity = (Activity) context;
			if(activity.isFinishing()){
				return true;
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				if(activity.isDestroyed()){
					return true;
				}
			}
		}
		return false;
	}
}
