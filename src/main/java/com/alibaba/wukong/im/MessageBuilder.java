/*
 * Declares factory methods that build Message objects from text, image and audio paths, links,
 * files or a prepared MessageContent. Two more overloads attach attributes to an existing message.
 */
package com.alibaba.wukong.im;

import java.util.List;
import java.util.Map;

public interface MessageBuilder {
    Message buildTextMessage(String text);

    Message buildTextMessage(String text, Map<Long, String> atOpenIds);

    Message buildTextMessage(String text, String templateId, List<String> vars);

    Message buildImageMessage(String picPath);

    Message buildImageMessage(String picPath, long size, int format);

    Message buildImageMessage(String picPath, long size, int format, int orientation);

    Message buildAudioMessage(String audioPath);

    Message buildAudioMessage(String audioPath, boolean isStream);

    Message buildAudioMessage(String audioPath, long duration, List<Integer> volumns);

    Message buildLinkedMessage(String url, String title, String text, String picUrl);

    Message buildLinkedMessage(String url, String title, String text, String picUrl, Map<String, String> attachments);

    Message buildMessage(MessageContent content);

    /**
     * The contents this returns are what buildCustomMessage takes, as a list, together with a
     * content type.
     */
    MessageContent.CustomMessageContent buildCustomMessageContent(int contentType, int customType, String url, long size, Map<String, String> params);

    Message buildCustomMessage(int contentType, List<MessageContent.CustomMessageContent> customContents);

    /**
     * Both appendAttributes overloads take a message and return a Message, so they can follow any
     * build call directly.
     */
    Message appendAttributes(Message message, long tag, Map<String, String> localExtension);

    Message appendAttributes(Message message, int templateId);

    Message buildFileMessage(String url, long size, String name, String fileType);
}
