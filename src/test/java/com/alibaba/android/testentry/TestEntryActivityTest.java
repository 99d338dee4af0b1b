/*
 * Starts TestEntryActivity with the DexFile shadow, so its list of cases is built from the
 * compiled test classes. It checks that exactly one row, labelled "echo" with the button text
 * "Echo", is listed, and that clicking the button runs EchoCase once.
 */
package com.alibaba.android.testentry;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.ishopping.test.EchoCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassPathDexFile.class)
public class TestEntryActivityTest {

    @Test
    public void listsTheSwitchedOnCasesAndRunsTheChosenOne() {
        TestEntryActivity activity = Robolectric.buildActivity(TestEntryActivity.class).setup().get();
        ViewGroup cases = (ViewGroup) activity.findViewById(R.id.caseContainer);
        // Only one row is expected, so among the scanned classes only the echo case should be
        // listed.
        assertEquals(1, cases.getChildCount());
        TextView label = (TextView) cases.getChildAt(0).findViewById(R.id.label);
        assertEquals("echo", label.getText().toString());
        Button run = (Button) cases.getChildAt(0).findViewById(R.id.button);
        assertEquals("Echo", run.getText().toString());

        // runs is a static counter, so it is reset here to keep counts from earlier runs out of
        // the result.
        EchoCase.runs = 0;
        run.performClick();
        assertEquals(1, EchoCase.runs);
    }
}
