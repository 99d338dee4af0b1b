/*
 * Opens a camera through the legacy Camera API, picks a preview size and streams NV21 preview
 * frames to native code together with the on-screen Surface, the camera facing and a native
 * handle. Open builds a SurfaceView that is its own holder callback. Its surfaceCreated opens and
 * configures the camera and points the preview at an offscreen SurfaceTexture. Its surfaceChanged
 * records the view's Surface and starts preview. onPreviewFrame forwards each frame and requeues
 * its buffer. lock_ guards sf between the surface callbacks and the frame callback, and Close sets
 * mDropped so later surface callbacks do nothing.
 */
package com.taobao.taolive;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class CameraPreview implements Camera.PreviewCallback, Serializable {
	private final boolean DUMP = true;
	private static final String TAG = "AVSDK";
	
	private PreviewView mPreviewView = null;
	private static final int NUM_CAPTURE_CALLBACK_BUFFERS = 4;
	private Camera mCamera = null;
	private boolean mDropped = false;
		
	private int width_ = 640;
	private int height_ = 480;
	private int cameraID = 0;
	private Surface sf = null;
	File dump_yuv = null;
	FileOutputStream out = null;
	
	Camera.Parameters mParams;
	List<Camera.Size> listPrewSize;
	List<Integer> mFormats;
	private Context ctx_ = null;
	private int facing_ = 0;
	private long pointer_ = 0; //object in c++ side
	private Object lock_ = new Object();
	private SurfaceTexture surfaceTexture=null;
	
	/**
	 * The camera draws its preview into this texture, not onto the SurfaceView; the view's Surface
	 * reaches native code only as an argument of onFrameCallback.
	 */
	CameraPreview(Context ctx){
		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT)
			surfaceTexture=new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,true);//Android 4.4以上版本创建SurfaceTexture
		else
			surfaceTexture=new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);//Android 4.4以下版本创建SurfaceTexture
		ctx_ = ctx;
	}

	/**
	 * Stores the native handle sent with each frame; until it is called, frames carry 0.
	 */
	void setCtx(long pointer)
	{
		pointer_ = pointer;
	}
		
	public void open_camera()
	{
		try  
		{
			// Try to get a camera instance
			mCamera = Camera.open(cameraID);
			mParams = mCamera.getParameters();
			
	        mParams= mCamera.getParameters();
			
			List<Camera.Size> mSupportedSizes = mParams.getSupportedPreviewSizes();  
            for(Camera.Size s: mSupportedSizes)  
	            Log.e(TAG, "w: "+s.width+", h: "+s.height);
            
            // width_ and height_ serve as both bounds given to util.getPreferredResolution, and
            // the size it returns overwrites them, so frame dimensions reported later match the
            // camera's actual preview size.
            MSize[] mSupportedPreviewSizes = util.mapCameraSizeList2MSizeArray(mSupportedSizes);
            MSize maxSize = new MSize(width_, height_);
            MSize optiSize = util.getPreferredResolution(mSupportedPreviewSizes, maxSize, maxSize, 2);
  			width_ = optiSize.width;
  			height_ = optiSize.height;
  			Log.e(TAG, "preview size: "+width_+", "+height_);
			
			mParams.setPreviewSize(width_, height_);
            if (mParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) 
            	mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);  

            mCamera.setParameters(mParams);
			
	        for (int i = 0; i < NUM_CAPTURE_CALLBACK_BUFFERS; ++i) {
	            // NV21 uses 12 bits per pixel: 640x480 gives 640*480*3/2 = 460800 bytes. With
	            // setPreviewCallbackWithBuffer, frames are delivered only into queued buffers, so
	            // these four must keep being returned by onPreviewFrame.
	            final int bufSize = width_ * height_ * 3 / 2;
	            final byte[] buffer = new byte[bufSize];
	            mCamera.addCallbackBuffer(buffer);
	        }
            
	        mCamera.setPreviewCallbackWithBuffer(this);
            
			Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraID, info);
            // Rotation 1 is fixed here, meaning 90 degrees in setCameraDisplayOrientation.
            setCameraDisplayOrientation(1);
            facing_ = info.facing;
		}  
		catch (Exception e)  
		{  
			// Failures are only printed; if Camera.open itself threw, mCamera stays null and Start
			// returns -1.
			e.printStackTrace();
		}  		
	}
	
	//Local Camera
	public SurfaceView Open(int _cameraID, int width, int height)
    {
		cameraID = _cameraID;
		width_ = width;
		height_ = height;
		mPreviewView = new PreviewView(ctx_);
		mPreviewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		mPreviewView.getHolder().addCallback(mPreviewView);
		return mPreviewView;
    }
	
	public int Start()
	{	
		if (mCamera == null) {
			return -1;
		}
		mCamera.startPreview();
		return 0;
	}
	
	public void Stop()
	{
		if (mCamera == null) {
			return;
		}
		mCamera.stopPreview();		
	}
	
	public int Close()
	{
		if (mCamera != null) {
			// The callback is cleared before release so no further frames arrive. mDropped is
			// never reset, so after Close every PreviewView callback returns early.
			mCamera.setPreviewCallbackWithBuffer(null);
			mCamera.release();
		}
		mCamera = null;	
		mDropped = true;
		return 0;
	}
	
	class PreviewView extends SurfaceView implements SurfaceHolder.Callback, Serializable {
		
        public PreviewView(Context context) {
            super(context);
        }

        /**
         * Only the first Surface seen is kept until surfaceDestroyed clears it; preview is
         * (re)started on every size or format change.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w,int h) {
    		if (mDropped)
    			return;
        	synchronized(lock_) {
        		if (sf == null)
        			sf = holder.getSurface();

        		Log.e(TAG, "local camera view changed, holder:"+ holder+"; format:" +format+"; w:"+w+"; h:"+h);
        	}
			Start();
		}

        public void surfaceCreated(SurfaceHolder holder) {
    		if (mDropped)
    			return;
			Log.e(TAG, "local camera view surfaceCreated");
			if(mCamera == null)
				open_camera();
			if (mCamera != null) {
				try {
					mCamera.setPreviewTexture(surfaceTexture);
				} catch (IOException exception) {
					Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
					exception.printStackTrace();
				}
			}	

}

        /**
         * After this, onPreviewFrame passes a null Surface to native code; the lock ensures no
         * frame call is mid-way with the old one.
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
    		if (mDropped)
    			return;
        	synchronized(lock_) {
    			sf = null;
    			Log.e(TAG, "local camera view destroyed");
        	}
        }
	}
	
	/**
	 * Does nothing when no flash modes are reported, when torch is already on, or when torch is
	 * unsupported.
	 */
	public void turnLightOn() {  
		if (mCamera == null) {  
		    return;  
		}  
		Camera.Parameters parameters = mCamera.getParameters();  
		if (parameters == null) {  
		    return;  
		}  

		List<String> flashModes = parameters.getSupportedFlashModes();  
		// Check if camera flash exists  
		if (flashModes == null) {  
		    return;  
		}  
		String flashMode = parameters.getFlashMode();        
		if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {  
		    // Turn on the flash  
		    if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {  
		        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);  
		        mCamera.setParameters(parameters);  
		    } 
		} 
	}
	public void turnLightOff() {  
		if (mCamera == null) {  
		    return;  
		}  

		Camera.Parameters parameters = mCamera.getParameters();  
		if (parameters == null) {  
		    return;  
		}  

		List<String> flashModes = parameters.getSupportedFlashModes();  
		// Check if camera flash exists  
		if (flashModes == null) {  
		    return;  
		}  

		String flashMode = parameters.getFlashMode();  
		if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {  
		    // Turn off the flash  
		    if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {  
		        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);  
		        mCamera.setParameters(parameters);  
		    }  
		    else
		    	Log.e(TAG, "FLASH_MODE_OFF not supported");        	
		}  

	}

	/**
	 * Example: a back camera with orientation 90 and rotation 1 gives (90 - 90 + 360) % 360 = 0. A
	 * front camera with orientation 270 gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0; the
	 * second step offsets the front camera's mirroring.
	 */
	private void setCameraDisplayOrientation(int rotation) {  
	    Camera.CameraInfo info = new Camera.CameraInfo();  
	    Camera.getCameraInfo(cameraID, info);  
	    int degress = 0;  
	    switch (rotation) {  
	    case 0: degress = 0; break;  
	    case 1: degress = 90; break;  
	    case 2: degress = 180; break;  
	    case 3: degress = 270; break;  
	    }  

	    int result;  
	    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {  
	        result = (info.orientation + degress) % 360;  
	        result = (360 - result) % 360;  
	    } else {  
	        result = (info.orientation - degress + 360) % 360;  
	    }  
	    mCamera.setDisplayOrientation(result);  
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		// The buffer is requeued in finally, so a failing native call still keeps all four buffers
		// circulating.
		synchronized(lock_) {
			try{
				onFrameCallback(sf, data, data.length, width_, height_, pointer_, ImageFormat.NV21, facing_);
			}catch(Exception e){
				 Log.d("onPreviewFrame", "failed on frame callback");
				 e.printStackTrace();
			}finally{
				camera.addCallbackBuffer(data);
			}
		}
	}
	
	public native void onFrameCallback(Surface sf, byte[] data, int data_len, int width, int height, long pointer, int nv21_format, int facing);

}
