/*
 * Camera channel of the image picker. When the base activity is created fresh, it launches the
 * system image-capture intent with request code 2 and asks the camera to write to a fixed file in
 * the external cache directory. It returns that file's Uri so the base class can keep it across
 * recreation. The result comes back through the base class's onActivityResult, which resolves the
 * Uri and saves the photo. A helper also scans installed system apps for a camera package.
 */
package com.taobao.interact.publish.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.utils.StorageUtils;

import java.io.File;
import java.util.List;
import java.util.Properties;

public class ImageCaptrueActivity extends ImageChannelActivity {
    
    /**
     * 此通道拍照后存储到的照片
     */
    @Override
    public void AsyncSaveBitmap() {
        super.AsyncSaveBitmap();
        
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        PublishConfig mPublishConfig = ConfigurationManager.getInstance().getConfiguration();
        String bizCode = mPublishConfig.getBizCode();
        
        Properties mProperties = new Properties();
        mProperties.put("bizCode", bizCode == null ? " " : bizCode);
        
    }
    
    @Override
    protected Uri startChannelActivity() {
        // Stays null when external storage is not mounted; then no capture starts and the base
        // class stores a null Uri.
        Uri uri = null;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File saveDir = StorageUtils.getExternalCacheDir(this);
            
            // Every capture reuses this one file name, so a new photo overwrites the previous one
            // in the cache directory.
            String photoName = "cache-photo.jpg";
            File file = new File(saveDir, photoName);
            //此处存储了图片的uri不为空，所以APP所有方式没有问题
            uri = Uri.fromFile(file);
            
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            
            i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            
            // Request code 2 sends the result into the single-image branch of the base class's
            // onActivityResult, alongside code 1.
            startActivityForResult(i, 2);
            
        }
        return uri;
        
    }
    
    public String getSystemCameraPackageName() {
        String packageName = null;
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < packages.size(); i++) {
            ApplicationInfo ai = packages.get(i);
            // FLAG_SYSTEM is bit 0, so masking and comparing with 1 selects apps flagged as system
            // apps.
            boolean isSystemApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
            if (isSystemApp) {
                String packageNames = ai.packageName;
                // The first system app whose lowercased package name contains both substrings
                // wins; if none match, null is returned.
                if (packageNames.toLowerCase().contains("camera") && packageNames.toLowerCase().contains("com.google")) {
                    packageName = ai.packageName;
                    break;
                }
            }
        }
        return packageName;
    }
    
}
