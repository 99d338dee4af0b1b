/*
 * Maps messages and their contents between the SDK's MessageImpl and the server models, in both
 * directions. Incoming messages go through toMessage, which calls toContent to pick a content
 * class by the model's numeric type; outgoing ones go through toMessageModel, which calls
 * toContentModel to pick a model by the content's class. encodeContent and decodeContent wrap the
 * same two content mappings in a packed, Base64 string, which is what MessageDao stores and reads
 * back, so any field toContentModel leaves out is also missing from the stored copy. The remaining
 * helpers write MessageImpl fields directly and need no call order between them.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.AttachmentModel;
import com.alibaba.wukong.idl.im.models.AudioContentModel;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.FileContentModel;
import com.alibaba.wukong.idl.im.models.ForwardMessageModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.PhotoContentModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.TextContentModel;
import com.alibaba.wukong.im.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts messages between the SDK's MessageImpl and the server's models. A linked content
 * travels as one attachment whose extension holds url, title, text and picUrl; a custom content
 * as one attachment per part.
 */
public final class MessageConverter {
    private MessageConverter() {
    }

    /**
     * Both setters ignore a null message instead of throwing.
     */
    public static void setCreatorType(MessageImpl message, Message.CreatorType type) {
        if (message != null) {
            message.mCreatorType = type;
        }
    }

    public static void attachConversation(MessageImpl message, ConversationImpl conversation) {
        if (message != null) {
            message.mConversation = conversation;
        }
    }

    /**
     * A message from the server, for the user uid, in the conversation (which may be null).
     */
    public static MessageImpl toMessage(MessageModel model, long uid, ConversationImpl conversation) {
        // A missing model or base message yields null rather than a half-filled message.
        if (model == null || model.baseMessage == null) {
            return null;
        }
        BaseMessageModel base = model.baseMessage;
        MessageImpl message = MessageImpl.newInstance();
        message.mConversation = conversation;
        message.mMid = Utils.longValue(base.messageId);
        // A missing uuid becomes an empty local id, as fromEntry does for stored rows.
        message.mLocalId = base.uuid == null ? "" : base.uuid;
        // Without openIdEx the sender id is 0.
        message.mSenderId = base.openIdEx == null ? 0L : Utils.longValue(base.openIdEx.openId);
        message.mCreatedAt = Utils.longValue(base.createdAt);
        // lastModify starts equal to the creation time.
        message.mLastModify = message.mCreatedAt;
        // A missing type or creatorType falls back to COMMON or SELF, through the default passed
        // to Utils.intValue.
        message.mMessageType = Message.MessageType.fromValue(Utils.intValue(base.type, Message.MessageType.COMMON.typeValue()));
        message.mCreatorType = Message.CreatorType.fromValue(Utils.intValue(base.creatorType, Message.CreatorType.SELF.typeValue()));
        // Every message read from a server model is marked SENT, whoever sent it.
        message.mMessageStatus = Message.MessageStatus.SENT;
        message.mTag = Utils.longValue(base.tag);
        message.mExtension = base.extension;
        message.mMessageContent = toContent(base.content);
        // Messages whose sender is uid count as read; others take the receiver read status, and
        // with no receiver status mIsRead keeps the value newInstance gave it.
        if (message.mSenderId == uid) {
            message.mIsRead = true;
        } else if (model.receiverMessageStatus != null) {
            message.mIsRead = Utils.intValue(model.receiverMessageStatus.readStatus) == Message.ReadStatus.READ.typeValue();
        }
        // Unread and total counts are set only when the sender status is present.
        if (model.senderMessageStatus != null) {
            message.mUnreadCount = Utils.intValue(model.senderMessageStatus.unReadCount);
            message.mTotalCount = Utils.intValue(model.senderMessageStatus.totalCount);
        }
        return message;
    }

    /**
     * The model that sends the message (also the system message of a conversation change).
     */
    public static SendMessageModel toMessageModel(MessageImpl message, String nickname) {
        if (message == null) {
            return null;
        }
        SendMessageModel model = new SendMessageModel();
        model.uuid = message.mLocalId;
        // A message with no conversation is sent with a null conversation id.
        model.conversationId = message.mConversation == null ? null : message.mConversation.conversationId();
        model.type = message.mMessageType == null ? Message.MessageType.COMMON.typeValue() : message.mMessageType.typeValue();
        model.creatorType = message.mCreatorType == null ? Message.CreatorType.SELF.typeValue() : message.mCreatorType.typeValue();
        model.content = toContentModel(message.mMessageContent);
        model.tag = message.mTag;
        model.extension = message.mExtension;
        model.nickName = nickname;
        // Only the keys of mAtOpenIds go out, as the receiver list; its values are not sent.
        if (message.mAtOpenIds != null) {
            model.receivers = new ArrayList<Long>(message.mAtOpenIds.keySet());
        }
        return model;
    }

    public static SendMessageModel buildSendModel(MessageImpl message, String nickname) {
        return toMessageModel(message, nickname);
    }

    public static ForwardMessageModel buildForwardModel(String uuid, long messageId, String toConversationId,
                                                        String nickname, int templateId) {
        ForwardMessageModel model = new ForwardMessageModel();
        model.uuid = uuid;
        model.messageId = messageId;
        model.toConversationId = toConversationId;
        model.nickName = nickname;
        return model;
    }

    /**
     * Copies the content and its attributes into another message (a forwarded copy); with
     * withIds the ids, sender and times too.
     */
    public static void copyMessage(MessageImpl from, MessageImpl to, boolean withIds) {
        // The content object is shared by reference while the extension map is copied, so edits to
        // the copy's extension do not reach the source.
        to.mMessageContent = from.mMessageContent;
        to.mMessageType = from.mMessageType;
        to.mCreatorType = from.mCreatorType;
        to.mTag = from.mTag;
        to.mExtension = from.mExtension == null ? null : new HashMap<String, String>(from.mExtension);
        to.mTemplateId = from.mTemplateId;
        // Without withIds the target keeps its own ids, sender, creation time and status; read
        // state, counts, the at-map and lastModify are not copied in either case.
        if (withIds) {
            to.mMid = from.mMid;
            to.mLocalId = from.mLocalId;
            to.mSenderId = from.mSenderId;
            to.mCreatedAt = from.mCreatedAt;
            to.mMessageStatus = from.mMessageStatus;
        }
    }

    static MessageContent toContent(ContentModel model) {
        if (model == null) {
            return null;
        }
        // Example: type 102 builds a LinkedContent, while 201, or any number not listed below,
        // falls to default and becomes a MultiContent.
        int type = Utils.intValue(model.type);
        switch (type) {
            case MessageContent.TYPE_TEXT: {
                TextContentModel t = model.textContent;
                // A missing sub-model does not fail: each field becomes null or 0, so the content
                // still carries the right type.
                return new MessageContents.TextContent(t == null ? null : t.text, t == null ? null : t.templateId,
                        t == null ? null : t.templateData);
            }
            case MessageContent.TYPE_IMAGE: {
                PhotoContentModel p = model.photoContent;
                // The photo's mediaId becomes the content url and its fileType becomes picType.
                return new MessageContents.ImageContent(p == null ? null : p.mediaId, p == null ? 0L : Utils.longValue(p.picSize),
                        p == null ? 0 : Utils.intValue(p.fileType), p == null ? 0 : Utils.intValue(p.orientation));
            }
            case MessageContent.TYPE_AUDIO: {
                AudioContentModel a = model.audioContent;
                return new MessageContents.AudioContent(a == null ? null : a.mediaId, a == null ? 0L : Utils.longValue(a.duration),
                        a == null ? null : a.audioVolumns);
            }
            case MessageContent.TYPE_FILE: {
                FileContentModel f = model.fileContent;
                return new MessageContents.FileContent(f == null ? null : f.mediaId, f == null ? 0L : Utils.longValue(f.fileSize),
                        f == null ? null : f.fileName, f == null ? null : f.fileType);
            }
            case MessageContent.TYPE_LINKED: {
                // Only the first attachment's extension is read; firstExtension gives an empty map
                // when there is none, so the get calls return null instead of throwing.
                Map<String, String> e = firstExtension(model.attachments);
                return new MessageContents.LinkedContent(e.get("url"), e.get("title"), e.get("text"), e.get("picUrl"), null);
            }
            default: {
                // Each attachment becomes one CustomContent carrying the outer type, its own type
                // as customType, its url, size and extension; with no attachments the MultiContent
                // is empty but keeps the type.
                MessageContents.MultiContent multi = new MessageContents.MultiContent(type);
                if (model.attachments != null) {
                    for (AttachmentModel a : model.attachments) {
                        multi.add(new MessageContents.CustomContent(type, Utils.intValue(a.type), a.url,
                                Utils.longValue(a.size), a.extension));
                    }
                }
                return multi;
            }
        }
    }

    /**
     * Returns an empty map for a null or empty list or a first attachment without extension;
     * otherwise that extension map itself.
     */
    private static Map<String, String> firstExtension(List<AttachmentModel> attachments) {
        if (attachments == null || attachments.isEmpty() || attachments.get(0).extension == null) {
            return new HashMap<String, String>();
        }
        return attachments.get(0).extension;
    }

    static ContentModel toContentModel(MessageContent content) {
        if (content == null) {
            return null;
        }
        ContentModel model = new ContentModel();
        // The type is set for every content, so a content of none of the classes below, such as a
        // lone CustomContent, becomes a model with only its type.
        model.type = content.type();
        // Checked by interface; the image, audio and file branches all send url() as mediaId.
        if (content instanceof MessageContent.TextContent) {
            MessageContent.TextContent t = (MessageContent.TextContent) content;
            model.textContent = new TextContentModel();
            model.textContent.text = t.text();
            model.textContent.templateId = t.templateId();
            model.textContent.templateData = t.templateData();
        } else if (content instanceof MessageContent.ImageContent) {
            MessageContent.ImageContent p = (MessageContent.ImageContent) content;
            model.photoContent = new PhotoContentModel();
            model.photoContent.mediaId = p.url();
            model.photoContent.picSize = p.size();
            model.photoContent.fileType = p.picType();
            model.photoContent.orientation = p.orientation();
        } else if (content instanceof MessageContent.AudioContent) {
            MessageContent.AudioContent a = (MessageContent.AudioContent) content;
            model.audioContent = new AudioContentModel();
            model.audioContent.mediaId = a.url();
            model.audioContent.duration = a.duration();
            model.audioContent.audioVolumns = a.volumns();
        } else if (content instanceof MessageContent.FileContent) {
            MessageContent.FileContent f = (MessageContent.FileContent) content;
            model.fileContent = new FileContentModel();
            model.fileContent.mediaId = f.url();
            model.fileContent.fileSize = f.size();
            model.fileContent.fileName = f.fileName();
            model.fileContent.fileType = f.fileType();
        } else if (content instanceof MessageContent.LinkedContent) {
            // Null fields are left out of the extension and toContent reads a missing key as null,
            // so a linked content with only url set comes back with title, text and picUrl all
            // null.
            MessageContent.LinkedContent l = (MessageContent.LinkedContent) content;
            AttachmentModel a = new AttachmentModel();
            a.extension = new HashMap<String, String>();
            putIfSet(a.extension, "url", l.url());
            putIfSet(a.extension, "title", l.title());
            putIfSet(a.extension, "text", l.text());
            putIfSet(a.extension, "picUrl", l.picUrl());
            model.attachments = new ArrayList<AttachmentModel>();
            model.attachments.add(a);
        } else if (content instanceof MessageContents.MultiContent) {
            model.attachments = new ArrayList<AttachmentModel>();
            for (MessageContent.CustomMessageContent c : ((MessageContents.MultiContent) content).contents()) {
                AttachmentModel a = new AttachmentModel();
                a.type = c.customType();
                a.url = c.url();
                a.size = c.size();
                a.extension = c.params();
                model.attachments.add(a);
            }
        }
        return model;
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** The stored form of a content: its model in the pack format, in Base64. */
    static String encodeContent(MessageContent content) {
        // The model is wrapped in a one-element array before packing, and the bytes are Base64
        // encoded without line breaks; any exception gives null, which MessageContentImpl.toString
        // then returns.
        try {
            return android.util.Base64.encodeToString(
                    new com.selrovel.pack.common.PackCast().cast(new Object[]{toContentModel(content)}, true),
                    android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reverses encodeContent with the same NO_WRAP flag; null input or any exception while
     * decoding or casting gives null, so the row loads with no content.
     */
    static MessageContent decodeContent(String stored) {
        if (stored == null) {
            return null;
        }
        try {
            return toContent((ContentModel) new com.selrovel.pack.common.PackCast().cast(
                    android.util.Base64.decode(stored, android.util.Base64.NO_WRAP), ContentModel.class));
        } catch (Exception e) {
            return null;
        }
    }
}
