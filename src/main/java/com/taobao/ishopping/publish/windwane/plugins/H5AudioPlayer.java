/*
 * Bridges web-page audio requests to a bound media player service. The page calls performPlugin
 * with a "play" or "stop" action. Each action's JSON is parsed into a Bundle inside a Message and
 * dispatched synchronously through handleMessage to playAudio or stopAudio. The first play has no
 * binder yet, so it records the id and url and binds the service. Once connected, the connection
 * registers the prepared listener and starts playback, and the listener then fires an
 * "AUDIO.START" event back to the page with id, url and duration. onDestroy releases the binding.
 */
package com.taobao.ishopping.publish.windwane.plugins;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;

import com.taobao.interact.mediaplayer.service.IMediaPlayerService;
import com.taobao.interact.mediaplayer.service.MediaPlayerService;
import com.taobao.interact.mediaplayer.service.OnPreparedListener;
import com.taobao.ishopping.common.thirdparty.windvane.plugins.WVBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class H5AudioPlayer extends WVBasePlugin {

    public static final String PLUGIN_NAME = "H5AudioPlayer";
    /**
     * Null until onServiceConnected delivers the binder; playAudio uses this to choose between
     * binding and direct playback.
     */
    private IMediaPlayerService.Stub mAudioPlayerBinder;
    /**
     * Id recorded at bind time; the connection callback and the prepared event both use it instead
     * of a per-call id. Starts empty so the equals check in playAudio never sees null.
     */
    private String mAudioPlayerId = "";
    /**
     * Most recent url passed to playAudio, read later by the connection callback and by the
     * prepared event.
     */
    private String mVoiceUrl = "";
    private WVWebView mWebview;
    /**
     * True from the bind request until unbinding, whether or not a binder has arrived.
     */
    private boolean mServiceBound;

    @Override
    public void initialize(Context context, WVWebView wvWebView) {
        super.initialize(context, wvWebView);
        // Kept for fireEvent, which pushes events to the page outside any single request's
        // callback.
        mWebview = wvWebView;
    }

    @Override
    public void onDestroy() {
        // Drops the service binding held through this plugin's context when the page is torn down.
        unbindAudioPlayerService();
        super.onDestroy();
    }

    /**
     * 播放语音
     *
     * @param jsCallback
     * @param params     {
     *                   playIdentifier        // 所播放语音的 id
     *                   voiceUrl // 所播语音的 url
     *                   }
     */
    public void play(WVCallBackContext jsCallback, String params) {

        // Empty or null params return without calling either success or error on the callback.
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsObj = new JSONObject(params);
                Bundle bd = new Bundle();
                // optString yields an empty string for a missing key, so an absent id or url still
                // reaches playAudio as an empty value.
                String playerId = jsObj.optString("playIdentifier");
                String voiceUrl = jsObj.optString("voiceUrl");
                bd.putString("playerId", playerId);
                bd.putString("voiceUrl", voiceUrl);
                Message msg = Message.obtain();
                msg.what = 1130;
                msg.obj = bd;
                // handleMessage runs directly on this thread rather than through a Handler, so
                // playback starts or binding is requested before success is reported.
                handleMessage(msg);
                // Success only means the request was dispatched; on a first play, actual playback
                // begins later in onServiceConnected.
                jsCallback.success();
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON is reported to the page as an error, and playback is left
                // unchanged.
                jsCallback.error();
            }
        }
    }

    /**
     * 停止播放
     *
     * @param jsCallback
     * @param params     {
     *                   playIdentifier        // 所播放语音的 id
     *                   }
     */
    public void stop(WVCallBackContext jsCallback, String params) {
        // As with play, empty params get no callback at all.
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsObj = new JSONObject(params);
                Bundle bd = new Bundle();
                String playerId = jsObj.optString("playIdentifier");
                bd.putString("playerId", playerId);
                Message msg = Message.obtain();
                msg.what = 1131;
                msg.obj = bd;
                handleMessage(msg);
                jsCallback.success();
            } catch (JSONException e) {
                e.printStackTrace();
                jsCallback.error();
            }
        }

    }

    @Override
    public boolean performPlugin(String action, String params, WVCallBackContext callback) {
        // Any other action returns false so the bridge knows this plugin did not handle it.
        if ("play".equals(action)) {
            play(callback, params);
        } else if ("stop".equals(action)) {
            stop(callback, params);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Codes 1130 and 1131 are the play and stop codes built by play and stop; any other code
     * returns false and does nothing.
     */
    public boolean handleMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {

            // 播放
            case 1130:
                Bundle bd = (Bundle) msg.obj;
                playAudio(bd.getString("playerId"), bd.getString("voiceUrl"));
                break;

            // 停止
            case 1131:
                stopAudio(((Bundle) msg.obj).getString("playerId"));
                break;

            default:
                ret = false;
        }
        return ret;
    }

    private void playAudio(String playerId, String voiceUrl) {
        // Stored before any binding so the connection callback can read the url once the service
        // connects.
        mVoiceUrl = voiceUrl;
        if (mAudioPlayerBinder != null) {
            // With a binder present, playback happens here only when the requested id equals the
            // id recorded at bind time.
            if (mAudioPlayerId.equals(playerId)) {
                try {
                    // Checking isPlaying first means a repeated play for the same id while it is
                    // still sounding does not restart it.
                    if (!mAudioPlayerBinder.isPlaying(playerId)) {
                        mAudioPlayerBinder.play(voiceUrl, playerId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Binding is asynchronous; onServiceConnected later plays mVoiceUrl, which was set
            // above for this reason.
            bindAudioPlayerService(playerId);
        }
    }

    private void stopAudio(String playerId) {
        // Before the service connects there is nothing to stop, so the request is dropped.
        if (mAudioPlayerBinder != null) {
            try {
                mAudioPlayerBinder.stop(playerId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast straight to the Stub type rather than converted through
            // asInterface, which relies on the service handing back its own Stub object.
            mAudioPlayerBinder = (IMediaPlayerService.Stub) service;
            try {
                // The listener is registered before play starts, so the preparation of this
                // playback reaches it.
                mAudioPlayerBinder.setOnPreparedListener(onPreparedListener, mAudioPlayerId);
                mAudioPlayerBinder.play(mVoiceUrl, mAudioPlayerId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    OnPreparedListener onPreparedListener = new OnPreparedListener() {

        @Override
        public void onPrepared(String playerId) throws RemoteException {
            // Duration comes from the service for the prepared player, while the event payload
            // reports the stored id and url.
            int duration = mAudioPlayerBinder.getDuration(playerId);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("playIdentifier", mAudioPlayerId);
                jsonObject.put("voiceUrl", mVoiceUrl);
                jsonObject.put("duration", duration);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fired outside the try, so AUDIO.START reaches the page even if adding a field to the
            // payload failed; a RemoteException from getDuration skips the event.
            fireEvent("AUDIO.START", jsonObject);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    /**
     * Does nothing once a binder exists; otherwise requests a bind with auto-create and records
     * aid as the id for the coming connection.
     */
    protected void bindAudioPlayerService(String aid) {
        if (mAudioPlayerBinder == null) {
            Intent intent = new Intent(mContext, MediaPlayerService.class);
            intent.putExtra("id", aid);
            mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            mServiceBound = true;
            mAudioPlayerId = aid;
        }
    }

    protected void unbindAudioPlayerService() {
        // Unbinds whenever a bind was requested, even if the connection has not yet delivered a binder.
        if (mServiceBound) {
            mContext.unbindService(conn);
            // Clearing the flag makes a second call a no-op, so onDestroy is harmless after an
            // earlier unbind.
            mServiceBound = false;
        }
    }

    private void fireEvent(String eventName, JSONObject jsonObject) {
        // The JSON payload is wrapped in a WVResult and serialized before being fired to the page
        // as a named event.
        WVResult wvResult = new WVResult();
        wvResult.setData(jsonObject);
        mWebview.getWVCallBackContext().fireEvent(eventName, wvResult.toJsonString());
    }

}
