/*
 * Runs ShortUrlUtil's time-limited encode off the main thread. The link, parse type and time-out
 * are fixed at construction; execute's arguments are ignored.
 */
package com.taobao.wireless.tbShortUrl.helper;

import android.os.AsyncTask;

import com.taobao.wireless.tbShortUrl.entity.CodeResult;
import com.taobao.wireless.tbShortUrl.util.ShortUrlUtil;

/**
 * Asks the short-link server for the short form of a link in the background.
 */
public class HttpAsyncTask extends AsyncTask<Object, Void, CodeResult> {

    private final String url;
    private final Integer parseType;
    private final Long timeOut;

    public HttpAsyncTask(String url, Integer parseType, Long timeOut) {
        this.url = url;
        this.parseType = parseType;
        this.timeOut = timeOut;
    }

    /**
     * AsyncTask hands the returned CodeResult to the main thread once this finishes.
     */
    @Override
    protected CodeResult doInBackground(Object... params) {
        return ShortUrlUtil.encodeShortUrlByTimeOutAction(url, timeOut, parseType);
    }
}
