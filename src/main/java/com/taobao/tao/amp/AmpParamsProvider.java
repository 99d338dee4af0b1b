package com.taobao.tao.amp;

import android.content.Context;

import com.taobao.tao.amp.db.DatabaseChangeListener;

/**
 * What the app hands the AMP layer at AmpManager.init: the user, the session and the context.
 */
public interface AmpParamsProvider {
    String getNick();

    String getUserId();

    boolean checkSessionValid();

    long getBizCode();

    String getTTID();

    String getAppKey();

    Context getContext();

    /**
     * The conversation the user has open, so its messages don't count as unread.
     */
    String getCurrentContactCCode();

    DatabaseChangeListener getDatabaseChangeListener();
}
