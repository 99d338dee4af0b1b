/*
 * Holds a TmsData whose list of TmsCat entries each pairs a picture, a name and a link, all plain
 * strings. These are data holders only, and each field stays null until its setter runs.
 */
package com.taobao.ishopping.main.ui.recommend.bean;

import java.util.List;

/** A row of category pictures with their names in the home list. */
public class TmsImageItemInList extends HomeBaseItem {

    private TmsData data;

    public TmsData getData() {
        return data;
    }

    public void setData(TmsData data) {
        this.data = data;
    }

    public static class TmsData {
        /**
         * setCats keeps the given list itself, so getCats returns that same list and changes made
         * through either are shared.
         */
        private List<TmsCat> cats;

        public List<TmsCat> getCats() {
            return cats;
        }

        public void setCats(List<TmsCat> cats) {
            this.cats = cats;
        }
    }

    public static class TmsCat {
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
