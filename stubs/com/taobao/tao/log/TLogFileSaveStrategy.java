package com.taobao.tao.log;

/*
 * Stand-in for the TLog file log SDK: one log file per day, or several.
 */
public enum TLogFileSaveStrategy {
    ONEFILE,
    MOREFILE
}
