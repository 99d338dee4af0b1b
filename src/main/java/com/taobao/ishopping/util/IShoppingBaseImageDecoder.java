/*
 * Image decoder for Universal Image Loader that catches OutOfMemoryError while decoding. It
 * empties the loader's memory cache, asks for garbage collection, and returns null instead of
 * letting the error propagate.
 */
package com.taobao.ishopping.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

/**
 * 自定义图片解码类，捕获OOM
 * 
 * 
 */
public class IShoppingBaseImageDecoder extends BaseImageDecoder {
	
	public IShoppingBaseImageDecoder(boolean loggingEnabled) {
		super(loggingEnabled);
	}

	@Override
	public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
		Bitmap bitmap = null;
		try {
			bitmap = super.decode(imageDecodingInfo);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			ImageLoader.getInstance().clearMemoryCache();
			System.gc();
		}
		return bitmap;
	}
	
	
}
