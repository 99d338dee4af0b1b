/*
 * Declares the calls a client makes on the media player service. Each call names the player by the
 * caller's id, so one service can run several players at once; MediaPlayerClient passes its own id
 * on every call.
 */
package com.taobao.interact.mediaplayer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The media player service's binder: players by caller id, each bound with that id first.
 */
public interface IMediaPlayerService extends IInterface {

    /**
     * Takes a network address; MediaPlayerClient routes http and https paths here and all other
     * paths to play.
     */
    void playWithUrl(String url, String id) throws RemoteException;

    void play(String filePath, String id) throws RemoteException;

    void pause(String id) throws RemoteException;

    void stop(String id) throws RemoteException;

    void resume(String id) throws RemoteException;

    void reset(String id) throws RemoteException;

    boolean isPlaying(String id) throws RemoteException;

    boolean isPausing(String id) throws RemoteException;

    int getDuration(String id) throws RemoteException;

    int getCurrentPosition(String id) throws RemoteException;

    void setLooping(boolean looping, String id) throws RemoteException;

    void setVolume(float leftVolume, float rightVolume, String id) throws RemoteException;

    void setOnCompletionListener(OnCompletionListener listener, String id) throws RemoteException;

    void setOnPreparedListener(OnPreparedListener listener, String id) throws RemoteException;

    void setOnErrorListener(OnErrorListener listener, String id) throws RemoteException;

    void release(String id) throws RemoteException;

    /**
     * Stub is both the service object and its own binder, since asBinder returns this.
     */
    abstract class Stub extends Binder implements IMediaPlayerService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
