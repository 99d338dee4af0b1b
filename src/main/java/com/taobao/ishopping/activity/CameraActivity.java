/*
 * Camera scanning screen that shows a live preview on a SurfaceView, decodes QR codes from preview
 * frames and opens a code's link when its host passes a whitelist. Camera open and close follow
 * the surface and resume/pause lifecycle, with hasSurface tracking whether the surface exists.
 * Each accepted frame goes to a PreviewTask that decodes on a background thread; its begin flag
 * keeps only one decode running at a time. mJump limits navigation to one jump per resume, and
 * unsupported results show a shared toast.
 */
package com.taobao.ishopping.activity;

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

import com.taobao.ishopping.R;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.ResourceLocatorUtil;
import com.taobao.ishopping.util.Toaster;
import com.taobao.ishopping.view.MaView;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.MaQrParSer;

public class CameraActivity extends FragmentActivity implements Camera.PreviewCallback,
		SurfaceHolder.Callback {

	private final String TAG = "CameraActivity";

	private Rect mFinderRect;
	private Activity mContext;
	private SurfaceHolder mSurfaceHolder;
	private PreviewTask mPreviewTask;
	private ImageView mBack;
	private ImageView mFlash;
	private MaView finderView;
	private SurfaceView mSurfaceView;
	private CameraManager cameraManager;
	private Toast toast;
	/**
	 * True only after initCamera has succeeded in surfaceCreated, cleared in surfaceDestroyed;
	 * onResume uses it to choose between opening the camera at once and waiting for the surface
	 * callback.
	 */
	private boolean hasSurface = false;
	/**
	 * Set once the finder view has been laid out, so frames are ignored until mFinderRect holds
	 * real bounds.
	 */
	private boolean mInit = false;
	/**
	 * Reset on every resume and set on the first whitelisted jump, so several decoded frames of
	 * the same code trigger navigation only once.
	 */
	private boolean mJump = false;
	private View mErrorView;
	private Dialog mAlertDialog;
	private View mConfirmBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The error dialog is built up front so openCameraFailed only has to show it; its button
		// dismisses the dialog and closes the screen.
		mErrorView = LayoutInflater.from(this).inflate(
				R.layout.activity_camera_error, null);
		mConfirmBtn = mErrorView.findViewById(R.id.error_button);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mAlertDialog.dismiss();
				CameraActivity.this.finish();
			}
		});
		mAlertDialog = new AlertDialog.Builder(this).setView(mErrorView).create();
		setContentView(R.layout.activity_camera);

		finderView = (MaView) findViewById(R.id.viewfinder_view);
		mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
		mBack = (ImageView) findViewById(R.id.back);
		mFlash = (ImageView) findViewById(R.id.button_flash);

		mSurfaceHolder = mSurfaceView.getHolder();
		cameraManager = new CameraManager(this);
		mContext = this;

		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		mFlash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openFlash(mFlash);
			}
		});

		// A placeholder task with begin false lets onPreviewFrame read mPreviewTask.begin on the
		// first frame without a null check.
		mPreviewTask = new PreviewTask();
		mPreviewTask.begin = false;

		// This fires on every layout pass, so the finder rectangle follows later resizes too.
		finderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mFinderRect = finderView.getViewFinderRect();
						mInit = true;
					}
				});
		// One toast instance is reused for every QR result that can't be opened.
		toast = Toast.makeText(mContext, "目前暂不支持扫码结果展示", Toast.LENGTH_SHORT);
	}

	private void openCameraFailed() {
		mAlertDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		mJump = false;
		// When the surface survived the pause, the camera reopens right away; otherwise this
		// Activity waits for surfaceCreated to open it.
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
		// The camera is released on every pause so other apps can use it while this screen is
		// hidden.
		closeCameraDriver();
		if (!hasSurface) {
			SurfaceHolder holder = mSurfaceView.getHolder();
			holder.removeCallback(this);
			hasSurface = false;
		}
	}

	/**
	 * Toggles between torch and off by reading the current flash mode, updating the button icon to
	 * match; any Throwable from the camera shows a toast instead.
	 */
	private void openFlash(ImageView mButtonFlash) {
		Camera camera = cameraManager.getCamera();
		if (null != camera) {
			try {
				camera.startPreview();
				Camera.Parameters parameter = camera.getParameters();
				if (parameter.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
					parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameter);
					mButtonFlash.setImageResource(R.drawable.flash_off);
				} else {
					parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameter);
					mButtonFlash.setImageResource(R.drawable.flash_on);
				}
			} catch (Throwable e) {
				Toaster.show(this, "该机型手电筒适配异常");
			}
		}
	}

	/**
	 * The driver opens on the surface before the preview starts, and only then is this Activity
	 * registered for preview frames.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) throws Exception {
		if (cameraManager != null) {
			cameraManager.openDriver(surfaceHolder);
			cameraManager.startPreview();
			cameraManager.requestPreviewFrame(this);
		}
	}

	/**
	 * Teardown reverses initCamera: the frame callback is removed first so no frame arrives while
	 * the preview stops and the driver closes.
	 */
	private synchronized void closeCameraDriver() {
		if (cameraManager != null) {
			cameraManager.requestPreviewFrame(null);
			cameraManager.stopPreview();
			cameraManager.closeDriver();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// hasSurface becomes true only when the camera opened, so a failed open shows the error
		// dialog and leaves onResume waiting for the callback again.
		if (!hasSurface) {
			try {
				initCamera(mSurfaceHolder);
				hasSurface = true;
			} catch (Exception e) {
				e.printStackTrace();
				openCameraFailed();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
     * Implement from Camera.PreviewCallback
	 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		// A frame is taken only when the surface exists, the finder is measured and no decode is
		// running; others are dropped. A new task is created each time because an AsyncTask can
		// execute only once.
		if (hasSurface && mInit && !mPreviewTask.begin) {
			mPreviewTask = new PreviewTask();
			mPreviewTask.mData = data;
			mPreviewTask.mCamera = camera;
			mPreviewTask.begin = true;
			mPreviewTask.execute();
		}
	}

	/**
	 * Centers a square on the image, with side equal to the larger finder dimension in dp plus 20%
	 * on each side. Example: a 1280x720 image and a 200 dp finder give marginX 640-100-40=500,
	 * marginY 360-100-40=220 and side 200+80=280, passed as Rect(500, 220, 280, 280).
	 */
	private Rect buildDefaultDecodeRegion(int width, int height) {
		int marginX = width / 2;
		int marginY = height / 2;

		int l = pxToDp(mFinderRect.right - mFinderRect.left);
		int w = pxToDp(mFinderRect.bottom - mFinderRect.top);
		l = l > w ? l : w;

		marginX -= l / 2;
		marginY -= l / 2;

		int dw = (int) ((0.2) * l);
		int dh = (int) ((0.2) * l);

		marginX -= dw;
		marginY -= dh;
		l += (int) (l * 0.2 * 2.0);
		w = l;
		Rect rect = new Rect(marginX, marginY, l, w);
		return rect;
	}

	/**
	 * Divides by xdpi over the 160 baseline density; with xdpi 320, 400 px gives 200.
	 */
	public int pxToDp(int px) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int dp = Math.round(px / (dm.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return dp;
	}

	private class PreviewTask extends AsyncTask<Void, Void, MaResult> {
		public Camera mCamera;
		public byte[] mData;
		public boolean begin = false;

		@Override
		protected MaResult doInBackground(Void... params) {
			MaResult maResult = null;
			// hasSurface is checked again because the surface may be gone by the time this runs;
			// any decoding exception leaves the result null.
			if (hasSurface) {
				try {
					Camera.Size size = mCamera.getParameters().getPreviewSize();
					MaQrParSer mMaQrParSer = new MaQrParSer();
					// The QR parser is registered again for every frame before decoding.
					MaAnalyzeAPI.registerResultParser(mMaQrParSer);
					YuvImage image = new YuvImage(mData, mCamera.getParameters()
							.getPreviewFormat(), size.width, size.height, null);
					Rect decodeRect = buildDefaultDecodeRegion(image.getWidth(),
							image.getHeight());
					maResult = MaAnalyzeAPI.decode(image, decodeRect, MaType.QR);
				} catch (Exception exception) {
				}
			}
			return maResult;
		}

		@Override
		protected void onPostExecute(MaResult maResult) {
			super.onPostExecute(maResult);
			// Only non-null QR results are handled, and only while the Activity is still alive; a
			// text with no parsable host or a host outside the whitelist shows the toast,
			// otherwise the first match jumps to the full text.
			if (maResult != null && !BaseActivity.checkDestroy(mContext)) {
				switch (maResult.getType()) {
				case QR:
					Uri uri = Uri.parse(maResult.getText());
					if (uri != null) {
						String url = uri.getHost();
						if (url != null) {
							boolean isInWihteList = CommonUtil
									.isInWhiteList(url);
							if (true == isInWihteList) {
								
								if (!mJump) {
									mJump = true;
									ResourceLocatorUtil.Jump(
											mContext,
											maResult.getText());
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
			}
			// Clearing begin on this task, which is the current mPreviewTask, reopens the gate so
			// the next preview frame can start a new decode, whatever the outcome.
			begin = false;
		}
	}
}
