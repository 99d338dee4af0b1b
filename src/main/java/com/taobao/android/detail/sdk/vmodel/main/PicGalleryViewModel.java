/*
 * Gathers what a main-image gallery shows: image URLs, video, item id, seller id, a make-up flag
 * and a height ratio, taken either from the node bundle and component mapping or from a preset
 * model that supplies only one picture.
 */
package com.taobao.android.detail.sdk.vmodel.main;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.preset.PresetModel;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

import java.util.ArrayList;

/**
 * 主图轮播插件VO
 */
public class PicGalleryViewModel extends MainViewModel {

    public double heightRatio;

    public ArrayList<String> images;

    public String video;

    public String itemId;

    public boolean showMakeUp;

    public String sellerId;

    public PicGalleryViewModel(ComponentModel component, NodeBundle nodeBundle) {
        super(component, nodeBundle);

        this.images = nodeBundle.itemNode.images;
        this.video = nodeBundle.itemNode.video;
        this.itemId = nodeBundle.itemNode.itemId;
        this.showMakeUp = nodeBundle.featureNode.isMakeUp;
        this.sellerId = nodeBundle.sellerNode.userId;

        // A null mapping or any error while reading heightRatio is swallowed, leaving the ratio at
        // its default 0.0.
        try {
            this.heightRatio = component.mapping.getDouble("heightRatio");
        } catch (Throwable e) {
        }
    }

    /**
     * Preset path: the list holds just the preset picture URL, while video, itemId and sellerId
     * stay null and heightRatio stays 0.0.
     */
    public PicGalleryViewModel(ComponentModel component, PresetModel presetModel) {
        super(component);
        this.images = new ArrayList<String>();
        this.images.add(presetModel.itemPicUrl);

        this.showMakeUp = false;
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_PIC_GALLERY;
    }

}
