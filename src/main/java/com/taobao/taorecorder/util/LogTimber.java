package com.taobao.taorecorder.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Log facade of the recorder: messages go to every planted tree, and nothing is logged until a
 * tree is planted (PublishlModule plants a DebugTree outside the online environment).
 */
public class LogTimber {

    private static final List<Tree> FOREST = new ArrayList<Tree>();

    public static void plant(Tree tree) {
        synchronized (FOREST) {
            FOREST.add(tree);
        }
    }

    public static void v(String message) {
        log(Log.VERBOSE, message);
    }

    public static void e(String message) {
        log(Log.ERROR, message);
    }

    private static void log(int priority, String message) {
        synchronized (FOREST) {
            for (Tree tree : FOREST) {
                tree.log(priority, message);
            }
        }
    }

    public interface Tree {
        void log(int priority, String message);
    }

    public static class DebugTree implements Tree {
        @Override
        public void log(int priority, String message) {
            Log.println(priority, "taorecorder", message);
        }
    }
}
