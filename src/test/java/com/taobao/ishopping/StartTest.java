package com.taobao.ishopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.taobao.ishopping.activity.LaucherTaskActivity;
import com.taobao.ishopping.common.IShoppingCommon;
import com.taobao.ishopping.main.ui.MainFragment;
import com.taobao.ishopping.main.ui.feeds.FeedsFragment;
import com.taobao.ishopping.shell.MainActivity;
import com.taobao.ishopping.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gateway.Gateway;
import gateway.Wait;
import com.taobao.phenix.compat.PhenixInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app starts from its launcher against the gateway stand-in, the
 * splash asks for the welcome config and finishes, and the main frame shows its tabs. Prints the
 * screen's text and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private Gateway gateway;

    @Before
    public void setUp() {
        gateway = Gateway.start(new File(System.getProperty("gateway.data", Gateway.DEFAULT_DATA_DIR)),
                Integer.getInteger("gateway.port", 0), new File("target/gateway.log"));
    }

    @After
    public void tearDown() throws Exception {
        gateway.stop();
        resetApp();
        ShellApplication.sIsShowSplash = false; // the next test's app shows the splash, as a new process does
    }

    @Test
    public void start() throws Exception {
        LaucherTaskActivity launcher = Robolectric.buildActivity(LaucherTaskActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View decor = main.getWindow().getDecorView();
        runToMainFrame(main);
        assertTrue("the main frame shows", mainFrameShown(main));
        assertFalse(gateway.calls("mtop.taobao.phenix.app.index.getConfig").isEmpty());

        // The start also sets up remoteobject (JustEasy): a short link is expanded through it.
        gateway.put("com.taobao.phenix.url.getLongUrl", "{\"longUrl\":\"https://h5.m.taobao.com/guang/item.html?sId=1\"}");
        final String[] longUrl = new String[1];
        UrlUtils.needLongUrl("http://tb.cn/x1", new UrlUtils.IUrlCallBack() {
            @Override
            public void onSuccess(String url) {
                longUrl[0] = url;
            }

            @Override
            public void onFailed() {
                longUrl[0] = "failed";
            }
        });
        Wait.until(() -> longUrl[0] != null);
        assertEquals("https://h5.m.taobao.com/guang/item.html?sId=1", longUrl[0]);

        List<String> texts = new ArrayList<String>();
        collectText(decor, texts);
        System.out.println("start screen: " + texts);
        assertTrue(texts.contains("\u7231"));

        runAnimations(decor);
        Bitmap bitmap = draw(decor);
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aSecondMainActivityInTheProcessSkipsTheSplashAndRunsItsResume() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        runToMainFrame(first.get());
        first.pause().stop().destroy();
        IShoppingCommon.getInstance().onAppStatusChanged(false); // the app went to the background

        MainActivity second = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        runToMainFrame(second);
        assertTrue("the main frame shows", mainFrameShown(second));
        assertTrue("the resume ran and brought the app to the foreground", IShoppingCommon.getInstance().isAppOnForeground());
    }

    /**
     * Leaves the process as a new one finds it: the app's module init (image loader, login) runs
     * once per process, and the next test's app runs it again.
     */
    public static void resetApp() throws Exception {
        java.lang.reflect.Method reset = PhenixInitializer.class.getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
        java.lang.reflect.Field manager = ModuleManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        com.taobao.login4android.constants.LoginStatus.resetLoginFlag();
    }

    /**
     * Lets the splash run on the test clock (frames drawn, the first start's guide swiped through
     * and entered) until the main frame shows the feed tab with its first page.
     */
    public static void runToMainFrame(MainActivity main) throws Exception {
        View decor = main.getWindow().getDecorView();
        boolean entered = false;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !mainFrameShown(main)) {
            draw(decor);
            runAnimations(decor);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A first start shows the guide pages: swipe to the last one and enter the app.
            View enter = decor.findViewById(R.id.enter_app_btn);
            ViewPager guide = (ViewPager) decor.findViewById(R.id.guide_viewPager);
            if (enter != null && enter.isShown() && !entered) {
                entered = enter.performClick();
            } else if (guide != null && guide.isShown()) {
                guide.setCurrentItem(guide.getCurrentItem() + 1);
            }
            Thread.sleep(5);
        }
    }

    public static boolean mainFrameShown(MainActivity main) {
        MainFragment frame = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        return frame != null && frame.getCurrentShowModule() != null
                && main.findViewById(R.id.frame_goods_content) != null
                && FeedsFragment.class.getName().equals(frame.getCurrentShowModule().moduleClsName)
                && main.getSupportFragmentManager().findFragmentById(R.id.fragment_splash) == null;
    }

    /** Plays the views' animations on the test clock, as the frames of a device would. */
    private static void runAnimations(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Views removed while animating are drawn until their animation ends; it has.
            group.clearDisappearingChildren();
            for (int i = 0; i < group.getChildCount(); i++) {
                runAnimations(group.getChildAt(i));
            }
        }
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void collectText(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), texts);
            }
        }
    }
}
