/*
 * Keeps a local store of group records in step with server group data and answers group queries
 * and operations for callers. Reads first try a valid cached record through
 * getValidGroupInfoByCcodeFromDB and only request the missing groups from the server. Server
 * results pass through setGroupRelation, which updates or inserts the local record and returns it;
 * listeners are then called. The async methods run this work through AmpSdkUtil.doBackGroundTask.
 * Create, update and delete wrap the caller's listener in InnerGroupOperationRemoteListener and
 * return a MessageGroupOperation; update and delete also change the local store when the server
 * reports success.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.core.requestmanager.RequestManager;
import com.taobao.tao.amp.datasource.innerlistener.AmpMtopRemoteListener;
import com.taobao.tao.amp.datasource.innerlistener.InnerGroupOperationRemoteListener;
import com.taobao.tao.amp.db.GroupDao;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.GroupNotice;
import com.taobao.tao.amp.listener.group.MessageGroupInfoHook;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.model.MessageGroupOperation;
import com.taobao.tao.amp.remote.business.GroupBusiness;
import com.taobao.tao.amp.remote.mtop.group.creategroup.MtopTaobaoAmpImGroupCreateGroupResponse;
import com.taobao.tao.amp.remote.mtop.group.creategroup.MtopTaobaoAmpImGroupCreateGroupResponseData;
import com.taobao.tao.amp.remote.mtop.group.deletegroup.MtopTaobaoAmpImGroupDeleteGroupResponse;
import com.taobao.tao.amp.remote.mtop.group.deletegroup.MtopTaobaoAmpImGroupDeleteGroupResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfo.MtopTaobaoAmpImGroupGetGroupInfoResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolist.MtopTaobaoAmpImGroupGetGroupInfoListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfolist.MtopTaobaoAmpImGroupGetGroupInfoListResponseData;
import com.taobao.tao.amp.remote.mtop.group.updategroup.MtopTaobaoAmpImGroupUpdateGroupResponse;
import com.taobao.tao.amp.remote.mtop.group.updategroup.MtopTaobaoAmpImGroupUpdateGroupResponseData;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MessageGroupInfoDataSource {
    /**
     * Log tag used by every AmpLog call in this class.
     */
    private String        TAG = "amp_sdk:MessageGroupInfoDataSource";

    /**
     * Local store for Group records; every cached-group read and write in this class goes through
     * this one instance, created in the constructor.
     */
    private GroupDao      mGroupDao;

    /**
     * Issues the server requests. Results come back through the listener objects passed in, except
     * syncGetGroupInfoBatchFromRemote, which returns its list directly to the caller.
     */
    private GroupBusiness mGroupBusiness;

    public MessageGroupInfoDataSource() {
        mGroupDao = new GroupDao();
        mGroupBusiness = new GroupBusiness();
    }

    /**
     * Sends the create request and nothing is written locally. The operation is marked successful
     * only when the response data has a non-empty user id list. If the data is missing, an
     * operation with no fields set here is returned. A null baseOutDo returns null.
     */
    public void createGroupRemote(Group group, List<ContactInGroup> userIdList, final MessageGroupOperationListener listener) {
        mGroupBusiness.createGroup(group, userIdList, new InnerGroupOperationRemoteListener(listener) {
            @Override
            public MessageGroupOperation onProcessResult(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
                AmpLog.Logd(TAG, "get create group result ok:", response, "|param=", requestContext);
                MessageGroupOperation result = new MessageGroupOperation();
                MtopTaobaoAmpImGroupCreateGroupResponse res = null;
                MtopTaobaoAmpImGroupCreateGroupResponseData resData = null;

                // Returning null, not an empty operation, keeps a missing body apart from a body
                // without usable data when the result reaches InnerGroupOperationRemoteListener.
                if (baseOutDo == null) {
                    AmpLog.Loge(TAG, "create group;server data is null;");
                    return null;
                }

                AmpLog.Logd(TAG, "get create group result sucess:", response.getRetMsg());
                // The cast relies on the business layer pairing this callback with a create-group
                // response.
                res = (MtopTaobaoAmpImGroupCreateGroupResponse) baseOutDo;
                if (res != null) {
                    resData = res.getData_2();
                    if (resData == null) {
                        return result;
                    }
                    if (resData != null && resData.getUserIdList() != null && resData.getUserIdList().size() > 0) {
                        result.setMtopResponse(response);
                        // The ccode comes from the server data, not from the passed Group;
                        // updateGroupInfo does the opposite.
                        result.setCcode(resData.getCcode());
                        result.setContext(requestContext);
                        result.setData(resData);
                        result.setSuccess(true);
                        return result;
                    }
                }
                return result;
            }
        });
    }

    /**
     * Success follows resData.isResult(). Only when it is true is the caller's Group written
     * through updateGroupLocal, which also stamps its modify time. The local cache therefore
     * changes only after the server has accepted the edit.
     */
    public void updateGroupInfo(final Group group, final MessageGroupOperationListener listener) {
        mGroupBusiness.updateGroup(group, new InnerGroupOperationRemoteListener(listener) {
            @Override
            public MessageGroupOperation onProcessResult(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
                MessageGroupOperation result = new MessageGroupOperation();
                MtopTaobaoAmpImGroupUpdateGroupResponse res = null;
                MtopTaobaoAmpImGroupUpdateGroupResponseData resData = null;

                if (baseOutDo == null) {
                    AmpLog.Loge(TAG, "update group;server data is null;");
                    return null;
                }

                AmpLog.Logd(TAG, "get update group result sucess:", response.getRetMsg());
                res = (MtopTaobaoAmpImGroupUpdateGroupResponse) baseOutDo;
                if (res != null) {
                    resData = res.getResponseData();
                    if (resData != null) {
                        // Unlike creation, the ccode is taken from the caller's Group, because the
                        // update data here is not read for one.
                        result.setCcode(group.getCcode());
                        result.setMtopResponse(response);
                        result.setContext(requestContext);
                        result.setData(resData);
                        result.setSuccess(resData.isResult());
                        // 更新本地缓存
                        if (resData.isResult()) {
                            updateGroupLocal(group);
                        }
                    }

                }
                return result;
            }
        });
    }

    /**
     * Runs getGroupInfo on a background task, so the DB lookup and the request start off the
     * calling thread; every outcome reaches the caller through the listener.
     */
    public void asyncGetGroupInfo(final String ccode, final String ownerId, final MessageGroupInfoListener listener) {
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                getGroupInfo(ccode, ownerId, listener);
            }
        });
    }

    /**
     * First removes duplicate requests by listener identity. Then it serves a valid cached record,
     * or fetches from the server and finishes in handleGroupInfoAndCallback. Each success callback
     * receives a one-element list.
     */
    public void getGroupInfo(final String ccode, final String ownerId, final MessageGroupInfoListener listener) {
        boolean isInProgress;
        if (listener != null) {
            // The identity is "getGroupInfo_" plus the ccode, so ccode "g1" gives
            // "getGroupInfo_g1". Repeated requests for the same group share one identity.
            listener.setIdentity("getGroupInfo_" + ccode);
            // When this returns true, a request with the same identity is already running and the
            // method returns at once. A null listener skips the check, so such calls always go on.
            isInProgress = RequestManager.startRequestProcess(listener);
            AmpLog.Logd(TAG, "getGroupInfo -------------- isInProgress=",
                isInProgress);
            if (isInProgress) {
                return;
            }
        }
        // Only records that pass isValidate are served from the cache here. An invalid record
        // still exists and becomes the fallback in handleGroupInfoAndCallback.
        final Group groupResult = getValidGroupInfoByCcodeFromDB(ccode, ownerId);
        if (groupResult != null) {
            List<Group> groupList = new ArrayList<Group>();
            groupList.add(groupResult);
            if (listener != null) {
                listener.onGetGroupInfoSuccessInner(groupList);
            }
        } else {
            AmpLog.Logd(TAG, "getGroupInfo;not find cache");
            // groupResult is null in this branch, so the value passed to the handler is always
            // null and the handler reads the DB again itself.
            mGroupBusiness.getGroupInfo(ccode, new AmpMtopRemoteListener() {
                @Override
                public void onSuccessed(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
                    GroupInfo serverData = null;
                    // Any other response type leaves serverData null, and the handler treats that
                    // like a failed request.
                    if (baseOutDo instanceof MtopTaobaoAmpImGroupGetGroupInfoResponse) {
                        serverData = ((MtopTaobaoAmpImGroupGetGroupInfoResponse) baseOutDo).getData_2();
                    }
                    handleGroupInfoAndCallback(serverData, groupResult, ccode, ownerId, listener);
                }

                @Override
                public void onFailed(int requestType, MtopResponse response, Object requestContext) {
                    handleGroupInfoAndCallback(null, groupResult, ccode, ownerId, listener);
                }
            });

        }
    }

    /**
     * If the server data is missing or has an empty ccode, falls back to the local record, valid
     * or not. Otherwise it stores the server data through setGroupRelation and reports that
     * record. Failures are reported with code 0.
     */
    private void handleGroupInfoAndCallback(GroupInfo serverData, Group groupResult, String ccode, String ownerId,
                                            MessageGroupInfoListener listener) {
        if (serverData == null || TextUtils.isEmpty(serverData.getCcode())) {
            AmpLog.Loge(TAG, "get groupinfo error:");
            // Uses the unfiltered lookup, so an invalidated record is returned instead of a
            // failure when the network gave nothing usable.
            groupResult = getGroupInfoByCcodeFromDB(ccode, ownerId);
            if (groupResult != null) {
                if (listener != null) {
                    List<Group> groupList = new ArrayList<Group>();
                    groupList.add(groupResult);
                    listener.onGetGroupInfoSuccessInner(groupList);
                }
            } else {
                if (listener != null) {
                    listener.onGetGroupInfoFailedInner(0);
                }
            }
            return;
        }
        // With a null hook, setGroupRelation always saves the record. A null return means ownerId
        // was empty or an exception happened before a record was looked up or created.
        groupResult = setGroupRelation(serverData, ownerId, null);
        if (groupResult != null) {
            if (listener != null) {
                List<Group> groupList = new ArrayList<Group>();
                groupList.add(groupResult);
                listener.onGetGroupInfoSuccessInner(groupList);
            }
        } else {
            if (listener != null) {
                listener.onGetGroupInfoFailedInner(0);
            }
        }
    }

    /**
     * With localDataFirst, the whole cached list for ownerId is sent first through
     * onGetGroupInfoSuccess, and that list may be null. The server reply then arrives through
     * onGetGroupInfoRefresh. Without localDataFirst, only the server outcome is reported.
     */
    public void asyncGetGroupInfoList(final String ownerId, final boolean localDataFirst, final String type, final MessageGroupInfoListener listener) {

        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                List<Group> localGroupList = null;
                if (localDataFirst) {
                    localGroupList = getGroupInfoListFromDB(ownerId);
                    if (listener != null) {
                        listener.onGetGroupInfoSuccess(localGroupList);
                    }
                }
                // Final copy so the anonymous listener can capture the list read above; it stays
                // null when localDataFirst is false.
                final List<Group> localGroupListF = localGroupList;
                // The biz code from the params provider and the caller's type string are sent with
                // the list request.
                mGroupBusiness.getGroupInfoList(AmpManager.getParamsProvider().getBizCode(), new AmpMtopRemoteListener() {
                    @Override
                    public void onSuccessed(int requestType, MtopResponse response,
                                            BaseOutDo baseOudo, Object requestContext) {
                        List<GroupInfo> remoteResult = null;
                        if (baseOudo instanceof MtopTaobaoAmpImGroupGetGroupInfoListResponse) {
                            MtopTaobaoAmpImGroupGetGroupInfoListResponseData resultData = ((MtopTaobaoAmpImGroupGetGroupInfoListResponse) baseOudo).getData_2();
                            // A missing data object or result list leaves remoteResult null, which
                            // the handler treats as a failed request.
                            if (resultData != null && resultData.getResult() != null) {
                                remoteResult = resultData.getResult();
                            }
                        }
                        handleGroupInfoListAndCallback(remoteResult, localDataFirst, ownerId, localGroupListF, listener);
                    }

                    @Override
                    public void onFailed(int requestType, MtopResponse response,
                                         Object requestContext) {
                        handleGroupInfoListAndCallback(null, localDataFirst, ownerId, localGroupListF, listener);
                    }

                }, type);
            }
        });
    }

    /**
     * Reconciles the store with the server list. Local records whose ccode is absent from the
     * server list are deleted. Then every server entry is written through setGroupRelation, and
     * the rebuilt list is reported. Entries that fail that step are left out.
     */
    private void handleGroupInfoListAndCallback(List<GroupInfo> remoteResult, boolean localDataFirst, String ownerId, List<Group> localGroupList,
                                                MessageGroupInfoListener listener) {
        if (remoteResult != null) {
            if (!localDataFirst) {
                // If local data was not read earlier, it is read now, so the delete pass always
                // compares against the current store.
                localGroupList = getGroupInfoListFromDB(ownerId);
            }
            if (localGroupList != null) {
                for (Group localGroup : localGroupList) {
                    if (localGroup != null) {
                        // The local group is deleted only when the last index is reached without a
                        // ccode match. Example: local "a" against server ["b","c"] checks "b" with
                        // no match, then "c" at k=1=size-1 with no match, so "a" is deleted. An
                        // empty server list never enters the loop, so nothing is deleted.
                        for (int k = 0; k < remoteResult.size(); k++) {
                            GroupInfo groupInfoTemp = remoteResult.get(k);
                            if (localGroup.getCcode() != null && groupInfoTemp != null && localGroup.getCcode().equals(groupInfoTemp.getCcode())) {
                                break;
                            } else {
                                if (k == remoteResult.size() - 1) {
                                    deleteGroupLocal(localGroup.getCcode(),
                                        ownerId);
                                }
                            }
                        }
                    }
                }
            }
            List<Group> groupList = new ArrayList<>();
            ArrayList<String> ccodelist = new ArrayList();
            for (GroupInfo serverData : remoteResult) {
                Group group = setGroupRelation(serverData, ownerId, null);
                if (group != null) {
                    groupList.add(group);
                    if (!TextUtils.isEmpty(group.getCcode())) {
                        ccodelist.add(group.getCcode());
                    }
                }
            }

            // When local data was already shown, the server list goes to the refresh callback
            // instead of a second success callback.
            if (localDataFirst) {
                if (listener != null) {
                    listener.onGetGroupInfoRefresh(groupList);
                }
            } else {
                if (listener != null) {
                    listener.onGetGroupInfoSuccess(groupList);
                }
            }
        } else if (!localDataFirst) {
            // 本地数据优先时已回调过本地数据，不再通知失败
            if (listener != null) {
                listener.onGetGroupInfoFailed(0);
            }
        }
    }

    /**
     * Splits the requested ccodes into valid cached groups and missing ones, and only the missing
     * ones are requested. Cached groups are merged with the server results before one success or
     * failure callback. When every ccode is cached, no request is made.
     */
    public void asyncGetGroupInfoListByCcodeList(final String ownerId, final List<String> ccodeList, final MessageGroupInfoListener listener) {
        AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
            @Override
            public void execute() {
                // This list is shared with the handler. Cached groups are added first, then server
                // or fallback records are added after them, so cached entries come first in the
                // reported list.
                final List<Group> groupList = new ArrayList<>();
                List<String> needRequestGroupList = new ArrayList<String>();
                // 找出本地有缓存数据的群
                for (String ccode : ccodeList) {
                    // Invalid cached records count as missing and are requested again.
                    Group group = getValidGroupInfoByCcodeFromDB(ccode, ownerId);

                    if (group == null) {
                        needRequestGroupList.add(ccode);
                    } else {
                        groupList.add(group);
                    }
                }

                final List<String> needRequestGroupListF = needRequestGroupList;
                // 没有完全有缓存数据的群ccode，向服务端请求
                if (needRequestGroupList.size() > 0) {
                    mGroupBusiness.getGroupInfoListByCcodeList(needRequestGroupList, new AmpMtopRemoteListener() {
                        @Override
                        public void onSuccessed(int requestType, MtopResponse response, BaseOutDo baseOudo, Object requestContext) {
                            // This starts empty, not null, so a response without data counts as
                            // success carrying only the cached groups.
                            List<GroupInfo> remoteResult = new ArrayList<GroupInfo>();
                            if (baseOudo instanceof MtopTaobaoAmpImGroupGetGroupInfoListResponse) {
                                MtopTaobaoAmpImGroupGetGroupInfoListResponseData resultData = ((MtopTaobaoAmpImGroupGetGroupInfoListResponse) baseOudo).getData_2();
                                if (resultData != null && resultData.getResult() != null) {
                                    remoteResult = resultData.getResult();
                                }
                            }
                            handleGroupInfoListByCcodelistAndCallback(remoteResult, groupList, ownerId, needRequestGroupListF, listener);
                        }

                        @Override
                        public void onFailed(int requestType, MtopResponse response, Object requestContext) {
                            // Failure passes null, which makes the handler look for any local
                            // record, valid or not.
                            handleGroupInfoListByCcodelistAndCallback(null, groupList, ownerId, needRequestGroupListF, listener);
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onGetGroupInfoSuccess(groupList);
                    }
                }
            }
        });

    }

    /**
     * On failure, reports success only when every requested ccode has some local record. Example:
     * two requested codes with one stored gives 1 != 2, so onGetGroupInfoFailed(0) is sent. The
     * lookup adds the stored records to groupList even when failure is then reported.
     */
    private void handleGroupInfoListByCcodelistAndCallback(List<GroupInfo> remoteResult, List<Group> groupList, String ownerId, List<String> ccodeList,
                                                           MessageGroupInfoListener listener) {
        if (remoteResult != null) {
            // Server entries that fail setGroupRelation are skipped without notice, so the success
            // list may hold fewer groups than were requested.
            for (int k = 0; k < remoteResult.size(); k++) {
                Group group = setGroupRelation(remoteResult.get(k), ownerId, null);
                if (group != null) {
                    groupList.add(group);
                }
            }
        } else {
            // 远程数据请求失败了
            List<String> existLocalRecordList = getExistLocalRecordGroupList(ccodeList, ownerId, groupList);
            if (existLocalRecordList.size() != ccodeList.size()) {
                if (listener != null) {
                    listener.onGetGroupInfoFailed(0);
                }
                return;
            }
        }
        if (listener != null) {
            listener.onGetGroupInfoSuccess(groupList);
        }
    }

    /**
     * 批量获取群详情阻塞接口，必须在不同于UI的多线程下调用
     *
     * @return 远程获取失败且有群不存在本地记录时返回false
     */
    public boolean syncFetchGroupInfoBatch(List<String> ccodeList, String ownerId,
                                           MessageGroupInfoHook hook) {
        // Only ccodes without a valid local record are fetched. Valid ones are left as they are,
        // and only the flag is returned.
        List<String> needRequestGroupList = new ArrayList<String>();

        // 找出本地有缓存数据的群
        for (String ccode : ccodeList) {
            Group group = getValidGroupInfoByCcodeFromDB(ccode, ownerId);

            if (group == null) {
                needRequestGroupList.add(ccode);
            }
        }

        if (needRequestGroupList.size() > 0) {
            // Blocks this thread for the server reply. Each returned entry is written through
            // setGroupRelation with the caller's hook, which may change the record and decide
            // whether it is saved.
            List<GroupInfo> resultDatas = mGroupBusiness.syncGetGroupInfoBatchFromRemote(needRequestGroupList);
            if (resultDatas != null) {
                for (int i = 0; i < resultDatas.size(); i++) {
                    GroupInfo serverData = resultDatas.get(i);
                    setGroupRelation(serverData, ownerId, hook);
                }
            } else {
                // In the failure case, any local record counts, valid or not. Example: three
                // missing codes that all have a stored record still return true.
                List<String> existLocalRecordList = getExistLocalRecordGroupList(needRequestGroupList, ownerId);
                if (existLocalRecordList.size() != needRequestGroupList.size()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 将服务端群信息写入本地记录（更新或新建）并返回该记录
     */
    public Group setGroupRelation(GroupInfo serverData, String ownerId, MessageGroupInfoHook hook) {
        // An empty ownerId or null data returns null without touching the store.
        if (TextUtils.isEmpty(ownerId) || serverData == null) {
            return null;
        }

        Group group = null;
        try {
            if (TextUtils.isEmpty(serverData.getCcode()) || TextUtils.isEmpty(serverData.getCcode())) {
                AmpLog.Loge(TAG, "setRelation:serverData error", JSON.toJSONString(serverData));
                return null;
            }

            // Looked up regardless of validity, so an invalidated record is refreshed in place
            // instead of being added a second time.
            group = getGroupInfoByCcodeFromDB(serverData.getCcode(), ownerId);
            if (group != null) {
                // 本地存在ccode对应的记录Id，更新本地信息

                // 设置部分可以修改的信息
                group.setName(serverData.getName());
                group.setTag(serverData.getTag());
                group.setDynamicName(serverData.getDynamicName());
                group.setHeadUrl(serverData.getHeadPic());
                group.setTargetUrl(serverData.getUrl());

                //读取群公告
                if (group.getNotice() != null
                    && !TextUtils.equals(serverData.getNotice(), group.getNotice().getNotice())) {
                    // The notice is replaced and marked new only when its text differs from the
                    // stored one. An unchanged notice keeps its current new flag. A record without
                    // a notice object does not get one in this branch.
                    group.getNotice().setNotice(serverData.getNotice());
                    group.getNotice().setNoticeNew(true);
                }

                group.setSummary(serverData.getSummary());
                group.setGroupCount(serverData.getGroupUserCount());

                // The hook runs after the fields above are copied but before the ones below, so
                // the later setters overwrite anything the hook set on those fields.
                if (hook != null) {
                    hook.setGroupInfoHook(serverData, group);
                }

                group.setCheckinTypeList(serverData.getCheckinTypeList());
                // Cache time is set to the current timestamp on every refresh from server data.
                group.setCacheTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
                group.setServerVersion(serverData.getModifyTime());
                group.setType(serverData.getType());
                group.setUserIdList(serverData.getUserIdList());
                group.setCcode(serverData.getCcode());
                group.setBizCount(serverData.getBizCount());
                group.setGroupUserCount(serverData.getGroupUserCount());
                group.setGroupUserCountIncDel(serverData.getGroupUserCountIncDel());

                // Without a hook the record is always saved; with one, isNeedRestore decides.
                // Either way the in-memory Group is returned.
                if (hook == null || hook.isNeedRestore(serverData)) {
                    updateGroupLocal(group);
                }
            } else {
                // 本地不存在ccode对应的记录Id，新建本地信息记录
                group = new Group();
                group.setName(serverData.getName());
                group.setTag(serverData.getTag());
                group.setDynamicName(serverData.getDynamicName());
                group.setHeadUrl(serverData.getHeadPic());
                group.setTargetUrl(serverData.getUrl());
                group.setGroupCount(serverData.getGroupUserCount());

                //读取群公告
                GroupNotice notice = new GroupNotice();
                // New records always get a notice object, even when the server notice is null, so
                // a later refresh in the update branch has something to compare against.
                notice.setNotice(serverData.getNotice());
                group.setNotice(notice);
                group.setSummary(serverData.getSummary());
                if (hook != null) {
                    hook.setGroupInfoHook(serverData, group);
                }

                group.setCheckinTypeList(serverData.getCheckinTypeList());
                group.setCacheTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
                group.setServerVersion(serverData.getModifyTime());
                group.setType(serverData.getType());
                group.setUserIdList(serverData.getUserIdList());
                group.setCcode(serverData.getCcode());
                // Owner id and owner nick are set only when a record is created; the update branch
                // keeps the stored values.
                group.setOwnerId(ownerId);
                group.setOwner(AmpManager.getParamsProvider().getNick());
                group.setBizCount(serverData.getBizCount());
                group.setGroupUserCount(serverData.getGroupUserCount());
                group.setGroupUserCountIncDel(serverData.getGroupUserCountIncDel());

                if (hook == null || hook.isNeedRestore(serverData)) {
                    addGroupLocal(group);
                }
            }
            AmpLog.Logd(TAG, "setRelation:", group.toString());
        } catch (Exception e) {
            AmpLog.Loge(TAG, "setRelation error");
            e.printStackTrace();
        }
        return group;
    }

    /**
     * Stamps create and modify time from the same timestamp source, then inserts. A null group
     * returns false without calling the DAO.
     */
    public boolean addGroupLocal(Group group) {
        boolean add = false;
        if (group == null) {
            AmpLog.Loge(TAG, "group is null");
        } else {
            AmpLog.Logd(TAG, "addGroup; ", group.toString());

            group.setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
            group.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
            add = mGroupDao.add(group);
        }
        return add;
    }

    /**
     * Deletes by the local record id, as given by Group.getId.
     */
    public boolean deleteGroupLocal(long groupId) {
        boolean delete = mGroupDao.delete(groupId);
        return delete;
    }

    /**
     * Finds the stored record for the ccode and owner first, and returns false when there is none.
     */
    private boolean deleteGroupLocal(String ccode, String ownerId) {
        boolean delete = false;
        Group old = getGroupInfoByCcodeFromDB(ccode, ownerId);
        if (old != null) {
            delete = deleteGroupLocal(old.getId());
        }
        return delete;
    }

    /**
     * When the server result is true, local data for the ccode is removed in this order: group
     * record, group users, messages, then conversation. ownerId is used only for the group record
     * lookup; the other services receive the ccode alone.
     */
    public void deleteGroup(final String ccode, final String ownerId, final MessageGroupOperationListener listener) {
        mGroupBusiness.deleteGroup(ccode, new InnerGroupOperationRemoteListener(listener) {
            @Override
            public MessageGroupOperation onProcessResult(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
                AmpLog.Logd(TAG, "deleteGroup result ok:", response,
                    "|param=", requestContext);
                MessageGroupOperation result = new MessageGroupOperation();
                MtopTaobaoAmpImGroupDeleteGroupResponse res = null;
                MtopTaobaoAmpImGroupDeleteGroupResponseData resData = null;

                if (baseOutDo == null) {
                    AmpLog.Loge(TAG, "deleteGroup;server data is null;");
                    return null;
                }

                AmpLog.Logd(TAG, "deleteGroup result sucess:", response.getRetMsg());
                res = (MtopTaobaoAmpImGroupDeleteGroupResponse) baseOutDo;
                // A response without data returns an operation with no fields set here, so it
                // carries no success flag.
                if (res != null && res.getData_2() != null) {
                    resData = res.getData_2();
                    result.setCcode(ccode);
                    result.setMtopResponse(response);
                    result.setContext(requestContext);
                    result.setData(resData);
                    result.setSuccess(resData.isResult());
                    if (resData.isResult()) {
                        //删除群聊列表，删除群成员，删除群消息，删除会话
                        deleteGroupLocal(ccode, ownerId);
                        AmpManager.instance().getGroupService().syncDeleteGroupUserLocal(ccode, null);
                        AmpManager.instance().getMsgService().syncDeleteImMessageLocal(ccode);
                        AmpManager.instance().getConversationService()
                            .syncDeleteConversationLocal(ccode);
                    }
                }
                return result;
            }
        });
    }

    /**
     * Every local update sets a new modify time; cache time stays as the caller set it.
     */
    public boolean updateGroupLocal(Group group) {
        boolean update = false;
        if (group == null) {
            AmpLog.Loge(TAG, "updateGroup group is null");
        } else {
            group.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
            update = mGroupDao.update(group);
        }
        return update;
    }

    /**
     * Writes a record that carries only owner id, ccode and cache time 0. With needCheck, a stored
     * record is required first: none returns false, an already invalid one returns true without a
     * write, and otherwise the update targets the stored id. Without needCheck no id is set, and
     * the DAO decides how the update is matched.
     */
    public boolean inValidGroupLocal(String ccode, String ownerId , boolean needCheck) {
        boolean update = false;
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.Loge(TAG, "inValidGroupLocal ccode is empty");
        } else {
            Group updateNew = new Group();
            if(needCheck == true){
                Group  old=getGroupInfoByCcodeFromDB(ccode,ownerId);
                if(old==null){
                    AmpLog.Logd(TAG,"inValidGroupLocal do not exist local");
                    return update;
                }else{
                    if(!(old.isValidate())){
                        AmpLog.Logd(TAG,"inValidGroupLocal local record is already invalid");
                        return true;
                    }else {
                        updateNew.setId(old.getId());
                    }
                }
            }

            updateNew.setOwnerId(ownerId);
            updateNew.setCcode(ccode);
            updateNew.setCacheTime(0);
            update = mGroupDao.update(updateNew);
        }
        return update;
    }

    /**
     * Same as the unchecked path of inValidGroupLocal, except that the user id list is also
     * explicitly set to null.
     */
    public boolean inValidGroupLocalAndClearUserList(String ccode, String ownerId) {
        boolean update = false;
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.Loge(TAG, "inValidGroupLocal ccode is empty");
        } else {
            Group updateNew = new Group();
            updateNew.setOwnerId(ownerId);
            updateNew.setCcode(ccode);
            updateNew.setUserIdList(null);
            updateNew.setCacheTime(0);
            update = mGroupDao.update(updateNew);
        }
        return update;
    }

    /**
     * Filters the raw lookup by isValidate, so invalidated records read as absent. Callers that
     * want them use getGroupInfoByCcodeFromDB.
     */
    public Group getValidGroupInfoByCcodeFromDB(String ccode, String ownerId) {
        Group result = null;
        result = getGroupInfoByCcodeFromDB(ccode, ownerId);
        if(result != null && result.isValidate() == false){
            result = null;
        }

        return result;
    }

    public Group getGroupInfoByCcodeFromDB(String ccode, String ownerId) {
        Group result = null;
        Group expected = new Group();
        expected.setCcode(ccode);
        expected.setOwnerId(ownerId);
        // Queries by example on ccode and owner id. A result is taken only when exactly one row
        // comes back; none or several gives null.
        List<Group> groupList = mGroupDao.query(expected, 1);
        if (groupList != null && groupList.size() == 1) {
            result = groupList.get(0);
        }
        return result;
    }

    /**
     * Returns, in input order, the ccodes that have any stored record, valid or not. Callers
     * compare its size with the input size to detect missing groups.
     */
    private List<String> getExistLocalRecordGroupList(List<String> ccodeList, String ownerId) {
        List<String> newList = new ArrayList<>();
        for (String ccode : ccodeList) {
            Group group = getGroupInfoByCcodeFromDB(ccode, ownerId);
            if (group != null) {
                newList.add(ccode);
            }
        }
        return newList;
    }

    /**
     * Also adds each found record to result. When result is null, a new list is used only inside
     * this method, so the found records are then discarded.
     */
    private List<String> getExistLocalRecordGroupList(List<String> ccodeList, String ownerId, List<Group> result) {
        if (result == null) {
            result = new ArrayList<Group>();
        }
        List<String> newList = new ArrayList<>();
        for (String ccode : ccodeList) {
            Group group = getGroupInfoByCcodeFromDB(ccode, ownerId);
            if (group != null) {
                newList.add(ccode);
                result.add(group);
            }
        }
        return newList;
    }

    /**
     * All stored groups for the owner, valid or not. The DAO's return value is passed on
     * unchanged, so it may be null.
     */
    private List<Group> getGroupInfoListFromDB(String ownerId) {
        Group expected = new Group();
        expected.setOwnerId(ownerId);
        List<Group> groupList = mGroupDao.query(expected, -1);
        return groupList;
    }
}
