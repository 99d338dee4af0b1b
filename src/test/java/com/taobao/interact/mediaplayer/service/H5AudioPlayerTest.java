/*
 * Plays a voice URL through a MediaPlayerService and checks the resulting MediaPlayer's shadow
 * state. Each test creates the service from a bind intent and registers its binder with the shadow
 * application, so later bindService calls from the H5AudioPlayer plugin or a MediaPlayerClient
 * receive it. Commands then go through the plugin's execute or the client. The test reads the
 * player out of the service's static pool by play identifier to check what reached it.
 */
package com.taobao.interact.mediaplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.WVWebView;

import com.taobao.ishopping.publish.windwane.plugins.H5AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class H5AudioPlayerTest {

    private static final String VOICE = "http://voice.example/v1.amr";

    @Test
    public void playsAndStopsAVoiceUrlThroughTheMediaPlayerService() {
        // Gives the shadow player a 3000 ms duration and a preparation delay of 0 for this URL, so
        // it accepts the source and prepares on the next looper idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // the platform hands a bound client the service's binder; here the service is built for it
        Intent bind = new Intent(app, MediaPlayerService.class).putExtra("id", "v1");
        // The "id" extra matches the playIdentifier sent below, so plugin and service name the
        // same player.
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, bind).create().get();
        // From here on, any bindService for this component is answered with this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                service.onBind(bind));

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WVWebView webView = new WVWebView(page);
        H5AudioPlayer plugin = new H5AudioPlayer();
        plugin.initialize(page, webView);
        WVCallBackContext callback = new WVCallBackContext(webView);
        assertTrue(plugin.execute("play", "{\"playIdentifier\":\"v1\",\"voiceUrl\":\"" + VOICE + "\"}", callback));
        // Runs the queued work on the main looper, the bind callback and the zero-delay
        // preparation among it; without it the player would not yet be STARTED.
        shadowOf(Looper.getMainLooper()).idle();

        // The pool is static on the service class and keyed by play identifier, so "v1" finds the
        // player the play command created.
        MediaPlayer player = MediaPlayerService.mMediaPlayerPool.get("v1");
        ShadowMediaPlayer shadow = Shadow.extract(player);
        assertEquals(DataSource.toDataSource(VOICE), shadow.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());

        assertTrue(plugin.execute("stop", "{\"playIdentifier\":\"v1\"}", callback));
        // IDLE rather than STOPPED, so the player has been reset after stopping and can take a new
        // data source.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadow.getState());
    }

    @Test
    public void aClientForAnotherIdGetsItsOwnPlayer() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // the service was bound for "a"; a client for "b" is handed the same binder without onBind
        Intent bind = new Intent(app, MediaPlayerService.class).putExtra("id", "a");
        // The service is created and bound for "a" only; whatever it does with "b" must come from
        // the client's own id.
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                service.onBind(bind));

        MediaPlayerClient client = new MediaPlayerClient(app, "b");
        // Play is requested before the error listener is set and before the looper runs, so both
        // reach the service in the order they were called.
        client.play(VOICE);
        client.setOnErrorListener(new OnErrorListener.Stub() {
            @Override
            public boolean onError(String id, int what, int extra) {
                // Returning true reports the error as handled.
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // A pool entry under "b" shows the player is keyed by the client's id, not by the id in
        // the bind intent.
        ShadowMediaPlayer shadow = Shadow.extract(MediaPlayerService.mMediaPlayerPool.get("b"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        // Lets go of the client's binding and player so the static pool does not carry them into
        // the next test.
        client.release();
    }
}
