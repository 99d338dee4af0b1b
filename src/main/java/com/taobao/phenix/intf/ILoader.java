package com.taobao.phenix.intf;

import com.taobao.phenix.impl.ImageResponse;
import com.taobao.phenix.impl.ImageResponseCallback;

import java.util.Map;

/**
 * Loads the encoded bytes of an image from one kind of source (HTTP, file, package).
 */
public interface ILoader {

    ImageResponse loadImage(String url, int bizCode, Map<String, String> header);

    void asyncLoadImage(String url, int bizCode, Map<String, String> header, ImageResponseCallback callback);
}
