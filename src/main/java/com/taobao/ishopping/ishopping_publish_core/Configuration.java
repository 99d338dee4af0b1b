/*
 * Holds the one gallery PublishConfig that the publish flow shares. It is built lazily on first
 * request, with multi-select on and the crop, filter and sticker steps off. getH5Host returns a
 * fixed host string.
 */
package com.taobao.ishopping.ishopping_publish_core;

import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.service.PublishConfig.Builder;

public class Configuration {
    private static Configuration mInstance = new Configuration();
    private PublishConfig mConfiguration;

    private Configuration() {

    }

    public static Configuration getInstance() {
        return mInstance;
    }

    /**
     * Builds the config once, then sets the max multi count back to 9 on every call. A caller that
     * changed it on the shared object gets 9 again at the next getConfiguration.
     */
    private void checkConfiguration() {
        if (mConfiguration == null) {
            Builder mBuilder = new Builder();
            mBuilder.setMultiable(true)
                    .setMaxMultiCount(9)
                    .setRequestCrop(false)
                    .setRequestFilter(false)
                    .setRequestSticker(false);
            mConfiguration = mBuilder.build();
        }
        mConfiguration.setMaxMultiCount(9);
    }

    public synchronized PublishConfig getConfiguration() {
        checkConfiguration();
        return mConfiguration;
    }

    public static String getH5Host() {
        return "staging.publish.example";
    }

}
