/*
 * Keeps one shared PublishConfig in an eagerly built singleton, which init sets and
 * getConfiguration reads, both synchronized on that instance. If the first read comes before any
 * init, it logs the null and stores PublishConfig.createDefault(), which a later init can still
 * replace.
 */
package com.taobao.interact.publish.configuration;

import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.guang.publish.utils.Logger;

/**
 * 管理现场配置信息
 * 
 * 
 */
public class ConfigurationManager {

	private static ConfigurationManager mInstance = new ConfigurationManager();
	private final static String ERROR_INIT_CONFIG_WITH_NULL = "ConfigurationManager configuration can not be initialized with null";

	private PublishConfig mConfiguration;

	private ConfigurationManager() {
	}

	/**
	 * 获取发布系统配置单例
	 * 
	 * @return {@link ConfigurationManager}
	 */
	public static ConfigurationManager getInstance() {
		return mInstance;
	}

	/**
	 * 初始化发布系统配置信息
	 * @param configuration
	 */
	public synchronized void init(PublishConfig configuration) {
		// A null argument is rejected, so any earlier configuration stays in place.
		if (configuration == null) {
			throw new IllegalStateException(ERROR_INIT_CONFIG_WITH_NULL);
		}
		this.mConfiguration = configuration;
	}
	
	private void checkConfiguration() {
        if (mConfiguration == null) {
        	Logger.e("mConfiguration = " + mConfiguration);
            mConfiguration = PublishConfig.createDefault();
        }
    }

	/**
	 * 获取配置
	 * @return {@link PublishConfig}
	 */
	public synchronized PublishConfig getConfiguration() {
		checkConfiguration();
		return mConfiguration;
	}
}
