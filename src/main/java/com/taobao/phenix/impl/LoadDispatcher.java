/*
 * Routes each image request to a loader by URL prefix and forwards the call to it. HTTP-like URLs
 * go to a loader registered through Phenix's http loader builder when the builder produces one,
 * and otherwise to a lazily created HttpLoader. File URLs and absolute paths go to FileLoader, and
 * package URLs to PackageLoader.
 */
package com.taobao.phenix.impl;

import android.content.Context;

import com.taobao.phenix.intf.ILoader;
import com.taobao.phenix.intf.Phenix;

import java.util.Map;

public class LoadDispatcher {

    HttpLoader httpLoader;
    FileLoader fileLoader;
    PackageLoader packageLoader;
    Context context;

    public LoadDispatcher(Context context) {
        if (context != null) {
            // Only the application context is kept; a null context leaves the field null for
            // HttpLoader.
            this.context = context.getApplicationContext();
        }
    }


    private ILoader getLoader(String url) {
        ILoader loader;
        // A loader that the app registered (Phenix.httpLoaderBuilder().with) takes the http
        // requests.
        ILoader registered = Phenix.instance().httpLoaderBuilder().build();
        // Checks run in order on the lower-cased URL, so https and HTTP both match here, and //
        // must be tested before / because such URLs also start with /.
        if (url.toLowerCase().startsWith("http")) {//http://
            if (httpLoader == null) {
                httpLoader = new HttpLoader(context);
            }

            loader = registered != null ? registered : httpLoader;
        } else if (url.toLowerCase().startsWith("file")) {//file://
            if (fileLoader == null) {
                fileLoader = new FileLoader();
            }

            loader = fileLoader;
        } else if (url.toLowerCase().startsWith("//")) {//http
            if (httpLoader == null) {
                httpLoader = new HttpLoader(context);
            }

            loader = registered != null ? registered : httpLoader;
        } else if (url.toLowerCase().startsWith("/")) {//local file path
            if (fileLoader == null) {
                fileLoader = new FileLoader();
            }

            loader = fileLoader;
        } else if (url.toLowerCase().startsWith("package")) {//package
            if (packageLoader == null) {
                packageLoader = new PackageLoader();
            }

            loader = packageLoader;
        } else {
            if (httpLoader == null) {
                httpLoader = new HttpLoader(context);
            }

            loader = registered != null ? registered : httpLoader;
        }

        return loader;
    }

    public ImageResponse loadImage(String url, Map<String,String> header){
        return loadImage(url, 0, header);
    }

    public ImageResponse loadImage(String url,int bizId, Map<String,String> header) {
        return getLoader(url).loadImage(url, bizId, header);
    }


    public void asyncLoadImage(String url,int bizId, Map<String,String> header, ImageResponseCallback callback) {
        getLoader(url).asyncLoadImage(url,bizId, header, callback);

    }

}
