package com.alibaba.android.resourcelocator;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.resourcelocator.datatype.IAppConfig;

/**
 * Parses the bytes of the config file into the app config.
 */
public interface IConfigInfoProcessor {

    IAppConfig parse(byte[] configData, ILogger logger);
}
