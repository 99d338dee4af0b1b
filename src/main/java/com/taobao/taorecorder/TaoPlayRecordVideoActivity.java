/*
 * Previews a recorded video passed in the "tempVideoPath" extra, looping it on a SurfaceView, and
 * on confirmation copies it to external storage with a JPEG cover, notifies the media scanner,
 * sends a local broadcast and finishes with RESULT_OK. Playback follows the surface lifecycle:
 * surfaceCreated builds a fresh MediaPlayer through startVideo and surfaceDestroyed releases it
 * through stopVideo. A player error sets isErrorVideo, which then blocks confirming and play
 * toggling. The save runs on a worker thread and posts its UI work back through mSafeHandler,
 * while the progress overlay helpers set isSaving and isUploading, which decide what the back key
 * does.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.ishopping.common.util.DensityUtil;
import com.taobao.ishopping.ishopping_publish_core.util.FileUtils;
import com.taobao.taorecorder.util.MediaFileUtils;
import com.taobao.taorecorder.view.CircularProgressDrawable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaoPlayRecordVideoActivity extends Activity implements View.OnClickListener {
	/**
	 * mTempVideoPath comes from the intent; mVideoPath and mCoverPath are written by the save
	 * thread and read on the main thread only after the post that follows them.
	 */
	private String mTempVideoPath,mVideoPath,mCoverPath;
	private MediaPlayer mMediaPlayer;
	private ImageView iv_back,iv_playbutton;
	private TextView tv_previewok;
	private Handler mSafeHandler;
	private SurfaceView sv_video;
	private SurfaceHolder mSurfaceHolder;
	private View rl_center;
	private Animation anim_playbutton;
	private String AppTitle = "idlefish_video";
	private boolean mIsNeedUpload = false;
	/**
	 * Only the player error listener sets this, and nothing shown resets it, so once set it holds
	 * for the rest of the activity.
	 */
	private boolean isErrorVideo = false;

	/**
	 * The type selects the overlay text and which busy flag showProgressDialog and
	 * dismissProgressDialog toggle.
	 */
	private final int TYPE_UPLOAD = 0;
	private final int TYPE_SAVE = 1;
	private View mProgressDialogView;
	private CircularProgressDrawable mProgressDrawable;
	private ImageView mProgressView;
	private TextView mProgressTextView;
	private boolean isUploading = false;
	private boolean isSaving = false;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The Android framework requires the title feature to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window myWindow = this.getWindow();
		myWindow.setFlags(flag, flag);

		setContentView(R.layout.taorecorder_activity_taoplayvideo);
		try {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			// getExtras can return null; the resulting exception is swallowed and leaves the path
			// null, which the emptiness check below handles.
			mTempVideoPath = bundle.getString("tempVideoPath");
		}catch (Exception e){
			
		}
		
		if(TextUtils.isEmpty(mTempVideoPath)){
			finish();
		}
		sv_video = (SurfaceView) this.findViewById(R.id.sv_video);
		mSurfaceHolder = sv_video.getHolder();
		// Playback is started from the surface callback because the player needs a created surface
		// to draw on.
		mSurfaceHolder.addCallback(surfaceCallback);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		rl_center = this.findViewById(R.id.rl_center);
		rl_center.setOnClickListener(this);
		mSafeHandler = new Handler();
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_playbutton = (ImageView) this.findViewById(R.id.iv_playbutton);
		tv_previewok = (TextView) this.findViewById(R.id.tv_previewok);
		tv_previewok.setOnClickListener(this);

		// mIsNeedUpload starts false, so the button shows the OK label and a tap goes to
		// saveVideo.
		if (mIsNeedUpload)
			tv_previewok.setText(getString(R.string.taorecorder_upload));
		else
			tv_previewok.setText(getString(R.string.taorecorder_ok));

		this.initProgressDialog();
	}

	/**
	 * Ties the player to the surface: each creation builds a new player, and each destruction
	 * releases it and clears the holder.
	 */
	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			startVideo();
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			stopVideo();
		}
	};

	/**
	 * prepare() is synchronous, so the file is opened on the calling (UI) thread; a failure in
	 * setDataSource or prepare is only printed before start() is attempted.
	 */
	private void startVideo() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Releases the player, flags the error and tells the user; later taps on confirm
				// or the centre area show the same toast.
				stopVideo();
				isErrorVideo = true;
				Toast.makeText(TaoPlayRecordVideoActivity.this, getString(R.string.taorecorder_videoerror), Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Loops playback by rewinding to 0 and restarting on completion.
				mMediaPlayer.seekTo(0);
				mMediaPlayer.start();
				iv_playbutton.setVisibility(View.GONE);
			}
		});
		mMediaPlayer.setDisplay(mSurfaceHolder);
		try {
			mMediaPlayer.setDataSource(mTempVideoPath);
			mMediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The fade animation is loaded once and reused when the surface is recreated.
		if (anim_playbutton == null) {
			anim_playbutton = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.taorecorder_alpha_hide);
			anim_playbutton.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// After an error the play button stays visible instead of fading away.
					if (!isErrorVideo)
						iv_playbutton.setVisibility(View.GONE);
				}
			});
		}
		mMediaPlayer.start();
		// The button is shown and then faded out, briefly signalling that playback started.
		iv_playbutton.setVisibility(View.VISIBLE);
		iv_playbutton.startAnimation(anim_playbutton);
	}

	/**
	 * Setting the player to null makes repeat calls skip the release; it is reached from
	 * surfaceDestroyed, the error listener and onDestroy.
	 */
	private void stopVideo() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (iv_playbutton != null)
			iv_playbutton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the player before the base class tears the activity down.
		stopVideo();
		stopUpload();
		stopAddService();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.iv_back)
			finish();
		else if (vid == R.id.tv_previewok) {
			// A video that failed to play cannot be confirmed.
			if (isErrorVideo) {
				Toast.makeText(this, getString(R.string.taorecorder_videoerror), Toast.LENGTH_SHORT).show();
				return;
			}
			// Playback is paused so it does not keep running under the save overlay.
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					iv_playbutton.setVisibility(View.VISIBLE);
				}
			}
			if (!mIsNeedUpload)
				saveVideo();
		} else if (vid == R.id.rl_center) {
			// Toggles play and pause; with no player or after an error it only shows the error
			// toast.
			if (!isErrorVideo && mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					iv_playbutton.setVisibility(View.VISIBLE);
				} else {
					mMediaPlayer.start();
					iv_playbutton.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(this, getString(R.string.taorecorder_videoerror), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Shows the save overlay, then does all file work on a new thread: copy, scan, thumbnail,
	 * cover, temp cleanup, and finally a main-thread post that broadcasts, hides the overlay and
	 * finishes.
	 */
	private void saveVideo() {
		showProgressDialog(TYPE_SAVE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				long tempTime = System.currentTimeMillis();
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss_");
				String head = df.format(new Date(tempTime));
				// The pattern plus milliseconds gives names such as VID_yyyyMMdd_HHmmss_123.mp4;
				// the remainder is not zero-padded, so 7 ms yields "_7".
				mVideoPath = Environment.getExternalStorageDirectory().getPath() + File.separator + AppTitle + "/" + "VID_" + head
						+ tempTime % 1000 + ".mp4";
				FileUtils.copyFile(mTempVideoPath, mVideoPath);
				File videofile = new File(mVideoPath);
				// The scan request makes the copied file visible to gallery apps.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videofile)));
				String cachePath = Environment.getExternalStorageDirectory().getPath() + File.separator + AppTitle + "/";
				String coverName = "VID_" + head + tempTime % 1000 + ".jpg";
				// The thumbnail is taken from the copy; if it is null, no cover is saved,
				// mCoverPath stays null and the success broadcast carries a null coverPath.
				Bitmap mBitmap = ThumbnailUtils.createVideoThumbnail(mVideoPath, Thumbnails.MINI_KIND);
				if (mBitmap != null) {
					mCoverPath = MediaFileUtils.savePhotoToSDCard(mBitmap, cachePath, coverName);
					// Recycling frees the bitmap's pixels once they have been written to the cover
					// file.
					if (!mBitmap.isRecycled())
						mBitmap.recycle();
				}
				if (mCoverPath != null) {
					File coverfile = new File(mCoverPath);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(coverfile)));
				}
				// Temp files are cleared only after the copy, so the preview source is no longer
				// needed.
				FileUtils.clearTempFiles(FileUtils.getVideoDir(mTempVideoPath));
				// mSafeHandler was created on the main thread in onCreate, so these UI calls run
				// there.
				mSafeHandler.post(new Runnable() {
					@Override
					public void run() {
						sendSaveSuccessBroadcast();
						dismissProgressDialog(TYPE_SAVE);
						setResult(Activity.RESULT_OK);
						finish();
					}
				});
			}
		}).start();
	}

	private void uploadVideo() {
		
	}
	
	/**
	 * Hides the upload overlay, clearing isUploading, and reports the failure.
	 */
	private void defaultdealUploadError() {
		dismissProgressDialog(TYPE_UPLOAD);
		Toast.makeText(this, getString(R.string.taorecorder_uploaderror), Toast.LENGTH_SHORT).show();
	}

	/**
	 * LocalBroadcastManager keeps the broadcast inside this process; receivers read the
	 * "videoPath" and "coverPath" extras.
	 */
	private void sendSaveSuccessBroadcast() {
		Intent intent = new Intent("com.taobao.taorecorder.action.success_action");
		intent.putExtra("videoPath", mVideoPath);
		intent.putExtra("coverPath", mCoverPath);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	private void sendAddServiceSuccessBroadcast(String videoId,String videoUrl) {
		Intent intent = new Intent("com.taobao.taorecorder.action.success_action");
		intent.putExtra("videoPath", mVideoPath);
		intent.putExtra("coverPath", mCoverPath);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	private void stopUpload() {
	}
	private void stopAddService() {
	}

	/**
	 * The spinner border is 2 dp converted to pixels; the default "uploading" text is replaced by
	 * showProgressDialog according to the type.
	 */
	private void initProgressDialog() {
		mProgressDialogView = findViewById(R.id.view_dialog);
		int borderWidth = DensityUtil.dip2px(this, 2);
		mProgressDrawable = new CircularProgressDrawable(Color.WHITE, borderWidth);
		mProgressView = (ImageView) findViewById(R.id.taorecorder_uik_circularProgress);
		mProgressTextView = (TextView) findViewById(R.id.taorecorder_uik_progressText);
		mProgressView.setImageDrawable(mProgressDrawable);
		mProgressTextView.setText(getString(R.string.taorecorder_uploading));
	}

	private void showProgressDialog(int type) {
		// Acts only when the overlay is not already showing, so a second call does not change the
		// flags or restart the spinner.
		if (mProgressDialogView != null && !mProgressDialogView.isShown()) {
			if (type == TYPE_UPLOAD) {
				isUploading = true;
				mProgressTextView.setText(getString(R.string.taorecorder_uploading));
			} else if (type == TYPE_SAVE) {
				isSaving = true;
				mProgressTextView.setText(getString(R.string.taorecorder_saving));
			}
			mProgressDrawable.start();
			mProgressDialogView.setVisibility(View.VISIBLE);
		}
	}

	private void dismissProgressDialog(int type) {
		// Acts only while the overlay is showing, clearing the flag for the given type before
		// hiding it.
		if (mProgressDialogView != null && mProgressDialogView.isShown()) {
			if (type == TYPE_UPLOAD)
				isUploading = false;
			else if (type == TYPE_SAVE)
				isSaving = false;
			mProgressDialogView.setVisibility(View.GONE);
			mProgressDrawable.stop();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: ignored while saving, cancels the upload overlay while
		// uploading, otherwise finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSaving) {
				// back is ignored while the video is being saved
			} else if (isUploading) {
				dismissProgressDialog(TYPE_UPLOAD);
				stopUpload();
				stopAddService();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
