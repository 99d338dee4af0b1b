/*
 * Scans QR codes from the camera preview and opens links whose host is whitelisted. Camera setup
 * follows the surface: onResume opens the camera at once if the surface already exists, otherwise
 * surfaceCreated does it, and onPause closes it. Preview frames arrive in onPreviewFrame, which
 * starts one PreviewTask at a time, and only after SCAN_INTERVAL ms have passed since the last
 * start. The task decodes a square around the preview centre sized from the finder view, and
 * onPostExecute either navigates or shows a toast. The flags hasSurface, mInit and mJump are
 * shared by these callbacks and gate each stage.
 */
package com.taobao.ishopping.main.ui.mascan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.taobao.ishopping.common.util.CommonUtil;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.Toaster;
import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.widget.MaView;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.MaQrParSer;

public class CameraActivity extends FragmentActivity implements Camera.PreviewCallback,
SurfaceHolder.Callback {
	private final String TAG = CameraActivity.class.getSimpleName();
	private SurfaceView mSurfaceView;
	private ImageView mBack;
	private View mConfirmBtn;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * True while the surface exists and the camera was opened on it; doInBackground also checks it
	 * before decoding.
	 */
	private boolean hasSurface = false;
	private CameraManager cameraManager;
	private MaView finderView;
	private ImageView mFlash;	
	private Activity mContext;
	/**
	 * Set once the finder view has been laid out and mFinderRect is known. Frames are ignored
	 * until then because the decode region is sized from that rect.
	 */
	private boolean mInit = false;
	private Rect mFinderRect;
	/**
	 * Keeps a scanned link from opening more than once; it is cleared in onResume so a new scan
	 * can navigate after the user comes back.
	 */
	private boolean mJump = false;

	/**
	 * Minimum gap in milliseconds between the starts of two decode tasks, measured against
	 * mLastScanTime.
	 */
	private final long SCAN_INTERVAL = 200;
	long mLastScanTime;

	private View mErrorView;

	private Dialog mAlertDialog;

	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		LayoutInflater factory = LayoutInflater.from(this);
		// The error dialog is built up front so openCameraFailed only has to show it; its button
		// closes both the dialog and the activity.
		mErrorView = factory.inflate(R.layout.activity_camera_error, null);
		mConfirmBtn = mErrorView.findViewById(R.id.error_button);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				finish();
			}
		});
		mAlertDialog = new AlertDialog.Builder(this)
		.setView(mErrorView).create();
		
		setContentView(R.layout.activity_camera);
		finderView = (MaView) this.findViewById(R.id.viewfinder_view);
		mSurfaceView = (SurfaceView) this.findViewById(R.id.surface_view);
		mBack = (ImageView) findViewById(R.id.back);
		mFlash = (ImageView) findViewById(R.id.button_flash);

		mSurfaceHolder = mSurfaceView.getHolder();
		cameraManager = new CameraManager(this);
		mContext = this;
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mFlash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFlash(mFlash);
			}
		});
		// A placeholder task with begin set to false, so the first onPreviewFrame can read
		// mPreviewTask.begin and start a real task.
		mPreviewTask = new PreviewTask();
		mPreviewTask.begin = false;

		// Fires on every global layout pass, so mFinderRect is refreshed each time.
		finderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						mFinderRect = finderView.getViewFinderRect();
						mInit = true;
					}
				});
		// One toast is reused for every result that is not a whitelisted link.
		toast = Toast.makeText(mContext, "目前暂不支持扫码结果展示", Toast.LENGTH_SHORT);

	}
	
	private void openCameraFailed() {
		mAlertDialog.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mJump = false;
		// When the surface survived the pause, no surfaceCreated call will come, so the camera is
		// opened here; otherwise the callback waits for surfaceCreated.
		if (hasSurface) {
			try {
				initCamera(mSurfaceHolder);
			} catch (Exception e) {
					e.printStackTrace();
					openCameraFailed();
			}
		} else {
			mSurfaceHolder.addCallback(this);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCameraDriver();
		if (!hasSurface) {
			SurfaceView surfaceView = mSurfaceView;
			surfaceView.getHolder().removeCallback(this);
			hasSurface = false;
		}
	}

	private void openFlash(ImageView flashButton) {
		Camera camera = cameraManager.getCamera();
		if(null != camera) {
			// Switches between torch and off based on the current mode and swaps the button icon;
			// any failure from the camera driver shows a toast instead of crashing.
			try {
				camera.startPreview();
				Camera.Parameters parameter = camera.getParameters();
				if(parameter.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
					parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameter);
					flashButton.setImageResource(R.drawable.flash_off);
				} else {
					parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameter);
					flashButton.setImageResource(R.drawable.flash_on);
				}
			} catch (Throwable e) {
				Toaster.show(this,"该机型手电筒适配异常");
			}
		}
	}
	
	private void initCamera(SurfaceHolder surfaceHolder) throws Exception {
		if (cameraManager != null) {
			cameraManager.openDriver(surfaceHolder);
			cameraManager.startPreview();
			cameraManager.requestPreviewFrame(this);
		}
	}

	private synchronized void closeCameraDriver() {
		if (cameraManager != null) {
			// Removing the preview callback before stopping and closing keeps further frames from
			// reaching onPreviewFrame.
			cameraManager.requestPreviewFrame(null);
			cameraManager.stopPreview();
			cameraManager.closeDriver();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			try {
				initCamera(mSurfaceHolder);
				// hasSurface is set only after the camera opened, so a failed open leaves it false
				// and no frames are processed.
				hasSurface = true;
			} catch (Exception e) {
				e.printStackTrace();
				openCameraFailed();
			}
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	private PreviewTask mPreviewTask;

	private class PreviewTask extends AsyncTask<Void, Void, MaResult> {
		public boolean begin = false;
		public byte[] mData;
		public Camera mCamera;

		@Override
		protected MaResult doInBackground(Void... params) {
			// Registers the QR parser, wraps the raw frame as a YuvImage using the camera's
			// preview size and format, and decodes only the region from buildDefaultDecodeRegion;
			// any exception leaves the result null.
			begin = true;
			MaResult maResult = null;
			if (hasSurface) {
				try {
					Camera.Size size = mCamera.getParameters().getPreviewSize();
					MaAnalyzeAPI.registerResultParser(new MaQrParSer());
					YuvImage yuv = new YuvImage(mData, mCamera.getParameters()
							.getPreviewFormat(), size.width, size.height, null);
					Rect defaultDecodeRegion = buildDefaultDecodeRegion(
							yuv.getWidth(), yuv.getHeight());
					maResult = MaAnalyzeAPI.decode(yuv, defaultDecodeRegion,
							MaType.QR);
				} catch (Exception e) {
				}
			}
			// Drops the frame reference once decoding is done.
			mData = null;
			return maResult;
		}

		@Override
		protected void onPostExecute(MaResult result) {
			super.onPostExecute(result);
			LogTimber.e("onPostExecute result:"+result);
			// Only QR results are handled, and only while the activity is alive; the link's host
			// must pass CommonUtil.isInWhiteList, otherwise the shared toast is shown.
			if (result!= null && !MiniCommonUtil.checkActivityDestroy(mContext)) {
				switch (result.getType()) {
				case QR:
					Uri uri = Uri.parse(result.getText());
					LogTimber.e("onPostExecute uri:"+uri);
					if(uri != null){
						String host = uri.getHost();
						if(host != null){
							boolean inWhiteList = CommonUtil.isInWhiteList(host);
							if (true == inWhiteList) {
								if (!mJump) {
									mJump = true;
									NavHelper.forwardUrl(mContext,result.getText(), true);
								}
					
							} else {
								toast.show();
							}
						} else {
							toast.show();
						}
					} else {
						toast.show();
					}
					break;
				}
				// Clearing begin on every path lets onPreviewFrame start the next task.
				begin = false;
			} else {
				begin = false;
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (hasSurface && mInit) {
			if (!mPreviewTask.begin) {
				// Example: if the last task started at 1000 ms and this frame arrives at 1150 ms,
				// delt is 150, below 200, so the frame is skipped; a frame at 1250 ms starts a new
				// task and records 1250.
				long now = System.currentTimeMillis();
				long delt = now - mLastScanTime;

				if (delt < SCAN_INTERVAL) {
					LogTimber.e("onPreviewFrame 稍后");
					return;
				} else {
					// A new AsyncTask is created each time because one instance can execute only
					// once.
					mPreviewTask = new PreviewTask();
					mPreviewTask.mData = data;
					mPreviewTask.mCamera = camera;
					mPreviewTask.begin = true;
					mPreviewTask.execute();
					mLastScanTime = now;
				}
			}
		}

	}

	/**
	 * 在不明确解码区域的情况下使用默认区域信息。
	 */
	private Rect buildDefaultDecodeRegion(int previewWidth, int previewHeight) {
		// The region is a square centred on the preview; its edge is the larger finder side in dp,
		// plus 20 percent on each side. Example: a 1280x720 preview, a 600x500 px finder and an
		// xdpi of 320 give maxEdge 300, left 640-150-60=430, top 360-150-60=150 and wh
		// 300+120=420, which produces new Rect(430, 150, 420, 420).
		int x = previewWidth / 2;
		int y = previewHeight / 2;
		int maxEdge = pxToDp(mFinderRect.right - mFinderRect.left);
		int standEdge = pxToDp(mFinderRect.bottom - mFinderRect.top);

		if (maxEdge <= standEdge) {
			maxEdge = standEdge;
		}
		int left = x - maxEdge / 2 - (int) (maxEdge * 0.2);
		int top = y - maxEdge / 2 - (int) (maxEdge * 0.2);
		int wh = maxEdge + (int) (maxEdge * 0.2 * 2);
		Rect rect = new Rect(left, top, wh, wh);
		return rect;
	}

	/**
	 * Divides by xdpi/160 and rounds; for example, 600 px at an xdpi of 320 gives 600 / 2.0 = 300.
	 */
	public int pxToDp(int pxValue) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float logicalDensity = dm.xdpi / 160;
		int dp = Math.round(pxValue / logicalDensity);
		return dp;
	}

}
