package com.taobao.guang;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
