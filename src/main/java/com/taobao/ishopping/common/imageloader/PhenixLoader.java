/*
 * Sets up the Phenix image library and keeps its slow-network mode in step with the speed reported
 * by the network monitor, and offers helpers that empty its memory and disk caches. init must run
 * before the listeners can feed Phenix anything. It also pushes the current speed once, so Phenix
 * does not wait for the first change. Any exception during setup is printed and swallowed, and the
 * remaining setup steps are skipped.
 */
package com.taobao.ishopping.common.imageloader;

import android.content.Context;

import anet.channel.util.NetworkStatusHelper;

import anetwork.channel.monitor.INetworkStatusListener;
import anetwork.channel.monitor.Monitor;
import anetwork.channel.monitor.speed.NetworkSpeed;

import com.taobao.phenix.builder.DiskCacheBuilder;
import com.taobao.phenix.cache.disk.DiskCache;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.PhenixInitializer;
import com.taobao.phenix.intf.Phenix;

public class PhenixLoader {

    /**
     * The order matters: Phenix is initialised first because the quality listener and the initial
     * dispatch both call Phenix.instance().
     */
    public static void init(Context context){
        try {
            PhenixInitializer.onCreate(context);
            NetworkStatusHelper.startListener(context);
            NetworkStatusHelper.addStatusChangeListener(new NetworkStatusHelper.INetworkStatusChangeListener() {
                @Override
                public void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus networkStatus) {
                    // Status changes from the channel helper are only logged and do not affect
                    // image loading.
                    UnitedLog.d("Network", "status network changed=%s", networkStatus);
                }
            });

            Monitor.addListener(new INetworkStatusListener() {
                // Only quality changes drive Phenix, so the status callback is left empty.
                @Override
                public void onNetworkStatusChanged(anetwork.channel.http.NetworkStatusHelper.NetworkStatus status) {
                }

                @Override
                public void onNetworkQualityChanged(NetworkSpeed networkSpeed) {
                    // Slow mode is on only for NetworkSpeed.Slow, and every other value sends
                    // false.
                    Phenix.instance().dispatchNetworkEvent(networkSpeed == NetworkSpeed.Slow);
                }
            });
            // initialize the first state of network quality
            Phenix.instance().dispatchNetworkEvent(Monitor.getNetworkSpeed() == NetworkSpeed.Slow);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearAll() {
        Phenix.instance().clearAll();
    }

    public static void clearMemoryCache() {
        // Builds (or fetches) the memory cache from its builder and clears it.
        Phenix.instance().memCacheBuilder().build_2().clear();
    }

    public static void clearDiskCache(Context context) {
        DiskCacheBuilder diskCacheBuilder = Phenix.instance().diskCacheBuilder();
        // Three caches are looked up by fixed keys on the built disk-cache set, and each one is
        // cleared only after open(context) returns true.
        DiskCache diskCache = diskCacheBuilder.build_2().get( 17 );
        if( diskCache.open(context ) ){
            diskCache.clear();
        }
        diskCache = diskCacheBuilder.build_2().get( 34 );
        if( diskCache != null && diskCache.open(context) ) {
            diskCache.clear();
        }
        diskCache = diskCacheBuilder.build_2().get( 51 );
        if( diskCache != null && diskCache.open(context) ){
            diskCache.clear();
        }
    }


}
