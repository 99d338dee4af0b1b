/*
 * Runs Doraemon's audio playback and audio cache against a local IM server, and also checks
 * DualLayerCache on its own. The first test logs in, uploads a random clip, and plays the clip's
 * URL; it then checks that a missing URL fails with the HTTP status, and finally stops the server
 * and plays the clip again. The other tests play a file URI on Robolectric's media player shadow
 * and check removal and open handles in DualLayerCache. Every callback writes into the shared
 * outcome map under a string key, and waitFor polls until that key appears.
 */
package com.alibaba.doraemon.impl.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.ALoginParam;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.DualLayerCache;
import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.Uploader;
import com.selrovel.protocol.upload.UploaderExtra;

import gateway.Wait;
import imserver.ImServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * An audio clip that a member uploaded to the IM server is fetched over HTTP by Doraemon's request
 * artifact when it is played (AudioMagician), kept in the audio cache, and played from there later.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDownloadTest {
    /**
     * Started only by the first test; tearDown stops it if it is still running.
     */
    private ImServer server;
    /**
     * Callbacks write to this map and the test thread polls it, so it is a ConcurrentHashMap.
     */
    private final Map<String, Object> outcome = new ConcurrentHashMap<String, Object>();

    @After
    public void tearDown() {
        // Logging out after every test means the next test starts with no session.
        AuthService.getInstance().logout();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Records finished fetches as "fetched <url>" mapped to the byte length, errors as "failed
     * <url>" mapped to "index description", and state changes as "state <status> <url>". Progress
     * and request start are not recorded.
     */
    private OnPlayListener listener() {
        return new OnPlayListener() {
            public void onProgressListener(String url, int status, int duration) {
            }

            public void onRequestStart(String url) {
            }

            public void onRequestFinsh(String url, int length) {
                outcome.put("fetched " + url, length);
            }

            public void onPlayErrorListener(String url, int index, String des) {
                outcome.put("failed " + url, index + " " + des);
            }

            public void onPlayStateListener(String url, int status) {
                outcome.put("state " + status + " " + url, status);
            }
        };
    }

    private void waitFor(final String key) throws Exception {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return outcome.containsKey(key);
            }
        });
    }

    /**
     * Writes the clip to a temporary file and uploads it. Both success (with the "up-uri" String)
     * and failure (with the status) land under "upload", so the wait always ends. The assertion's
     * message shows the status on failure, and the key is removed so that it can be used again.
     */
    private String upload(byte[] clip) throws Exception {
        File file = File.createTempFile("clip", ".amr");
        FileOutputStream out = new FileOutputStream(file);
        out.write(clip);
        out.close();
        UploaderExtra extra = new UploaderExtra();
        extra.setFilePath(file.getAbsolutePath());
        Uploader.uploadFile(Uploader.UPLOAD_PATH, 10000, false, extra, new Uploader.OnFileUploadListener() {
            public void onSuccess(Map<String, String> extensions) {
                outcome.put("upload", extensions.get("up-uri"));
            }

            public void onUploadProcess(UploaderExtra extra, int total, int uploaded) {
            }

            public void onFailed(UploaderExtra extra, ErrorMsg.EStatus status) {
                outcome.put("upload", status);
            }
        });
        waitFor("upload");
        assertTrue("uploaded: " + outcome.get("upload"), outcome.get("upload") instanceof String);
        return (String) outcome.remove("upload");
    }

    @Test
    public void anUploadedClipIsDownloadedWhenPlayedAndLaterPlayedFromTheCache() throws Exception {
        server = ImServer.start("im-secret");
        AuthService auth = AuthService.getInstance();
        auth.init(RuntimeEnvironment.getApplication());
        ALoginParam param = new ALoginParam();
        param.openId = 42L;
        param.domain = "iShopping";
        param.nonce = "n1";
        param.timestamp = 1000L;
        // The server signs the same id, domain, nonce and timestamp that the parameter carries, so
        // the signature matches the login request.
        param.signature = server.signLogin(42L, "iShopping", "n1", 1000L);
        auth.login(param, new Callback<AuthInfo>() {
            public void onSuccess(AuthInfo data) {
                outcome.put("login", data);
            }

            public void onException(String code, String reason) {
                outcome.put("login", code);
            }

            public void onProgress(AuthInfo data, int progress) {
            }
        });
        waitFor("login");

        // 70 × 1024 = 71680 bytes from a Random seeded with 7, so every run uploads the same clip.
        byte[] clip = new byte[70 * 1024];
        new Random(7).nextBytes(clip);
        String url = upload(clip);

        Doraemon.init(RuntimeEnvironment.getApplication());
        AudioMagician audio = (AudioMagician) Doraemon.getArtifact("AUDIO");
        audio.play(url, listener());
        waitFor("fetched " + url);
        // The length reported by onRequestFinsh must equal the upload's 71680 bytes, which shows
        // the whole clip was fetched.
        assertEquals("the whole clip came over HTTP", clip.length, outcome.remove("fetched " + url));
        Cache audioCache = (Cache) Doraemon.getArtifact("AUDIOCACHE");
        ByteArrayOutputStream cached = new ByteArrayOutputStream();
        // The cache entry's data stream is copied out and compared byte for byte with the clip.
        IOUtils.copy(audioCache.read(url).getCacheData(), cached);
        assertArrayEquals("the clip is kept in the audio cache", clip, cached.toByteArray());

        // Keeps the URL up to its last '/' and replaces the last segment, e.g. ".../abc" becomes
        // ".../404404".
        String missing = url.substring(0, url.lastIndexOf('/') + 1) + "404404";
        audio.play(missing, listener());
        waitFor("failed " + missing);
        String failure = String.valueOf(outcome.get("failed " + missing));
        // The regex expects error index 4 and a description that contains 404.
        assertTrue("a missing clip fails with the HTTP status: " + failure, failure.matches("4 .*404.*"));

        server.stop();
        // Clearing the field keeps tearDown from stopping the server a second time.
        server = null;
        // The server is gone, so this play can only succeed from the audio cache.
        audio.play(url, listener());
        waitFor("fetched " + url);
        assertEquals("played again from the cache, with the server gone", clip.length, outcome.get("fetched " + url));
    }

    @Test
    public void aClipGivenAsAFileUriIsPlayed() throws Exception {
        // Every data source gets a duration of 1000 ms and no preparation delay, so the shadow
        // player can prepare the file.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        File file = File.createTempFile("clip", ".amr");
        FileOutputStream out = new FileOutputStream(file);
        // 1024 zero bytes are enough, because only the shadow player sees the file.
        out.write(new byte[1024]);
        out.close();
        final String url = "file://" + file.getAbsolutePath();

        Doraemon.init(RuntimeEnvironment.getApplication());
        AudioMagician audio = (AudioMagician) Doraemon.getArtifact("AUDIO");
        audio.play(url, listener());
        // Waiting for either state 1 or a failure means a failure ends the wait, and the assertion
        // message then prints the whole outcome map.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return outcome.containsKey("state 1 " + url) || outcome.containsKey("failed " + url);
            }
        });
        assertTrue("playback started: " + outcome, outcome.containsKey("state 1 " + url));
    }

    @Test
    public void removeDropsAnEntryWhicheverWayItWasWritten() throws Exception {
        // One entry is written as a stream through wirteHuge and one as a byte array through
        // write; remove must succeed for each, and afterwards read returns null.
        Cache cache = new DualLayerCache(RuntimeEnvironment.getApplication());
        assertTrue(cache.wirteHuge("streamed", new ByteArrayInputStream(new byte[] {1}), null));
        assertTrue(cache.write("whole", new byte[] {2}, null));
        assertTrue("the streamed entry is removed", cache.remove("streamed"));
        assertNull(cache.read("streamed"));
        assertTrue("the byte-array entry is removed", cache.remove("whole"));
        assertNull(cache.read("whole"));
    }

    @Test
    public void hasLeavesNoJournalStreamOpen() throws Exception {
        // After has(), the open descriptors listed in Linux's /proc/self/fd are counted by whether
        // their link target ends in "/held.0", and none may remain.
        Cache cache = new DualLayerCache(RuntimeEnvironment.getApplication());
        assertTrue(cache.wirteHuge("held", new ByteArrayInputStream(new byte[] {1}), null));
        assertTrue(cache.has("held"));
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).toString().endsWith("/held.0")) {
                    open++;
                }
            } catch (IOException e) {
                // closed while listing
            }
        }
        assertEquals(0, open);
    }
}
