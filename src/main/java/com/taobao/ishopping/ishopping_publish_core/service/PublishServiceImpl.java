/*
 * Implements PublishService on top of a PublishClient built from the shared Configuration. It
 * shows the publish popup with its video entry visible, and it opens the gallery or camera. It
 * then turns the Image list sent back through the binder callback into GalleryImage objects for
 * the caller. Each gallery or camera call builds its own client and registers the result callback
 * right after launching the picker.
 */
package com.taobao.ishopping.ishopping_publish_core.service;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.PopupWindow;

import com.taobao.interact.publish.service.IPublish;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.Image;
import com.taobao.interact.publish.service.PublishClient;
import com.taobao.ishopping.ishopping_publish_core.Configuration;
import com.taobao.ishopping.ishopping_publish_core.view.PublishPopupWindow;
import com.taobao.ishopping.service.PublishService;

import java.util.ArrayList;
import java.util.List;

public class PublishServiceImpl implements PublishService {
    @Override
    public PopupWindow showPublishPopup(View anchor) {
        // The popup is shown first, then its video entry is made visible.
        PublishPopupWindow publishPopupWindow = PublishPopupWindow.show(anchor);
        publishPopupWindow.setVideoVisiblity(View.VISIBLE);
        return publishPopupWindow;
    }

    @Override
    public void selectGalleryImage(Context context, final SelectGalleryCallback callback) {
        try {
            // Each call gets a new client, so repeated calls do not share callbacks.
            IPublish mPublish = new PublishClient(context, Configuration.getInstance().getConfiguration());
            //调相册接口
            mPublish.callGallery();
            //绑定callBack回调接口 用于获取选中的结果
            mPublish.registerRemoteCallback(new IServiceCallBack.Stub() {
                //该方法在binder线程中调用
                @Override
                public void onResult(List<Image> result) throws RemoteException {
                    // Without a caller callback, the picker still opens but its result is dropped.
                    if (callback != null) {
                        // This runs on the binder thread, so callers that touch views must switch
                        // threads themselves.
                        List<GalleryImage> galleryImages = parseRemoteImage(result);
                        callback.onSelectResult(galleryImages);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            // On a RemoteException the caller receives null, the same value a null remote result
            // would produce.
            if (callback != null) {
                callback.onSelectResult(null);
            }
        }
    }

    @Override
    public void takePicture(Context context, final SelectGalleryCallback callback) {
        try {
            IPublish mPublish = new PublishClient(context, Configuration.getInstance().getConfiguration());
            //调用拍照接口
            mPublish.callCamera();
            //绑定callBack回调接口 用于获取选中的结果
            mPublish.registerRemoteCallback(new IServiceCallBack.Stub() {
                //该方法在binder线程中调用
                @Override
                public void onResult(List<Image> result) throws RemoteException {
                    if (callback != null) {
                        List<GalleryImage> galleryImages = parseRemoteImage(result);
                        callback.onSelectResult(galleryImages);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the remote Image list to GalleryImage objects in the same order, copying the image
     * path, thumbnail path and sticker ids. A null input returns null, and an empty input returns
     * an empty list.
     */
    List<GalleryImage> parseRemoteImage(List<Image> result) {
        List<GalleryImage> images = null;
        if (result == null) {
            return images;
        }
        // Sized up front, because every input image produces exactly one output entry.
        images = new ArrayList<>(result.size());
        for (Image image : result) {
            GalleryImage tmp = new GalleryImage();
            tmp.imagePath = image.getImagePath();
            tmp.thumbPath = image.getThumbPath();
            tmp.stickerIds = image.getStickerIds();
            images.add(tmp);
        }
        return images;
    }
}
