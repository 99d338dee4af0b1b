/*
 * App-level environment properties type that adds nothing to the common interface it extends.
 */
package com.taobao.ishopping.envconfig;

public interface EnvProperties extends com.taobao.ishopping.common.envconfig.EnvProperties {
}
