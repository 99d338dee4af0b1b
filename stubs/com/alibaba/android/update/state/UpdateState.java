package com.alibaba.android.update.state;

import android.content.Intent;

import com.alibaba.android.update.UpdateService;

import java.io.File;

/*
 * Stand-in for the update centre SDK: what UpdateService does with a request in one download
 * state.
 */
public interface UpdateState {

    void handle(UpdateService service, Intent request, File target);
}
