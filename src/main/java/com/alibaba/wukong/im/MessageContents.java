/*
 * Holds the concrete content classes: each stores the values its constructor is given and returns
 * them from the MessageContent accessors, with no checks or copies. MessageConverter.toContent
 * builds them from server models by content type, and toContentModel reads them back through the
 * interfaces, so a change to an accessor here changes what is sent and what is stored. The media
 * classes inherit the public, mutable url and size of MessageContentImpl.MediaContent, while most
 * other fields are set once. MultiContent groups CustomContent parts under one type and is the
 * only class here with a method that changes it after construction.
 */
package com.alibaba.wukong.im;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The content classes that MessageBuilder makes and MessageConverter reads from the server.
 */
public final class MessageContents {
    /**
     * Only static nested classes live here, so the constructor is private and unused.
     */
    private MessageContents() {
    }

    /**
     * Text body plus an optional template id and template arguments; toContentModel copies all
     * three into a TextContentModel and toContent reads them back, any of them possibly null.
     */
    public static class TextContent extends MessageContentImpl implements MessageContent.TextContent {
        private final String text;
        private final String templateId;
        private final List<String> templateData;

        /**
         * templateData is kept by reference, so later changes to the caller's list show through
         * templateData().
         */
        public TextContent(String text, String templateId, List<String> templateData) {
            super(TYPE_TEXT);
            this.text = text;
            this.templateId = templateId;
            this.templateData = templateData;
        }

        @Override
        public String text() {
            return text;
        }

        @Override
        public String templateId() {
            return templateId;
        }

        @Override
        public List<String> templateData() {
            return templateData;
        }
    }

    /**
     * picType and orientation are plain ints carried to and from the photo model's fileType and
     * orientation fields; url and size come from the MediaContent base.
     */
    public static class ImageContent extends MessageContentImpl.MediaContent implements MessageContent.ImageContent {
        private final int picType;
        private final int orientation;

        public ImageContent(String url, long size, int picType, int orientation) {
            super(TYPE_IMAGE, url, size);
            this.picType = picType;
            this.orientation = orientation;
        }

        @Override
        public int picType() {
            return picType;
        }

        @Override
        public int orientation() {
            return orientation;
        }
    }

    /**
     * Unlike the other classes' fields, duration and volumns are neither final nor private.
     */
    public static class AudioContent extends MessageContentImpl.MediaContent implements MessageContent.AudioContent {
        long duration;
        List<Integer> volumns;

        public AudioContent(String url, long duration, List<Integer> volumns) {
            // Size is always 0 for audio: the constructor takes no size, and toContentModel does
            // not read size() for audio.
            super(TYPE_AUDIO, url, 0L);
            this.duration = duration;
            this.volumns = volumns;
        }

        @Override
        public long duration() {
            return duration;
        }

        @Override
        public List<Integer> volumns() {
            return volumns;
        }
    }

    public static class FileContent extends MessageContentImpl.MediaContent implements MessageContent.FileContent {
        private final String fileName;
        private final String fileType;

        /**
         * url becomes the file model's mediaId and size its fileSize when the content is
         * converted.
         */
        public FileContent(String url, long size, String fileName, String fileType) {
            super(TYPE_FILE, url, size);
            this.fileName = fileName;
            this.fileType = fileType;
        }

        @Override
        public String fileName() {
            return fileName;
        }

        @Override
        public String fileType() {
            return fileType;
        }
    }

    public static class LinkedContent extends MessageContentImpl implements MessageContent.LinkedContent {
        private final String url;
        private final String title;
        private final String text;
        private final String picUrl;
        /**
         * attachments has no accessor in MessageContent.LinkedContent, and toContent passes null
         * here, so a linked content rebuilt from a model or a stored row has null attachments.
         */
        private final Map<String, String> attachments;

        public LinkedContent(String url, String title, String text, String picUrl, Map<String, String> attachments) {
            super(TYPE_LINKED);
            this.url = url;
            this.title = title;
            this.text = text;
            this.picUrl = picUrl;
            this.attachments = attachments;
        }

        @Override
        public String url() {
            return url;
        }

        @Override
        public String title() {
            return title;
        }

        @Override
        public String text() {
            return text;
        }

        @Override
        public String picUrl() {
            return picUrl;
        }

        public Map<String, String> attachments() {
            return attachments;
        }
    }

    public static class CustomContent extends MessageContentImpl implements MessageContent.CustomMessageContent {
        private final int customType;
        private final String url;
        private final long size;
        private final Map<String, String> params;

        /**
         * type is the outer content type shared by every part of a MultiContent; customType is
         * this part's own kind, sent as the attachment's type.
         */
        public CustomContent(int type, int customType, String url, long size, Map<String, String> params) {
            super(type);
            this.customType = customType;
            this.url = url;
            this.size = size;
            this.params = params;
        }

        @Override
        public int customType() {
            return customType;
        }

        @Override
        public String url() {
            return url;
        }

        @Override
        public long size() {
            return size;
        }

        @Override
        public Map<String, String> params() {
            return params;
        }
    }

    /**
     * Several custom parts under one content type.
     */
    public static class MultiContent extends MessageContentImpl {
        private final List<MessageContent.CustomMessageContent> contents;

        /**
         * Starts with an empty ArrayList so that add can append.
         */
        public MultiContent(int type) {
            this(type, new ArrayList<MessageContent.CustomMessageContent>());
        }

        /**
         * The given list is used as is, so add writes into the caller's list, which must accept
         * additions.
         */
        public MultiContent(int type, List<MessageContent.CustomMessageContent> contents) {
            super(type);
            this.contents = contents;
        }

        /**
         * Each part must be a CustomMessageContent; any other content fails the cast with a
         * ClassCastException.
         */
        public void add(MessageContent content) {
            contents.add((MessageContent.CustomMessageContent) content);
        }

        public List<MessageContent.CustomMessageContent> contents() {
            return contents;
        }
    }
}
