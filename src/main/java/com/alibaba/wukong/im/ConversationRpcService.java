/*
 * Wraps the conversation RPCs of the IM client. Each public method checks its arguments, builds an
 * anonymous RpcRequestHandler around the caller's callback, and hands it to a service proxy
 * obtained from ServiceFactory. Invalid arguments are reported at once through onException with
 * code 101002, and then no request is sent. Each handler's convertDo turns the raw IDL result into
 * the client type the callback expects, such as ConversationImpl, Member or CodeInfo, or passes it
 * through unchanged. Most methods also write a trace entry keyed by the handler's message id
 * before the call. The class keeps no state of its own.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.client.IDLConversationService;
import com.alibaba.wukong.idl.im.models.CodeModel;
import com.alibaba.wukong.idl.im.models.ConversationCardModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.CreateConversationModel;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.typing.client.TypingService;
import com.alibaba.wukong.idl.typing.models.TypingModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Has no fields, so calls share nothing; each request carries its own handler and callback, and
 * only the uid read from IMContext and the member cache in IMModule lie outside the call.
 */
public class ConversationRpcService {

    /**
     * Asks the server for the newest conversations, up to count of them; a count of zero or less
     * fails with 101002 before any request is built.
     */
    public void listNewestConversations(int count, Callback<List<ConversationImpl>> listener) {
        if (count <= 0) {
            listener.onException("101002", "PARAMETER_ERR count must > 0");
            return;
        }

        // The handler is created as a raw RpcRequestHandler, so its generic parameters are
        // unchecked and convertDo works on Object; the cast inside assumes the reply is a List of
        // ConversationModel.
        RpcRequestHandler<List<ConversationModel>, List<ConversationImpl>> requestHandler = new RpcRequestHandler(
                listener) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertList((List<ConversationModel>) rpcDo);
            }

            // Maps each model with the current user's uid from IMContext and keeps the server's
            // order; the loop expects a non-null list, since iterating a null reply would throw
            // here.
            public List<ConversationImpl> convertList(List<ConversationModel> result) {
                List<ConversationImpl> convs = new ArrayList<ConversationImpl>();
                for (ConversationModel model : result) {
                    convs.add(ConversationImpl.fromModel(model, IMContext.getInstance().getUid()));
                }
                return convs;
            }
        };
        // The trace entry is keyed by the handler's mid, which ties this log line to this one
        // request.
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc listNew","[Rpc] listNewConvs");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.listNewest(count, requestHandler);
    }

    /**
     * Pages group conversations from a cursor; the cursor is forwarded as given, possibly null,
     * and only count is checked.
     */
    public void listGroupConversations(final Long cursor, int count,
            Callback<List<ConversationImpl>> listener) {
        if (count <= 0) {
            listener.onException("101002", "101002 count must > 0");
            return;
        }

        RpcRequestHandler<List<ConversationModel>, List<ConversationImpl>> requestHandler = new RpcRequestHandler(
                listener) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertList((List<ConversationModel>) rpcDo);
            }

            // Same mapping as in listNewestConversations; the uid is read from IMContext once for
            // each model, when the reply is converted.
            public List<ConversationImpl> convertList(List<ConversationModel> result) {
                List<ConversationImpl> convs = new ArrayList<ConversationImpl>();
                for (ConversationModel model : result) {
                    convs.add(ConversationImpl.fromModel(model, IMContext.getInstance().getUid()));
                }
                return convs;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc listGroup","[Rpc] listGroup");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.listGroup(cursor, count, requestHandler);
    }

    /**
     * Loads one conversation through getByIdUnlimited; a null id and an empty id both fail here,
     * because TextUtils.isEmpty covers both.
     */
    public void getConversation(final String convId,
            Callback<ConversationImpl> listener) {
        if (TextUtils.isEmpty(convId)) {
            listener.onException("101002", "101002 conversation id is empty");
            return;
        }

        RpcRequestHandler<ConversationModel, ConversationImpl> requestHandler = new RpcRequestHandler(
                listener) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertModel((ConversationModel) rpcDo);
            }

            // The uid is read when the reply is converted, not when the request is sent.
            public ConversationImpl convertModel(ConversationModel result) {
                return ConversationImpl.fromModel(result, IMContext.getInstance().getUid());
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc getConv","[Rpc] getConv");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.getByIdUnlimited(convId, requestHandler);
    }

    /**
     * Requires a model with at least one open id; sendMessageModel is forwarded as it is and may
     * be null.
     */
    public void createConversation(final CreateConversationModel model,
            SendMessageModel sendMessageModel,
            Callback<ConversationImpl> listener) {
        if (model == null) {
            listener.onException("101002", "101002 model is null");
            return;
        }

        if (model.openIds == null || model.openIds.size() == 0) {
            listener.onException("101002", "101002 openid is empty");
            return;
        }

        // The reply is only the new conversation id, so the rest of the ConversationImpl is
        // rebuilt locally from the request model; this is why model is final and captured by the
        // handler.
        RpcRequestHandler<String, ConversationImpl> requestHandler = new RpcRequestHandler(
                listener) {

            @Override
            public Object convertDo(Object rpcDo) {
                return convertToConversation((String) rpcDo);
            }

            public ConversationImpl convertToConversation(String convId) {
                ConversationImpl conv = new ConversationImpl();
                conv.conversationId = convId;
                // Counts the listed open ids plus one; for example, three open ids give a
                // memberCount of 4.
                conv.memberCount = model.openIds.size() + 1;
                // Only an explicit type of 1 maps to 1; null or any other value, for example 3,
                // becomes type 2. The null test must come first, because comparing a null wrapper
                // with == 1 would unbox it and throw.
                if (model.type != null && model.type == 1) {
                    conv.conversationType = 1;
                }
                else {
                    conv.conversationType = 2;
                }

                conv.title = model.title;
                conv.iconUrl = model.icon;
                // The creation time comes from the device clock at the moment the reply is
                // converted, not from a server timestamp.
                conv.createTime = System.currentTimeMillis();
                conv.mTag=Utils.longValue(model.tag);
                conv.mExtension = model.extension;
                return conv;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc create","[Rpc] createConv");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.create(model, sendMessageModel, requestHandler);
    }

    /**
     * Lists members starting at cursor, count at a time; both the id and the count are checked
     * before the request.
     */
    public void listMembers(String conversationId, int cursor, int count,
            Callback<List<Member>> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            callback.onException("101002", "PARAMETER_ERR conversation id is empty");
            return;
        }

        if (count <= 0) {
            callback.onException("101002", "PARAMETER_ERR count must > 0");
            return;
        }
        // The onSuccess override below converts and delivers the members itself through
        // handleMembers, using the captured cursor, count, conversationId and callback.
        RpcRequestHandler<List<MemberRoleModel>, List<Member>> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertList((List<MemberRoleModel>) rpcDo);
            }

            // Takes over the handler's success path: the raw role models go to handleMembers
            // instead of through convertDo.
            @Override
            public void onSuccess(Object rpcDo) {
                handleMembers((List<MemberRoleModel>) rpcDo);
            }

            protected List<Member> convertList(List<MemberRoleModel> result) {
                return null;
            }

            // Converts each role model with MemberConverter and drops any that come back null, so
            // the delivered list can be shorter than the reply. A null or empty reply still
            // delivers an empty list and skips the cache.
            protected void handleMembers(List<MemberRoleModel> models) {

                List<MemberImpl> members = new ArrayList<MemberImpl>();
                if (models != null && !models.isEmpty()) {
                    for (MemberRoleModel model : models) {
                        MemberImpl member = MemberConverter.fromRoleModel(model);
                        if (member != null) {
                            members.add(member);
                        }
                    }

                    // a complete first page is cached for the conversation
                    if (cursor == 0 && count >= 3000) {
                        // Both conditions must hold. For example, cursor 0 with count 50 is not
                        // cached, while cursor 0 with count 3000 stores the converted members
                        // under conversationId.
                        IMModule.getInstance().getConversationCache()
                                .putMembers(conversationId, members);
                    }
                }

                // Runs on every success, whether cached or not and including an empty list; what
                // the true flag selects is decided inside MemberConverter.deliverMembers.
                MemberConverter.deliverMembers(members, true, callback);
            }

        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc listMember","[Rpc] listMember");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.listMembers(conversationId, cursor, count, requestHandler);
    }

    /**
     * Adds memberIds to a conversation; the callback receives the id list the server returns,
     * passed through unchanged by convertIds.
     */
    public void addMembers(String conversationId, List<Long> memberIds,
            SendMessageModel sendMessageModel,
            Callback<List<Long>> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            callback.onException("101002", "101002 conversation id is empty");
            return;
        }

        if (memberIds == null || memberIds.size() == 0) {
            callback.onException("101002", "101002 openid is empty");
            return;
        }

        // The caller's sendMessageModel is changed in place so that the message it describes
        // targets this conversation; a null model is sent as null.
        if (sendMessageModel != null) {
            sendMessageModel.conversationId = conversationId;
        }

        RpcRequestHandler<List<Long>, List<Long>> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertIds((List<Long>) rpcDo);
            }
            public List<Long> convertIds(List<Long> ids) {
                return ids;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc addMember","[Rpc] addMember");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.addMembers(conversationId, memberIds, sendMessageModel, requestHandler);
    }

    /**
     * Uses the same empty checks as addMembers; clear is a nullable Boolean forwarded untouched.
     */
    public void removeMembers(String conversationId, List<Long> memberIds, Boolean clear,
            SendMessageModel sendMessageModel, Callback<List<Long>> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            callback.onException("101002", "101002 conversation id is empty");
            return;
        }

        if (memberIds == null || memberIds.size() == 0) {
            callback.onException("101002", "101002 openid is empty");
            return;
        }

        // As in addMembers, the caller's sendMessageModel is overwritten with this conversation
        // id.
        if (sendMessageModel != null) {
            sendMessageModel.conversationId = conversationId;
        }

        RpcRequestHandler<List<Long>, List<Long>> requestHandler = new RpcRequestHandler(
                callback) {

            @Override
            public Object convertDo(Object rpcDo) {
                return convertIds((List<Long>) rpcDo);
            }
            public List<Long> convertIds(List<Long> ids) {
                return ids;
            }
        };
        // The trace and the call follow the id rewrite above, so the request carries this
        // conversation id.
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc rmMember","[Rpc] removeMember");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.removeMembers(conversationId, memberIds, clear, sendMessageModel, requestHandler);
    }

    /**
     * Only the id is checked; title may be null or empty and is sent as given.
     */
    public void updateTitle(String convId, String title,
            SendMessageModel sendMessageModel, Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            notifyConversationIdEmpty(callback);
            return;
        }

        if (sendMessageModel != null) {
            sendMessageModel.conversationId = convId;
        }

        // convertVoid returns its argument, and a Void reference can only be null, so the
        // callback's success value is always null.
        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }

            public Void convertVoid(Void v) {
                return v;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc updateTitle","[Rpc] updateTitle");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateTitle(convId, title, sendMessageModel, requestHandler);
    }

    /**
     * Unlike updateTitle, an empty icon is rejected with 101002 before the call.
     */
    public void updateIcon(String convId, String icon,
            SendMessageModel sendMessageModel, Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            notifyConversationIdEmpty(callback);
            return;
        }

        // An icon of null counts as empty too, because TextUtils.isEmpty covers both.
        if (TextUtils.isEmpty(icon)) {
            callback.onException("101002", "101002 icon is empty");
            return;
        }

        if (sendMessageModel != null) {
            sendMessageModel.conversationId = convId;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }
            public Void convertVoid(Void v) {
                return v;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc updateIcon","[Rpc] updateIcon");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateIcon(convId, icon, sendMessageModel, requestHandler);
    }

    /**
     * tag is a primitive long, so it has no null case; any value, 0 included, is sent.
     */
    public void updateTag(String convId, long tag, Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            notifyConversationIdEmpty(callback);
            return;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }
            public Void convertVoid(Void v) {
                return v;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc updateTag","[Rpc] updateConvTag");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateTag(convId, tag, requestHandler);
    }

    /**
     * The extension map is forwarded without checks, so a null or empty map reaches the server as
     * given.
     */
    public void updateExtension(String convId, Map<String, String> extension,
            Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            notifyConversationIdEmpty(callback);
            return;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }
            public Void convertVoid(Void v) {
                return v;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc updateExt","[Rpc] updateConvExt");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateExtension(convId, extension, requestHandler);
    }

    /**
     * Reports an empty id inline with the same text that notifyConversationIdEmpty uses; cleanup
     * is a nullable Boolean sent as it is.
     */
    public void quitConversation(String convId, Boolean cleanup,
            SendMessageModel sendMessageModel, Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            callback.onException("101002", "101002 conversation id is empty");
            return;
        }

        if (sendMessageModel != null) {
            sendMessageModel.conversationId = convId;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {

            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }
            public Void convertVoid(Void v) {
                return v;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc quit","[Rpc] quitConv");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.quit(convId, cleanup, sendMessageModel, requestHandler);
    }

    /**
     * notifyOff is sent as a raw int with no range check.
     */
    public void updateNotificationOff(String convId, int notifyOff,
            Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            callback.onException("101002", "101002 conversation id is empty");
            return;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }
            public Void convertVoid(Void v) {
                return v;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc notifyOff","[Rpc] notifyOff");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateNotificationOff(convId, notifyOff, requestHandler);
    }

    /**
     * A null or empty id list fails with a bare 101002 message; the ids inside the list are not
     * checked.
     */
    public void hideConversations(List<String> convIds, Callback<Void> listener) {
        if (convIds == null || convIds.isEmpty()) {
            listener.onException("101002", "101002");
            return;
        }
        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                listener) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }
            public Void convertVoid(Void v) {
                return v;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc hides","[Rpc] hideConvs");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.hides(convIds, requestHandler);
    }

    /**
     * The callback receives the Long that the server returns, passed through unchanged by
     * convertLong.
     */
    public void setTop(String convId, boolean setTop, Callback<Long> listener) {
        if (TextUtils.isEmpty(convId)) {
            listener.onException("101002", "101002");
            return;
        }
        RpcRequestHandler<Long, Long> requestHandler = new RpcRequestHandler(
                listener) {

            @Override
            public Object convertDo(Object rpcDo) {
                return convertLong((Long) rpcDo);
            }
            public Long convertLong(Long v) {
                return v;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc setTop","[Rpc] setTop");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.setTop(convId, setTop, requestHandler);
    }

    /**
     * Applies one status to every listed conversation in a single request; a null or empty list
     * fails before the call.
     */
    public void updateStatus(List<String> convId, int status, Callback<Void> callback) {
        if (convId == null || convId.isEmpty()) {
            callback.onException("101002", "101002");
            return;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }
            public Void convertVoid(Void v) {
                return v;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc updateStatus","[Rpc] updateStatus");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateStatus(convId, status, requestHandler);
    }

    /**
     * Fetches several conversations by id in one getByIds request.
     */
    public void getConversations(List<String> convIds, Callback<List<ConversationImpl>> listener) {
        if (convIds == null || convIds.isEmpty()) {
            listener.onException("101002", "101002");
            return;
        }

        RpcRequestHandler<List<ConversationModel>, List<ConversationImpl>> requestHandler = new RpcRequestHandler(
                listener) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertList((List<ConversationModel>) rpcDo);
            }

            // Unlike the list methods above, a null reply becomes a null list instead of throwing;
            // a non-null reply is mapped into a list presized to the reply's size.
            public List<ConversationImpl> convertList(List<ConversationModel> result) {
                List<ConversationImpl> convs;
                if (result == null) {
                    convs = null;
                }
                else {
                    convs = new ArrayList<ConversationImpl>(result.size());
                    for (ConversationModel model : result) {
                        convs.add(ConversationImpl.fromModel(model, IMContext.getInstance().getUid()));
                    }
                }
                return convs;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc getConvs","[Rpc] getConvs");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.getByIds(convIds, requestHandler);
    }

    /**
     * Requests a code for the conversation; only the id is checked.
     */
    public void getCode(String convId, Callback<CodeInfo> callback) {
        if (TextUtils.isEmpty(convId)) {
            callback.onException("101002", "101002");
            return;
        }

        RpcRequestHandler<CodeModel, CodeInfo> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertCode((CodeModel) rpcDo);
            }

            // A null CodeModel gives a null CodeInfo; otherwise a QRCodeInfo is filled with the
            // code and the expiry exactly as returned.
            public CodeInfo convertCode(CodeModel model) {
                QRCodeInfo code = null;
                if (model != null) {
                    code = new QRCodeInfo();
                    code.qrCode = model.code;
                    code.expiresTime = model.expires;
                }
                return code;

            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc getCode","[Rpc] getCode");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.getCode(convId, requestHandler);
    }

    /**
     * Sends the code through the verifyCode RPC and turns the returned card model into a
     * ConversationCard, using the current uid.
     */
    public void checkCode(String code, Callback<ConversationCard> callback) {
        if (TextUtils.isEmpty(code)) {
            callback.onException("101002", "101002");
            return;
        }

        RpcRequestHandler<ConversationCardModel, ConversationCard> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertCard((ConversationCardModel) rpcDo);
            }

            public ConversationCard convertCard(ConversationCardModel result) {
                return ConversationCardImpl.fromModel(result, IMContext.getInstance().getUid());
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc checkCode","[Rpc] checkCode");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.verifyCode(code, requestHandler);
    }

    /**
     * Takes a single conversation id, while hideConversations takes a list.
     */
    public void hideAndClearConversations(String convId, Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            notifyConversationIdEmpty(callback);
            return;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }
            public Void convertVoid(Void v) {
                return v;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc hideAndClear","[Rpc] hideAndClearConvs");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.hideAndClear(convId, requestHandler);
    }

    /**
     * Only the id is checked; sound may be null or empty.
     */
    public void updateNotificationSound(String convId, String sound, Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            notifyConversationIdEmpty(callback);
            return;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }
            public Void convertVoid(Void v) {
                return v;
            }
        };
        TraceLogger2.traceMessage(requestHandler.getMid(),"[TAG] ConvRpc notifySound","[Rpc] notifySound");
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateNotificationSound(convId, sound, requestHandler);
    }

    /**
     * openId is a primitive long forwarded as given; no trace entry is written for this call.
     */
    public void updateOwner(String convId, SendMessageModel sendMessageModel,
            final long openId, Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            notifyConversationIdEmpty(callback);
            return;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }
            public Void convertVoid(Void v) {
                return v;
            }
        };

        // The id rewrite happens after the handler is built but before the RPC, so the request
        // still carries this conversation id.
        if (sendMessageModel != null) {
            sendMessageModel.conversationId = convId;
        }

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateOwner(convId, openId, sendMessageModel, requestHandler);
    }

    /**
     * Goes through TypingService instead of IDLConversationService. cmd and type must be non-null,
     * because typeValue is called on both without a check.
     */
    public void sendTypingStatus(String convId,
            Conversation.TypingCommand cmd,
            Conversation.TypingType type,
            Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            notifyConversationIdEmpty(callback);
            return;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }
            public Void convertVoid(Void v) {
                return v;
            }
        };

        TypingModel model = new TypingModel();
        model.command = cmd.typeValue();
        model.type = type.typeValue();
        model.conversationId = convId;
        // 2 * 1000 gives 2000 ms; a TimeoutFilter with that delay is registered on the handler
        // before send is called.
        long delay = 2 * 1000;
        requestHandler.addBeforeFiler(new TimeoutFilter(delay));

        TypingService service = ServiceFactory.get(TypingService.class);
        service.send(model, requestHandler);
    }

    /**
     * Same checks and id rewrite as quitConversation, sent through quitSilent; clean is a nullable
     * Boolean.
     */
    public void quitSilently(String convId, Boolean clean,
            SendMessageModel sendMessageModel, Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            notifyConversationIdEmpty(callback);
            return;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }
            public Void convertVoid(Void v) {
                return v;
            }
        };
        if (sendMessageModel != null) {
            sendMessageModel.conversationId = convId;
        }

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.quitSilent(convId, clean, sendMessageModel, requestHandler);
    }

    /**
     * Only the id is checked before the disband call.
     */
    public void disbandConversation(String convId, Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            notifyConversationIdEmpty(callback);
            return;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }

            public Void convertVoid(Void v) {
                return v;
            }
        };

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.disband(convId, requestHandler);
    }

    /**
     * authority is sent as a raw int with no range check.
     */
    public void updateAuthority(String convId, int authority, Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            notifyConversationIdEmpty(callback);
            return;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }

            public Void convertVoid(Void v) {
                return v;
            }
        };

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateAuthority(convId, authority, requestHandler);
    }

    /**
     * memberLimit is sent as a raw int; zero and negative values are not rejected here.
     */
    public void updateMemberLimit(String convId, int memberLimit, Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            notifyConversationIdEmpty(callback);
            return;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }

            public Void convertVoid(Void v) {
                return v;
            }
        };

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateMemberLimit(convId, memberLimit, requestHandler);
    }

    /**
     * groupLevel is sent as a raw int without validation.
     */
    public void updateSuperGroup(String convId, int groupLevel, Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            notifyConversationIdEmpty(callback);
            return;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }

            public Void convertVoid(Void v) {
                return v;
            }
        };

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateSuperGroup(convId, groupLevel, requestHandler);
    }

    /**
     * Only the id is checked before the clear call.
     */
    public void clearConversation(String convId, Callback<Void> callback) {
        if (TextUtils.isEmpty(convId)) {
            notifyConversationIdEmpty(callback);
            return;
        }

        RpcRequestHandler<Void, Void> requestHandler = new RpcRequestHandler(
                callback) {
            @Override
            public Object convertDo(Object rpcDo) {
                return convertVoid((Void) rpcDo);
            }

            public Void convertVoid(Void v) {
                return v;
            }
        };

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.clear(convId, requestHandler);
    }

    /**
     * The shared failure path for the Void-returning methods; it reports the same 101002 text that
     * several methods also write inline.
     */
    private void notifyConversationIdEmpty(Callback<Void> callback) {
        callback.onException("101002", "101002 conversation id is empty");
    }
}
