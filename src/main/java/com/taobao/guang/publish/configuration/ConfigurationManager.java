/*
 * Process-wide holder of publish settings. The eagerly created singleton builds a default
 * multi-select config, with crop, filter and sticker off, on the first getConfiguration call;
 * getH5Host returns a fixed host.
 */
package com.taobao.guang.publish.configuration;

import com.taobao.interact.publish.service.PublishConfig;

/**
 * <p>
 * 参数配置管理
 * </p>
 */
public class ConfigurationManager {

	private static ConfigurationManager mInstance = new ConfigurationManager();
	private PublishConfig mConfiguration;

	private ConfigurationManager() {
	}

	public static ConfigurationManager getInstance() {
		return mInstance;
	}

	/**
	 * Host
	 */
	public static String getH5Host() {
		String host;
		host = "h5.m.taobao.com";
		return host;
	}

	/**
	 * 检测配置项
	 */
	private void checkConfiguration() {
		if (null == mConfiguration) {
			PublishConfig.Builder mBuilder = new PublishConfig.Builder();
			mBuilder.setMultiable(true).setMaxMultiCount(10).setRequestCrop(false).setRequestFilter(false).setRequestSticker(false);
			mConfiguration = mBuilder.build();
		}

		// Runs on every call, so a max count set elsewhere on the returned config is reset to 10
		// at the next get.
		mConfiguration.setMaxMultiCount(10);
	}

	/**
	 * 获取配置项
	 *
	 * @return 配置项
	 */
	public synchronized PublishConfig getConfiguration() {
		checkConfiguration();
		return mConfiguration;
	}
}
