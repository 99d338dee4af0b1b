/*
 * Answers environment queries by passing each call to static members of AppEnvUtil, so every
 * instance reports the same shared environment state.
 */
package com.taobao.ishopping;

import com.taobao.ishopping.common.envconfig.EnvProperties;
import com.taobao.ishopping.envconfig.AppEnvUtil;
import com.taobao.ishopping.service.EnvConfigService;

/**
 * 环境变量服务默认实现
 */
public class EnvConfigServiceImpl implements EnvConfigService {
	
	@Override
	public EnvProperties getEnvProperties() {
		// Returns the shared static properties object itself, so all callers see one instance.
		return AppEnvUtil.ENV_PROPERTIES;
	}

	@Override
	public boolean isDaily() {
		return AppEnvUtil.isDaily();
	}

	@Override
	public boolean isPre() {
		return AppEnvUtil.isPre();
	}

	@Override
	public boolean isOnline() {
		return AppEnvUtil.isOnline();
	}
	
	@Override
	public boolean isSwitch() {
		return AppEnvUtil.isSwitch();
	}
	
}
