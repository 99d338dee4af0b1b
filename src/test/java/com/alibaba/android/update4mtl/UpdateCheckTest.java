/*
 * Checks Update4MTL's answer against update settings kept in shared preferences: first with none
 * stored, then with a newer version, then with an older one. check() sends one request through
 * Asker, which notes that onPreExecute ran and decodes the response body into ResponseData in
 * onPostExecute. The main looper is idled so that posted callbacks finish before the answer is
 * read.
 */
package com.alibaba.android.update4mtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update4mtl.data.ResponseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /** Reads the answer the way the app's update callbacks do. */
    private static class Asker implements IUpdateCallback {
        /**
         * Stays null until onPostExecute has run.
         */
        ResponseData answer;
        boolean started;

        @Override
        public void onPreExecute(Context context) {
            started = true;
        }

        @Override
        public void execute(Context context, Object data) {
        }

        @Override
        public void onPostExecute(Context context, Object data) {
            // The response body bytes are turned back into a ResponseData object by
            // Utils.byte2Object.
            answer = Utils.byte2Object(((ANResponse) data).getNetworkResponseByteBody());
        }
    }

    private static ResponseData check() {
        Context context = RuntimeEnvironment.getApplication();
        Asker asker = new Asker();
        UpdateRequestParams params = new UpdateRequestParams();
        params.put("param_brand", "host");
        Update4MTL.getInstance().execute(context, params, asker);
        // onPreExecute is expected to have run before execute returns.
        assertTrue(asker.started);
        // Runs the tasks queued on the main looper, so onPostExecute fills answer before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return asker.answer;
    }

    @Test
    public void answersNoUpdateAndUpdateAvailableFromTheSetting() {
        Context context = RuntimeEnvironment.getApplication();
        // With no settings stored, no update is reported.
        assertFalse(check().hasAvailableUpdate);

        // commit writes the values at once, so the next check sees them.
        context.getSharedPreferences(Update4MTL.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString("update_latest_version", "9.1.0")
                .putString("update_download_url", "http://localhost/app-9.1.0.apk")
                .putString("update_size", "4096")
                .putString("update_priority", UpdatePriority.FORCE_TYPE.getValue()).commit();
        // The test expects 9.1.0 to count as newer than the app's own version, and expects the
        // version, URL and priority to be copied into updateInfo.
        ResponseData available = check();
        assertTrue(available.hasAvailableUpdate);
        assertEquals("9.1.0", available.updateInfo.version);
        assertEquals("http://localhost/app-9.1.0.apk", available.updateInfo.url);
        assertEquals(UpdatePriority.FORCE_TYPE.getValue(), available.updateInfo.pri);

        // Only the version changes; the URL, size and priority stay stored, but 0.0.1 is expected
        // not to count as an update.
        context.getSharedPreferences(Update4MTL.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString("update_latest_version", "0.0.1").commit();
        assertFalse(check().hasAvailableUpdate);
    }
}
