/*
 * Builds an image URL by taking the larger side of the requested size in dip and passing it to the
 * TaobaoImageUrlStrategy singleton.
 */
package com.taobao.tao.util;

import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.image.Logger;

/**
 * 图片URL处理策略的公共函数
 */
public class ImageStrategyDecider {

	public static String decideUrl(String url, Integer width, Integer height, Object imageStrategyConfig) {
		// Unboxing fails with an exception if width or height is null. For example, 300 by 200
		// with getDip() of 2 gives a size of 150.
		int larger = width > height ? width : height;
		int size = (int) (larger / TaobaoImageUrlStrategy.getInstance().getDip());
		Logger.i("STRATEGY.ALL", "ImageStrategyDecider decideUrl:%s , width =%d, height =%d", url, width, height);
		// The config is passed on only when it is an ImageStrategyConfig. Any other object, or
		// null, uses the size-only overload.
		if (imageStrategyConfig instanceof ImageStrategyConfig) {
			ImageStrategyConfig config_ = (ImageStrategyConfig) imageStrategyConfig;
			Logger.i("STRATEGY.ALL", "ImageStrategyDecider decideUrl: info = %s", config_.report());
			return TaobaoImageUrlStrategy.getInstance().decideUrl(url, size, config_);
		}
		return TaobaoImageUrlStrategy.getInstance().decideUrl(url, size);
	}
}
