/*
 * Forwards client calls to a remote service bound through AIDL, turning requests and responses
 * into Bundles. Until bindService supplies the service, send and sendResponse queue their bundles
 * in pendingBundles, and bindService flushes them in order. Each request or token change stores
 * its reply in callbacks under its message id. onResponse later removes and completes that reply,
 * including the NETWORK_BROKEN responses this class makes itself when the service is missing or
 * throws. The lifecycle calls do nothing while unbound.
 */
package com.selrovel.protocol.android.agent;

import android.os.Bundle;
import android.os.RemoteException;

import com.selrovel.protocol.IAidlService;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.MessageBundler;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public class AidlAgent implements Agent {
    IAidlService aidlService;
    List<Bundle> pendingBundles = new ArrayList<Bundle>();
    final ReentrantLock lock = new ReentrantLock();
    Map<String, Reply<Response>> callbacks = new HashMap<String, Reply<Response>>();

    @Override
    public void send(Request request) {
        try {
            // The reply is stored before sending or queueing, so a response that arrives quickly,
            // or a failure response from bindService, finds it.
            callbacks.put(request.getId(), request.getReply());
            request.attr(Attributes.REMOTE).set(true);
            Bundle bundle=MessageBundler.toBundle(request);
            // The first check skips the lock once bound; the second, under the lock, catches a
            // bindService that ran in between, so no bundle is queued after the flush.
            if (aidlService == null) {
                lock.lock();
                try {
                    if(aidlService==null){
                        // not bound yet: queue until bindService flushes it
                        pendingBundles.add(bundle);
                        return;
                    }
                } finally {
                    lock.unlock();
                }
            }
            // A RemoteException is logged and the callback gets a NETWORK_BROKEN response.
            aidlService.send(bundle);
        } catch (RemoteException e) {
            // onResponse looks up the reply by the request's id, so the NETWORK_BROKEN result
            // reaches the same callback stored above.
            onResponse(Response.response(request, Constants.Status.NETWORK_BROKEN).build());
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
        if(aidlService!=null){
            try {
                aidlService.logout();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pause() {
        if(aidlService!=null){
            try {
                // pause and resume both make this same remote call; the service gets no separate
                // pause signal.
                aidlService.refreshCacheHeader();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void disconnect() {
        if(aidlService!=null){
            try {
                aidlService.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void tokenChanged(String token, Reply<Response> reply) {
        // A fresh random id keys the reply, since there is no request id here, and the same id is
        // passed to the service along with the token.
        String id= UUID.randomUUID().toString();
        try {
            callbacks.put(id,reply);
            // Unlike send, nothing is queued here: before bindService the reply gets a
            // NETWORK_BROKEN response at once.
            if (aidlService == null) {
                onResponse(new Response(Constants.Status.NETWORK_BROKEN.code, new MessageID(id, 0)));
                return;
            }
            aidlService.tokenChanged(id,token);
        } catch (RemoteException e) {
            onResponse(new Response(Constants.Status.NETWORK_BROKEN.code, new MessageID(id, 0)));
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Setting the service and flushing run under the same lock as the queueing in send, so queued
     * bundles go out in order before any later ones. A bundle that fails to send is logged and
     * dropped by clear(); a request's callback gets a NETWORK_BROKEN response.
     */
    public void bindService(IAidlService iAidlService) {
        lock.lock();
        try {
            this.aidlService = iAidlService;
            if(!pendingBundles.isEmpty()) {
                for (Bundle request:pendingBundles) {
                    try {
                        iAidlService.send(request);
                    } catch (RemoteException e) {
                        // The message id is parsed back from the bundle's "mid" entry; for a
                        // queued response with no stored reply, onResponse finds nothing and does
                        // nothing.
                        onResponse(new Response(Constants.Status.NETWORK_BROKEN.code, MessageID.parse(request.getString("mid"))));
                        e.printStackTrace();
                    }
                }
                pendingBundles.clear();
            }
        } finally {
            lock.unlock();
        }
    }

    public void onResponse(Response response) {
        // Removing rather than reading means each reply is completed at most once; unknown or
        // repeated ids are ignored.
        Reply<Response> callback = callbacks.remove(response.getId());
        if (callback != null) {
            callback.on(response);
        }
    }

    /**
     * Uses the same queueing as send, but no reply is stored and a RemoteException is only logged.
     */
    public void sendResponse(Response response) {
        Bundle bundle=MessageBundler.toBundle(response);
        if (aidlService == null) {
            lock.lock();
            try {
                if(aidlService==null){
                    pendingBundles.add(bundle);
                    return;
                }
            } finally {
                lock.unlock();
            }
        }
        try {
            aidlService.send(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void registerNetworkListener(NetworkListener networkListener) {

    }

    @Override
    public void resume() {
        if(aidlService!=null){
            try {
                aidlService.refreshCacheHeader();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
