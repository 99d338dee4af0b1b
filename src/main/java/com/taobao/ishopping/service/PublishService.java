package com.taobao.ishopping.service;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

public interface PublishService {

    /**
     * 拍照
     * @param callBack
     */
    void takePicture(Context context, SelectGalleryCallback callBack);

    /**
     * 选择相册
     * @param callBack
     */
    void selectGalleryImage(Context context, SelectGalleryCallback callBack);

    /**
     * 显示发布菜单
     */
    PopupWindow showPublishPopup(View parent);

    /**
     * 调用图库结果
     */
    interface SelectGalleryCallback{
        /**
         * Each result carries a full image path, a thumbnail path and the sticker ids chosen for
         * it.
         */
        void onSelectResult(List<GalleryImage> list);
    }

    /**
     * Describe the condition of an gallery selected image.
     */
    class GalleryImage {
        public String imagePath;
        public String thumbPath;
        public List<Long> stickerIds;
    }

}
