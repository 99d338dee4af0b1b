package com.alibaba.wukong.im;

/**
 * Base of the content classes: the content type, and the upload URL of media contents, which the
 * sender rewrites from the local path to the remote URL.
 */
public abstract class MessageContentImpl implements MessageContent {
    protected final int mType;

    protected MessageContentImpl(int type) {
        this.mType = type;
    }

    @Override
    public int type() {
        return mType;
    }

    /** The stored form, which MessageCache writes to the content column. */
    @Override
    public String toString() {
        return MessageConverter.encodeContent(this);
    }

    public abstract static class MediaContent extends MessageContentImpl implements MessageContent.MediaContent {
        public String url;
        public long size;

        protected MediaContent(int type, String url, long size) {
            super(type);
            this.url = url;
            this.size = size;
        }

        @Override
        public String url() {
            return url;
        }

        @Override
        public long size() {
            return size;
        }
    }
}
