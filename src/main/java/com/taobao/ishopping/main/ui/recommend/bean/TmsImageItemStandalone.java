/*
 * Keeps a list of ImageItem entries for the pictures and one more ImageItem for the banner, so
 * both use the same picture, text and link fields. Fields stay null until set, and the items list
 * is kept as passed in, not copied.
 */
package com.taobao.ishopping.main.ui.recommend.bean;

import java.util.List;

/** The closing block of the home list: category pictures and a banner below them. */
public class TmsImageItemStandalone extends HomeBaseItem {

    private List<ImageItem> items;
    /**
     * This is a field separate from items, so the banner is never counted among the pictures.
     */
    private ImageItem banner;

    public List<ImageItem> getItems() {
        return items;
    }

    public void setItems(List<ImageItem> items) {
        this.items = items;
    }

    public ImageItem getBanner() {
        return banner;
    }

    public void setBanner(ImageItem banner) {
        this.banner = banner;
    }

    public static class ImageItem {
        private String img;
        private String text;
        private String href;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }
    }
}
