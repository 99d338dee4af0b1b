/*
 * Enum pairing each extension constant with a string key; IGNORE_CONVERSATIONS starts with the key
 * "ignore".
 */
package com.taobao.ishopping.chat.wk.conts;

public enum ExtensionKey {

    IGNORE_CONVERSATIONS("ignore");

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    ExtensionKey(String key) {
        this.key = key;
    }
}
