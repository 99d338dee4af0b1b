/*
 * Holds the Android Context needed to build anetwork HttpNetwork instances, as a lazily created
 * singleton. init must run before createNetwork.
 */
package com.taobao.android.networking.anet;

import android.content.Context;

import anetwork.channel.Network;
import anetwork.channel.http.HttpNetwork;

public class DefaultNetwork {

    private Context context;

    public static DefaultNetwork getInstance() {
        return DefaultContextInstance.instance;
    }


    public synchronized void init(Context context) {
        this.context = context;
    }

    /**
     * Throws IllegalArgumentException("No Context") when init has not been called.
     */
    public synchronized Context getContext() {
        if (this.context == null) {
            throw new IllegalArgumentException("No Context");
        }
        return this.context;
    }

    /**
     * Builds a new HttpNetwork on every call.
     */
    public Network createNetwork() {
        return new HttpNetwork(getContext());
    }

    /**
     * The holder class delays creating the instance until getInstance is first called.
     */
    private static class DefaultContextInstance {
        private final static DefaultNetwork instance = new DefaultNetwork();
    }

    private DefaultNetwork() {

    }

}
