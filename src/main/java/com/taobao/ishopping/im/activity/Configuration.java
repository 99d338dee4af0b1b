package com.taobao.ishopping.im.activity;

import com.taobao.interact.publish.service.PublishConfig;

/**
 * <p>
 * Configuration is a Singleton which holds the {@link PublishConfig} used for picking photos.
 * <ol>
 * <li>{@link PublishConfig.Builder#setMultiable} allows picking multiple photos.
 * <li>{@link PublishConfig.Builder#setMaxMultiCount} sets the maximum number of picked photos.
 * <li>Crop, filter, compress and sticker editing are turned off.
 * </ol>
 */


public class Configuration {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static Configuration mInstance = new Configuration();
    private PublishConfig mConfiguration;

    private Configuration() {
    }

    public static Configuration getInstance() {
        return mInstance;
    }

    /**
     * The same PublishConfig object goes to every caller, so a limit changed by one caller would
     * otherwise carry over to the next.
     */
    private void checkConfiguration() {
        if (mConfiguration == null) {
            PublishConfig.Builder mBuilder = new PublishConfig.Builder();
            mBuilder.setMultiable(true)
                    .setMaxMultiCount(10)
                    .setRequestCrop(false)
                    .setRequestFilter(false)
                    .setRequestCompress(false)
                    .setRequestSticker(false);
            mConfiguration = mBuilder.build();
        }
        mConfiguration.setMaxMultiCount(10);// 每次获取时强制重置最大选择数量
    }

    /**
     * Synchronized so concurrent first calls build only one config.
     */
    public synchronized PublishConfig getConfiguration() {
        checkConfiguration();
        return mConfiguration;
    }

    public static String getH5Host() {
        return "h5.m.mall.example";
    }
}
