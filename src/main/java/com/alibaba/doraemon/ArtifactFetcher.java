package com.alibaba.doraemon;

import android.content.Context;

/**
 * Builds one Doraemon module (cache, request, audio, ...) at init and hands it out by name.
 */
public interface ArtifactFetcher {
    void init(Context context);

    Object getArtifact();
}
