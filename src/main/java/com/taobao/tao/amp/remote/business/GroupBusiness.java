/*
 * Wraps the group-related mtop calls of the messaging SDK: creating, updating, deleting and
 * querying groups, and adding, removing, updating and querying group members. Each asynchronous
 * method checks its arguments and copies the local Group or ContactInGroup model into the wire
 * GroupInfo or GroupUserInfo type. It then sends the request through RemoteBusiness with the TTID
 * from AmpManager's params provider, the login UI flag on and Constants.WX_BIZ_ID as second biz
 * id, and the outcome arrives at the given listener. The sync variants build the same requests,
 * pass them to AmpSdkUtil.syncProcessMtopResponse and return the unwrapped data, or null. The log
 * tag is the only shared state, so the calls are independent and need no particular order.
 */
package com.taobao.tao.amp.remote.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.remote.mtop.group.addgroupuser.MtopTaobaoAmpImGroupAddGroupUserRequest;
import com.taobao.tao.amp.remote.mtop.group.addgroupuser.MtopTaobaoAmpImGroupAddGroupUserResponse;
import com.taobao.tao.amp.remote.mtop.group.addgroupuserlist.MtopTaobaoAmpImGroupAddGroupUserListRequest;
import com.taobao.tao.amp.remote.mtop.group.addgroupuserlist.MtopTaobaoAmpImGroupAddGroupUserListResponse;
import com.taobao.tao.amp.remote.mtop.group.creategroup.MtopTaobaoAmpImGroupCreateGroupRequest;
import com.taobao.tao.amp.remote.mtop.group.creategroup.MtopTaobaoAmpImGroupCreateGroupResponse;
import com.taobao.tao.amp.remote.mtop.group.deletegroup.MtopTaobaoAmpImGroupDeleteGroupRequest;
import com.taobao.tao.amp.remote.mtop.group.deletegroup.MtopTaobaoAmpImGroupDeleteGroupResponse;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuser.MtopTaobaoAmpImGroupDeleteGroupUserRequest;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuser.MtopTaobaoAmpImGroupDeleteGroupUserResponse;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist.MtopTaobaoAmpImGroupDeleteGroupUserListRequest;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist.MtopTaobaoAmpImGroupDeleteGroupUserListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupccodelist.MtopTaobaoAmpImGroupGetGroupCcodeListRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupccodelist.MtopTaobaoAmpImGroupGetGroupCcodeListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfo.MtopTaobaoAmpImGroupGetGroupInfoRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfo.MtopTaobaoAmpImGroupGetGroupInfoResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolist.MtopTaobaoAmpImGroupGetGroupInfoListRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolist.MtopTaobaoAmpImGroupGetGroupInfoListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolist.MtopTaobaoAmpImGroupGetGroupInfoListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolistbyccodelist.MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolistbyccodelist.MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolistbyccodelist.MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfo.MtopTaobaoAmpImGroupGetGroupUserInfoRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfo.MtopTaobaoAmpImGroupGetGroupUserInfoResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolist.MtopTaobaoAmpImGroupGetGroupUserInfoListRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolist.MtopTaobaoAmpImGroupGetGroupUserInfoListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolist.MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnull.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnull.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListRequest;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData;
import com.taobao.tao.amp.remote.mtop.group.updategroup.MtopTaobaoAmpImGroupUpdateGroupRequest;
import com.taobao.tao.amp.remote.mtop.group.updategroup.MtopTaobaoAmpImGroupUpdateGroupResponse;
import com.taobao.tao.amp.remote.mtop.group.updategroupuser.MtopTaobaoAmpImGroupUpdateGroupUserRequest;
import com.taobao.tao.amp.remote.mtop.group.updategroupuser.MtopTaobaoAmpImGroupUpdateGroupUserResponse;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;
import com.taobao.wireless.amp.im.api.model.GroupInfo;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;
import com.taobao.wireless.amp.im.api.util.MapUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.domain.MethodEnum;

/**
 * 群相关的mtop请求，创建/更新/删除/查询群信息，获取群成员信息，以及添加/删除/更新群用户信息等
 */
public class GroupBusiness{
    /**
     * Log tag handed to every AmpLog call; it is the only field, so an instance carries no
     * per-request state between calls.
     */
    private String TAG = "amp_sdk:GroupBusiness";

    /**
     * Creates a group, optionally with its first members; a null groupInfo logs an error and
     * returns, and a null member list creates the group without member JSON.
     */
    public void createGroup(Group groupInfo, List<ContactInGroup> contactInGroupList, IRemoteBaseListener listener){
        AmpLog.Logd(TAG, "createGroup groupInfo= ", groupInfo==null ? "null":groupInfo.toString());
        // The early return happens before any listener is registered, so on null input the
        // listener receives no callback at all and callers must not wait for one.
        if(groupInfo == null){
            AmpLog.Loge(TAG, "groupinfo is null");
            return;
        }

        MtopTaobaoAmpImGroupCreateGroupRequest request = new MtopTaobaoAmpImGroupCreateGroupRequest();
        // Only ccode, type, check-in types, name and tag are copied here; the Group's notice and
        // user id list are not sent on creation, whereas updateGroup does send them when they are
        // non-empty.
        GroupInfo info = new GroupInfo();
        info.setCcode(groupInfo.getCcode());
        info.setType(groupInfo.getType());
        info.setCheckinTypeList(groupInfo.getCheckinTypeList());
        info.setName(groupInfo.getName());
        info.setTag(groupInfo.getTag());
        // With a null list the member JSON is never set on the request; an empty list still passes
        // this check and serializes to "[]".
        if(contactInGroupList != null){
            List<GroupUserInfo> infoList = new ArrayList<GroupUserInfo>();
            for(ContactInGroup contactInGroup : contactInGroupList){
                // Null entries are skipped, not rejected, so a list of three contacts with one
                // null sends two members; these GroupUserInfo objects get no ccode because the
                // group code travels in GroupInfo instead.
                if(contactInGroup != null){
                    GroupUserInfo userInfo = new GroupUserInfo();
                    userInfo.setUserId(contactInGroup.getUserId());
                    userInfo.setGroupUserName(contactInGroup.getGroupUserName());
                    userInfo.setGroupUserNick(contactInGroup.getGroupUserNick());
                    userInfo.setIdentity(contactInGroup.getIdentity());
                    infoList.add(userInfo);
                }
            }
            // fastjson turns the list into one JSON array string, one object per member, which is
            // also logged in full at debug level.
            String groupUserInfolistJson = JSONArray.toJSONString(infoList);
            AmpLog.Logd(TAG, "GroupUserInfoListJson: ", groupUserInfolistJson);
            request.setGroupUserInfoListJson(groupUserInfolistJson);
        }

        // The group itself is sent as a map built by MapUtil.beanToMap, while members go as a JSON
        // string, so one request carries two encodings.
        request.setGroupInfo(MapUtil.beanToMap(info));

        // Only creation forces POST; every other request in this class leaves the HTTP method at
        // the RemoteBusiness default. The TTID comes from AmpManager's params provider on each
        // call, not from a cached value.
        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID())
                .registeListener(listener).showLoginUI(true).reqMethod(MethodEnum.POST);
        // Each request in this class sets WX_BIZ_ID as second biz id before starting; the setting
        // has to come before startRequest to apply to the call.
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        // The response class given here is what RemoteBusiness parses the reply into before
        // handing it to the registered listener.
        mBusiness.startRequest(MtopTaobaoAmpImGroupCreateGroupResponse.class);
    }

    /**
     * Updates an existing group identified by its ccode; a null groupInfo logs an error and
     * returns without contacting the listener.
     */
    public void updateGroup(Group groupInfo, IRemoteBaseListener listener){
        AmpLog.Logd(TAG, "updateGroup groupInfo= ", groupInfo==null ? "null":groupInfo.toString());
        if(groupInfo == null){
            AmpLog.Loge(TAG, "groupinfo is null");
            return;
        }

        MtopTaobaoAmpImGroupUpdateGroupRequest request = new MtopTaobaoAmpImGroupUpdateGroupRequest();
        GroupInfo info = new GroupInfo();
        info.setCcode(groupInfo.getCcode());
        // Check-in types are sent only when the list has at least one entry, so a null or empty
        // list leaves the field unset rather than sending an empty list.
        if(groupInfo.getCheckinTypeList() != null && groupInfo.getCheckinTypeList().size() > 0) {
            info.setCheckinTypeList(groupInfo.getCheckinTypeList());
        }
        // Name, tag and type are copied unconditionally, even when null; whether null values reach
        // the request map depends on MapUtil.beanToMap.
        info.setName(groupInfo.getName());
        // The notice is a nested object; its text is sent only when both the object and its text
        // are non-empty, e.g. a notice whose text is "" leaves the field unset.
        if(groupInfo.getNotice() != null && !TextUtils.isEmpty(groupInfo.getNotice().getNotice())) {
            info.setNotice(groupInfo.getNotice().getNotice());
        }
        info.setTag(groupInfo.getTag());
        info.setType(groupInfo.getType());
        // Same rule as for check-in types: the user id list is set only when it holds at least one
        // id.
        if(groupInfo.getUserIdList() != null && groupInfo.getUserIdList().size() > 0) {
            info.setUserIdList(groupInfo.getUserIdList());
        }
        request.setGroupInfo(MapUtil.beanToMap(info));

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupUpdateGroupResponse.class);
    }

    /**
     * Deletes the group with the given ccode; TextUtils.isEmpty treats both null and "" as
     * missing, and then nothing is sent.
     */
    public void deleteGroup(String ccode, IRemoteBaseListener listener){
        AmpLog.Logd(TAG, "deleteGroup ccode= ", ccode);
        if(TextUtils.isEmpty(ccode)){
            AmpLog.Loge(TAG, "ccode is null");
            return;
        }

        MtopTaobaoAmpImGroupDeleteGroupRequest request = new MtopTaobaoAmpImGroupDeleteGroupRequest();
        request.setCcode(ccode);

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupDeleteGroupResponse.class);
    }

    /**
     * Asynchronously fetches one group's info by ccode; an empty ccode logs an error and returns
     * without a request or a callback.
     */
    public void getGroupInfo(String ccode, IRemoteBaseListener listener){
        AmpLog.Logd(TAG, "getGroupInfo ccode= ", ccode);
        if(TextUtils.isEmpty(ccode)){
            AmpLog.Loge(TAG, "ccode is null");
            return;
        }

        MtopTaobaoAmpImGroupGetGroupInfoRequest request = new MtopTaobaoAmpImGroupGetGroupInfoRequest();
        request.setCcode(ccode);

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupGetGroupInfoResponse.class);
    }

    /**
     * Synchronous form of getGroupInfo; returns null for an empty ccode, otherwise whatever
     * AmpSdkUtil unwraps from the response as a GroupInfo.
     */
    public GroupInfo syncGetGroupInfo(String ccode){
        AmpLog.Logd(TAG, "syncGetGroupInfo ccode= ", ccode);
        GroupInfo result = null;

        if(TextUtils.isEmpty(ccode)){
            AmpLog.Loge(TAG, "ccode is null");
            return result;
        }

        MtopTaobaoAmpImGroupGetGroupInfoRequest request = new MtopTaobaoAmpImGroupGetGroupInfoRequest();
        request.setCcode(ccode);

        // The response data is read directly as GroupInfo; null is passed for the error list, so
        // failure messages are not collected for the caller.
        result = AmpSdkUtil.syncProcessMtopResponse(request, MtopTaobaoAmpImGroupGetGroupInfoResponse.class, GroupInfo.class, true, null);

        return result;

    }

    /**
     * Requests the ccodes of groups under a biz id. Zero passes the check and only negatives are
     * rejected, e.g. -1 logs "bizId is wrong" and sends nothing.
     */
    public void getGroupCcodeList(long bizId, IRemoteBaseListener listener){
        AmpLog.Logd(TAG, "getGroupCcodeList bizId= ", bizId);
        if(bizId < 0){
            AmpLog.Loge(TAG, "bizId is wrong");
            return;
        }

        MtopTaobaoAmpImGroupGetGroupCcodeListRequest request = new MtopTaobaoAmpImGroupGetGroupCcodeListRequest();
        request.setBizId(bizId);

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupGetGroupCcodeListResponse.class);

    }

    /**
     * Fetches several groups by ccode in one request; the list is joined with commas for the debug
     * log before validation, and null is logged as "null".
     */
    public void getGroupInfoListByCcodeList(List<String> ccodeList, IRemoteBaseListener listener){
        AmpLog.Logd(TAG, "getGroupInfoListByCcodeList ccodeList= ",  ccodeList == null ? "null" : TextUtils.join(",", ccodeList));
        // Both null and an empty list are rejected, so at least one ccode is always sent; the
        // elements themselves are not checked.
        if(ccodeList == null || ccodeList.size() <= 0){
            AmpLog.Loge(TAG, "ccodeList is null");
            return;
        }

        MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListRequest request = new MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListRequest();
        request.setCcodeList(ccodeList);

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponse.class);
    }


    /**
     * desc : 同步获取指定业务的群列表
     *
     * @param bizId
     * @param groupType 群类型, 为空则不筛选
     * @return : 群info列表
     */
    public List<GroupInfo> syncGetGroupInfoBatchFromRemote(long bizId, String groupType) {
        // Only bizId is logged; groupType is left out of the log line.
        AmpLog.Logd(TAG, "syncGetGroupInfoBatchFromRemote bizId= ", bizId);
        List<GroupInfo> result = null;

        // Same bizId rule as getGroupCcodeList: zero is accepted and only negative ids return
        // null.
        if(bizId < 0){
            AmpLog.Loge(TAG, "bizId is wrong");
            return result;
        }

        MtopTaobaoAmpImGroupGetGroupInfoListRequest request = new MtopTaobaoAmpImGroupGetGroupInfoListRequest();
        request.setBizId(bizId);
        // The type filter is set only for a non-empty groupType, so null or "" returns groups of
        // every type for the biz id.
        if(!TextUtils.isEmpty(groupType))
            request.setGroupType(groupType);

        MtopTaobaoAmpImGroupGetGroupInfoListResponseData data =
                AmpSdkUtil.syncProcessMtopResponse(request, MtopTaobaoAmpImGroupGetGroupInfoListResponse.class, MtopTaobaoAmpImGroupGetGroupInfoListResponseData.class, true, null);

        // The result stays null when the util returns no data or the data holds no list; an empty
        // list is returned as is, unlike syncGetGroupUserInfoList, which turns an empty list into
        // null.
        if(data != null && data.getResult() != null){
            result = data.getResult();
        }

        return result;
    }


    /**
     * 同步按ccode列表获取群信息
     */
    public List<GroupInfo> syncGetGroupInfoBatchFromRemote(List<String> uids) {
        // This overload takes a list of ccodes and uses the same request as
        // getGroupInfoListByCcodeList, but returns the groups directly; null or an empty list
        // returns null before anything is logged or sent.
        if (uids == null || uids.size() == 0) {
            AmpLog.Loge(TAG, "getBatchGroupInfoBusiness:param error");
            return null;
        }

        AmpLog.Logd(TAG, "syncGetGroupInfoBatchFromRemote:uids=", uids);
        MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListRequest request = new MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListRequest();
        // The uids list is passed unchanged as the ccode list of the request.
        request.setCcodeList(uids);

        MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData data = AmpSdkUtil.syncProcessMtopResponse(request, MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponse.class, MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData.class, true, null);

        // As in the bizId overload, null means no data came back, while an empty list is passed
        // through.
        if(data != null && data.getResult() != null){
            return data.getResult();
        }
        return null;
    }

    /**
     * Asynchronous form of the bizId batch query; the listener is the second argument and
     * groupType the last, with the same rules: negative bizId rejected, filter only for a
     * non-empty type.
     */
    public void getGroupInfoList(long bizId, IRemoteBaseListener listener, String groupType){
        AmpLog.Logd(TAG, "getGroupInfoList bizId= ", bizId);
        if(bizId < 0){
            AmpLog.Loge(TAG, "bizId is wrong");
            return;
        }

        MtopTaobaoAmpImGroupGetGroupInfoListRequest request = new MtopTaobaoAmpImGroupGetGroupInfoListRequest();
        request.setBizId(bizId);
        if(!TextUtils.isEmpty(groupType))
            request.setGroupType(groupType);

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupGetGroupInfoListResponse.class);
    }

    /**
     * Adds one member; the contact's own ccode selects the group, since this request has no
     * separate group code argument.
     */
    public void addGroupUser(ContactInGroup contactInGroup, IRemoteBaseListener listener){
        AmpLog.Logd(TAG, "addGroupUser contactInGroup= ", contactInGroup==null ? "null":contactInGroup.toString());
        if(contactInGroup == null){
            AmpLog.Loge(TAG, "contactInGroup is null");
            return;
        }

        MtopTaobaoAmpImGroupAddGroupUserRequest request = new MtopTaobaoAmpImGroupAddGroupUserRequest();
        GroupUserInfo userInfo = new GroupUserInfo();
        // All five fields are copied, including ccode, and the result is sent as a map rather than
        // as JSON.
        userInfo.setCcode(contactInGroup.getCcode());
        userInfo.setGroupUserName(contactInGroup.getGroupUserName());
        userInfo.setGroupUserNick(contactInGroup.getGroupUserNick());
        userInfo.setIdentity(contactInGroup.getIdentity());
        userInfo.setUserId(contactInGroup.getUserId());
        request.setGroupUserInfo(MapUtil.beanToMap(userInfo));

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupAddGroupUserResponse.class);
    }

    /**
     * Adds several members to the group given by ccode; the debug line prints no contact data, and
     * the member JSON is logged further down.
     */
    public void addGroupUserList(List<ContactInGroup> contactInGroupList, String ccode, IRemoteBaseListener listener){
        AmpLog.Logd(TAG, "addGroupUserList contactInGroup= ");
        // The list is checked before ccode, so with both invalid only the list error is logged;
        // either failure returns without a request.
        if(contactInGroupList==null || contactInGroupList.size() <= 0){
            AmpLog.Loge(TAG, "contactInGroupList is null");
            return;
        }

        if(TextUtils.isEmpty(ccode)){
            AmpLog.Loge(TAG, "ccode is null");
            return;
        }

        MtopTaobaoAmpImGroupAddGroupUserListRequest request = new MtopTaobaoAmpImGroupAddGroupUserListRequest();
        List<GroupUserInfo> infoList = new ArrayList<GroupUserInfo>();
        // Each contact keeps its own ccode inside the JSON while the request-level ccode comes
        // from the argument; the two are not compared.
        for(ContactInGroup contactInGroup : contactInGroupList){
            GroupUserInfo userInfo=new GroupUserInfo();
            userInfo.setCcode(contactInGroup.getCcode());
            userInfo.setGroupUserName(contactInGroup.getGroupUserName());
            userInfo.setGroupUserNick(contactInGroup.getGroupUserNick());
            userInfo.setIdentity(contactInGroup.getIdentity());
            userInfo.setUserId(contactInGroup.getUserId());
            infoList.add(userInfo);
        }

        // Serialized the same way as the member list in createGroup, one JSON object per contact
        // in list order.
        String groupUserInfolistJson = JSONArray.toJSONString(infoList);

        AmpLog.Logd(TAG, "groupUserInfoListJson= ", groupUserInfolistJson);

        request.setCcode(ccode);
        request.setGroupUserInfoListJson(groupUserInfolistJson);

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupAddGroupUserListResponse.class);
    }

    /**
     * 从群里删除单个用户
     * @param groupUserId 成员id
     * @param ccode 群Code
     * @param listener 回调
     */
    public void deleteGroupUser(long groupUserId, String ccode, IRemoteBaseListener listener){
        // Removes one member from a group; an id of zero or below is rejected, so unlike bizId, 0
        // is not a valid member id here.
        AmpLog.Logd(TAG, "deleteGroupUser groupUserId=", groupUserId, " | ccode=", ccode);
        if(groupUserId <= 0){
            AmpLog.Loge(TAG, "groupUserId is null");
            return;
        }
        if(TextUtils.isEmpty(ccode)){
            AmpLog.Loge(TAG, "ccode is null");
            return;
        }

        MtopTaobaoAmpImGroupDeleteGroupUserRequest request = new MtopTaobaoAmpImGroupDeleteGroupUserRequest();
        request.setCcode(ccode);
        request.setGroupUserId(groupUserId);

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupDeleteGroupUserResponse.class);
    }

    /**
     * Removes several members; only the list's presence and size are checked, and the ids are sent
     * as given, duplicates included.
     */
    public void deleteGroupUserList(List<Long> groupUserIdList, String ccode, IRemoteBaseListener listener){
        AmpLog.Logd(TAG, "deleteGroupUserList ccode=", ccode);
        if(groupUserIdList == null || groupUserIdList.size() <= 0){
            AmpLog.Loge(TAG, "groupUserIdList is null");
            return;
        }
        if(TextUtils.isEmpty(ccode)){
            AmpLog.Loge(TAG, "ccode is null");
            return;
        }

        MtopTaobaoAmpImGroupDeleteGroupUserListRequest request = new MtopTaobaoAmpImGroupDeleteGroupUserListRequest();
        request.setCcode(ccode);
        request.setGroupUserIdList(groupUserIdList);

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupDeleteGroupUserListResponse.class);
    }

    /**
     * Updates one member's name, nick and identity; the mapping is identical to addGroupUser, only
     * the request and response types differ.
     */
    public void updateGroupUser(ContactInGroup contactInGroup, IRemoteBaseListener listener){
        AmpLog.Logd(TAG, "updateGroupUser contactInGroup=", contactInGroup==null ? "null":contactInGroup.toString());
        if(contactInGroup == null){
            AmpLog.Loge(TAG, "contactInGroup is null");
            return;
        }

        MtopTaobaoAmpImGroupUpdateGroupUserRequest request = new MtopTaobaoAmpImGroupUpdateGroupUserRequest();
        GroupUserInfo info = new GroupUserInfo();
        info.setCcode(contactInGroup.getCcode());
        info.setGroupUserName(contactInGroup.getGroupUserName());
        info.setGroupUserNick(contactInGroup.getGroupUserNick());
        info.setIdentity(contactInGroup.getIdentity());
        info.setUserId(contactInGroup.getUserId());
        request.setGroupUserInfo(MapUtil.beanToMap(info));

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupUpdateGroupUserResponse.class);
    }

    /**
     * Asynchronously fetches one member of a group; both a positive member id and a non-empty
     * ccode are required, checked in that order.
     */
    public void getGroupUserInfo(long groupUserId, String ccode, IRemoteBaseListener listener){
        AmpLog.Logd(TAG, "getGroupUserInfo groupUserId= ", groupUserId, " | ccode= ", ccode);
        if(groupUserId <= 0){
            AmpLog.Loge(TAG, "groupUserId is wrong");
            return;
        }
        if(TextUtils.isEmpty(ccode)){
            AmpLog.Loge(TAG, "ccode is null");
            return;
        }

        MtopTaobaoAmpImGroupGetGroupUserInfoRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoRequest();
        request.setGroupUserId(groupUserId);
        request.setCcode(ccode);

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupGetGroupUserInfoResponse.class);
    }

    /**
     * Same arguments and checks as getGroupUserInfo but sends the NotNull request and response
     * types; the difference in results lies with the server, not in this code.
     */
    public void getGroupUserInfoNotNull(long groupUserId, String ccode, IRemoteBaseListener listener){
        AmpLog.Logd(TAG, "getGroupUserInfoNotNull groupUserId= ", groupUserId, " | ccode= ", ccode);
        if(groupUserId <= 0){
            AmpLog.Loge(TAG, "groupUserId is wrong");
            return;
        }
        if(TextUtils.isEmpty(ccode)){
            AmpLog.Loge(TAG, "ccode is null");
            return;
        }

        MtopTaobaoAmpImGroupGetGroupUserInfoNotNullRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoNotNullRequest();
        request.setGroupUserId(groupUserId);
        request.setCcode(ccode);

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse.class);
    }

    /**
     * Synchronous form of getGroupUserInfo; invalid arguments return null without a request, so
     * null does not by itself tell invalid input from a failed call.
     */
    public GroupUserInfo syncGetGroupUserInfo(long groupUserId, String ccode){
        AmpLog.Logd(TAG, "syncGetGroupUserInfo groupUserId= ", groupUserId, " | ccode= ", ccode);
        GroupUserInfo result = null;
        if(groupUserId <= 0){
            AmpLog.Loge(TAG, "groupUserId is wrong");
            return result;
        }
        if(TextUtils.isEmpty(ccode)){
            AmpLog.Loge(TAG, "ccode is null");
            return result;
        }

        MtopTaobaoAmpImGroupGetGroupUserInfoRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoRequest();
        request.setGroupUserId(groupUserId);
        request.setCcode(ccode);

        // The response data is unwrapped directly as a GroupUserInfo, with no error list passed.
        result = AmpSdkUtil.syncProcessMtopResponse(request, MtopTaobaoAmpImGroupGetGroupUserInfoResponse.class, GroupUserInfo.class, true, null);

        return result;
    }

    /**
     * Synchronous form of getGroupUserInfoNotNull, with the same id and ccode checks and the same
     * null result on invalid input.
     */
    public GroupUserInfo syncGetGroupUserInfoNotNull(long groupUserId, String ccode){
        AmpLog.Logd(TAG, "syncGetGroupUserInfoNotNull groupUserId= ", groupUserId, " | ccode= ", ccode);
        GroupUserInfo result = null;
        if(groupUserId <= 0){
            AmpLog.Loge(TAG, "groupUserId is wrong");
            return result;
        }
        if(TextUtils.isEmpty(ccode)){
            AmpLog.Loge(TAG, "ccode is null");
            return result;
        }

        MtopTaobaoAmpImGroupGetGroupUserInfoNotNullRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoNotNullRequest();
        request.setGroupUserId(groupUserId);
        request.setCcode(ccode);

        result = AmpSdkUtil.syncProcessMtopResponse(request, MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse.class, GroupUserInfo.class, true, null);

        return result;
    }

    /**
     * Fetches the listed members of a group, optionally limited to certain identities; the member
     * id list and ccode are both required.
     */
    public void getGroupUserInfoListByUserIdList(List<Long> groupUserIdList, String ccode, List<GroupUserIdentity> identityList, IRemoteBaseListener listener){
        AmpLog.Logd(TAG, "getGroupUserInfoListByUserIdList ccode=", ccode);
        if(groupUserIdList == null || groupUserIdList.size() <= 0){
            AmpLog.Loge(TAG, "groupUserIdList is null");
            return;
        }
        if(TextUtils.isEmpty(ccode)){
            AmpLog.Loge(TAG, "ccode is null");
            return;
        }

        MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListRequest();
        request.setCcode(ccode);
        request.setGroupUserIdList(groupUserIdList);
        // Each identity is sent as its code() string in list order, e.g. two identities yield a
        // list of their two codes; a null or empty list sets no filter.
        if(identityList != null && identityList.size() > 0){
            List<String> stringList = new ArrayList<String>();
            Iterator<GroupUserIdentity> iterator = identityList.iterator();
            while(iterator.hasNext()){
                stringList.add(iterator.next().code());
            }
            request.setIdentityList(stringList);
        }

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse.class);

    }

    /**
     * NotNull counterpart of getGroupUserInfoListByUserIdList with identical validation and
     * identity conversion but its own request and response types.
     */
    public void getGroupUserInfoNotNullListByUserIdList(List<Long> groupUserIdList,  String ccode, List<GroupUserIdentity> identityList, IRemoteBaseListener listener){
        AmpLog.Logd(TAG, "getGroupUserInfoNotNullListByUserIdList ccode=", ccode);
        if(groupUserIdList == null || groupUserIdList.size() <= 0){
            AmpLog.Loge(TAG, "groupUserIdList is null");
            return;
        }
        if(TextUtils.isEmpty(ccode)){
            AmpLog.Loge(TAG, "ccode is null");
            return;
        }

        MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListRequest();
        request.setCcode(ccode);
        request.setGroupUserIdList(groupUserIdList);
        // Same identity conversion as above; with no identities given, the request carries no
        // identity list.
        if(identityList != null && identityList.size() > 0){
            List<String> stringList = new ArrayList<String>();
            Iterator<GroupUserIdentity> iterator = identityList.iterator();
            while(iterator.hasNext()){
                stringList.add(iterator.next().code());
            }
            request.setIdentityList(stringList);
        }

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponse.class);
    }


    /**
     * 获取群里的所有成员信息
     * @param ccode 群code
     * @param identityList 筛选条件, 不筛选就传null
     * @param listener 回调
     */
    public void getGroupUserInfoList(String ccode, List<GroupUserIdentity> identityList, IRemoteBaseListener listener){
        // Fetches every member of a group; only the ccode is required, and a null or empty
        // identity list asks for all identities.
        AmpLog.Logd(TAG, "getGroupUserInfoList ccode=", ccode);

        if(TextUtils.isEmpty(ccode)){
            AmpLog.Loge(TAG, "ccode is null");
            return;
        }

        MtopTaobaoAmpImGroupGetGroupUserInfoListRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoListRequest();
        request.setCcode(ccode);

        // Identity codes are added only when at least one identity is given, matching the
        // javadoc's "pass null for no filter".
        if(identityList != null && identityList.size() > 0){
            List<String> stringList = new ArrayList<String>();
            Iterator<GroupUserIdentity> iterator = identityList.iterator();
            while(iterator.hasNext()){
                stringList.add(iterator.next().code());
            }
            request.setIdentityList(stringList);
        }

        RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).registeListener(listener).showLoginUI(true);
        mBusiness.setBizId_2(Constants.WX_BIZ_ID);
        mBusiness.startRequest(MtopTaobaoAmpImGroupGetGroupUserInfoListResponse.class);
    }

    /**
     * 同步获取群的所有成员
     * @param ccode 群Code
     */
    public List<GroupUserInfo> syncGetGroupUserInfoList(String ccode, List<GroupUserIdentity> identityList){
        // Synchronous form of getGroupUserInfoList; an empty ccode returns null without a request.
        AmpLog.Logd(TAG, "syncGetGroupUserInfoList ccode=", ccode);
        List<GroupUserInfo> result = null;
        if(TextUtils.isEmpty(ccode)){
            AmpLog.Loge(TAG, "ccode is null");
            return result;
        }

        MtopTaobaoAmpImGroupGetGroupUserInfoListRequest request = new MtopTaobaoAmpImGroupGetGroupUserInfoListRequest();
        request.setCcode(ccode);

        // Identities are converted to their code() strings exactly as in the asynchronous form.
        if(identityList != null && identityList.size() > 0){
            List<String> stringList = new ArrayList<String>();
            Iterator<GroupUserIdentity> iterator = identityList.iterator();
            while(iterator.hasNext()){
                stringList.add(iterator.next().code());
            }
            request.setIdentityList(stringList);
        }

        MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData data =
                AmpSdkUtil.syncProcessMtopResponse(request, MtopTaobaoAmpImGroupGetGroupUserInfoListResponse.class, MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData.class, true, null);

        // An empty member list is turned into null here, so a null result covers an empty ccode, a
        // failed call and a group with no matching members alike.
        if(data != null && data.getResult() != null && data.getResult().size() > 0){
            result = data.getResult();
        }

        return result;
    }

    /**
     * @param identityList 身份信息，获取哪个身份的群成员信息
     */
    public List<GroupUserInfo> syncGetGroupUserInfoBatchFromRemote(List<Long> uids, String ccode, List<GroupUserIdentity> identityList, List<String> errorMsgList) {
        // Batch member query by id list; a null or empty list returns null, but ccode is not
        // checked here, unlike in getGroupUserInfoListByUserIdList.
        if (uids == null || uids.size() == 0) {
            AmpLog.Loge(TAG, "syncGetGroupUserInfoBatchFromRemote:param error");
            return null;
        }
        AmpLog.Logd(TAG, "syncGetGroupUserInfoBatchFromRemote:uids=", uids);
        MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListRequest request = new
                MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListRequest();

        request.setCcode(ccode);
        // The uids list is sent unchanged as the member id list.
        request.setGroupUserIdList(uids);

        if(identityList != null && identityList.size() > 0){
            List<String> stringList = new ArrayList<String>();
            Iterator<GroupUserIdentity> iterator = identityList.iterator();
            while(iterator.hasNext()){
                stringList.add(iterator.next().code());
            }
            request.setIdentityList(stringList);
        }

        // errorMsgList is handed to AmpSdkUtil unchanged; the single-item sync methods pass null
        // in this position instead.
        MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData data = AmpSdkUtil.syncProcessMtopResponse(request, MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse.class, MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData.class, true, errorMsgList);

        // An empty list from the server is returned as is; null means no data or no list came
        // back.
        if(data != null && data.getResult() != null){
            return data.getResult();
        }
        return null;
    }

    /**
     * NotNull counterpart of syncGetGroupUserInfoBatchFromRemote; it validates only the id list,
     * not ccode, and returns null when it is null or empty.
     */
    public List<GroupUserInfo> syncGetGroupUserInfoNotNullBatchFromRemote(List<Long> uids, String ccode, List<GroupUserIdentity> identityList, List<String> errorMsgList) {
        if (uids == null || uids.size() == 0) {
            AmpLog.Loge(TAG, "syncGetGroupUserInfoNotNullBatchFromRemote:param error");
            return null;
        }
        AmpLog.Logd(TAG, "syncGetGroupUserInfoNotNullBatchFromRemote:uids=", uids);
        MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListRequest request = new
                MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListRequest();
        request.setCcode(ccode);


                request.setGroupUserIdList(uids);


        // Identity filter built the same way as in every other member query: codes in list order,
        // omitted when no identities are given.
        if(identityList != null && identityList.size() > 0){
            List<String> stringList = new ArrayList<String>();
            Iterator<GroupUserIdentity> iterator = identityList.iterator();
            while(iterator.hasNext()){
                stringList.add(iterator.next().code());
            }
            request.setIdentityList(stringList);
        }



        // As in the plain batch query, the caller's errorMsgList goes to AmpSdkUtil unchanged.
        MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData data = AmpSdkUtil.syncProcessMtopResponse(request, MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponse.class, MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData.class, true, errorMsgList);


        // Returns the list even when empty; null only when the util returned no data or the data
        // carried no list.
        if(data != null && data.getResult() != null){
            return data.getResult();
        }
        return null;
    }


}
