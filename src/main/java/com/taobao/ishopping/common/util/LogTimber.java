package com.taobao.ishopping.common.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Logging facade: a message goes to every planted tree, so nothing is written until the app plants
 * one (the debug build plants {@link DebugTree}). A message with arguments is formatted with
 * {@link String#format}; arguments that the message has no place for are appended, so that the
 * (tag, message) form also logs both.
 */
public final class LogTimber {

    private static final List<Tree> FOREST = new ArrayList<Tree>();

    private LogTimber() {
    }

    public static void plant(Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        synchronized (FOREST) {
            FOREST.add(tree);
        }
    }

    public static void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        log(Log.ERROR, t, message, args);
    }

    private static void log(int priority, Throwable t, String message, Object... args) {
        Tree[] trees;
        synchronized (FOREST) {
            if (FOREST.isEmpty()) {
                return;
            }
            trees = FOREST.toArray(new Tree[FOREST.size()]);
        }
        String text = format(message, args);
        for (Tree tree : trees) {
            tree.log(priority, t, text);
        }
    }

    static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(message);
        }
        String text = String.format(String.valueOf(message), args);
        if (text.equals(message)) {
            StringBuilder sb = new StringBuilder(text);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            text = sb.toString();
        }
        return text;
    }

    /** Receives every message logged through {@link LogTimber}. */
    public abstract static class Tree {
        protected abstract void log(int priority, Throwable t, String message);
    }

    /** Writes to logcat with the simple name of the calling class as its tag. */
    public static class DebugTree extends Tree {

        @Override
        protected void log(int priority, Throwable t, String message) {
            if (t != null) {
                message = message + '\n' + Log.getStackTraceString(t);
            }
            Log.println(priority, callerTag(), message);
        }

        private static String callerTag() {
            for (StackTraceElement element : new Throwable().getStackTrace()) {
                String className = element.getClassName();
                if (!className.startsWith(LogTimber.class.getName())) {
                    String tag = className.substring(className.lastIndexOf('.') + 1);
                    int inner = tag.indexOf('$');
                    return inner > 0 ? tag.substring(0, inner) : tag;
                }
            }
            return "LogTimber";
        }
    }
}
