// Stand-in for the share framework library: the content to share.
package com.alibaba.android.shareframework.data;

public class ShareInfo {
    public String mTitle;
    public String mContent;
    public String mUrl;
    public String mImageUrl;
    public String mVideoUrl;
    public int mThumbResId;
}
