/*
 * Carries one log entry: the position, a numeric level, an error message, detail text and extra
 * params. It is assembled through a chained Builder whose build() hands itself to the private
 * constructor.
 */
package com.taobao.android.detail.sdk.model.track;

import java.util.Map;

public class TLogInfo {

    /**
     * 错误的位置
     */
    public String position;

    /**
     * 日志级别
     */
    public int level;

    /**
     * 详细日志信息
     */
    public String errorMsg;

    /**
     * 详细信息
     */
    public String detail;

    /**
     * 更多额外参数
     */
    public Map<String, String> params;

    /**
     * Builder fields are package-private, so outside code fills them only through the setters;
     * level is 0 when never set.
     */
    public static class Builder {
        String position;
        int level;
        String detail;
        String errorMsg;
        Map<String, String> params;

        public Builder position(String position) {
            this.position = position;
            return this;
        }

        public Builder level(int level) {
            this.level = level;
            return this;
        }

        public Builder errorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public Builder detail(String detail) {
            this.detail = detail;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public TLogInfo build() {
            return new TLogInfo(this);
        }

    }

    /**
     * Copies each builder field; params ends up as the same map object, not a copy.
     */
    private TLogInfo(Builder builder) {
        position = builder.position;
        level = builder.level;
        errorMsg = builder.errorMsg;
        detail = builder.detail;
        params = builder.params;
    }
}
