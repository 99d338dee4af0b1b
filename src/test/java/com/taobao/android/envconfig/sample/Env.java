package com.taobao.android.envconfig.sample;

/** An environment interface of a test package. */
public interface Env {
    String name();
}
