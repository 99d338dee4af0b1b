/*
 * Converts server member and receiver models into MemberImpl and MessageReceiverImpl objects
 * backed by the shared user cache, and keeps that cache current. user() looks up an open id and
 * makes a bare UserImpl when the cache has none or holds an older tag. deliverMembers fetches
 * profiles for users with no nickname (or for all of them on refresh), merges them into the cache
 * and puts the cached users into the members before calling back. Receivers go through the same
 * path by being wrapped as members. The save and update methods only start a background fetch and
 * report nothing back.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.idl.im.models.MemberMessageStatusModel;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.UnReadMemberModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Turns the server's member models into members and receivers with their users' profiles. A
 * profile comes from the user cache; unknown users, and users whose profile version (the tag of
 * their open id) is newer than the cached one, are fetched from the server first.
 */
public final class MemberConverter {
    private MemberConverter() {
    }

    public static MemberImpl fromRoleModel(MemberRoleModel model) {
        // A model without an open id gives null rather than a member with a default id.
        if (model == null || model.openIdEx == null || model.openIdEx.openId == null) {
            return null;
        }
        MemberImpl member = new MemberImpl();
        member.user = user(Utils.longValue(model.openIdEx.openId), Utils.longValue(model.openIdEx.tag));
        // A missing role falls back to ORDINARY's value before RoleType.fromValue maps it.
        member.roleType = Member.RoleType.fromValue(Utils.intValue(model.role, Member.RoleType.ORDINARY.typeValue()));
        return member;
    }

    /** With refresh, every member's profile is fetched again; without, only the unknown ones. */
    public static void deliverMembers(final List<MemberImpl> members, boolean refresh, final Callback<List<Member>> callback) {
        // A user whose nickname is still null is picked here, and with refresh every non-null user
        // is. Members whose user is null are skipped and passed through unchanged.
        List<Long> openIds = new ArrayList<Long>();
        for (MemberImpl member : members) {
            UserImpl user = (UserImpl) member.user;
            if (user != null && (refresh || user.mNickname == null)) {
                openIds.add(user.mOpenId);
            }
        }
        // With nothing to fetch, the callback gets a copy of the list straight away and no RPC is
        // made.
        if (openIds.isEmpty()) {
            CallbackUtils.onSuccess(callback, new ArrayList<Member>(members));
            return;
        }
        // A single RPC covers every picked id. Duplicates are not removed, so two members for the
        // same user ask for it twice in one call.
        IMModule.getInstance().getUserRpc().getProfilesByOpenIds(openIds, new Callback<List<UserImpl>>() {
            @Override
            public void onSuccess(List<UserImpl> users) {
                // The results are merged into the cache first and then read back per member, so
                // members get the cache's view rather than the raw RPC list. A member whose user
                // is still not cached keeps its bare user.
                IMModule.getInstance().getUserCache().mergeUsers(users);
                for (MemberImpl member : members) {
                    UserImpl cached = IMModule.getInstance().getUserCache().getUser(member.user.openId());
                    if (cached != null) {
                        member.user = cached;
                    }
                }
                // The copy keeps the input order, which deliverReceivers relies on to match
                // results by index.
                CallbackUtils.onSuccess(callback, new ArrayList<Member>(members));
            }

            @Override
            public void onException(String code, String reason) {
                // On failure no member is delivered, including those that needed no fetch.
                CallbackUtils.onException(callback, code, reason);
            }

            @Override
            public void onProgress(List<UserImpl> data, int progress) {
            }
        });
    }

    public static void toMembers(List<MemberImpl> members, boolean refresh, Callback<List<Member>> callback) {
        deliverMembers(members, refresh, callback);
    }

    public static void convertReceivers(List<MemberMessageStatusModel> models, Callback<List<MessageReceiver>> callback) {
        List<MessageReceiverImpl> receivers = new ArrayList<MessageReceiverImpl>();
        // A null list is treated as empty, and entries without openIdEx are skipped, so the
        // callback may get fewer receivers than there were models.
        if (models != null) {
            for (MemberMessageStatusModel model : models) {
                if (model != null && model.openIdEx != null) {
                    receivers.add(receiver(model.openIdEx, Utils.intValue(model.status)));
                }
            }
        }
        deliverReceivers(receivers, callback);
    }

    public static void convertUnreadMembers(List<UnReadMemberModel> models, Callback<List<MessageReceiver>> callback) {
        List<MessageReceiverImpl> receivers = new ArrayList<MessageReceiverImpl>();
        if (models != null) {
            for (UnReadMemberModel model : models) {
                if (model != null && model.openIdEx != null) {
                    receivers.add(receiver(model.openIdEx, Utils.intValue(model.status)));
                }
            }
        }
        deliverReceivers(receivers, callback);
    }

    /** A sender met in a message: its profile is fetched when it is unknown or its version changed. */
    public static void saveMemberInfo(long openId, long tag) {
        UserImpl cached = IMModule.getInstance().getUserCache().getUser(openId);
        // A fetch starts when the cache lacks the user or its tag differs in either direction,
        // unlike user(), which only treats a larger tag as newer. Example: cached tag 5 with
        // incoming tag 3 still fetches.
        if (cached == null || cached.mTag != tag) {
            List<Long> openIds = new ArrayList<Long>();
            openIds.add(openId);
            // Nothing waits for the result; the fetched profiles only reach the cache.
            fetch(openIds);
        }
    }

    public static void updateOpenIdTag(long openId, long tag) {
        saveMemberInfo(openId, tag);
    }

    public static void saveOpenIdExModels(Collection<OpenIdExModel> models) {
        if (models != null) {
            for (OpenIdExModel model : models) {
                // Entries without an open id are skipped. Each remaining entry may start its own
                // one-id RPC, so a large collection can mean many calls.
                if (model != null && model.openId != null) {
                    saveMemberInfo(model.openId, Utils.longValue(model.tag));
                }
            }
        }
    }

    /** open id to profile version, from the sync channel. */
    public static void updateUsers(Map<Long, Long> data) {
        if (data != null) {
            for (Map.Entry<Long, Long> entry : data.entrySet()) {
                // Each entry is checked separately and may start its own one-id fetch, as in
                // saveOpenIdExModels.
                saveMemberInfo(entry.getKey(), Utils.longValue(entry.getValue()));
            }
        }
    }

    /**
     * Returns the cached UserImpl when its tag is at least the given one, and otherwise a new bare
     * UserImpl with only the id and tag, which deliverMembers later fills in. Example: cached tag
     * 7 with model tag 9 gives a bare user, while model tag 7 or 3 gives the cached one. The new
     * object is not put into the cache here.
     */
    private static UserImpl user(long openId, long tag) {
        UserImpl user = IMModule.getInstance().getUserCache().getUser(openId);
        if (user == null || user.mTag < tag) {
            user = new UserImpl();
            user.mOpenId = openId;
            user.mTag = tag;
        }
        return user;
    }

    private static MessageReceiverImpl receiver(OpenIdExModel openIdEx, int status) {
        MessageReceiverImpl receiver = new MessageReceiverImpl();
        receiver.currentUser = user(Utils.longValue(openIdEx.openId), Utils.longValue(openIdEx.tag));
        // Status values that match no constant become UNREAD.
        receiver.currentReadStatus = Message.ReadStatus.fromValue(status);
        return receiver;
    }

    /**
     * Wraps each receiver's user in a temporary member so the member path fetches missing
     * profiles, always without refresh.
     */
    private static void deliverReceivers(final List<MessageReceiverImpl> receivers, final Callback<List<MessageReceiver>> callback) {
        List<MemberImpl> members = new ArrayList<MemberImpl>();
        for (MessageReceiverImpl receiver : receivers) {
            MemberImpl member = new MemberImpl();
            member.user = receiver.currentUser;
            members.add(member);
        }
        deliverMembers(members, false, new Callback<List<Member>>() {
            @Override
            public void onSuccess(List<Member> data) {
                // Element i of data is member i, built from receiver i, because deliverMembers
                // returns its members in input order.
                for (int i = 0; i < receivers.size(); i++) {
                    receivers.get(i).currentUser = data.get(i).user();
                }
                CallbackUtils.onSuccess(callback, new ArrayList<MessageReceiver>(receivers));
            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, reason);
            }

            @Override
            public void onProgress(List<Member> data, int progress) {
            }
        });
    }

    /**
     * Errors are ignored, so a failed fetch leaves the cache as it was.
     */
    private static void fetch(List<Long> openIds) {
        IMModule.getInstance().getUserRpc().getProfilesByOpenIds(openIds, new Callback<List<UserImpl>>() {
            @Override
            public void onSuccess(List<UserImpl> users) {
                IMModule.getInstance().getUserCache().mergeUsers(users);
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(List<UserImpl> data, int progress) {
            }
        });
    }
}
