/*
 * Holds env, ttid and version for initialising login. It is built through Builder and passed to
 * ITaobaoLogin.init.
 */
package com.taobao.android.loginbusiness;

/**
 * 初始登录的数据
 * 初始化登录库的必要配置
 */
public class LoginConfig {

    public enum Env {
        DAILY, // 类似dev的开发环境
        PRE_RELEASE, // release的线上镜像发布环境
        RELEASE // release
    }

    //环境变量
    private Env env;

    //渠道id
    private String ttid;

    //登录的版本
    private String version;

    /**
     * Copies the builder fields through the public setters, so the config stays mutable after
     * build.
     */
    private LoginConfig(Builder builder) {
        setEnv(builder.env);
        setTtid(builder.ttid);
        setVersion(builder.version);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Env getEnv() {
        return env;
    }

    public void setEnv(Env env) {
        this.env = env;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Each field starts as null, and build() does no checks, so a config without env, ttid or
     * version can be built. Setter calls return the builder for chaining, for example
     * newBuilder().env(Env.RELEASE).ttid(id).version(v).build().
     */
    public static final class Builder {
        private Env env;
        private String ttid;
        private String version;

        private Builder() {
        }

        public Builder env(Env val) {
            env = val;
            return this;
        }

        public Builder ttid(String val) {
            ttid = val;
            return this;
        }

        public Builder version(String val) {
            version = val;
            return this;
        }

        public LoginConfig build() {
            return new LoginConfig(this);
        }
    }
}
