/*
 * Creates outgoing messages authored by the current user from text, image, audio, link, file or
 * custom content, through one shared singleton. Each public build method checks its inputs, wraps
 * them in a content object and hands it to createMessage. createMessage fills the common fields: a
 * negative id, a local id, the sender uid, creation and modification times, the read flag and any
 * mentions. Custom content is wrapped in a multi-part container, and a streaming audio message
 * gets an AudioStreamSender as its controller. appendAttributes later sets a tag, local extension
 * or template id on a message already built.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * the message builder implementation
 */
public class MessageBuilderImpl implements MessageBuilder {

    private MessageBuilderImpl() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and the
     * JVM's class initialization makes that creation thread-safe.
     */
    public static MessageBuilder getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {

        public static MessageBuilderImpl instance = new MessageBuilderImpl();

        private InstanceHolder() {
        }
    }

    @Override
    public Message buildTextMessage(String text) {
        return buildTextMessage(text, null);
    }

    @Override
    public Message buildTextMessage(String text, Map<Long, String> atOpenIds) {
        // The template-based overload below has no such check, so a template text message may
        // carry empty or null text.
        if (TextUtils.isEmpty(text)) {
            throw new RuntimeException("Text must not be empty for TextMessage");
        }
        MessageContent content = createTextContent(text, null, null);
        return createMessage(content, atOpenIds, false);
    }

    @Override
    public Message buildTextMessage(String text, String templateId, List<String> vars) {
        MessageContent content = createTextContent(text, templateId, vars);
        return createMessage(content, null, false);
    }

    private MessageContent.TextContent createTextContent(String text, String templateId, List<String> vars) {
        return new MessageContents.TextContent(text, templateId, vars);
    }

    @Override
    public Message buildImageMessage(String picPath) {
        // Size, format and orientation default to 0.
        return buildImageMessage(picPath, 0, 0);
    }

    @Override
    public Message buildImageMessage(String picPath, long size, int format) {
        return buildImageMessage(picPath, size, format, 0);
    }

    @Override
    public Message buildImageMessage(String picPath, long size, int format, int orientation) {
        MessageContent content = createImageContent(picPath, size, format, orientation);
        return buildMessage(content);
    }

    private MessageContent.ImageContent createImageContent(String picPath, long size, int format, int orientation) {
        if (TextUtils.isEmpty(picPath)) {
            throw new RuntimeException("Pic url must not be empty for ImageMessage");
        }
        return new MessageContents.ImageContent(picPath, size, format, orientation);
    }

    @Override
    public Message buildAudioMessage(String audioPath) {
        return buildAudioMessage(audioPath, 0, null);
    }

    @Override
    public Message buildAudioMessage(String audioPath, boolean isStream) {
        // Streaming audio starts with duration 0 and no volumes; AudioStreamSender.finish fills
        // both in when the stream ends.
        MessageContent content = createAudioContent(audioPath, 0, null);
        return createMessage(content, null, isStream);
    }

    @Override
    public Message buildAudioMessage(String audioPath, long duration, List<Integer> volumns) {
        MessageContent content = createAudioContent(audioPath, duration, volumns);
        return buildMessage(content);
    }

    private MessageContent.AudioContent createAudioContent(String audioPath, long duration, List<Integer> volumns) {
        if (TextUtils.isEmpty(audioPath)) {
            throw new RuntimeException("Audio url must not be empty for AudioMessage");
        }
        return new MessageContents.AudioContent(audioPath, duration, volumns);
    }

    @Override
    public Message buildLinkedMessage(String url, String title, String text, String picUrl) {
        return buildLinkedMessage(url, title, text, picUrl, null);
    }

    @Override
    public Message buildLinkedMessage(String url, String title, String text, String picUrl,
                                      Map<String, String> attachments) {
        MessageContent content = createLinkedContent(url, title, text, picUrl, attachments);
        return createMessage(content, null, false);
    }

    private MessageContent.LinkedContent createLinkedContent(String url, String title, String text,
                                              String picUrl, Map<String, String> attachments) {
        return new MessageContents.LinkedContent(url, title, text, picUrl, attachments);
    }

    @Override
    public Message buildMessage(MessageContent content) {
        return createMessage(content, null, false);
    }

    /**
     * Returns null for null content instead of throwing, so buildMessage(null) yields null.
     */
    private Message createMessage(MessageContent content, Map<Long, String> atOpenIds, boolean isStream) {
        Message message = null;
        if (null != content) {
            message = MessageImpl.newInstance();
            // A lone custom content is wrapped in a MultiContent typed with the content's own
            // type, so custom payloads always reach a message inside a container, as
            // buildCustomMessage also does.
            if (content instanceof MessageContent.CustomMessageContent) {
                MessageContents.MultiContent multicontent = new MessageContents.MultiContent(content.type());
                multicontent.add(content);
                ((MessageImpl) message).mMessageContent = multicontent;
            } else {
                ((MessageImpl) message).mMessageContent = content;
            }
            ((MessageImpl) message).mMessageType = Message.MessageType.COMMON;
            ((MessageImpl) message).mCreatorType = Message.CreatorType.SELF;
            ((MessageImpl) message).mMid = RequestUtils.generateNegativeId();
            ((MessageImpl) message).mLocalId = RequestUtils.generateMid();
            ((MessageImpl) message).mSenderId = IMContext.getInstance().getUid();
            ((MessageImpl) message).mCreatedAt = System.currentTimeMillis();
            ((MessageImpl) message).mLastModify = ((MessageImpl) message).mCreatedAt;
            ((MessageImpl) message).mIsRead = true;
            ((MessageImpl) message).mAtOpenIds = atOpenIds;
            // Only the boolean buildAudioMessage overload passes true here.
            if (isStream) {
                AudioStreamSender sender = new AudioStreamSender((MessageImpl) message);
                ((MessageImpl) message).mController = sender;
            }
        }
        return message;
    }

    @Override
    public MessageContent.CustomMessageContent buildCustomMessageContent(int contentType, int customType,
                                                          String url, long size, Map<String, String> params) {
        // Either check failing is enough to throw, e.g. contentType 201 with customType 200 is
        // rejected because 200 is not above 200.
        if (contentType <= 200 || customType <= 200) {
            throw new RuntimeException("Invalid contentType or customType, both must greater than 200");
        }
        return new MessageContents.CustomContent(contentType, customType, url, size, params);
    }

    @Override
    public Message buildCustomMessage(int contentType, List<MessageContent.CustomMessageContent> customContents) {
        if (contentType <= 200) {
            throw new RuntimeException("Invalid contentType, must greater than 200");
        }
        // An empty list passes; only null is rejected. The list is copied into a new ArrayList, so
        // later changes to the caller's list do not reach the message.
        if (null == customContents) {
            throw new RuntimeException("Message content must not be empty");
        }
        MessageContent content = new MessageContents.MultiContent(contentType,
                new ArrayList<MessageContent.CustomMessageContent>(customContents));
        return buildMessage(content);
    }

    @Override
    public Message appendAttributes(Message message, long tag, Map<String, String> localExtension) {
        Message msg = null;
        // Casts to MessageImpl, so the message must come from this builder. It is changed in place
        // and the same object is returned; null in gives null out.
        if (message != null) {
            msg = message;
            ((MessageImpl) msg).mTag = tag;
            ((MessageImpl) msg).mExtension = localExtension;
        }
        return msg;
    }

    @Override
    public Message appendAttributes(Message message, int templateId) {
        Message msg = null;
        if (message != null) {
            msg = message;
            ((MessageImpl) msg).mTemplateId = templateId;
        }
        return msg;
    }

    @Override
    public Message buildFileMessage(String url, long size, String name, String fileType) {
        // Only the url is checked; size, name and fileType are passed through unchecked.
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("File url must not be empty for FileMessage");
        }
        MessageContents.FileContent content = new MessageContents.FileContent(url, size, name, fileType);
        return buildMessage(content);
    }
}
