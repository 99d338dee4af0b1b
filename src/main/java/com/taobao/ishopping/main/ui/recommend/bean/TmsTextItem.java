/*
 * Holds a list of TmsTextData groups, each a title string plus a list of TextTag entries that pair
 * a tag's text with its link. These are plain holders, and every field is null until set.
 */
package com.taobao.ishopping.main.ui.recommend.bean;

import java.util.List;

/** Groups of text tags in the home list, each group under its title. */
public class TmsTextItem extends HomeBaseItem {

    private List<TmsTextData> data;

    public List<TmsTextData> getData() {
        return data;
    }

    public void setData(List<TmsTextData> data) {
        this.data = data;
    }

    public static class TmsTextData {
        private String title;
        /**
         * setTags stores the given list itself, so a caller that changes that list later also
         * changes what getTags returns.
         */
        private List<TextTag> tags;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<TextTag> getTags() {
            return tags;
        }

        public void setTags(List<TextTag> tags) {
            this.tags = tags;
        }
    }

    public static class TextTag {
        private String text;
        private String href;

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
