/*
 * Base for translucent activities that fetch an image from an outside channel and report it to the
 * caller both as the activity result and as an app-local broadcast. onCreate asks the subclass to
 * open the channel once and keeps the target Uri. That Uri and the PublishConfig taken from
 * ConfigurationManager are written to instance state and read back, so a recreated activity can
 * still finish the flow. onActivityResult then either saves a single image on a task or forwards a
 * multi-image result unchanged.
 */
package com.taobao.interact.publish.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.task.SaveImageByPathTask;
import com.taobao.guang.publish.utils.Logger;
import com.taobao.interact.publish.utils.UriUtils;

import java.util.ArrayList;

abstract class ImageChannelActivity extends BaseFragmengActivity {
    
    /**
     * Bundle keys under which the config and the pending image Uri survive recreation.
     */
    private static final String KEY_CONFIG = "KEY_CONFIG";
    private static final String KEY_URI    = "KEY_URI";
    private PublishConfig      mPublishConfig;
    private Uri                imageUri;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(getClass().getSimpleName() + " onCreate");
        // Set before super.onCreate so the translucent full-screen style is in place before the
        // window is built.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
        mPublishConfig = ConfigurationManager.getInstance().getConfiguration();
        // 跳到第三方取得照片的Uri
        if (savedInstanceState == null) {
            imageUri = startChannelActivity();
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.i(getClass().getSimpleName() + " onRestoreInstanceState");
        
        mPublishConfig = savedInstanceState.getParcelable(KEY_CONFIG);
        imageUri = savedInstanceState.getParcelable(KEY_URI);
        // Pushes the restored config back into the shared ConfigurationManager, so code reading it
        // after recreation sees the same settings.
        ConfigurationManager.getInstance().init(mPublishConfig);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.i(getClass().getSimpleName() + " onSaveInstanceState");
        
        outState.putParcelable(KEY_CONFIG, mPublishConfig);
        outState.putParcelable(KEY_URI, imageUri);
    }
    
    protected abstract Uri startChannelActivity();
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // Codes 1 and 2 return one image: a Uri in the returned data replaces the stored one;
            // otherwise the Uri chosen when the channel started, such as the camera's output file,
            // is kept.
            case 1:
            case 2:
                /* 图库 --(检查是否需要处理)--> 处理完成并保存成功后返回 */
                if (data != null) {
                	Uri imgUri = data.getData();
                	if(imgUri != null){
                		imageUri = imgUri;
                	}
                }
                // When crop, filter or sticker is requested, this branch takes no action and the
                // activity stays open; otherwise the image is saved right away.
                if (isRequestProcess()) {
                } else {
                    AsyncSaveBitmap();
                }
                break;
            // Codes 3 and 4 already carry the final result Intent, which is passed unchanged to
            // both the caller and the broadcast.
            case 3:
            case 4:
                /* 多图选择途径或者处理方式返回 */
                setResult(Activity.RESULT_OK, data);
                sendResultBroadcast(data);
                finish();
                break;
            default:
                break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling the channel cancels this activity as well; result codes other than OK and
            // canceled are ignored.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }
    
    /* 广播通知结果 */
    private void sendResultBroadcast(Intent intent) {
        // The fixed action plus setPackage limits delivery to receivers inside this app's own
        // package.
        intent.setAction("com.taobao.interact.publish.action.IMAGE_RESULT");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
    
    private boolean isRequestProcess() {
        return mPublishConfig.isRequestCrop() || mPublishConfig.isRequestFilter() || mPublishConfig.isRequestSticker();
    }
    
    /**
     * 异步存储照片
     */
    public void AsyncSaveBitmap() {
        // Resolves the stored Uri to a file path for the task. Its onPostExecute wraps the single
        // snapshot in a one-element list under KEY_IMAGESNAPSHOT, then sets the result, broadcasts
        // it and finishes.
        String image = UriUtils.getImagePath(this, imageUri);
        SaveImageByPathTask task = new SaveImageByPathTask(this) {
            
            @Override
            protected void onPostExecute(ImageSnapshot result) {
                super.onPostExecute(result);
                ArrayList<ImageSnapshot> images = new ArrayList<ImageSnapshot>();
                images.add(result);
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("KEY_IMAGESNAPSHOT", images);
                setResult(Activity.RESULT_OK, intent);
                sendResultBroadcast(intent);
                finish();
            }
        };
        task.execute(image);
    }
    
    @Override
    protected void onDestroy() {
        Logger.i(getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.i("onLowMemory " + this);
    }
    
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.i("onTrimMemory =" + level);
    }
    
}
