/*
 * Sends the message operations that reach the server. Each public method first checks its
 * arguments; on failure it reports code "101002" to the callback (silently, if the callback is
 * null) and makes no call. Otherwise it builds an RpcRequestHandler whose convertDo turns the
 * server model into client objects, and records a trace under the handler's mid. It then passes
 * the handler to a service from ServiceFactory. Read marks are the exception: they go through
 * SyncEngine with a SyncRequestHandler.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.client.IDLMessageService;
import com.alibaba.wukong.idl.im.client.IDLMessageStatusService;
import com.alibaba.wukong.idl.im.client.IDLSendService;
import com.alibaba.wukong.idl.im.models.MemberMessageStatusModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.SendResultModel;
import com.alibaba.wukong.idl.im.models.SenderMessageStatusModel;
import com.alibaba.wukong.idl.im.models.UnReadMemberModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.alibaba.wukong.sync.SyncEngine;
import com.alibaba.wukong.sync.SyncRequestHandler;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageRpc {

    public MessageRpc() {}

    /**
     * On success convertDo updates the passed message in place and returns that same object. It
     * sets the server id, creation time, SENT status and read counts. A null result model yields
     * null instead.
     */
    public void sendMessage(MessageImpl message, Callback<MessageImpl> callback) {
        if (message == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR message is null");
            }
            return;
        }

        // callback adapter
        RpcRequestHandler<SendResultModel, MessageImpl> rpcHandler =
                new RpcRequestHandler<SendResultModel, MessageImpl>(callback) {
                    @Override
                    public MessageImpl convertDo(SendResultModel rpcModel) {
                        MessageImpl ret = null;
                        if (rpcModel != null) {
                            message.mMid = Utils.longValue(rpcModel.messageId);
                            message.mCreatedAt = Utils.longValue(rpcModel.createdAt);
                            // The last-modified time starts equal to the server creation time.
                            message.mLastModify = message.mCreatedAt;
                            message.mMessageStatus = Message.MessageStatus.SENT;
                            SenderMessageStatusModel model = rpcModel.model;
                            // Counts are copied only when the status model is present; otherwise
                            // the message keeps its earlier unread and total counts.
                            if (model != null) {
                                message.mUnreadCount = Utils.intValue(rpcModel.model.unReadCount);
                                message.mTotalCount = Utils.intValue(rpcModel.model.totalCount);
                            }
                            ret = message;
                        }
                        return ret;
                    }
                };

        // rpc
        TraceLogger2.traceMessage(rpcHandler.getMid(), "[TAG] MsgRpc send", "[Rpc] sendMsg");
        // add filter
        rpcHandler.addBeforeFiler(new TimeoutFilter(120000L));
        // The nickname is read from IMContext at send time and built into the send model together
        // with the message.
        ServiceFactory.get(IDLSendService.class).send(MessageConverter.buildSendModel(message, IMContext.getInstance().getNickname()),
                rpcHandler);
    }

    /**
     * Goes through SyncEngine with the given params rather than ServiceFactory. Only onSuccess is
     * overridden here, so this code reaches the caller's callback only on success.
     */
    public void markMessagesRead(final Map<String, String> params, final List<Long> messageIds,
            final Callback<Void> callback) {
        if ((null == messageIds) || messageIds.isEmpty()) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR messageIds is null or empty");
            }
            return;
        }

        // rpc
        SyncRequestHandler<Void> rpcHandler = new SyncRequestHandler<Void>(params) {
            @Override
            public void onSuccess(Void result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        };

        SyncEngine.get(IDLMessageStatusService.class).updateToRead(messageIds, rpcHandler);
    }

    /**
     * Only positive message ids are sent to the server.
     */
    public void listUnreadMembers(long messageId, Callback<List<MessageReceiver>> callback) {
        if (messageId <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }

        // callback adapter
        RpcRequestHandler<List<UnReadMemberModel>, List<MessageReceiver>> rpcHandler =
                new RpcRequestHandler<List<UnReadMemberModel>, List<MessageReceiver>>(callback) {
                    @Override
                    public List<MessageReceiver> convertDo(List<UnReadMemberModel> rpcModelList) {
                        return null;
                    }

                    @Override
                    public void onSuccess(List<UnReadMemberModel> rpcModel) {
                        MemberConverter.convertUnreadMembers(rpcModel, callback);
                    }
                };

        // rpc
        TraceLogger2.traceMessage(rpcHandler.getMid(), "[TAG] MsgRpc unreadMembers", "[Rpc] unreadMembers");
        ServiceFactory.get(IDLMessageService.class).listUnreadMembers(messageId,
                rpcHandler);
    }

    public void listMessages(final String cid, final MessageImpl referObjects,
            boolean isGreaterThan, int count, Callback<List<MessageImpl>> callback) {
        if (TextUtils.isEmpty(cid)) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR conversationId is empty");
            }
            return;
        }

        // callback adapter
        RpcRequestHandler<List<MessageModel>, List<MessageImpl>> rpcHandler =
                new RpcRequestHandler<List<MessageModel>, List<MessageImpl>>(callback,
                        5000L) {
                    @Override
                    public List<MessageImpl> convertDo(List<MessageModel> rpcModelList) {
                        List<MessageImpl> ret = new ArrayList<MessageImpl>();
                        if (null != rpcModelList) {
                            // The conversation is looked up in the cache once per response and
                            // shared by every converted message.
                            ConversationImpl conversation = IMModule.getInstance().getConversationCache().getConversation(cid);
                            for (MessageModel rpcModel : rpcModelList) {
                                // Null entries are skipped, so the result can be shorter than the
                                // server list. A null server list yields an empty list, not null.
                                if (null == rpcModel) {
                                    continue;
                                }
                                MessageImpl item = MessageConverter.toMessage(rpcModel, IMContext.getInstance().getUid(), conversation);
                                ret.add(item);
                            }
                        }

                        return ret;
                    }
                };

        // rpc
        long timestamp = referObjects == null ? 0 : referObjects.mCreatedAt;
        // A backward query with no reference message, or with a non-positive creation time, uses
        // Long.MAX_VALUE as an upper bound above any real timestamp. A forward query with no
        // reference keeps 0. Example: referObjects null and isGreaterThan false sends
        // Long.MAX_VALUE; isGreaterThan true sends 0.
        if (!isGreaterThan && (timestamp <= 0)) {
            timestamp = Long.MAX_VALUE;
        }
        TraceLogger2.traceMessage(rpcHandler.getMid(), "[TAG] MsgRpc listMsgs", "[Rpc] listMsgs");
        ServiceFactory.get(IDLMessageService.class).listMessages(cid,
                isGreaterThan, timestamp, count, rpcHandler);
    }

    public void forwardMessage(final MessageImpl message, final String toCid, Callback<MessageImpl> callback) {

        if (message == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR forward message is null");
            }
            return;
        }
        if (TextUtils.isEmpty(toCid)) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR toConversationId is empty");
            }
            return;
        }

        // One generated id serves both as the forward model's local id and as the returned item's
        // mLocalId, which links the request to its result.
        final String uuid = RequestUtils.generateMid();

        // callback adapter
        RpcRequestHandler<SendResultModel, MessageImpl> rpcHandler =
                new RpcRequestHandler<SendResultModel, MessageImpl>(callback) {
                    @Override
                    public MessageImpl convertDo(SendResultModel rpcModel) {
                        MessageImpl ret = null;
                        if (null != rpcModel) {

                            // A fresh MessageImpl is built, so the original message object is left
                            // as it was. It gets the target conversation, the current user as
                            // sender, the server id and time, and SENT status.
                            MessageImpl item = MessageImpl.newInstance();
                            MessageConverter.copyMessage(message, item, false);
                            item.mConversation =
                                    IMModule.getInstance().getConversationCache().getConversation(toCid);
                            item.mLocalId = uuid;
                            item.mSenderId = IMContext.getInstance().getUid();
                            item.mMid = Utils.longValue(rpcModel.messageId);
                            item.mCreatedAt = Utils.longValue(rpcModel.createdAt);
                            item.mLastModify = item.mCreatedAt;
                            item.mMessageStatus = Message.MessageStatus.SENT;
                            item.mIsRead = true;

                            SenderMessageStatusModel model = rpcModel.model;
                            if (model != null) {
                                item.mUnreadCount = Utils.intValue(rpcModel.model.unReadCount);
                                item.mTotalCount = Utils.intValue(rpcModel.model.totalCount);
                            }

                            // doAfter is called last, once every field of the new item has been
                            // set.
                            item.doAfter();
                            ret = item;
                        }
                        return ret;
                    }
                };

        // rpc
        TraceLogger2.traceMessage(rpcHandler.getMid(), "[TAG] MsgRpc forward", "[Rpc] fwdMsg");
        IDLSendService sendService = ServiceFactory.get(IDLSendService.class);
        // The forward model is built from ids (the original's server mMid and template id) plus
        // the target conversation and nickname, not from the message body.
        sendService.forward(MessageConverter.buildForwardModel(uuid, message.mMid,
                toCid, IMContext.getInstance().getNickname(), message.mTemplateId), rpcHandler);
    }

    // update
    public void updateMemberTag(long messageId, long tag, List<Long> openIdList,
            final Callback<Void> callback) {
        // Both a positive message id and a non-empty openId list are required before any call is
        // made.
        if (messageId <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }
        if ((null == openIdList) || openIdList.isEmpty()) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR openIds is null or empty");
            }
            return;
        }

        // callback adapter
        RpcRequestHandler<Void, Void> rpcHandler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void rpcModel) {
                return rpcModel;
            }
        };

        // rpc
        TraceLogger2.traceMessage(rpcHandler.getMid(), "[TAG] MsgRpc updatePriTag",  "[Rpc] updateMsgPriTag");
        // The service takes the openId list first, then the message id and tag, which differs from
        // this method's parameter order.
        ServiceFactory.get(IDLMessageService.class).updateMemberTag(openIdList, messageId,
                tag, rpcHandler);
    }

    public void getMessage(long messageId, final String cid, Callback<MessageImpl> callback) {
        if (messageId <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }

        // callback adapter
        RpcRequestHandler<MessageModel, MessageImpl> rpcHandler = new RpcRequestHandler<MessageModel, MessageImpl>(
                callback) {
            @Override
            public MessageImpl convertDo(MessageModel rpcModel) {

                // Before conversion, if the fetched message carries openIdEx, that openId's tag is
                // stored via MemberConverter.updateOpenIdTag. Each level is checked for null so a
                // partial model skips this step.
                if (rpcModel != null && rpcModel.baseMessage != null && rpcModel.baseMessage.openIdEx != null) {
                    MemberConverter.updateOpenIdTag(Utils.longValue(rpcModel.baseMessage.openIdEx.openId),
                            Utils.longValue(rpcModel.baseMessage.openIdEx.tag));
                }

                // The conversation comes from the cache by cid, the id passed in by the caller,
                // rather than from the fetched model.
                return MessageConverter.toMessage(rpcModel, IMContext.getInstance().getUid(),
                        IMModule.getInstance().getConversationCache().getConversation(cid));
            }
        };

        // rpc
        TraceLogger2.traceMessage(rpcHandler.getMid(), "[TAG] MsgRpc getMsg", "[Rpc] getMsg");
        ServiceFactory.get(IDLMessageService.class).getMessageById(messageId, rpcHandler);
    }

    public void updateExtension(long messageId, Map<String, String> extension,
            final Callback<Void> callback) {
        // Only messageId is checked; extension is passed on as given. Unlike the other calls, no
        // trace is recorded for this one.
        if (messageId <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }

        // callback adapter
        RpcRequestHandler<Void, Void> rpcHandler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void rpcModel) {
                return rpcModel;
            }
        };

        // rpc
        ServiceFactory.get(IDLMessageService.class).updateExtension(
                messageId, extension, rpcHandler);
    }

    /**
     * Works like listUnreadMembers. MemberConverter delivers the converted receivers to the
     * callback, and convertDo is unused.
     */
    public void listReceivers(final List<Long> unreadMembers, long messageId,
            final Callback<List<MessageReceiver>> callback) {
        if (messageId <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }

        // callback adapter
        RpcRequestHandler<List<MemberMessageStatusModel>, List<MessageReceiver>> rpcHandler =
                new RpcRequestHandler<List<MemberMessageStatusModel>, List<MessageReceiver>>(
                        callback) {
                    @Override
                    public List<MessageReceiver> convertDo(List<MemberMessageStatusModel> rpcModelList) {
                        return null;
                    }

                    @Override
                    public void onSuccess(List<MemberMessageStatusModel> rpcModel) {
                        MemberConverter.convertReceivers(rpcModel, callback);
                    }
                };

        // rpc
        TraceLogger2.traceMessage(rpcHandler.getMid(), "[TAG] MsgRpc listReceiver", "[Rpc] listMsgReceiver");
        // The member id list is forwarded as given and goes first, ahead of the message id.
        ServiceFactory.get(IDLMessageService.class).listMemberStatusByMessageId(unreadMembers,
                messageId, rpcHandler);
    }

    public void removeMessages(List<Long> messageIds, final Callback<Void> callback) {
        if ((null == messageIds) || messageIds.isEmpty()) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR messageIds is null or empty");
            }
            return;
        }

        // callback adapter
        RpcRequestHandler<Void, Void> rpcHandler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void rpcModel) {
                return rpcModel;
            }
        };

        // rpc
        TraceLogger2.traceMessage(rpcHandler.getMid(), "[TAG] MsgRpc delMsgs", "[Rpc] DelMsgs");
        ServiceFactory.get(IDLMessageService.class).removes(messageIds, rpcHandler);
    }

    public void recallMessage(Long messageId, final Callback<Void> callback) {
        // Only positive ids reach the server; the callback gets the Void result unchanged on
        // success.
        if (messageId <= 0) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }

        // callback adapter
        RpcRequestHandler<Void, Void> rpcRequestHandler =
                new RpcRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void rpcModel) {
                        return rpcModel;
                    }
                };

        // rpc
        TraceLogger2.traceMessage(rpcRequestHandler.getMid(), "[TAG] MsgRpc recallMsg", "[Rpc] RecallMsgs");
        ServiceFactory.get(IDLMessageService.class).recallMessage(
                messageId, rpcRequestHandler);
    }
}
