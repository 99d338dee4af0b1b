/*
 * Forwards each chat action to one call of the studio service, which is looked up from AmpManager
 * every time, so the class keeps no state of its own. Entering adds the current user as a guest
 * member and starts the message loop only in the success callback, so no messages flow before the
 * server accepts the user. Leaving stops the loop first, then removes the user only while the
 * session is valid. Pausing and resuming act on the one running loop without any room code.
 */
package com.taobao.taolive.model;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.AmpParamsProvider;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.exception.ParamErrorException;
import com.taobao.tao.amp.listener.MessageSendPrepareCallBackListener;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupUserInfoListener;
import com.taobao.tao.amp.service.MessageStudioService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;
import com.taobao.wireless.amp.im.api.enu.MessageType;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The live room's chat through the AMP studio service: entering and leaving the room, its
 * message loop, its info and members, sending text and likes.
 */
public class InteractBusiness {
    private static final String TAG = "InteractBusiness";

    /**
     * Looked up on each use rather than kept in a field.
     */
    private MessageStudioService studio() {
        return AmpManager.instance().getStudioService();
    }

    /**
     * Joins the room as a guest; on success the room's message loop starts.
     */
    public void enterChatRoom(final String ccode, final IEnterListener listener) {
        AmpParamsProvider params = AmpManager.getParamsProvider();
        ContactInGroup me = new ContactInGroup();
        me.setCcode(ccode);
        // A null or non-numeric user id makes parseLong throw here, before any request is sent.
        me.setUserId(Long.parseLong(params.getUserId()));
        me.setNick(params.getNick());
        // The same nick is used both as the user's nick and as the nick inside the group.
        me.setGroupUserNick(params.getNick());
        me.setIdentity(GroupUserIdentity.guest.code());
        studio().addStudioUser(me, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object context) {
                // The loop starts before the listener is told, so the room is already receiving
                // when onEnterSuccess runs.
                studio().startMessageLoop(ccode);
                if (listener != null) {
                    listener.onEnterSuccess();
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object context) {
                // A null response is logged as a null code rather than dereferenced.
                AmpLog.Loge(TAG, "enterChatRoom failed:", response == null ? null : response.getRetCode());
                if (listener != null) {
                    listener.onEnterFail();
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object context) {
                // System errors take the same path as ordinary errors, so the listener sees a
                // single failure callback.
                onError(requestType, response, context);
            }
        });
    }

    /**
     * Joins again after the room went quiet: the loop restarts from an empty pool.
     */
    public void reBind(String ccode) {
        // A null listener is allowed, since both callbacks check for it before use.
        enterChatRoom(ccode, null);
    }

    public void exitChatRoom(String ccode, IRemoteBaseListener listener) {
        // The loop stops whatever the session state is. When the session is not valid, the
        // listener gets no callback at all.
        studio().stopMessageLoop();
        // Signed out, there is no user left to take out of the room.
        if (AmpManager.getParamsProvider().checkSessionValid()) {
            studio().deleteStudioUser(ccode, listener);
        }
    }

    public void clearMsgPool() {
        studio().clearMessagePool();
    }

    public void pauseChatRoom() {
        studio().pauseMessageLoop();
    }

    public void resumeChatRoom(String ccode) {
        // ccode is not passed on; the service resumes the loop it already has.
        studio().resumeMessageLoop();
    }

    public void getChatRoomInfo(String ccode, MessageGroupInfoListener listener) {
        studio().getStudioInfo(ccode, listener);
    }

    public void getChatRoomUsers(String ccode, int index, int size, MessageGroupUserInfoListener listener) {
        // index and size page through the members and are passed to the service unchanged.
        studio().getStudioUsers(ccode, index, size, listener);
    }

    public void sendMessage(String text, String ccode, MessageSendPrepareCallBackListener listener) {
        try {
            // Sent as a studio message from the current user to ccode, with the remaining
            // arguments fixed. A ParamErrorException is only logged, so the listener gets no
            // callback for it.
            AmpManager.instance().getSendService().sendTextMessage(text, Long.parseLong(AmpManager.getParamsProvider().getUserId()),
                    ccode, 0, MessageType.studio, null, false, listener);
        } catch (ParamErrorException e) {
            AmpLog.Loge(TAG, "sendMessage:", e.getMessage());
        }
    }

    /**
     * Sends the likes collected in the room as one call.
     */
    public void addFavor(String ccode, int count) {
        studio().addCount(ccode, count);
    }
}
