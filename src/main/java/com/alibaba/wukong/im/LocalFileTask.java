/*
 * Serves a request whose URL is a local file path rather than a network address. run posts a 200
 * success carrying a stream over the file, with the file's length and no headers. Any exception
 * while opening it is wrapped in an ImError and posted as an error for the same request.
 */
package com.alibaba.wukong.im;

import com.alibaba.doraemon.impl.request.OutInputStream;
import com.alibaba.doraemon.request.RequestInputStream;

import java.io.File;

public class LocalFileTask implements Runnable {
    private final Request2<RequestInputStream> request;

    private final ObjectCache delivery;

    public LocalFileTask(Request2<RequestInputStream> request, ObjectCache delivery) {
        this.request = request;
        this.delivery = delivery;
    }

    @Override
    public void run() {
        try {
            String path = request.getUrl();
            delivery.postResponse(request, ImResult.success(200,
                    OutInputStream.fromLocalFile(path), new File(path).length(), null));
        } catch (Exception e) {
            delivery.postError(request, new ImError(e));
        }
    }
}
