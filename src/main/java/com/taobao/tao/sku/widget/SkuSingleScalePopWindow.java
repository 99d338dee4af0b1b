/*
 * Shows one image full screen in a popup window with pinch, drag, double-tap and button zoom. The
 * constructor inflates the layout, wires the popup, zoom buttons and touch detectors, then starts
 * an asynchronous load whose listener installs the bitmap. Every gesture and button acts on the
 * same ImageViewTouch, and the mOnScale flag keeps drag and tap handling off while a pinch is
 * running. Dismissing the popup releases the bitmap, and reloadImage can load the stored URL again
 * later.
 */
package com.taobao.tao.sku.widget;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.taobao.android.detail.protocol.adapter.DetailAdapterManager;
import com.taobao.android.sku.R;
import com.taobao.android.trade.protocol.ImageLoadEvent;
import com.taobao.android.trade.protocol.ImageLoadListener;
import com.taobao.android.trade.protocol.ImageOption;
import com.taobao.tao.sku.entity.dto.SkuImageVO;
import com.taobao.tao.sku.widget.multitouch.GestureDetector;
import com.taobao.tao.sku.widget.multitouch.ImageViewTouch;
import com.taobao.tao.sku.widget.multitouch.ScaleGestureDetector;

public class SkuSingleScalePopWindow {
	

	/**
	 * The window is sized -1 by -1, which is MATCH_PARENT in both directions, so it covers the
	 * whole parent window.
	 */
	private PopupWindow pop_single;
	
	private View playout;
	private ImageViewTouch mImageView;
	private ZoomControls mZoomButtons;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private Context mContext;
	private Application mApp;
	/**
	 * Set when a pinch begins and cleared 300 ms after it ends; while set, the touch listener
	 * skips the plain gesture detector and onScroll does not pan.
	 */
	private boolean mOnScale = false;
	/**
	 * Tracks whether the zoom buttons are visible so a single tap only fades them in once.
	 */
	private boolean mControlsShow = false;
	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 300;
	
	private TextView mTxView;
	private View dlg_view;
	



	/**
	 * 在上面播放一张图片
	 * @param app
	 * @param parentView
	 * @param imgVO
	 */
	public SkuSingleScalePopWindow(Application app, View parentView, final SkuImageVO imgVO) {
		mContext = app.getApplicationContext();
		mApp = app;
		playout = parentView;
		LayoutInflater lf = LayoutInflater.from(mContext);
		// Views are looked up before initImage runs, because the load call needs mImageView.
		dlg_view = lf.inflate(R.layout.taosku_scaleimage, null);
		pop_single = new PopupWindow(dlg_view, -1, -1);
		pop_single.setAnimationStyle(R.style.TaoskuPopupAnimation);
		pop_single.setBackgroundDrawable(new BitmapDrawable());
		pop_single.setFocusable(true);
		
		// On dismiss the bitmap is dropped and the scale type reset, but mImageUrl is kept so
		// reloadImage can restore the image.
		pop_single.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				flushImage();
				mImageView.setScaleType(ScaleType.CENTER_INSIDE);
				mTxView.setText("");
			}
		});
		
		mImageView = (ImageViewTouch)dlg_view.findViewById(R.id.imageviewtouch);
		mImageView.setScaleType(ScaleType.CENTER_INSIDE);

		mZoomButtons = (ZoomControls)dlg_view.findViewById(R.id.zoomButtons);
		mZoomButtons.setZoomSpeed(100);
		mZoomButtons.setOnZoomInClickListener(new OnClickListener() {
			public void onClick(View v) {
				getCurrentImageView().zoomIn();
				updateZoomButtonsEnabled();
			}
		});
		mZoomButtons.setOnZoomOutClickListener(new OnClickListener() {
			public void onClick(View v) {
				getCurrentImageView().zoomOut();
				updateZoomButtonsEnabled();
			}
		});
		
		mTxView = (TextView)dlg_view.findViewById(R.id.txview_popupwindow);
		
		// hideControls must come after mZoomButtons is found, since it animates that view.
		setupOnTouchListeners(mContext, dlg_view);
		
		hideControls();
		// A null imgVO leaves the window empty; setImageUrl and setImageDesc can fill it later.
		if(imgVO != null){
			setImageDesc(imgVO.mDesc);
			initImage(imgVO.mImgUrl);
		}
	}

	public void flushImage() {
		recycleImage();
		if(mImageView!=null){
			mImageView.clear();
		}
	}
	/**
	 * Does nothing unless an earlier initImage stored a non-empty URL.
	 */
	public void reloadImage() {
		if((mImageUrl!=null)&&!TextUtils.isEmpty(mImageUrl)){
			initImage(mImageUrl);
		}
	}


	private String mImageUrl;
	/**
	 * The URL is stored even when empty, which turns reloadImage into a no-op. The result arrives
	 * later through mLoadImageSuccessListener; a Throwable thrown by the call itself is swallowed,
	 * so no failure image is shown in that case.
	 */
	private void initImage(String imgUrl) {
		mImageUrl = imgUrl;
		if(!TextUtils.isEmpty(imgUrl)){
			try{
				ImageOption option = new ImageOption.ImageOptionBuilder().build();
				DetailAdapterManager.getImageLoaderAdapter().loadImage(mImageUrl, mImageView, option, mLoadImageSuccessListener);
			}catch(Throwable e){

			}
		}
	}
	
	private LoadImageSuccessListener mLoadImageSuccessListener = new LoadImageSuccessListener();

	private void recycleImage() {
		try {
			//告诉adpter说我回收了
			DetailAdapterManager.getImageLoaderAdapter().loadImage(null, mImageView);
		} catch (Throwable e) {
		}
	}

	/**
	 * Releases the current bitmap first so the old and new images are not both kept.
	 */
	public void setImageUrl(String imgUrl) {
		recycleImage();
		mImageView.clear();
		initImage(imgUrl);
	}

	/**
	 * An empty or null description hides the caption instead of showing a blank line.
	 */
	public void setImageDesc(String desc) {
		if(mTxView != null){
			if(TextUtils.isEmpty(desc)) {
				mTxView.setVisibility(View.GONE);
			} else {
				mTxView.setText(desc);
				mTxView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	
	/**
	 * 显示
	 */
	public void show() {
		if (pop_single != null) {
			pop_single.showAtLocation(playout, Gravity.NO_GRAVITY, 0, 0);
			pop_single.setFocusable(true);
		}
	}
	
	
	/** 
	 * 是否显示 
	 * @return 
	 */
	public boolean isshow() {
		return ((pop_single != null) && pop_single.isShowing()) ;
	}
	
	/** 
	 * 关闭 
	 */
	public void dismiss() {
		// Only dismisses while the content view is attached to a window, meaning it has a window
		// token; an IllegalArgumentException from the platform is ignored.
		if((pop_single != null ) && 
			pop_single.getContentView() !=null && 
			pop_single.getContentView().getWindowToken() !=null) {
			pop_single.setFocusable(false);
			try {
				pop_single.dismiss();
			} catch (IllegalArgumentException e) {
				
			}
		}
	}
	
	/** 
	 * 关闭弹窗
	 */
	public void destory() {
		dismiss();
	}
	
	
	private ImageViewTouch getCurrentImageView() {
		return mImageView;
	}
	
	
	/**
	 * With min 1 and max 4, a scale of 4 disables zoom-in, and a scale of 1 disables zoom-out.
	 */
	private void updateZoomButtonsEnabled() {
		ImageViewTouch imageView = getCurrentImageView();
		if ( imageView != null ) {
			float scale = imageView.getScale();
			mZoomButtons.setIsZoomInEnabled(scale < imageView.mMaxZoom);
			mZoomButtons.setIsZoomOutEnabled(scale > imageView.mMinZoom);            
		}
	}	
	
	private void showControls() {
		AlphaAnimation fadeinAnimation = new AlphaAnimation(0, 1);
		// Fill-after keeps the final alpha once the fade ends instead of snapping back.
		fadeinAnimation.setFillAfter(true);
		fadeinAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mZoomButtons.startAnimation(fadeinAnimation);
		mControlsShow = true;
		mZoomButtons.setVisibility(View.VISIBLE);
	}
	
	private void hideControls() {
		AlphaAnimation fadeoutAnimation = new AlphaAnimation(1, 0);
		fadeoutAnimation.setFillAfter(true);
		fadeoutAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mZoomButtons.startAnimation(fadeoutAnimation);
		mControlsShow = false;
		mZoomButtons.setVisibility(View.GONE);
	}
	
	private void setupOnTouchListeners(Context context, View rootView) {
		// Android 2.1 and later
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 ) {
			mScaleGestureDetector = new ScaleGestureDetector(context, new MyOnScaleGestureListener());
		}
		
		mGestureDetector = new GestureDetector(context, new MyGestureListener());
		
		// Returns true for every event so the root view consumes all touches; the scale detector
		// sees events even during a pinch, while the plain detector does not.
		OnTouchListener rootListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( !mOnScale ) 
					mGestureDetector.onTouchEvent(event);

				// mScaleGestureDetector is only created on this API level or later, so the same
				// check guards its use here.
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 ) 
					mScaleGestureDetector.onTouchEvent(event);
				
				return true;
			}
		};
		
		rootView.setOnTouchListener(rootListener);
	}

	




	private class LoadImageSuccessListener implements ImageLoadListener{
		@Override
		public void onFailure(ImageLoadEvent imageLoadingEvent) {
			if(mImageView != null){
				mImageView.setScaleType(ScaleType.CENTER_INSIDE);
				mImageView.setImageResource(R.drawable.taosku_picture_load_fail);
			}
		}

		@Override
		public void onSuccess(ImageLoadEvent imageLoadingEvent) {
			if(mImageView != null){
				Bitmap bb = imageLoadingEvent.drawable.getBitmap();
				// Bitmaps at least 310 px wide use MATRIX so the touch view controls zoom and pan;
				// narrower ones are centred inside the view.
				if(bb.getWidth()>=310){
					mImageView.setScaleType(ScaleType.MATRIX);
				}else{
					mImageView.setScaleType(ScaleType.CENTER_INSIDE);
				}
				mImageView.setImageBitmapResetBase(imageLoadingEvent.drawable.getBitmap(), true);
			}
		}
		
	}
	
	private class MyOnScaleGestureListener 
	extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		float currentScale;
		float currentMiddleX;
		float currentMiddleY;
		
		@Override
		public boolean onScale(ScaleGestureDetector detector, float middleX, float middleY) {
			ImageViewTouch imageView = getCurrentImageView();
			
			// The new zoom is the current scale times the step factor, for example 2.0 × 1.1 =
			// 2.2; it is saved so onScaleEnd can finish from the last focus point.
			float targetZoom = imageView.getScale() * detector.getScaleFactor();
			currentScale = targetZoom;
			currentMiddleX = middleX;
			currentMiddleY = middleY;
			if (detector.isInProgress()) {
				imageView.zoomToNoCenter(targetZoom, middleX, middleY);
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			
			ImageViewTouch imageView = getCurrentImageView();
			// Clamps the final zoom to the allowed range, for example max 3 and a pinch ending at
			// 3.4 gives 3, then applies it at the last focus point.
			if ( currentScale > imageView.mMaxZoom) { 
				currentScale = imageView.mMaxZoom;
				imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
				
			} else if (currentScale < imageView.mMinZoom) {
				currentScale = imageView.mMinZoom;
				imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
				
			} else {
				imageView.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
			}
			
			updateZoomButtonsEnabled();
			imageView.center(true, true);
			// The flag is cleared after a delay so that touches arriving just after the fingers
			// lift are not read as a drag or tap.
			imageView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mOnScale = false;
				}
			}, SHOW_HIDE_CONTROL_ANIMATION_TIME);
		}
	}

	private class MyGestureListener 
	extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if ( !mOnScale ) {
				ImageViewTouch imageView = getCurrentImageView();
				// Scroll distances are measured from the new position back to the old one, so they
				// are negated to move the image with the finger.
				imageView.panBy(-distanceX, -distanceY);
				imageView.center(true, true);
			}
			return true;
		}

		@Override
		public boolean onUp(MotionEvent e) {
			return super.onUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if ( !mControlsShow ) 
				showControls();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			ImageViewTouch imageView = getCurrentImageView();
			// A base zoom below 1 means the image was shrunk to fit, so double tap switches
			// between scale 1 and scale 2 at the tapped point.
			if ( imageView.mBaseZoom < 1f ) {
				if ( imageView.getScale() > 2F) {
					imageView.zoomTo(1f);
				} else {
					imageView.zoomToPoint(2f, e.getX(), e.getY());
				}
			} else {
				// Otherwise it switches around the midpoint of the range, for example min 1 and
				// max 4 gives 2.5, so a scale of 3 zooms back out to 1.
				if ( imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2 ) {
					imageView.zoomTo(imageView.mMinZoom);
				} else {
					imageView.zoomToPoint(imageView.mMaxZoom, e.getX(), e.getY());
				}
			}
			return true;
		}
	}
	


}
