/*
 * Shows a URL in an ImageView by one of two paths. A TUrlImageView loads it itself, with a
 * placeholder drawn from its background or from a resource. Any other ImageView is sent to
 * ImageLoaderHelper with a 200x200 size hint. Both public displayImage methods end in display.
 */
package com.taobao.ishopping.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.taobao.ishopping.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ImageLoaderUtils {
	public static final int DEFAULT_PLACE_HOLD_RES = R.drawable.pic_defult_placeholder;
	public static final boolean DEFAULT_LOAD_ON_FLING = true;
	
	public static void displayImage(String url,ImageView imageView){
		displayImage(url, imageView, R.drawable.pic_defult_placeholder);
	}
	
	
	public static void displayImage(String url, ImageView imageView,int placeHoldResId) {
		display(url, imageView, placeHoldResId);
	}
	
	private static void display(String url,ImageView imageView,int placeHoldResId){
		if(imageView instanceof TUrlImageView){
			TUrlImageView image = (TUrlImageView)imageView;
			Drawable mBackgroundDrawable = image.getBackground();
			// Only a view without a background gets the placeholder as its background and as its
			// error image. A view that has a background keeps it, and that background becomes the
			// foreground placeholder instead.
			if(mBackgroundDrawable==null){
				image.setBackgroundResource(placeHoldResId);
			}
			if(mBackgroundDrawable==null){
				image.setErrorImageResId(placeHoldResId);
			}
			if(mBackgroundDrawable==null){
				Drawable mPlaceDrawable = image.getContext().getResources().getDrawable(placeHoldResId);
				image.setPlaceHoldForground(mPlaceDrawable);
			}else{
				image.setPlaceHoldForground(mBackgroundDrawable);
			}
			image.setImageUrl(url);
		}else{
			displayImageByUIL(url, imageView);
		}
	}
	
	public static void displayImageByUIL(String url, ImageView imageView) {
		// The 200x200 hint applies only before layout; once the view is measured,
		// ImageLoaderHelper uses the view's own size.
		ImageLoaderHelper.displayImage(url, imageView, 200, 200);
	}
	
}
