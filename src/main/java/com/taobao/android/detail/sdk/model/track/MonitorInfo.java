/*
 * Carries one monitoring record: the point, error code and message, type, version, item id, ttid
 * and extra params. Values are set through chained Builder calls, and build() passes the builder
 * to the private constructor, which copies each field into a new record. Fields that were never
 * set stay null.
 */
package com.taobao.android.detail.sdk.model.track;

import java.util.Map;

public class MonitorInfo {

    /**
     * 监控数据：monitorPoint
     */
    public String monitorPoint;

    /**
     * 监控数据：errorCode
     */
    public String errorCode;

    /**
     * 监控数据：errorMsg
     */
    public String errorMsg;

    /**
     * 监控数据：type
     */
    public String type;

    /**
     * 监控数据：detailV
     */
    public String detailV;

    /**
     * 监控数据：itemId
     */
    public String itemId;

    /**
     * 监控数据: ttid
     */
    public String ttid;

    /**
     * 监控数据：params
     */
    public Map<String, String> params;


    /**
     * Each setter stores its value and returns the same builder so calls chain; one builder can
     * build several records, and later setter calls do not change records already built.
     */
    public static class Builder {
        public String monitorPoint;
        public String errorCode;
        public String errorMsg;
        public String type;
        public String detailV;
        public String itemId;
        public String ttid;
        /**
         * Unlike the other builder fields, params is package-private, so outside code sets it only
         * through params().
         */
        Map<String, String> params;

        public Builder monitorPoint(String monitorPoint) {
            this.monitorPoint = monitorPoint;
            return this;
        }

        public Builder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder errorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder itemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder ttid(String ttid) {
            this.ttid = ttid;
            return this;
        }

        public Builder detailV(String detailV) {
            this.detailV = detailV;
            return this;
        }

        /**
         * Stores a reference to the given map, so the built record shares the same map object.
         */
        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public MonitorInfo build() {
            return new MonitorInfo(this);
        }
    }

    /**
     * Private, so records come only from Builder.build().
     */
    private MonitorInfo(Builder builder) {
        monitorPoint = builder.monitorPoint;
        errorCode = builder.errorCode;
        errorMsg = builder.errorMsg;
        type = builder.type;
        itemId = builder.itemId;
        ttid = builder.ttid;
        detailV = builder.detailV;
        params = builder.params;
    }
}
