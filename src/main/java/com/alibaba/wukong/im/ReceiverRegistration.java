/*
 * Registers a proxy BroadcastReceiver on behalf of an activity and passes broadcasts to the
 * application's receiver, holding them while the activity is stopped and delivering them when it
 * resumes. start registers ForwardingReceiver with LocalBroadcastManager or with the activity,
 * then listens for lifecycle events; nothing arrives before it is called. ForwardingReceiver tags
 * each intent with the target receiver's class name, reports it to monitors and either delivers it
 * or stores it under its action. On destroy the proxy is unregistered from the same place, held
 * broadcasts are reported discarded and all references are dropped.
 */
package com.alibaba.wukong.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ReceiverRegistration extends ActivityLifecycleCallbacksCompat{
    private Activity activity;
    private BroadcastReceiver receiver;
    private boolean localReceiver;
    /**
     * The receiver actually registered; unregistering must use this same instance.
     */
    private BroadcastReceiver proxyReceiver;

    private IntentFilter filter;
    // While the activity is stopped, broadcasts are kept (one per action) and delivered on resume
    private boolean deferring = false;
    /**
     * One slot per action: a second broadcast with the same action while stopped replaces the
     * first, with no discard report.
     */
    private HashMap<String, PendingBroadcast> deferredBroadcasts = new HashMap<String, PendingBroadcast>();

    public ReceiverRegistration(Activity activity, BroadcastReceiver delegate, IntentFilter filter, boolean isLocalReceiver) {
        super();

        this.activity = activity;
        this.receiver = delegate;
        this.localReceiver = isLocalReceiver;
        this.proxyReceiver = new ForwardingReceiver();
        this.filter = filter;
    }

    /**
     * Call once; localReceiver picks the registry, and onActivityDestroyed unregisters from that
     * same one.
     */
    public void start() {
        if (localReceiver) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(proxyReceiver, filter);
        }
        else {
            activity.registerReceiver(proxyReceiver, filter);
        }

        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            if (this.activity == activity) {
                deferring = false;
                if (deferredBroadcasts != null && deferredBroadcasts.size() > 0) {

                        Collection<PendingBroadcast> broadcasts = deferredBroadcasts.values();
                        Iterator<PendingBroadcast> iter = broadcasts.iterator();
                        while (iter.hasNext()) {
                            PendingBroadcast broadcast = iter.next();
                            if (broadcast != null) {

                                EventButlerImpl.notifyMonitors(broadcast.intent, 2);

                                // Delivered with the Context captured when the broadcast arrived,
                                // in HashMap order rather than arrival order.
                                receiver.onReceive(broadcast.mContext, broadcast.intent);

                                EventButlerImpl.notifyMonitors(broadcast.intent, 3);

                                iter.remove();
                            }
                            else {
                                iter.remove();
                            }
                        }

                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Broadcasts arriving after this point are held until the activity resumes.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (this.activity == activity) {
            deferring = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            if (this.activity == activity) {
                // Must match the registry used in start, or unregistering would target a receiver
                // that was never registered there.
                if (localReceiver) {
                    LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(proxyReceiver);
                }
                else {
                    this.activity.unregisterReceiver(proxyReceiver);
                }

                this.receiver = null;
                this.activity = null;

                if (deferredBroadcasts != null) {
                    if (deferredBroadcasts.size() > 0) {
                        Collection<PendingBroadcast> broadcasts = deferredBroadcasts.values();
                        Iterator<PendingBroadcast> iter = broadcasts.iterator();
                        while (iter.hasNext()) {
                            PendingBroadcast broadcast = iter.next();
                            if (broadcast != null) {
                                EventButlerImpl.notifyMonitors(broadcast.intent, 4);

                                iter.remove();
                            }
                            else {
                                iter.remove();
                            }
                        }
                    }

                    deferredBroadcasts.clear();
                }

                filter = null;

                LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
                lifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
            }
        }
    }

    class ForwardingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reading the field once gives a stable target for the tag; after destroy it is null,
            // so no tag is added but monitors still see the post.
            BroadcastReceiver target = receiver;
            if (target != null) {
                intent.putExtra("com.alibaba.doraemon.RECEIVER", target.getClass().getName());
            }

            EventButlerImpl.notifyMonitors(intent, 1);

            synchronized (this) {
                if (receiver != null) {
                    if (deferring) {
                        if (intent == null || intent.getAction() == null) {
                            // Broadcasts without an action share the "default" slot, so only the
                            // latest of them is held.
                            deferredBroadcasts.put("default", new PendingBroadcast(context, intent));
                            return;
                        }
                        deferredBroadcasts.put(intent.getAction(), new PendingBroadcast(context, intent));
                    }
                    else {

                        // Live delivery is bracketed by handle-start and handle-end reports, as
                        // replay is.
                        EventButlerImpl.notifyMonitors(intent, 2);

                        receiver.onReceive(context, intent);

                        EventButlerImpl.notifyMonitors(intent, 3);
                    }
                }
            }
        }
    }

    /**
     * Holds what replay needs: the original Context and the Intent.
     */
    class PendingBroadcast{
        public Context mContext;
        public Intent intent;
        public PendingBroadcast(Context context, Intent intent) {
            mContext = context;
            this.intent = intent;
        }

    }
}
