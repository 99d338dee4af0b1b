/*
 * Holds one BannerData pairing a picture string with a link string; there is no logic, and data
 * stays null until setData is called.
 */
package com.taobao.ishopping.main.ui.recommend.bean;

/** A banner of the home list: one picture that opens its link. */
public class TmsBannerItem extends HomeBaseItem {

    private BannerData data;

    public BannerData getData() {
        return data;
    }

    public void setData(BannerData data) {
        this.data = data;
    }

    public static class BannerData {
        private String img;
        private String href;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }
    }
}
