package com.alibaba.android.update;

/*
 * Stand-in for the update centre SDK: the actions UpdateService is started with.
 */
public enum UpdateActionType {
    ACTION_DOWNLOAD_INSTALL,
    ACTION_DOWNLOAD_SILENT
}
