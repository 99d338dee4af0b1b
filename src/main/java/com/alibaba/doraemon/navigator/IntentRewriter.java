package com.alibaba.doraemon.navigator;

import android.content.Intent;

/**
 * Changes the intent that a URL resolved to before the page starts.
 */
public interface IntentRewriter {
    Intent onIntentRewrite(Intent intent);
}
