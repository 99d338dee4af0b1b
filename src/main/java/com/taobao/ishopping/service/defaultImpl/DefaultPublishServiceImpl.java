/*
 * Implements PublishService with no behavior; the gallery and camera methods never call their
 * callback.
 */
package com.taobao.ishopping.service.defaultImpl;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.taobao.ishopping.service.PublishService;

public class DefaultPublishServiceImpl implements PublishService {

    @Override
    public PopupWindow showPublishPopup(View anchor) {
        return null;
    }

    @Override
    public void selectGalleryImage(Context mContext, SelectGalleryCallback callback) {

    }

    @Override
    public void takePicture(Context mContext, SelectGalleryCallback callback) {

    }
}
