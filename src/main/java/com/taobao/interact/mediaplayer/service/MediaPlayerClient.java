/*
 * Wraps one player of the bound media player service. The constructor starts binding with the
 * caller's id, and until onServiceConnected delivers the service, play only stores its path and
 * the listener setters only store their listeners. On connect the stored listeners are sent first
 * and the stored path is played after, so callbacks are in place before playback starts. While
 * unbound, queries return false or 0; release frees the player and unbinds.
 */
package com.taobao.interact.mediaplayer.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * One player of the media player service, under the caller's id. Calls made before the service
 * is bound are kept and run once it is; queries answer as an idle player until then.
 */
public class MediaPlayerClient {

    private final Context mContext;
    private final String mId;
    /**
     * Null until connected, and null again after a disconnect or release; every call checks it
     * before using the service.
     */
    private IMediaPlayerService mService;
    /**
     * Only the last play made before connecting is kept; reset and release clear it.
     */
    private String mPendingPath;
    private OnCompletionListener mCompletionListener;
    private OnErrorListener mErrorListener;
    private OnPreparedListener mPreparedListener;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast needs the delivered binder object itself to implement IMediaPlayerService.
            mService = (IMediaPlayerService) service;
            try {
                if (mCompletionListener != null) {
                    mService.setOnCompletionListener(mCompletionListener, mId);
                }
                if (mErrorListener != null) {
                    mService.setOnErrorListener(mErrorListener, mId);
                }
                if (mPreparedListener != null) {
                    mService.setOnPreparedListener(mPreparedListener, mId);
                }
                if (mPendingPath != null) {
                    // mService is set by now, so this play goes to the service instead of being
                    // stored again.
                    play(mPendingPath);
                    mPendingPath = null;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public MediaPlayerClient(Context context, String id) {
        // The application context is kept so the binding outlives the caller's activity, and so
        // unbindService in release runs on the same context.
        mContext = context.getApplicationContext();
        mId = id;
        Intent intent = new Intent(mContext, MediaPlayerService.class);
        intent.putExtra("id", id);
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /** Plays a local file or, for an http(s) address, a stream. */
    public void play(String path) throws RemoteException {
        if (mService == null) {
            mPendingPath = path;
        } else if (path.startsWith("http://") || path.startsWith("https://")) {
            mService.playWithUrl(path, mId);
        } else {
            mService.play(path, mId);
        }
    }

    /**
     * The listener is stored even when bound, so a later reconnect sends it again.
     */
    public void setOnCompletionListener(OnCompletionListener listener) throws RemoteException {
        mCompletionListener = listener;
        if (mService != null) {
            mService.setOnCompletionListener(listener, mId);
        }
    }

    public void setOnErrorListener(OnErrorListener listener) throws RemoteException {
        mErrorListener = listener;
        if (mService != null) {
            mService.setOnErrorListener(listener, mId);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) throws RemoteException {
        mPreparedListener = listener;
        if (mService != null) {
            mService.setOnPreparedListener(listener, mId);
        }
    }

    public boolean isPlaying() throws RemoteException {
        return mService != null && mService.isPlaying(mId);
    }

    public int getCurrentPosition() throws RemoteException {
        return mService == null ? 0 : mService.getCurrentPosition(mId);
    }

    public int getDuration() throws RemoteException {
        return mService == null ? 0 : mService.getDuration(mId);
    }

    public void reset() throws RemoteException {
        mPendingPath = null;
        if (mService != null) {
            mService.reset(mId);
        }
    }

    /** Frees the player and unbinds; the client can't be used after. */
    public void release() throws RemoteException {
        mPendingPath = null;
        if (mService != null) {
            mService.release(mId);
            mService = null;
        }
        mContext.unbindService(mConnection);
    }
}
