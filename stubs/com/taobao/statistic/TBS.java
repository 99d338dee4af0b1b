package com.taobao.statistic;

import android.app.Application;
import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

/*
 * Stand-in for the TBS analytics API over UT: a plain stand-in that writes each event to the
 * debug log and sends nothing.
 */
public class TBS {

    private static final String TAG = "TBS";

    private static Application application;
    private static String appKey;
    private static String channel;
    private static String userAccount;
    private static boolean debug;
    private static boolean inited;

    static void log(String what, Object... args) {
        if (debug) {
            Log.d(TAG, what + " " + Arrays.toString(args));
        }
    }

    public static void setEnvironment(Application app) {
        application = app;
    }

    public static void setKey(String key, String secret) {
        appKey = key;
    }

    public static void setChannel(String ch) {
        channel = ch;
    }

    public static void turnDebug() {
        debug = true;
    }

    public static void turnOnSecuritySDKSupport() {
    }

    public static void init() {
        inited = true;
        log("init", appKey, channel);
    }

    public static void uninit() {
        inited = false;
    }

    public static void setH5Url(String url) {
        log("setH5Url", url);
    }

    public static void updateUserAccount(String account) {
        userAccount = account;
    }

    public static void userRegister(String nick) {
        log("userRegister", nick);
    }

    public static void updateNextPageProperties(Properties properties) {
        log("updateNextPageProperties", properties);
    }

    public static class Adv {

        public static void ctrlClicked(String page, CT type, String name, Object... args) {
            log("ctrlClicked", page, type, name, Arrays.toString(args));
        }

        public static void ctrlClicked(CT type, String name, Object... args) {
            log("ctrlClicked", type, name, Arrays.toString(args));
        }

        public static void enter(String page, String... args) {
            log("enter", page, Arrays.toString(args));
        }

        public static void leave(String page, String... args) {
            log("leave", page, Arrays.toString(args));
        }

        public static void forceUpload() {
        }

        public static void onCaughException(Throwable e) {
            log("onCaughException", e);
        }
    }

    public static class Ext {

        public static void commitEvent(String eventName, Properties properties) {
            log("commitEvent", eventName, properties);
        }

        public static void commitEvent(String page, int eventId, Object... args) {
            log("commitEvent", page, eventId, Arrays.toString(args));
        }

        public static void commitEvent(int eventId, Object... args) {
            log("commitEvent", eventId, Arrays.toString(args));
        }

        public static void commitEventBegin(String eventName, Properties properties) {
            log("commitEventBegin", eventName, properties);
        }

        public static void commitEventEnd(String eventName, Properties properties) {
            log("commitEventEnd", eventName, properties);
        }
    }

    public static class Page {

        public static void buttonClicked(String name) {
            log("buttonClicked", name);
        }

        public static void itemSelected(CT type, String name, int index) {
            log("itemSelected", type, name, index);
        }
    }

    public static class CrashHandler {

        public static void turnOff() {
        }

        public static void disableEffect() {
        }

        public static void setSubmitToSystemFlag() {
        }
    }
}
