package com.taobao.phenix.request;

/**
 * The parts of an image URI that decoding looks at: the path and the image extension.
 */
public class ImageUriInfo {

    private final String mUri;
    private final Object mImageStrategyInfo;
    private final String mImageExtend;

    public ImageUriInfo(String uri, Object imageStrategyInfo) {
        mUri = uri;
        mImageStrategyInfo = imageStrategyInfo;
        String path = uri == null ? "" : uri;
        int end = path.length();
        for (char c : new char[]{'?', '#'}) {
            int index = path.indexOf(c);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        path = path.substring(0, end);
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        mImageExtend = dot > slash && dot >= 0 ? path.substring(dot + 1).toLowerCase() : "";
    }

    public String getUri() {
        return mUri;
    }

    public Object getImageStrategyInfo() {
        return mImageStrategyInfo;
    }

    /** The extension of the image file ("jpg", "webp" ...), empty if there is none. */
    public String getImageExtend() {
        return mImageExtend;
    }
}
