/*
 * Part of the IM server replacement (see ImServer): the server's conversations, members and
 * messages, kept in memory, and the RPCs of the SDK's IDL services over them (IDLConversation,
 * IDLSend, IDLMessage, UserI, CloudSetting). A sent message is stored and pushed ("/s/msg") to the other
 * members; a member whose link is not up gets it once the link is (see ImServer.push).
 */
package imserver;

import com.alibaba.wukong.idl.im.models.BaseConversationModel;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.CreateConversationModel;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.ReceiverMessageStatusModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.SendResultModel;
import com.alibaba.wukong.idl.im.models.SenderMessageStatusModel;
import com.alibaba.wukong.idl.setting.models.CloudSettingModel;
import com.alibaba.wukong.idl.user.models.ProfileModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImServices {
    private final ImServer server;
    private final Map<String, Conv> conversations = new HashMap<String, Conv>();
    private final Map<Long, String> nicknames = new HashMap<Long, String>();
    private final Map<String, CloudSettingModel> settings = new HashMap<String, CloudSettingModel>();
    private long settingsVersion;

    /** One conversation: its model, members (in join order), messages (oldest first). */
    static class Conv {
        final BaseConversationModel model = new BaseConversationModel();
        final Set<Long> members = new LinkedHashSet<Long>();
        final Map<Long, Integer> notificationOff = new HashMap<Long, Integer>();
        final List<BaseMessageModel> messages = new ArrayList<BaseMessageModel>();
        long owner;
    }

    ImServices(ImServer server) {
        this.server = server;
        server.register("IDLConversation", "create", new ImServer.Rpc() {
            public Object call(ImServer.Link link, List<Object> args) throws ImServer.RpcError {
                return create(link.openId(), (CreateConversationModel) arg(args, 0), (SendMessageModel) arg(args, 1));
            }
        });
        server.register("IDLConversation", "listNewest", new ImServer.Rpc() {
            public Object call(ImServer.Link link, List<Object> args) {
                return listNewest(link.openId(), number(arg(args, 0)).intValue());
            }
        });
        server.register("IDLConversation", "getByIdUnlimited", new ImServer.Rpc() {
            public Object call(ImServer.Link link, List<Object> args) throws ImServer.RpcError {
                return conversationModel(member(link.openId(), (String) arg(args, 0)), link.openId());
            }
        });
        server.register("IDLConversation", "getByIds", new ImServer.Rpc() {
            public Object call(ImServer.Link link, List<Object> args) throws ImServer.RpcError {
                List<ConversationModel> out = new ArrayList<ConversationModel>();
                for (Object id : (List<?>) arg(args, 0)) {
                    out.add(conversationModel(member(link.openId(), (String) id), link.openId()));
                }
                return out;
            }
        });
        server.register("IDLConversation", "listMembers", new ImServer.Rpc() {
            public Object call(ImServer.Link link, List<Object> args) throws ImServer.RpcError {
                Conv conv = member(link.openId(), (String) arg(args, 0));
                int offset = number(arg(args, 1)).intValue();
                int count = number(arg(args, 2)).intValue();
                List<MemberRoleModel> out = new ArrayList<MemberRoleModel>();
                int i = 0;
                for (Long openId : conv.members) {
                    if (i++ < offset || out.size() >= count) {
                        continue;
                    }
                    MemberRoleModel m = new MemberRoleModel();
                    m.openIdEx = openIdEx(openId);
                    m.role = openId == conv.owner ? 1 : 3;
                    out.add(m);
                }
                return out;
            }
        });
        server.register("IDLConversation", "updateNotificationOff", new ImServer.Rpc() {
            public Object call(ImServer.Link link, List<Object> args) throws ImServer.RpcError {
                Conv conv = member(link.openId(), (String) arg(args, 0));
                synchronized (ImServices.this) {
                    conv.notificationOff.put(link.openId(), number(arg(args, 1)).intValue());
                }
                return null;
            }
        });
        server.register("IDLSend", "send", new ImServer.Rpc() {
            public Object call(ImServer.Link link, List<Object> args) throws ImServer.RpcError {
                return send(link.openId(), (SendMessageModel) arg(args, 0));
            }
        });
        server.register("IDLMessage", "listMessages", new ImServer.Rpc() {
            public Object call(ImServer.Link link, List<Object> args) throws ImServer.RpcError {
                return listMessages(link.openId(), (String) arg(args, 0), Boolean.TRUE.equals(arg(args, 1)),
                        number(arg(args, 2)).longValue(), number(arg(args, 3)).intValue());
            }
        });
        server.register("CloudSetting", "update", new ImServer.Rpc() {
            public Object call(ImServer.Link link, List<Object> args) throws ImServer.RpcError {
                CloudSettingModel setting = (CloudSettingModel) arg(args, 0);
                if (setting == null || setting.moduleName == null || setting.key == null) {
                    throw new ImServer.RpcError("101002", "PARAMETER_ERR setting");
                }
                synchronized (ImServices.this) {
                    setting.openId = link.openId();
                    setting.version = ++settingsVersion;
                    settings.put(link.openId() + "/" + setting.moduleName + "/" + setting.key, setting);
                }
                return setting;
            }
        });
        server.register("UserI", "getUserProfileByOpenId", new ImServer.Rpc() {
            public Object call(ImServer.Link link, List<Object> args) {
                return profile(number(arg(args, 0)).longValue());
            }
        });
        server.register("UserI", "getUserProfilesByOpenIds", new ImServer.Rpc() {
            public Object call(ImServer.Link link, List<Object> args) {
                List<ProfileModel> out = new ArrayList<ProfileModel>();
                for (Object id : (List<?>) arg(args, 0)) {
                    out.add(profile(number(id).longValue()));
                }
                return out;
            }
        });
    }

    private static Object arg(List<Object> args, int i) {
        return i < args.size() ? args.get(i) : null;
    }

    private static Number number(Object o) {
        return o instanceof Number ? (Number) o : Long.valueOf(0L);
    }

    /** Sets the nickname the server gives a user's profile. */
    public synchronized void setNickname(long openId, String nickname) {
        nicknames.put(openId, nickname);
    }

    synchronized ProfileModel profile(long openId) {
        ProfileModel p = new ProfileModel();
        p.openId = openId;
        p.nick = nicknames.containsKey(openId) ? nicknames.get(openId) : String.valueOf(openId);
        p.isActive = Boolean.TRUE;
        return p;
    }

    static OpenIdExModel openIdEx(long openId) {
        OpenIdExModel m = new OpenIdExModel();
        m.openId = openId;
        m.tag = 0L;
        return m;
    }

    synchronized Conv member(long openId, String cid) throws ImServer.RpcError {
        Conv conv = cid == null ? null : conversations.get(cid);
        if (conv == null || !conv.members.contains(openId)) {
            throw new ImServer.RpcError("102001", "conversation not found " + cid);
        }
        return conv;
    }

    /**
     * A single chat (type 1, one other member) has the id "small:large" of the two open ids and is
     * made once; a group gets a new id.
     */
    synchronized String create(long creator, CreateConversationModel model, SendMessageModel first) throws ImServer.RpcError {
        if (model == null || model.openIds == null) {
            throw new ImServer.RpcError("101002", "PARAMETER_ERR openIds");
        }
        Set<Long> members = new LinkedHashSet<Long>();
        members.add(creator);
        members.addAll(model.openIds);
        int type = model.type == null ? 2 : model.type;
        String cid;
        if (type == 1) {
            if (members.size() != 2) {
                throw new ImServer.RpcError("101002", "PARAMETER_ERR single chat needs one other member");
            }
            List<Long> two = new ArrayList<Long>(members);
            Collections.sort(two);
            cid = two.get(0) + ":" + two.get(1);
        } else {
            cid = "g" + server.newId();
        }
        Conv conv = conversations.get(cid);
        if (conv == null) {
            conv = new Conv();
            conv.owner = creator;
            conv.members.addAll(members);
            conv.model.conversationId = cid;
            conv.model.type = type;
            conv.model.title = model.title;
            conv.model.icon = model.icon;
            conv.model.extension = model.extension;
            conv.model.tag = model.tag;
            conv.model.createAt = System.currentTimeMillis();
            conv.model.status = 1;
            conv.model.authority = 0;
            conv.model.ownerId = creator;
            conv.model.memberLimit = model.memberLimit == null ? 500 : model.memberLimit;
            conv.model.superGroup = model.superGroup == null ? 0 : model.superGroup;
            conversations.put(cid, conv);
        }
        if (first != null) {
            first.conversationId = cid;
            BaseMessageModel m = store(creator, first);
            for (Long member : conv.members) {
                if (member != creator) {
                    server.push(member, "msg", m);
                }
            }
        }
        return cid;
    }

    synchronized ConversationModel conversationModel(Conv conv, long openId) {
        ConversationModel m = new ConversationModel();
        BaseConversationModel b = new BaseConversationModel();
        BaseConversationModel s = conv.model;
        b.conversationId = s.conversationId;
        b.type = s.type;
        b.memberCount = conv.members.size();
        b.title = s.title;
        b.icon = s.icon;
        b.extension = s.extension;
        b.createAt = s.createAt;
        b.notificationOff = conv.notificationOff.containsKey(openId) ? conv.notificationOff.get(openId) : 0;
        b.tag = s.tag;
        b.sort = lastTime(conv);
        b.status = s.status;
        b.authority = s.authority;
        b.ownerId = s.ownerId;
        b.memberLimit = s.memberLimit;
        b.superGroup = s.superGroup;
        m.baseConversation = b;
        m.lastMessages = new ArrayList<MessageModel>();
        if (!conv.messages.isEmpty()) {
            m.lastMessages.add(messageModel(conv, conv.messages.get(conv.messages.size() - 1), openId));
        }
        return m;
    }

    private static long lastTime(Conv conv) {
        return conv.messages.isEmpty() ? conv.model.createAt : conv.messages.get(conv.messages.size() - 1).createdAt;
    }

    /** The user's conversations, the one with the newest message first. */
    synchronized List<ConversationModel> listNewest(long openId, int count) {
        List<Conv> mine = new ArrayList<Conv>();
        for (Conv conv : conversations.values()) {
            if (conv.members.contains(openId)) {
                mine.add(conv);
            }
        }
        Collections.sort(mine, new Comparator<Conv>() {
            public int compare(Conv a, Conv b) {
                return Long.compare(lastTime(b), lastTime(a));
            }
        });
        List<ConversationModel> out = new ArrayList<ConversationModel>();
        for (Conv conv : mine) {
            if (out.size() >= count) {
                break;
            }
            out.add(conversationModel(conv, openId));
        }
        return out;
    }

    MessageModel messageModel(Conv conv, BaseMessageModel base, long openId) {
        MessageModel m = new MessageModel();
        m.baseMessage = base;
        m.receiverMessageStatus = new ReceiverMessageStatusModel();
        m.receiverMessageStatus.readStatus = base.openIdEx.openId == openId ? 1 : 0;
        m.senderMessageStatus = new SenderMessageStatusModel();
        m.senderMessageStatus.totalCount = conv.members.size();
        m.senderMessageStatus.unReadCount = conv.members.size() - 1;
        return m;
    }

    private BaseMessageModel store(long sender, SendMessageModel send) throws ImServer.RpcError {
        Conv conv = member(sender, send.conversationId);
        BaseMessageModel m = new BaseMessageModel();
        m.messageId = server.newId();
        m.conversationId = send.conversationId;
        m.openIdEx = openIdEx(sender);
        // a conversation's messages are in the order they came: no two share a time
        m.createdAt = conv.messages.isEmpty() ? System.currentTimeMillis()
                : Math.max(System.currentTimeMillis(), conv.messages.get(conv.messages.size() - 1).createdAt + 1);
        m.type = send.type;
        m.creatorType = send.creatorType;
        m.content = send.content;
        m.tag = send.tag;
        m.extension = send.extension;
        m.nickName = send.nickName;
        m.uuid = send.uuid;
        conv.messages.add(m);
        return m;
    }

    /** Stores the message and pushes it to the other members. */
    SendResultModel send(long sender, SendMessageModel send) throws ImServer.RpcError {
        if (send == null || send.content == null) {
            throw new ImServer.RpcError("101002", "PARAMETER_ERR message");
        }
        BaseMessageModel m;
        List<Long> others = new ArrayList<Long>();
        int total;
        synchronized (this) {
            m = store(sender, send);
            Conv conv = conversations.get(send.conversationId);
            total = conv.members.size();
            for (Long member : conv.members) {
                if (member != sender) {
                    others.add(member);
                }
            }
        }
        for (Long member : others) {
            server.push(member, "msg", m);
        }
        SendResultModel result = new SendResultModel();
        result.messageId = m.messageId;
        result.createdAt = m.createdAt;
        result.model = new SenderMessageStatusModel();
        result.model.totalCount = total;
        result.model.unReadCount = total - 1;
        return result;
    }

    /**
     * A page of messages created before the time (newest first), or after it with isGreaterThan
     * (oldest first).
     */
    synchronized List<MessageModel> listMessages(long openId, String cid, boolean isGreaterThan, long timestamp,
                                                 int count) throws ImServer.RpcError {
        Conv conv = member(openId, cid);
        List<MessageModel> out = new ArrayList<MessageModel>();
        if (isGreaterThan) {
            for (BaseMessageModel m : conv.messages) {
                if (m.createdAt > timestamp && out.size() < count) {
                    out.add(messageModel(conv, m, openId));
                }
            }
        } else {
            for (int i = conv.messages.size() - 1; i >= 0 && out.size() < count; i--) {
                BaseMessageModel m = conv.messages.get(i);
                if (m.createdAt < timestamp) {
                    out.add(messageModel(conv, m, openId));
                }
            }
        }
        return out;
    }
}
