/*
 * Holds the settings used to initialise the mtop SDK: SPDY, logging, POST and wua switches, the
 * JSON serializer type, the online and daily appKey indices, the environment and the Android
 * context. Values are set through the nested Builder, obtained only from newBuilder(), and build()
 * copies them into a new config. The config has getters and no setters, so its values are fixed
 * once built.
 */
package com.taobao.android.remoteobject.mtopsdk;

import android.content.Context;

import com.taobao.android.remoteobject.mtop.MtopEnv;

import mtopsdk.mtop.domain.JsonTypeEnum;

/**
 * MtopSDK初始化配置信息<br>
 *
 */
public class MtopSDKInitConfig {
    /**
     * 是否需要开启spdy
     */
    private boolean needSPDY = true;
    /**
     * 是否需要开启log
     */
    private boolean needLog = false;
    /**
     * 是否需要开启POST请求
     */
    private boolean needPost = false;
    /**
     * 是否需要使用wua
     */
    private boolean needWua;
    /**
     * 线上的appKey索引
     */
    private int onlineIdx;
    /**
     * 预发或者测试环境的appKey索引
     */
    private int dailyIdx;
    /**
     * Json Serializer Type
     */
    private JsonTypeEnum jsonTypeEnum;
    /**
     * 当前环境
     */
    private MtopEnv env;
    /**
     * 安卓平台的上下文信息
     */
    private Context androidContext;

    /**
     * Every builder field is copied, so the initializers on this class's own fields are always
     * overwritten and the real defaults are the Builder's. Because the values are copied, changing
     * the builder after build() does not change configs already built.
     */
    private MtopSDKInitConfig(Builder builder) {
        this.androidContext = builder.androidContext;
        this.needSPDY = builder.needSPDY;
        this.needLog = builder.needLog;
        this.needPost = builder.needPost;
        this.needWua = builder.needWua;
        this.jsonTypeEnum = builder.jsonTypeEnum;
        this.onlineIdx = builder.onlineIdx;
        this.dailyIdx = builder.dailyIdx;
        this.env = builder.env;
    }

    public boolean isNeedSPDY() {
        return needSPDY;
    }

    public boolean isNeedLog() {
        return needLog;
    }

    public int getOnlineIdx() {
        return onlineIdx;
    }

    public int getDailyIdx() {
        return dailyIdx;
    }

    public MtopEnv getEnv() {
        return env;
    }

    public Context getAndroidContext() {
        return androidContext;
    }

    public boolean isNeedPost() {
        return needPost;
    }

    public boolean isNeedWua() {
        return needWua;
    }

    public JsonTypeEnum getJsonTypeEnum() {
        return this.jsonTypeEnum;
    }

    /**
     * The only way to get a Builder, since its constructor is private; each call starts from the
     * Builder defaults.
     */
    public static Builder newBuilder() {
        return new MtopSDKInitConfig.Builder();
    }

    public static final class Builder {
        /**
         * Unless set, SPDY is on, log, POST and wua are off, both indices are 0, and jsonTypeEnum,
         * env and androidContext are null.
         */
        private boolean needSPDY = true;
        private boolean needLog = false;
        private boolean needPost = false;
        private boolean needWua;
        private JsonTypeEnum jsonTypeEnum;
        private int onlineIdx;
        private int dailyIdx;
        private MtopEnv env;

        private Context androidContext;

        private Builder() {
            super();
        }

        public MtopSDKInitConfig.Builder needSPDY(boolean needSPDY) {
            this.needSPDY = needSPDY;
            return this;
        }

        public MtopSDKInitConfig.Builder needLog(boolean needLog) {
            this.needLog = needLog;
            return this;
        }

        public MtopSDKInitConfig.Builder needPost(boolean needPost) {
            this.needPost = needPost;
            return this;
        }

        public MtopSDKInitConfig.Builder needWua(boolean needWua) {
            this.needWua = needWua;
            return this;
        }

        public MtopSDKInitConfig.Builder jsonTypeEnum(JsonTypeEnum jsonTypeEnum) {
            this.jsonTypeEnum = jsonTypeEnum;
            return this;
        }

        public MtopSDKInitConfig.Builder onlineIdx(int onlineIdx) {
            this.onlineIdx = onlineIdx;
            return this;
        }

        public MtopSDKInitConfig.Builder dailyIdx(int dailyIdx) {
            this.dailyIdx = dailyIdx;
            return this;
        }

        public MtopSDKInitConfig.Builder env(MtopEnv env) {
            this.env = env;
            return this;
        }

        public MtopSDKInitConfig.Builder androidContext(Context androidContext) {
            this.androidContext = androidContext;
            return this;
        }

        /**
         * Nothing is validated, so a null context or env passes through as is; each call returns a
         * new config from the current values, so one builder can produce several configs.
         */
        public MtopSDKInitConfig build() {
            return new MtopSDKInitConfig(this);
        }
    }
}
