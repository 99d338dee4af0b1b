/*
 * Checks that the feedback screen runs through setup, pause and stop without calling the
 * user-tracking service at all. A dynamic proxy is registered as the UserTrackService and records
 * the name of every method called on it. After the lifecycle has run, that list must be empty and
 * the activity must not be finishing.
 */
package com.taobao.ishopping.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.service.UserTrackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void theFeedbackScreenRunsWithoutPageTracking() {
        final List<String> calls = new ArrayList<String>();
        UserTrackService tracker = (UserTrackService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UserTrackService.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        // Each call is only recorded and answers null; the assertion expects no
                        // call to reach this point.
                        return null;
                    }
                });
        // Registered before the activity is built, so a lookup made while the screen is being
        // created already gets the recording proxy.
        ModuleService.registerService(UserTrackService.class, tracker);

        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        assertFalse(controller.get().isFinishing());
        // Pause and stop are driven too, so tracking hooks in those lifecycle steps are covered
        // along with those in creation.
        controller.pause().stop();
        assertEquals(new ArrayList<String>(), calls);
    }
}
