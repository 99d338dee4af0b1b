package com.taobao.taolive.model;

/**
 * The result of entering a live room's chat.
 */
public interface IEnterListener {
    void onEnterSuccess();

    void onEnterFail();
}
