/*
 * Data object for an IM account: an app access token plus a nested signature model holding domain,
 * app key, open id, nonce, timestamp and signature. Both classes are plain getters and setters
 * with no validation. Their toString methods concatenate every field, and the outer one nests the
 * model's text.
 */
package com.taobao.ishopping.im;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;

public class IMAccountDO extends BaseInfo {
    private String appAccessToken;
    private SignModel imSignModel;

    public String getAppAccessToken() {
        return appAccessToken;
    }
    public void setAppAccessToken(String appAccessToken) {
        this.appAccessToken = appAccessToken;
    }

    public SignModel getImSignModel() {
        return imSignModel;
    }
    public void setImSignModel(SignModel imSignModel) {
        this.imSignModel = imSignModel;
    }

    /**
     * imSignModel may be null here. String concatenation prints a null model as "null".
     */
    @Override
    public String toString() {
        return "IMAccountDO{" +
                "appAccessToken='" + appAccessToken + '\'' +
                ", imSignModel=" + imSignModel +
                '}';
    }

    /**
     * Fields are package-private, so code in this package can read and set them directly without
     * the setters.
     */
    public static class SignModel {
        String domain;
        String appKey;
        /**
         * openId and timestamp are primitives, so a value never set reads as 0 rather than null,
         * while the string fields stay null.
         */
        long openId;
        String nonce;
        long timestamp;
        String signature;

        public String getDomain() {
            return domain;
        }

        public void setDomain(final String domain) {
            this.domain = domain;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(final String appKey) {
            this.appKey = appKey;
        }

        public long getOpenId() {
            return openId;
        }

        public void setOpenId(final long openId) {
            this.openId = openId;
        }

        public String getNonce() {
            return nonce;
        }

        public void setNonce(final String nonce) {
            this.nonce = nonce;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(final long timestamp) {
            this.timestamp = timestamp;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(final String signature) {
            this.signature = signature;
        }

        @Override
        public String toString() {
            // The numeric openId and timestamp are wrapped in quotes like the strings. Unset
            // strings print as null inside quotes, for example nonce='null'.
            return "SignModel{" +
                    "domain='" + domain + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", openId='" + openId + '\'' +
                    ", nonce='" + nonce + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", signature='" + signature + '\'' +
                    '}';
        }
        }
}
