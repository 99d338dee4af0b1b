/*
 * Reads the whole asset file appconfig.dat into a byte array for the resource locator. When
 * opening or reading fails, it logs the error and returns null. The stream is closed in the
 * finally block, and any failure while closing is swallowed so it cannot replace the result.
 */
package com.alibaba.android.resourcelocator.impl;

import android.content.Context;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.resourcelocator.IConfigFileProvider;

import java.io.InputStream;

public class ConfigFileProvider implements IConfigFileProvider {
    private static final String APP_CONFIG_FILE = "appconfig.dat";

    /**
     * @see IConfigFileProvider#getConfigFile(Context, ILogger)
     */
    @Override
    public byte[] getConfigFile(Context context, ILogger logger) {
        byte[] buffer = null;
        InputStream in = null;

        try {
            in = context.getAssets().open(APP_CONFIG_FILE);
            int length = in.available();
            buffer = new byte[length];

            in.read(buffer);
        } catch (Exception e) {
            logger.loge("ResourceLocator", "Error occured when reading config file: " + e.toString());
            // Resetting to null means a partly filled buffer is never returned; ResourceLocator
            // treats a null result as no configuration and stays uninitialised.
            buffer = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        return buffer;
    }

}
