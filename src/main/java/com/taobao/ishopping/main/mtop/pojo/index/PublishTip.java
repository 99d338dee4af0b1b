/*
 * Payload for the publish-tip response, holding a list of TipItem entries, each pairing a numeric
 * item id with a picture URL string.
 */
package com.taobao.ishopping.main.mtop.pojo.index;

import java.io.Serializable;
import java.util.List;

public class PublishTip implements Serializable {
    private List<TipItem> result;

    public List<TipItem> getResult() {
        return result;
    }

    public void setResult(List<TipItem> result) {
        this.result = result;
    }

    public static class TipItem {
        /**
         * Primitive long, so an id missing from the response reads as 0 rather than null.
         */
        private long itemId;
        private String picUrl;

        public long getItemId() {
            return itemId;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
