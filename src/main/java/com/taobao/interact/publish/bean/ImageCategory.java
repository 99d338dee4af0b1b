package com.taobao.interact.publish.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One album of the media store (a bucket), or the album of all images: its name and images,
 * newest first.
 */
public class ImageCategory {

    private final String categoryName;
    private final List<ImageSnapshot> images = new ArrayList<ImageSnapshot>();

    public ImageCategory(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<ImageSnapshot> getImages() {
        return images;
    }
}
