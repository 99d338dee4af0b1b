/*
 * Generic trio of per-environment values: daily, online and pre-release.
 */
package com.taobao.ishopping.biz.mtop.envconfig;

public interface EnvSwitcherInterface<T> {
    T getDaily();

    T getOnline();

    T getPre();
}
