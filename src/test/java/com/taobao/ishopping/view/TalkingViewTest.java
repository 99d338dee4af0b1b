/*
 * Tests the press-to-talk button by sending touch events straight to onTouchEvent, while a
 * listener records the start, cancel and end callbacks in order. Pressing shows the recording
 * dialog and starts a counter driven by the main looper. Moving up switches the hint to cancel,
 * and releasing hides the dialog and restores the button text. The second test checks that
 * releasing before the counter's next tick reports end only once.
 */
package com.taobao.ishopping.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.chat.wk.callback.TalkingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TalkingViewTest {

    /**
     * Each call makes a fresh single-pointer event at x 10 and the given y; going from y 200 down
     * to 120 is the upward slide the tests use.
     */
    private static void touch(TalkingView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void pressRecordsSlideUpCancelsReleaseEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TalkingView view = new TalkingView(activity);
        activity.setContentView(view);
        final List<String> calls = new ArrayList<String>();
        view.setTalkingListener(new TalkingListener() {
            public void startAudioSend() { calls.add("start"); }
            public void endAudioSend() { calls.add("end"); }
            public void cancelAudioSend() { calls.add("cancel"); }
        });
        assertEquals(activity.getString(R.string.chat_press_talking), view.getText().toString());

        touch(view, MotionEvent.ACTION_DOWN, 200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.loosen_end), view.getText().toString());
        TextView hint = (TextView) dialog.findViewById(R.id.talking_dialog_txt);
        assertEquals(activity.getString(R.string.move_cancel_send), hint.getText().toString());
        // Advancing the main looper's clock by 2.5 s runs the counter's posted ticks, after which
        // the seconds label must read "03".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("03", ((TextView) dialog.findViewById(R.id.second_tv)).getText().toString());

        // a loud voice (1000 -> 60 dB) shows the fourth level
        view.setDialogImage(1000);
        // The level image is identified by the resource id its bitmap was created from.
        ImageView left = (ImageView) dialog.findViewById(R.id.left_audio_img);
        assertEquals(R.drawable.audio_left_4,
                shadowOf(((BitmapDrawable) left.getDrawable()).getBitmap()).getCreatedFromResId());

        // A move 80 px above the press point switches the hint to the cancel text.
        touch(view, MotionEvent.ACTION_MOVE, 120);
        assertEquals(activity.getString(R.string.cancel_send_audio), hint.getText().toString());

        touch(view, MotionEvent.ACTION_UP, 120);
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.press_talking), view.getText().toString());
        // After a slide-up, release reports cancel and then end, so the listener sees both.
        assertEquals("[start, cancel, end]", calls.toString());
    }

    @Test
    public void releaseBeforeTheNextTickEndsTheRecordingOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TalkingView view = new TalkingView(activity);
        activity.setContentView(view);
        final List<String> calls = new ArrayList<String>();
        view.setTalkingListener(new TalkingListener() {
            public void startAudioSend() { calls.add("start"); }
            public void endAudioSend() { calls.add("end"); }
            public void cancelAudioSend() { calls.add("cancel"); }
        });

        touch(view, MotionEvent.ACTION_DOWN, 200);
        // Release comes 500 ms after the press; the further 2 s afterwards lets any tick still
        // scheduled run, and end must still be reported only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(view, MotionEvent.ACTION_UP, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("[start, end]", calls.toString());
    }
}
