package com.taobao.tao.log;

import android.content.Context;

/*
 * Stand-in for the TLog file log SDK: keeps the context, the file strategy and the controller that
 * the file writer reads.
 */
public class TLogInitializer {

    private static Context context;
    private static TLogFileSaveStrategy strategy = TLogFileSaveStrategy.ONEFILE;
    private static TLogControler tLogControler = new TLogControler();

    public static Context getContext() {
        return context;
    }

    public static TLogFileSaveStrategy getStrategy() {
        return strategy;
    }

    public static TLogControler getTLogControler() {
        return tLogControler;
    }
}
