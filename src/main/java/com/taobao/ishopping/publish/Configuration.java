/*
 * Holds one shared publish configuration for the gallery picker, built lazily on first request.
 * getConfiguration creates it with multi-select of up to nine images and no crop, filter or
 * sticker steps, then returns the same object afterwards.
 */
package com.taobao.ishopping.publish;

import com.taobao.interact.publish.service.PublishConfig;

public class Configuration {
    private static Configuration mInstance = new Configuration();
    private PublishConfig mConfiguration;
    
    private Configuration(){}
    
    public static Configuration getInstance(){
        return mInstance;
    }
    
    private void checkConfiguration(){
        if(mConfiguration == null){
            PublishConfig.Builder mBuilder = new PublishConfig.Builder();
            mBuilder.setMultiable(true)
                    .setMaxMultiCount(9)
                    .setRequestCrop(false)
                    .setRequestFilter(false)
                    .setRequestSticker(false);
            mConfiguration = mBuilder.build();
        }
        // Runs on every request, so the limit goes back to 9 even if a caller changed it on the
        // shared object.
        mConfiguration.setMaxMultiCount(9);
    }
    
    public synchronized PublishConfig getConfiguration(){
        checkConfiguration();
        return mConfiguration;
    }

    public static String getH5Host(){
        return "h5.service.example";
    }
}
