/*
 * Wraps an ImageLoader.ImageContainer as a task id: the container's request URL is copied into
 * url, and cancel forwards to cancelRequest, always returning true.
 */
package com.taobao.phenix.volley;

import com.taobao.phenix.intf.ITaskDispatcher;
import com.taobao.phenix.toolbox.ImageLoader;

/**
 * TaskId of volley, finished by take one {@link com.taobao.phenix.toolbox.ImageLoader.ImageContainer}
 */
public class VolleyPhenixTaskId extends ITaskDispatcher.TaskId {
    ImageLoader.ImageContainer volleyContainer;

    public VolleyPhenixTaskId(ImageLoader.ImageContainer imageContainer) {
        volleyContainer = imageContainer;
        this.url = imageContainer.getRequestUrl();
    }

    @Override
    public boolean cancel() {
        volleyContainer.cancelRequest();
        return true;
    }
}
