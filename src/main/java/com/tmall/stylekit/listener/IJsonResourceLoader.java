package com.tmall.stylekit.listener;

import android.app.Activity;

/**
 * Applies the parsed styles to the views of an activity.
 */
public interface IJsonResourceLoader {
    void update(Activity activity);

    void update(Activity activity, String groupName);

    void release();

    void notifyJsonResourceUpdate();
}
