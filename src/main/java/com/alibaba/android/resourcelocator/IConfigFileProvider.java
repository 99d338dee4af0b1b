package com.alibaba.android.resourcelocator;

import android.content.Context;

import com.alibaba.android.common.ILogger;

/**
 * Reads the bytes of the config file.
 */
public interface IConfigFileProvider {

    byte[] getConfigFile(Context context, ILogger logger);
}
