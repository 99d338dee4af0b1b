/*
 * Keeps the local cache of group and chatroom member records in step with the remote group
 * service, and runs the remote add, update and delete member calls. Reads check the database
 * first, use a row as fresh only when isValidate() holds, and send only the missing user ids to
 * GroupBusiness. Server data goes through setRelation, which builds a ContactInGroup, stamps its
 * cache time and stores it by replace. Most local methods pick the group DAO or the chatroom DAO
 * from the type that AmpSdkUtil.getMessageTypeFromCcode derives from the ccode, and do nothing for
 * any other type. Async variants run the same work through AmpSdkUtil.doBackGroundTask, and
 * answers come only through listener callbacks.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.core.requestmanager.RequestManager;
import com.taobao.tao.amp.datasource.innerlistener.AmpMtopRemoteListener;
import com.taobao.tao.amp.datasource.innerlistener.InnerGroupOperationRemoteListener;
import com.taobao.tao.amp.db.ContactInChatroomDao;
import com.taobao.tao.amp.db.ContactInGroupDao;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.listener.MessageAccountInfoHook;
import com.taobao.tao.amp.listener.MessageAccountInfoListener;
import com.taobao.tao.amp.listener.group.MessageAccountInGroupInfoHook;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.listener.group.MessageGroupUserAndAccountInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupUserInfoListener;
import com.taobao.tao.amp.model.MessageGroupOperation;
import com.taobao.tao.amp.remote.business.GroupBusiness;
import com.taobao.tao.amp.remote.mtop.group.addgroupuser.MtopTaobaoAmpImGroupAddGroupUserResponse;
import com.taobao.tao.amp.remote.mtop.group.addgroupuser.MtopTaobaoAmpImGroupAddGroupUserResponseData;
import com.taobao.tao.amp.remote.mtop.group.addgroupuserlist.MtopTaobaoAmpImGroupAddGroupUserListResponse;
import com.taobao.tao.amp.remote.mtop.group.addgroupuserlist.MtopTaobaoAmpImGroupAddGroupUserListResponseData;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuser.MtopTaobaoAmpImGroupDeleteGroupUserResponse;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuser.MtopTaobaoAmpImGroupDeleteGroupUserResponseData;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist.MtopTaobaoAmpImGroupDeleteGroupUserListResponse;
import com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist.MtopTaobaoAmpImGroupDeleteGroupUserListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfo.MtopTaobaoAmpImGroupGetGroupUserInfoResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnull.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponse;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfonotnulllistbyuseridlist.MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData;
import com.taobao.tao.amp.remote.mtop.group.updategroupuser.MtopTaobaoAmpImGroupUpdateGroupUserResponse;
import com.taobao.tao.amp.remote.mtop.group.updategroupuser.MtopTaobaoAmpImGroupUpdateGroupUserResponseData;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 消息账号和群集合关系数据处理类
 */
public class MessageAccountInGroupDataSource {
	  /**
	   * Log tag passed to the AmpLog calls in this class.
	   */
	  private String TAG = "amp_sdk:MessageAccountInGroupDataSource";
	
	  /**
	   * Member rows for ccodes whose message type is group; the chatroom DAO below holds the rows
	   * for chatroom ccodes, and the ccode type decides which one a call uses.
	   */
	  private ContactInGroupDao mContactInGroupDao;
	  private ContactInChatroomDao mContactInChatroomDao;
	  
	  /**
	   * Remote client for member requests, used both in callback form and in blocking sync form.
	   */
	  private GroupBusiness mGroupBusiness;
	  
	  /**
	   * Each instance builds its own DAOs and business object, so instances share no state
	   * declared in this class.
	   */
	  public MessageAccountInGroupDataSource(){
		  mContactInGroupDao = new ContactInGroupDao();
		  mContactInChatroomDao = new ContactInChatroomDao();
		  
		  mGroupBusiness = new GroupBusiness();
	  }
	  
	  /**
	   * 异步获取群成员接口
	   * @param userId
	   * @param ccode
	   * @param ownerId
	   * @param listener
	   * @param isNotNull
	   */
	  public void asyncGetContactInGroupByUserId(final long userId, 
			  final String ccode, 
			  final String ownerId, 
			  final MessageGroupUserInfoListener listener, 
			  final boolean isNotNull){
		  // Moves the cache-then-remote lookup off the calling thread; the caller gets the result
		  // only through the listener.
		  AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
				
				@Override
				public void execute() {
					getContactInGroupByUserId(userId, ccode, ownerId, listener,isNotNull);
			}
		  });
	  }
	  
	  /**
	   * 群成员接口
	   * @param userId
	   * @param ccode
	   * @param ownerId
	   * @param listener
	   * @param isNotNull
	   */
	  public void getContactInGroupByUserId(final long userId, 
			  final String ccode, 
			  final String ownerId, 
			  final MessageGroupUserInfoListener listener, 
			  final boolean isNotNull){
		  // Only a fresh cached row ends the lookup here; a stale row is ignored and a remote
		  // request is made, so in the else branch contactInGroup is always null.
		  final ContactInGroup contactInGroup = getValidContactInGroupInfoByUserIdFromDB(userId, ccode,ownerId, null);
	  	  if(contactInGroup != null){
			  if(listener != null){
				  // The listener takes a map keyed by user id even for a single member, so the
				  // record is wrapped in a one-entry map.
				  Map<Long, ContactInGroup> groupUserInfoList = new HashMap<Long, ContactInGroup>();
				  groupUserInfoList.put(contactInGroup.getUserId(), contactInGroup);
					  listener.onGetGroupUserInfoSuccess(groupUserInfoList);
			  }
		  }else{
			  AmpLog.Logd(TAG, "getContactInGroupByUserId;not find cache");
			  // Success and failure both go to handleGroupUserInfoAndCallback; failure passes null
			  // so that it falls back to the database.
			  AmpMtopRemoteListener ampMtopRemoteListener = new AmpMtopRemoteListener() {
				@Override
				public void onSuccessed(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object context) {
					GroupUserInfo groupUserInfo = null;
					// Each endpoint has its own response class. A response of any other type
					// leaves groupUserInfo null, which is handled the same way as a failure.
					if(baseOutDo instanceof MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse){
						groupUserInfo = ((MtopTaobaoAmpImGroupGetGroupUserInfoNotNullResponse)baseOutDo).getData_2();
					}else if(baseOutDo instanceof MtopTaobaoAmpImGroupGetGroupUserInfoResponse){
						groupUserInfo = ((MtopTaobaoAmpImGroupGetGroupUserInfoResponse)baseOutDo).getData_2();
					}
					handleGroupUserInfoAndCallback(groupUserInfo, contactInGroup, userId, ccode, ownerId, listener);
				}
				
				@Override
				public void onFailed(int requestType, MtopResponse mtopResponse, Object context) {
					handleGroupUserInfoAndCallback(null, contactInGroup, userId, ccode, ownerId, listener);
				}
			};
			// isNotNull chooses the endpoint; the same listener handles the response of either
			// one.
			if(isNotNull){
				mGroupBusiness.getGroupUserInfoNotNull(userId, ccode, ampMtopRemoteListener);
			}else{
				mGroupBusiness.getGroupUserInfo(userId, ccode, ampMtopRemoteListener);
			}
		  }
      }
	  /**
	   * Stores valid server data and reports it, or falls back to any local row. Server data
	   * counts as valid only if its ccode is non-empty. A null from setRelation is reported as a
	   * storage failure. Without valid data, the row is read with no freshness check, so an
	   * expired row is still reported as success. Returns the record that was reported, or null.
	   */
	  private ContactInGroup handleGroupUserInfoAndCallback(GroupUserInfo groupUserInfo, ContactInGroup contactInGroup,long userId,String ccode,String ownerId, MessageGroupUserInfoListener listener){
		  ContactInGroup resultContactInGroup = null;
		  if(groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getCcode())){
			  // setRelation returns null when ownerId is empty or the server user id is not
			  // positive.
			  resultContactInGroup = setRelation(groupUserInfo, ownerId, null);
			  if(resultContactInGroup != null){
				  if(listener != null){
					  Map<Long, ContactInGroup> groupUserList = new HashMap<Long, ContactInGroup>();
					  groupUserList.put(resultContactInGroup.getUserId(), resultContactInGroup);
					  listener.onGetGroupUserInfoSuccess(groupUserList);
				  }
			  }else{
				  if(listener != null){
					  listener.onGetGroupUserInfoFailed("单个查询，入库失败");
				  }
			  }
		  }else{
			  AmpLog.Loge(TAG,"get getContactInGroupByUserId error:");
			  // Deliberately the non-validating read: when the remote step fails, a stale cached
			  // member is better than none.
			  ContactInGroup localContactInGroup = getContactInGroupInfoByUserIdFromDB(userId, ccode,ownerId, null);
				resultContactInGroup = localContactInGroup;
			  if(listener != null){
				  if(localContactInGroup != null){
					  Map<Long, ContactInGroup> groupUserList = new HashMap<Long, ContactInGroup>();
					  groupUserList.put(localContactInGroup.getUserId(), localContactInGroup);
					  listener.onGetGroupUserInfoSuccess(groupUserList);
				  }else{
					  listener.onGetGroupUserInfoFailed("单个查询，降级失败");
				  }
			  }
		  }
		  return resultContactInGroup;
	  }
	  
	  /**
	   * 同步获取群成员接口
	   * @param userId
	   * @param ccode
	   * @param ownerId
	   * @param listener
	   * @param isNotNull
	   */
	  public ContactInGroup syncGetContactInGroupByUserId(final long userId, 
			  final String ccode, 
			  final String ownerId, 
			  final MessageGroupUserInfoListener listener, 
			  final boolean isNotNull){
		  // Same decision as getContactInGroupByUserId, but it blocks on the sync business calls
		  // and also returns the record. The listener is optional.
		  ContactInGroup resultContactInGroup = null;
		  ContactInGroup contactInGroup = getValidContactInGroupInfoByUserIdFromDB(userId, ccode,ownerId, null);
	  	  if(contactInGroup != null){
			  if(listener != null){
				  Map<Long, ContactInGroup> groupUserInfoList = new HashMap<Long, ContactInGroup>();
				  groupUserInfoList.put(contactInGroup.getUserId(), contactInGroup);
					  listener.onGetGroupUserInfoSuccess(groupUserInfoList);
			  }
			  resultContactInGroup = contactInGroup;
		  }else{
			  AmpLog.Logd(TAG, "getContactInGroupByUserId;not find cache");
			  GroupUserInfo groupUserInfo ;
			  if(isNotNull){
				  // A null from the sync call sends handleGroupUserInfoAndCallback to the local
				  // fallback.
				  groupUserInfo = mGroupBusiness.syncGetGroupUserInfoNotNull(userId, ccode);
			  }else{
				  groupUserInfo = mGroupBusiness.syncGetGroupUserInfo(userId, ccode);
			  }
			  resultContactInGroup = handleGroupUserInfoAndCallback(groupUserInfo, contactInGroup, userId, ccode, ownerId, listener);
		  }
		  return resultContactInGroup;
      }
	  /**
	   * 同步获取群里面的用户信息批量接口
	   * 
	   * @param userIdList
	   * @param ccode
	   * @param ownerId
	   * @param hook
	   * @param isNotNull
	   * @return
	   */
	  public boolean syncFetchAccountInGroupInfoBatch(final List<Long> userIdList, 
			  final String ccode, 
			  final String ownerId, 
			  final MessageAccountInGroupInfoHook hook,
			  final boolean isNotNull){
		  // Result is true unless the remote call returns null and some requested id has no local
		  // row at all. Example: ids [1,2,3] with 1 fresh. Then 2 and 3 are requested. If the
		  // remote call returns null and both still have stale rows, localCount is 2, which equals
		  // 2, so the result is true. If 3 has no row, the result is false. A non-null remote list
		  // always yields true, even if it omits ids.
		  boolean result = true;
		  List<Long> needRequestContactList = new ArrayList<Long>();
		  for(Long userId : userIdList){
			  ContactInGroup contactInGroup = getValidContactInGroupInfoByUserIdFromDB(userId, ccode, ownerId, null);
			  if(contactInGroup == null){
				  needRequestContactList.add(userId);
			  }
		  }
		  //先查本地，然后再查远程
		  if(needRequestContactList.size() > 0){
				List<GroupUserInfo> resultDatas;
			  if(isNotNull){
				  // Only ids without a fresh row are sent; the two null arguments are passed
				  // through to the business layer as given.
				  resultDatas = mGroupBusiness.syncGetGroupUserInfoNotNullBatchFromRemote(needRequestContactList, ccode, null, null);
			  }else{
				  resultDatas = mGroupBusiness.syncGetGroupUserInfoBatchFromRemote(needRequestContactList, ccode, null, null);
			  }
			  if(resultDatas != null){
				  //服务端数据入库
				  for(int i = 0; i<resultDatas.size(); i++){
					  // The return value is ignored. Entries that setRelation rejects are skipped
					  // without affecting the result, and the hook can change fields or veto the
					  // write.
					  setRelation(resultDatas.get(i), ownerId, hook);
				  }	
			  }else{
				  // Counts rows of any age, with no identity filter, to decide whether the local
				  // data can stand in for the failed request.
				  int localCount = getExistLocalRecordGroupUserList(needRequestContactList, ccode, ownerId).size();
				  if(localCount == needRequestContactList.size()){
					 //如果都存在，需要返回成功
				  }else{
					  result = false;
				  }
			  }
		  }
		  return result;
	  }
	  /**
	   * 异步获取群成员
	   * @param userIdList
	   * @param ccode
	   * @param ownerId
	   * @param identityList
	   * @param listener
	   * @param isNotNull
	   * @param ignoreValidTime
	   */
	  public void asyncFetchContactInGroupInfoBatch(final List<Long> userIdList, 
				final String ccode,
				final String ownerId,
				final List<GroupUserIdentity> identityList,
				final MessageGroupUserInfoListener listener,
				final boolean isNotNull,
				final boolean ignoreValidTime){
		  // Background wrapper that calls fetchAccountInGroupInfoBatch with no hook.
		  AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
			
			@Override
			public void execute() {
				fetchAccountInGroupInfoBatch(userIdList, ccode,ownerId,identityList, null, listener, isNotNull,ignoreValidTime);
			}
		});
	  }
	  
	  /**
	   * 从群里面获取某几个人的信息接口
	   * @param userIdList
	   * @param ccode
	   * @param ownerId
	   * @param listener
	   * @param isNotNull
	   * @param hook
	   * @param ignoreValidTime
	   */
	  public void fetchAccountInGroupInfoBatch(final List<Long> userIdList, 
			  final String ccode,
			  final String ownerId,
			  final List<GroupUserIdentity> identityList,
			  final MessageAccountInGroupInfoHook hook,
			  final MessageGroupUserInfoListener listener,
			  final boolean isNotNull,
			  final boolean ignoreValidTime){
		  
		  // The identity joins every argument that shapes the answer: ccode, the JSON of
		  // identityList and userIdList, and both flags. Two calls with the same ids in a
		  // different order therefore get different identities. When listener is null there is no
		  // identity and no duplicate check.
		  if(listener != null) {
			  listener.setIdentity("fetchAccountInGroupInfoBatch_" + ccode+ "_" + JSON.toJSONString(identityList)
					  + "_" + JSON.toJSONString(userIdList) + "_" + isNotNull + "_" + ignoreValidTime);
			  /** 处理多重请求的问题, true: 存在这个请求了, 则不再处理, false: 这是个新的请求 **/
			  boolean isRequesting = RequestManager.startRequestProcess(listener);
			  AmpLog.Logd(TAG,"fetchAccountInGroupInfoBatch -------------- isInProgress=",isRequesting);
			  if(isRequesting) {
				  return;
			  }
		  }
		  // LinkedHashMap keeps the caller's id order. Ids missing locally get a null placeholder
		  // so they keep their place when the server fills them.
		  final Map<Long, ContactInGroup> groupUserMap = new LinkedHashMap<Long, ContactInGroup>();
		  // With a null userIdList, nothing is queried and the listener is never called.
		  if(userIdList != null){
			  final List<Long> needRequestContactList = new ArrayList<Long>();
			  for(Long userId : userIdList){
				  ContactInGroup contactInGroup;
				  // ignoreValidTime accepts any stored row, stale or not, so an id goes remote
				  // only if it has no row at all.
				  if(ignoreValidTime){
					  contactInGroup = getContactInGroupInfoByUserIdFromDB(userId, ccode, ownerId,identityList); 
				  }else{
					  contactInGroup = getValidContactInGroupInfoByUserIdFromDB(userId, ccode, ownerId,identityList); 
				  }
				  if(contactInGroup == null){
					  groupUserMap.put(userId, null);
					  needRequestContactList.add(userId);
				  }else{
					  groupUserMap.put(userId, contactInGroup);
				  }
			  }
			  //先查本地，然后再查远程
			  if(needRequestContactList.size() > 0){
					// Both outcomes use the shared handler. The server retMsg is passed along so
					// that a failure can report it.
					AmpMtopRemoteListener ampMtopRemoteListener = new AmpMtopRemoteListener() {
						@Override
						public void onSuccessed(int requestType,MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
							// A response without data yields an empty list, not null. The handler
							// then treats the server as having answered and drops the unfilled
							// ids, whereas onFailed passes null to trigger the local fallback.
							List<GroupUserInfo> result = new ArrayList<GroupUserInfo>();
							if(baseOutDo instanceof MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponse){
								MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponseData responseData = ((MtopTaobaoAmpImGroupGetGroupUserInfoNotNullListByUserIdListResponse) baseOutDo).getResponseData();
								if(responseData != null && responseData.getResult() != null){
									result =  responseData.getResult();
								}
							}else if(baseOutDo instanceof MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse){
								MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData responseData = ((MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse) baseOutDo).getData_2();
								if(responseData != null && responseData.getResult() != null){
									result =  responseData.getResult();
								}
							}
							handleGroupUserInfoListByUserIdListAndCallback(result,groupUserMap,ccode,ownerId,needRequestContactList,identityList,hook,mtopResponse.getRetMsg(),listener);
						}
						
						@Override
						public void onFailed(int requestType, MtopResponse mtopResponse, Object context) {
							List<GroupUserInfo> result = null;
							handleGroupUserInfoListByUserIdListAndCallback(result,groupUserMap,ccode,ownerId,needRequestContactList,identityList,hook,mtopResponse.getRetMsg(),listener);
						}
					};
					if(isNotNull){
						// Only the ids without a usable local row are sent, together with the
						// identity filter.
						mGroupBusiness.getGroupUserInfoNotNullListByUserIdList(needRequestContactList, ccode,identityList, ampMtopRemoteListener);
					}else{
						mGroupBusiness.getGroupUserInfoListByUserIdList(needRequestContactList, ccode,identityList, ampMtopRemoteListener);
					}
			  }else{
				  // Every id was served from the database, so success is reported at once without
				  // any network call.
				  if(listener != null){
					  listener.onGetGroupUserInfoSuccessInner(groupUserMap);
				  }
			  }
		  }
	  }
	  /**
	   * With a server list, stores each entry, replaces its placeholder and removes its id from
	   * the pending list. Because no remove(long) exists, the user id is boxed and removed by
	   * value. Ids still pending are then deleted from the map. Example: request [1,2,3], cache
	   * has 1, server returns 2, so the listener gets {1,2}. With null, missing ids are filled
	   * from rows of any age, and the call fails unless every pending id has one.
	   */
	  private void handleGroupUserInfoListByUserIdListAndCallback(List<GroupUserInfo> result,Map<Long, ContactInGroup> groupUserMap,String ccode,String ownerId, List<Long> needRequestContactList, List<GroupUserIdentity> identityList, MessageAccountInGroupInfoHook hook,String errorMsg,  MessageGroupUserInfoListener listener) {
		  if(result != null){
			  for(int i = 0; i < result.size(); i ++){
				  ContactInGroup newRelation = setRelation(result.get(i), ownerId, hook);
				  if(newRelation == null) continue;
				  groupUserMap.put(newRelation.getUserId(), newRelation);
				  needRequestContactList.remove(newRelation.getUserId());
			  }
			  AmpLog.Logd(TAG, "handleGroupUserInfoListByUserIdListAndCallback legacy userIdList: ", TextUtils.join(",", needRequestContactList));
			  for(Long legalUserId : needRequestContactList){
				  groupUserMap.remove(legalUserId);
			  }
		  }else{
			  // Fills groupUserMap in place with local rows, applying identityList, so a
			  // successful fallback reports the stale rows alongside the fresh ones.
			  int localCount = getExistLocalRecordGroupUserList(needRequestContactList, groupUserMap, ccode, ownerId, identityList).size();
			  if(localCount != needRequestContactList.size()){
				  if(listener != null){
					  // The server message is used when present; otherwise the default text.
					  listener.onGetGroupUserInfoFailedInner(TextUtils.isEmpty(errorMsg) ? "批量查询，部分群成员请求失败" : errorMsg);
				  }
				  return;
				}
		  }
		  if(listener != null){
			  listener.onGetGroupUserInfoSuccessInner(groupUserMap);
		  }
	}
	/**
	   * 先拉取群信息，再根据群内的成员列表获取群成员信息；群信息获取失败时返回本地数据
	   * 
	   * @param ccode
	   * @param ownerId
	   * @param identityList
	   * @param listener
	   * @param isNotNull
	   */
	  public void asyncFetchContactInGroupInfoBatch(final String ccode,
					final String ownerId,
					final List<GroupUserIdentity> identityList,
					final MessageGroupUserInfoListener listener,
					final boolean isNotNull){
		  // Looks up the member id list from the group's info first, then fetches those members.
		  // If the group info cannot be had, the cached members are returned.
		  AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
				
				@Override
				public void execute() {
					AmpManager.instance().getGroupService().fetchGroupInfo(ccode,new MessageGroupInfoListener() {
						
						@Override
						public void onGetGroupInfoSuccess(List<Group> list) {
							Group group = null;
							if(list != null && list.size() > 0){
								// Only the first group of the list is used.
								group = list.get(0);
							}
							handleGroupUserInfoListByCcodeAndCallback(group,ccode,ownerId,identityList,listener,isNotNull);
						}
						
						@Override
						public void onGetGroupInfoFailed(int errorCode) {
							Group group = null;
							handleGroupUserInfoListByCcodeAndCallback(group,ccode,ownerId,identityList,listener,isNotNull);
						}
					});
				}
			});
	  }
	  
	  /**
	   * With a member id list, runs the batch fetch with no hook and with the validity check on.
	   * Otherwise returns every cached member of the ccode that passes identityList. That is
	   * reported through onGetGroupUserInfoSuccess even when the map is empty or null, which
	   * happens for a ccode of another type.
	   */
	  private void handleGroupUserInfoListByCcodeAndCallback(Group group,String ccode,String ownerId,List<GroupUserIdentity> identityList,MessageGroupUserInfoListener listener,boolean isNotNull){
		  if (group != null && group.getUserIdList() != null){
			  fetchAccountInGroupInfoBatch(group.getUserIdList(), ccode,ownerId,identityList, null, listener, isNotNull,false);
		  }else{
			  AmpLog.Loge(TAG,"asyncFetchContactInGroupInfoBatch getGroupInfo step failed");
			  Map<Long, ContactInGroup> groupUsetList = getContactInGroupMapFromDB(ccode, ownerId,identityList);
			  if(listener != null){
				  listener.onGetGroupUserInfoSuccess(groupUsetList);
			  }
		  }
	  }

	  /**
	   * 异步拉取集合和消息账号信息
	   * @param ccode
	   * @param userList
	   * @param ownerId
	   * @param identityList
	   * @param listener
	   * @param isNotNull
	   */
	  public void asyncFetchGroupUserAndContactInfoList(final String ccode,
					final List<Long> userList,
					final String ownerId,
					final List<GroupUserIdentity> identityList,
					final MessageGroupUserAndAccountInfoListener listener,
					final boolean isNotNull){
		  // Uses userList directly when it is non-empty; otherwise fetches group info to get the
		  // member ids, as the ccode-only batch method does.
		  AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
			
			@Override
			public void execute() {
				// Shared accumulator keyed by Contact; insertion order follows the order of the
				// account map it is filled from.
				final Map<Contact, ContactInGroup> resultMap = new LinkedHashMap<Contact, ContactInGroup>();
				if(userList != null && userList.size() > 0 ){
					List<Long> needQueryList = userList;
					handleGroupUserInfoWithContactInfo(needQueryList, resultMap,ccode,ownerId,identityList,listener,isNotNull);
				}else{
					AmpManager.instance().getGroupService().fetchGroupInfo(ccode,new MessageGroupInfoListener() {
						
						@Override
						public void onGetGroupInfoSuccess(List<Group> list) {
							Group group = null;
							if(list != null && list.size() > 0){
								group = list.get(0);
							}
							handleGroupInfoWithUserIdListAndCallback(group, resultMap,ccode,ownerId,identityList,listener,isNotNull);
						}
						
						@Override
						public void onGetGroupInfoFailed(int errorCode) {
							Group group = null;
							handleGroupInfoWithUserIdListAndCallback(group, resultMap,ccode,ownerId,identityList,listener,isNotNull);
						}
					});
				}
				}
		  });
	  }
	  /**
	   * With no usable group info, falls back to a database join of members and contacts on
	   * SYNIC_CHANNEL_ID. It passes -1 as the limit, as the full-list queries in this class do.
	   * The listener gets whatever the join returns as a success, null included.
	   */
	  private void handleGroupInfoWithUserIdListAndCallback(Group group,Map<Contact, ContactInGroup> resultMap,String ccode,String ownerId,List<GroupUserIdentity> identityList,MessageGroupUserAndAccountInfoListener listener,boolean isNotNull) {
		  if(group != null && group.getUserIdList() != null){
			  List<Long> needQueryList = group.getUserIdList();
			  handleGroupUserInfoWithContactInfo(needQueryList, resultMap,ccode,ownerId,identityList,listener,isNotNull);
		  }else{
			  AmpLog.Loge(TAG,"asyncFetchContactInGroupInfoBatch getGroupInfo remote step failed");
			  Map<Contact, ContactInGroup> resultMapFromDB = getGroupUserAndContactInFoFromDB(ccode,
						ownerId, Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(), -1, identityList);
				if(listener != null){
					listener.onGetGroupUserAndAccountInfoSuccess(resultMapFromDB);
				}
		  }
	}
	/**
	   * 同时拉取群成员信息和账号信息，两者都返回后合并结果并回调
	   */
	  private void handleGroupUserInfoWithContactInfo(List<Long> needQueryList,Map<Contact, ContactInGroup> resultMap,String ccode,String ownerId,List<GroupUserIdentity> identityList,MessageGroupUserAndAccountInfoListener listener,boolean isNotNull) {
		// Member and account requests run at the same time. Each callback sets its own flag and
		// checks the other under the lock of contactInGroupResult. Because both use the same lock,
		// only the callback that finishes second sees both flags set and merges, so the merge runs
		// once if each side calls back once.
		final GroupUserInfoResultData contactInGroupResult = new GroupUserInfoResultData();
		final ContactInfoResultData contactMapResult = new ContactInfoResultData();
		  // The member fetch has no hook and keeps the validity check on.
		  fetchAccountInGroupInfoBatch(needQueryList, ccode,ownerId,identityList, null, new MessageGroupUserInfoListener() {
			  @Override
			  public void onGetGroupUserInfoSuccess(
					Map<Long, ContactInGroup> contactInGroupList) {
				  synchronized(contactInGroupResult){
				  contactInGroupResult.isRemoteReturn = true;
				  // On failure this map stays the initial empty map, so the merge then reports
				  // failure unless the listener is null.
				  contactInGroupResult.contactInGroupMap = contactInGroupList;
				  if(contactMapResult.isRemoteReturn){
						handleGroupUserInfoWithContactInfoAndCallback(contactInGroupResult.contactInGroupMap, contactMapResult.contactMap, listener,"",resultMap);
					}
				  }
			}
			  
			  @Override
			  public void onGetGroupUserInfoFailed(String retMsg) {
				  synchronized(contactInGroupResult){
				  contactInGroupResult.isRemoteReturn = true;
				  if(contactMapResult.isRemoteReturn){
					  handleGroupUserInfoWithContactInfoAndCallback(contactInGroupResult.contactInGroupMap, contactMapResult.contactMap, listener,retMsg,resultMap);
				  }
				  }
			}
		},isNotNull,false);
			// Account info for the same ids is fetched in parallel; its results are joined with
			// the members by user id.
			AmpManager.instance().getAccountInfoServie().fetchContactsInfoList(needQueryList, ownerId, new MessageAccountInfoListener() {
				
				@Override
				public void onGetBatchAccountInfoSuccess(Map<Long, Contact> contactMap) {
					synchronized(contactInGroupResult){
					contactMapResult.isRemoteReturn = true;
					contactMapResult.contactMap = contactMap;
					if(contactInGroupResult.isRemoteReturn){
						handleGroupUserInfoWithContactInfoAndCallback(contactInGroupResult.contactInGroupMap, contactMap, listener,"",resultMap);
					}
					}
				}
				
				// Only the batch callback takes part in the merge; single-account results are
				// ignored here.
				@Override
				public void onGetAccountInfoSuccess(Contact contact) {				
				}
				
				@Override
				public void onGetAccountInfoFailed(String errorMessage) {
					synchronized(contactInGroupResult){
					contactMapResult.isRemoteReturn = true;
					if(contactInGroupResult.isRemoteReturn){
						handleGroupUserInfoWithContactInfoAndCallback(contactInGroupResult.contactInGroupMap, contactMapResult.contactMap, listener,errorMessage,resultMap);
					}
					}
				}
				
				@Override
				public MessageAccountInfoHook getAccountInfoHook() {
					// No hook, so account records are stored unaltered.
					return null;
				}
			});
	  }
	  /**
	   * Success requires a non-empty member map, unless there is no listener. The loop runs over
	   * the contacts, pairing each with its member record or null. Contacts without a member row
	   * stay in the result, and members without a contact are dropped. Example: members {1,2} and
	   * contacts {1,3} give {c1→m1, c3→null}. An empty member map with a listener reports failure
	   * with retMsg or the default text.
	   */
	  private void handleGroupUserInfoWithContactInfoAndCallback(Map<Long, ContactInGroup> contactInGroupMap,Map<Long, Contact> contactMap,MessageGroupUserAndAccountInfoListener listener,String retMsg,Map<Contact, ContactInGroup> resultMap) {
		  if((contactInGroupMap != null && contactInGroupMap.size() > 0) || listener == null){
			  Iterator<Contact> iter = contactMap.values().iterator();
				while (iter.hasNext()) {
				    Contact contact = iter.next();
				    if(contact != null){
				    	ContactInGroup contactInGroup = null;
				    	if(contactInGroupMap != null){
				    		contactInGroup = contactInGroupMap.get(contact.getUserId());
				    	}
				    	resultMap.put(contact, contactInGroup);
				    }
				}
				if(listener != null){
					listener.onGetGroupUserAndAccountInfoSuccess(resultMap);
				}
		  }else{
			  listener.onGetGroupUserAndAccountInfoFailed(TextUtils.isEmpty(retMsg) ? "批量获取群成员信息，查询失败" : retMsg);
		  }
	  }
	  
	  /**
	   * 本地添加群成员
	   * @param contactInGroup
	   * @return
	   */
	  public boolean addContactInGroupLocal(ContactInGroup contactInGroup){
		  // Stamps create and modify times with the shared timestamp source and inserts into the
		  // table for the ccode type. Returns false for null input or any other type.
		  boolean result = false;
		  if(contactInGroup == null){
			  AmpLog.Loge(TAG, "contactInGroup is null");
		  }else{
			  AmpLog.Logd(TAG, "addGroup; ", contactInGroup.toString());
			  contactInGroup.setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
			  contactInGroup.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
			  String type = AmpSdkUtil.getMessageTypeFromCcode(contactInGroup.getCcode());
			  if(MessageType.group.code().equals(type)){
				  result =  mContactInGroupDao.add(contactInGroup);
			  }else if(MessageType.chatroom.code().equals(type)){
				  result =  mContactInChatroomDao.add(contactInGroup);
			  }
		  }
		  return result;
	  }
	  
	  /**
	   * 以替换方式写入群成员
	   * 
	   * @param contactInGroup
	   * @return
	   */
	  public boolean replaceContactInGroupLocal(ContactInGroup contactInGroup){
		  // Same routing and stamping as the add method, but writes by replace. This is the path
		  // setRelation uses, so a server refresh overwrites the existing row and resets its
		  // create time.
		  boolean result = false;
		  if(contactInGroup == null){
			  AmpLog.Loge(TAG, "contactInGroup is null");
		  }else{
			  AmpLog.Logd(TAG, "replaceGroup; ", contactInGroup.toString());
			  contactInGroup.setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
			  contactInGroup.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
			  String type = AmpSdkUtil.getMessageTypeFromCcode(contactInGroup.getCcode());
			  if(MessageType.group.code().equals(type)){
				  result = mContactInGroupDao.replace(contactInGroup);
			  }else if(MessageType.chatroom.code().equals(type)){
				  result = mContactInChatroomDao.replace(contactInGroup);
			  }
		  }
		  return result; 
	  }
	  
	  /**
	   * 根据id删除群成员信息（注意这里传过来的id，是本地数据库的id）
	   * 
	   * @param id
	   * @return
	   */
	  public boolean deleteContactInGroupLocal(long id){
		  // Always deletes from the group table; chatroom rows need deleteContactInChatroomLocal.
		  return mContactInGroupDao.delete(id);
	  }
	  
	  /**
	   * 根据id删除聊天室成员信息（注意这里传过来的id，是本地数据库的id）
	   * 
	   * @param id
	   * @return
	   */
	  public boolean deleteContactInChatroomLocal(long id){
		  return mContactInChatroomDao.delete(id);
	  }
	  
	  /**
	   * 修改群成员信息接口
	   */
	  public void updateContactInGroup(final ContactInGroup contactInGroup,final MessageGroupOperationListener listener){
		  // Updates the local row only after the server reports isResult() true. A null baseOutDo
		  // yields a null operation. A response without data yields an operation with no fields
		  // set.
		  mGroupBusiness.updateGroupUser(contactInGroup,  new InnerGroupOperationRemoteListener(listener) {
				@Override
				public MessageGroupOperation onProcessResult(int requestType,
						MtopResponse mtopResponse, BaseOutDo baseOutDo,
						Object context) {
					AmpLog.Logd(TAG, "get updateGroupUserRemote group result ok:",mtopResponse,"|param=",context);
					MessageGroupOperation result = new MessageGroupOperation();
					if (baseOutDo == null) { // 服务器没数据
						AmpLog.Loge(TAG, "updateGroupUserRemote group;server data is null;");
						result = null;
					} else {
						AmpLog.Logd(TAG, "updateGroupUserRemote group result sucess:",mtopResponse.getRetMsg());
						MtopTaobaoAmpImGroupUpdateGroupUserResponse mtopTaobaoAmpImGroupUpdateGroupUserResponse = (MtopTaobaoAmpImGroupUpdateGroupUserResponse) baseOutDo;
						// The response must carry data before responseData is read, and the
						// operation is filled in only when that object is present.
						if(mtopTaobaoAmpImGroupUpdateGroupUserResponse != null && mtopTaobaoAmpImGroupUpdateGroupUserResponse.getData() != null){
							MtopTaobaoAmpImGroupUpdateGroupUserResponseData responseData = mtopTaobaoAmpImGroupUpdateGroupUserResponse.getResponseData();
							if(responseData != null){
								result.setMtopResponse(mtopResponse);
								result.setCcode(contactInGroup.getCcode());
								result.setContext(context);
								result.setData(responseData);
								result.setSuccess(responseData.isResult());
								if(responseData.isResult()){
									updateContactInGroupLocal(contactInGroup);
								}
							}
						}
					}
					return result;
				}
			});
	  }
	  
	  /**
	   * 根据id修改群成员信息（注意这里传过来的id，是本地数据库的id）
	   * 
	   * @param contactInGroup
	   * @return
	   */
	  public boolean updateContactInGroupLocal(ContactInGroup contactInGroup){
		  // Stamps only the modify time, leaving the create time as stored, then updates the table
		  // for the ccode type. Returns false for null or any other type.
		  boolean result = false;
		  if(contactInGroup == null){
				  AmpLog.Loge(TAG, "updateGroup contactInGroup is null");
		  }else{
			  contactInGroup.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
			  String type = AmpSdkUtil.getMessageTypeFromCcode(contactInGroup.getCcode());
					  if(MessageType.group.code().equals(type)){
						  result =  mContactInGroupDao.update(contactInGroup);
					}else if(MessageType.chatroom.code().equals(type)){
						  result =  mContactInChatroomDao.update(contactInGroup);
					}
		  }
		  return result;
	  }
	  
	  /**
	   * Expires a member row by writing cacheTime 0, the opposite of setRelation, which stamps the
	   * current time. With needCheckAndUpdate it first loads the row. No row returns false, and an
	   * already invalid row returns true without a write. Otherwise the row id is copied so the
	   * update targets that row. Empty ccode or a non-positive user id returns false at once.
	   */
	  public boolean inValidContactInGroupLocal(String ccode, long userId, String ownerId, boolean needCheckAndUpdate){
		  if(TextUtils.isEmpty(ccode) || userId <= 0){
			  AmpLog.Loge(TAG, "inValidContactInGroupLocal ccode or userid is empty");
			  return false;
		  }
		  boolean result = false;
		  ContactInGroup param = new ContactInGroup();
		  if(needCheckAndUpdate){
			  ContactInGroup oldContactInGroup = getContactInGroupInfoByUserIdFromDB(userId, ccode,ownerId, null);
			  if(oldContactInGroup == null){
				  AmpLog.Logd(TAG, "inValidContactInGroupLocal do not exist local");
				  return result;
			  }else if(!oldContactInGroup.isValidate()){
				  AmpLog.Logd(TAG, "inValidContactInGroupLocal local record is already invalid");
				  return true;
			  }else{
				  param.setId(oldContactInGroup.getId());
			  }
		  }
		  param.setCcode(ccode);
		  param.setUserId(userId);
		  param.setOwnerId(ownerId);
		  param.setCacheTime(0);
		  String type = AmpSdkUtil.getMessageTypeFromCcode(ccode);
		  if(MessageType.group.code().equals(type)){
			  result = mContactInGroupDao.update(param);
		  }else if(MessageType.chatroom.code().equals(type)){
			  result = mContactInChatroomDao.update(param);
		  }
		  return result;
	  }
	  
	  /**
	   * The non-short-circuit & makes every id get processed even after one fails. Example: [1,2]
	   * where 1 fails still expires 2, and the result is false.
	   */
	  public boolean inValidContactsInGroupLocal(String ccode, List<Long> userIdList, String ownerId){
		  boolean result = false;
		  if(userIdList == null || userIdList.size() <=0 ){
			  AmpLog.Loge(TAG, "inValidContactsInGroupLocal userIdList is empty");
			  return result;
		  }
		  result = true;
		  for(Long userId : userIdList){
			  result = result & inValidContactInGroupLocal(ccode, userId, ownerId, false);
		  }
		  return result;
	  }
	  
	  /**
	   * Expires this user's rows in both tables for the owner, whatever the ccode. Both DAO
	   * updates always run, and the result is true only if both succeed.
	   */
	  public boolean inValidContactInGroupsLocal(long userId, String ownerId){
		  boolean result = false;
		  if(userId <= 0){
			  AmpLog.Loge(TAG, "inValidContactInGroupsLocal userId is empty");
			  return result;
		  }
		  ContactInGroup param = new ContactInGroup();
		  param.setUserId(userId);
		  param.setOwnerId(ownerId);
		  param.setCacheTime(0);
		  boolean groupResult = mContactInGroupDao.update(param,false);
		  boolean chatroomResult = mContactInChatroomDao.update(param,false);
		  return chatroomResult & groupResult;
	  }
	  
	  /**
	   * 删除群成员
	   * @param ccode
	   * @param userIdList
	   * @param ownerId
	   * @param owner
	   * @return
	   */
	  public boolean deleteContactInGroupLocal(String ccode, List<Long> userIdList,String ownerId,String owner){
		  // Batch delete routed by ccode type; false for any other type.
		  String type = AmpSdkUtil.getMessageTypeFromCcode(ccode);
		  if(MessageType.group.code().equals(type)){
			  return mContactInGroupDao.deleteBatch(ccode,userIdList,ownerId,owner);
		  }else if(MessageType.chatroom.code().equals(type)){
			  return mContactInChatroomDao.deleteBatch(ccode,userIdList,ownerId,owner);
		  }
		  return false;
	  }
	  /**
	   * 获取群内消息账号的有效缓存信息
	   * 
	   * @param userId
	   * @param ccode
	   * @param ownerId
	   * @param identityList
	   * @return
	   */
	  private ContactInGroup getValidContactInGroupInfoByUserIdFromDB(final long userId, final String ccode,final String ownerId, final List<GroupUserIdentity> identityList) {
		  // Returns null both when no row exists and when the row fails isValidate(), so callers
		  // treat stale data as missing.
		  ContactInGroup contactInGroup = getContactInGroupInfoByUserIdFromDB(userId, ccode, ownerId,identityList);
		  if(contactInGroup != null && contactInGroup.isValidate()){
			  return contactInGroup;
		  }else{
			  return null;
		  }
	  }
	  
	  /**
	   * 获取群内消息账号的详细信息
	   * @param userId
	   * @param ccode
	   * @param ownerId
	   * @param identityList
	   * @return
	   */
	  public ContactInGroup getContactInGroupInfoByUserIdFromDB(final long userId, final String ccode,final String ownerId, final List<GroupUserIdentity> identityList) {
		  // Queries with a limit of 1 and accepts the result only when exactly one row comes back.
		  // Any other count, or a ccode of another type, gives null.
		  ContactInGroup param = new ContactInGroup();
		  param.setUserId(userId);
		  param.setOwnerId(ownerId);
		  param.setCcode(ccode);
		  List<ContactInGroup> resultList = null; 
		  String type = AmpSdkUtil.getMessageTypeFromCcode(ccode);
		  ContactInGroup contactInGroup = null;
		  if(MessageType.group.code().equals(type)){
			  resultList =  mContactInGroupDao.query(param, 1,identityList);
		  }else if(MessageType.chatroom.code().equals(type)){
			  resultList =  mContactInChatroomDao.query(param, 1,identityList);
		  }
		  if(resultList != null && resultList.size() == 1){
			  contactInGroup = resultList.get(0);
		  }
		  return contactInGroup;
	  }
	  
	  /**
	   * 获取Contact+contactInGroup的列表
	   * 
	   * @param ccode
	   * @param ownerId
	   * @param channelId
	   * @param limit
	   * @param identityList
	   * @return
	   */
	  public Map<Contact, ContactInGroup> getGroupUserAndContactInFoFromDB(String ccode, String ownerId, int channelId, int limit, List<GroupUserIdentity> identityList) {
		  // Returns null for an empty ccode or ownerId, or for a ccode of another type.
		  if(TextUtils.isEmpty(ccode) || TextUtils.isEmpty(ownerId)){
			  return null;
		  }
		  ContactInGroup param = new ContactInGroup();
		  param.setCcode(ccode);
		  param.setOwnerId(ownerId);
		  String type = AmpSdkUtil.getMessageTypeFromCcode(ccode);
		  if(MessageType.group.code().equals(type)){
			  return mContactInGroupDao.queryJoinContacts(param, channelId, limit, identityList); 
		  }else if(MessageType.chatroom.code().equals(type)){
			  return mContactInChatroomDao.queryJoinContacts(param, channelId, limit, identityList); 
		  }
		  return null;
	  }
	  
	  /**
	   * Ids that have a row of any age, with no identity filter. Used to judge whether a failed
	   * remote call can be covered locally.
	   */
	  private List<Long> getExistLocalRecordGroupUserList(List<Long> userIdList, String ccode,String ownerId){
		  List<Long> newList = new ArrayList<Long>();
			for(Long userId : userIdList){
				ContactInGroup contactInGroup = getContactInGroupInfoByUserIdFromDB(userId, ccode,ownerId, null); 
				if(contactInGroup != null){
					newList.add(userId);
				}
			}
			return newList;
	  }
	  /**
	   * Like the overload above, but applies identityList and also puts each found row into
	   * groupUserMap. A caller passing null gets only the list, since the new map is local.
	   */
	  private List<Long> getExistLocalRecordGroupUserList(List<Long> userIdList,Map<Long, ContactInGroup> groupUserMap, String ccode,String ownerId, List<GroupUserIdentity> identityList){
		  if(groupUserMap == null){
			  groupUserMap = new LinkedHashMap<Long, ContactInGroup>();
		  }
		  List<Long> newList = new ArrayList<Long>();
			for(Long userId : userIdList){
				ContactInGroup contactInGroup = getContactInGroupInfoByUserIdFromDB(userId, ccode,ownerId, identityList); 
				if(contactInGroup != null){
					newList.add(userId);
					groupUserMap.put(userId, contactInGroup);
				}
			}
			return newList;
	  }
	  /**
	   * 处理和入库逻辑
	   * 
	   * @param serverData
	   * @param ownerId
	   * @param hook
	   */
	  public ContactInGroup setRelation(GroupUserInfo serverData,String ownerId, MessageAccountInGroupInfoHook hook){
		  // Returns null without storing when ownerId is empty or serverData is null.
		  if(TextUtils.isEmpty(ownerId) || serverData == null) return null;
		  ContactInGroup contactInGroup = null;
		  try {
			  // Server data without a ccode or with a non-positive user id is rejected before
			  // anything is built.
			  if(TextUtils.isEmpty(serverData.getCcode()) || serverData.getUserId() <= 0) {
				  AmpLog.Loge(TAG, "setRelation:serverData error" + JSON.toJSONString(contactInGroup));
				  return null;
			  }
			  contactInGroup = new ContactInGroup();
			  contactInGroup.setGroupUserName(serverData.getGroupUserName());
			  contactInGroup.setIdentity(serverData.getIdentity());
			  contactInGroup.setHeadUrl(serverData.getHeadUrl());
			  contactInGroup.setGroupUserNick(serverData.getGroupUserNick());
			  contactInGroup.setNick(serverData.getNick());
			  // The hook runs after the display fields are copied, so it can change them.
			  // Ownership, cache time, user id, ccode and server version are set afterwards and
			  // override anything it sets there.
			  if(hook != null){
				  hook.setContactInGroupInfoHook(serverData, contactInGroup);
			  }
			  contactInGroup.setOwnerId(ownerId);
			  // owner comes from the params provider, not from the server data.
			  contactInGroup.setOwner(AmpManager.getParamsProvider().getNick());
			  // A fresh cache time is what lets getValidContactInGroupInfoByUserIdFromDB accept
			  // this row later.
			  contactInGroup.setCacheTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
			  contactInGroup.setUserId(serverData.getUserId());
			  contactInGroup.setCcode(serverData.getCcode());
			  // The server modify time is kept as the row's serverVersion.
			  contactInGroup.setServerVersion(serverData.getModifyTime());
			  // The hook can veto storing, but the built record is still returned to the caller.
			  if(hook == null || hook.isNeedRestore(serverData)){
				  //contactInGroup入库
				  replaceContactInGroupLocal(contactInGroup);
			  }
			  AmpLog.Logd(TAG, "setRelation:", contactInGroup.toString());
		  }catch (Exception e) {
			  AmpLog.Loge(TAG, "setRelation error");
		  }
		  return contactInGroup;
	  }
	  
	  /**
	   * Builds or refreshes chatroom member rows from message senders, always in the chatroom
	   * table. Returns false for an empty list or empty ccode. Otherwise it returns true only if
	   * both the batch update and the batch insert succeed.
	   */
	  public boolean assembleContactInChatroomLocalFromMesaageList(String ccode,List<ImMessage> messageList,String ownerNick,String ownerId){
		  if(messageList == null || messageList.size() <= 0 || TextUtils.isEmpty(ccode)){
			  AmpLog.Loge(TAG, "assembleContactInGroupLocalFromMesssageList error; messageList is empty");
			  return false;
		  }
		  boolean result = true;
		  Map<Long,ImMessage> temp = new HashMap<Long,ImMessage>();
		  for(ImMessage message : messageList){
			  // Messages for other ccodes, and null entries, are skipped.
			  if(message == null || !ccode.equals(message.getCcode())){
				  AmpLog.Loge(TAG, "message is null or has wrong ccode");
				  continue;
			  }
			  ImMessage chatRoomPresenceMessage = temp.get(message.getSenderId());
			  if(chatRoomPresenceMessage == null){
				  temp.put(message.getSenderId(), message);
			  }else{
				  // Keeps only each sender's newest message by messageId. Example: sender 7 with
				  // messages 10 and 12 keeps 12.
				  if(chatRoomPresenceMessage.getMessageId() < message.getMessageId()){
					  temp.put(message.getSenderId(), message);
				  }
			  }
		  }
		  List<Long> userIdList = new ArrayList<Long>(temp.keySet());
		  // ownerNick and ownerId are used only for this lookup; new rows take their owner fields
		  // from the params provider.
		  List<ContactInGroup> localResult = getContactInGroupListByUserIdListFromDB(ccode, ownerNick, ownerId, userIdList, null);
		  if(localResult != null && localResult.size() > 0){
			for(ContactInGroup contactInChatroom : localResult){
				ImMessage message = temp.get(contactInChatroom.getUserId());
				if(message != null){
					long lastMessageId = 0;
					try {
						// col1 holds the last message id applied to this row; if it fails to
						// parse, lastMessageId stays 0.
						lastMessageId = Long.parseLong(contactInChatroom.getCol1());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Name and head are refreshed only when a stored id exists and the message is
					// not older. Example: col1 "12" and message 15 updates col1 to "15", while an
					// empty col1 leaves the row as it is.
					if(lastMessageId > 0 && message.getMessageId() >= lastMessageId){
						contactInChatroom.setGroupUserName(message.getSenderName());
						contactInChatroom.setHeadUrl(message.getSenderHeadUrl());
						contactInChatroom.setCol1(String.valueOf(message.getMessageId()));
					}
					// Every sender that already has a row is removed here, updated or not, so it
					// is never inserted a second time.
					temp.remove(contactInChatroom.getUserId());
				}
			}
			// All loaded rows are written back, including ones this loop left unchanged.
			result = mContactInChatroomDao.updateBatch(localResult);
		  }
		  ArrayList<ContactInGroup> newContactInGroups = new ArrayList<ContactInGroup>();
		  // Whatever remains are senders with no row yet; each becomes a new row with col1 set to
		  // its newest message id.
		  for(ImMessage message : temp.values()){
			  ContactInGroup contactInChatroom = new ContactInGroup();
			  contactInChatroom.setCcode(message.getCcode());
			  contactInChatroom.setCol1(String.valueOf(message.getMessageId()));
			  contactInChatroom.setGroupUserName(message.getSenderName());
			  contactInChatroom.setHeadUrl(message.getSenderHeadUrl());
			  contactInChatroom.setIdentity(message.getSenderGroupUserIdentity());
			  contactInChatroom.setOwner(AmpManager.getParamsProvider().getNick());
			  contactInChatroom.setOwnerId(AmpManager.getParamsProvider().getUserId());
			  contactInChatroom.setUserId(message.getSenderId());
			  newContactInGroups.add(contactInChatroom);
		  }
		  // Runs even when no new rows are left, and its result is combined with the update
		  // result.
		  result = result & mContactInChatroomDao.addBatch(newContactInGroups);
		  return result;
	  }
	  
	  /**
	   * On a response with data, the cached group info is invalidated whatever isResult() says, so
	   * the member list is reloaded later. No member row is written locally.
	   */
	  public void addGroupUserRemote(final ContactInGroup contactInGroup,final MessageGroupOperationListener listener){
		  
		  mGroupBusiness.addGroupUser(contactInGroup, new InnerGroupOperationRemoteListener(listener) {

			@Override
			public MessageGroupOperation onProcessResult(int requestType,
					MtopResponse mtopResponse, BaseOutDo baseOutDo,
					Object context) {
				AmpLog.Logd(TAG, "get addGroupUserRemote group result ok:",mtopResponse,"|param=",context);
				MessageGroupOperation result = new MessageGroupOperation();
				if (baseOutDo == null) { // 服务器没数据
					AmpLog.Loge(TAG, "addGroupUserRemote group;server data is null;");
					result = null;
				} else {
					AmpLog.Logd(TAG, "addGroupUserRemote group result sucess:",mtopResponse.getRetMsg());
					MtopTaobaoAmpImGroupAddGroupUserResponse mtopTaobaoAmpImGroupAddGroupUserResponse = (MtopTaobaoAmpImGroupAddGroupUserResponse) baseOutDo;
					if(mtopTaobaoAmpImGroupAddGroupUserResponse != null && mtopTaobaoAmpImGroupAddGroupUserResponse.getData() != null){
						// Invalidation happens only when responseData is present; a null baseOutDo
						// yields a null operation.
						MtopTaobaoAmpImGroupAddGroupUserResponseData responseData = mtopTaobaoAmpImGroupAddGroupUserResponse.getData_2();
						if(responseData != null){
							result.setMtopResponse(mtopResponse);
							result.setCcode(contactInGroup.getCcode());
							result.setContext(context);
							result.setData(responseData);
							result.setSuccess(responseData.isResult());
							AmpManager.instance().getGroupService().inValidGroupInfoLocal(contactInGroup.getCcode());
						}
					}
				}
				return result;
			  }
			 });
	  }
	  
	  /**
	   * 添加群成员集合
	   * @param ccode
	   * @param contactInGroupList
	   * @param listener
	   */
	  public void addGroupUserListRemote(final String ccode,List<ContactInGroup> contactInGroupList,final MessageGroupOperationListener listener){
		  // Success is set to true only when the server returns a non-empty result list. Otherwise
		  // the operation stays default, and the group info is not invalidated.
		  mGroupBusiness.addGroupUserList(contactInGroupList, ccode, new InnerGroupOperationRemoteListener(listener) {

			@Override
			public MessageGroupOperation onProcessResult(int requestType,
					MtopResponse mtopResponse, BaseOutDo baseOutDo,
					Object context) {
				AmpLog.Logd(TAG, "get addGroupUserListRemote group result ok:",mtopResponse,"|param=",context);
				MessageGroupOperation result = new MessageGroupOperation();
				if (baseOutDo == null) { // 服务器没数据
					AmpLog.Loge(TAG, "addGroupUserListRemote group;server data is null;");
					result = null;
				} else {
					AmpLog.Logd(TAG, "addGroupUserListRemote group result sucess:",mtopResponse.getRetMsg());
					MtopTaobaoAmpImGroupAddGroupUserListResponse mtopTaobaoAmpImGroupAddGroupUserListResponse = (MtopTaobaoAmpImGroupAddGroupUserListResponse) baseOutDo;
					if(mtopTaobaoAmpImGroupAddGroupUserListResponse != null && mtopTaobaoAmpImGroupAddGroupUserListResponse.getData() != null){
						MtopTaobaoAmpImGroupAddGroupUserListResponseData responseData = mtopTaobaoAmpImGroupAddGroupUserListResponse.getData_2();
						if(responseData.getResult() != null && responseData.getResult().size() > 0){
							result.setMtopResponse(mtopResponse);
							result.setCcode(ccode);
							result.setContext(context);
							result.setData(responseData);
							result.setSuccess(true);
							AmpManager.instance().getGroupService().inValidGroupInfoLocal(ccode);
						}
					}
				}
				return result;
			  }
			 });
	  }
	  
	  /**
	   * All rows of the ccode for this owner, filtered by identityList; -1 is passed as the limit,
	   * null for a ccode of another type.
	   */
	  private List<ContactInGroup> getContactInGroupListFromDB(String ccode,String ownerId,List<GroupUserIdentity> identityList){
		  ContactInGroup param = new ContactInGroup();
		  param.setCcode(ccode);
		  param.setOwnerId(ownerId);
		  List<ContactInGroup> resultList = null; 
		  String type = AmpSdkUtil.getMessageTypeFromCcode(ccode);
		  if(MessageType.group.code().equals(type)){
			  resultList =  mContactInGroupDao.query(param, -1,identityList);
		  }else if(MessageType.chatroom.code().equals(type)){
			  resultList =  mContactInChatroomDao.query(param, -1,identityList);
		  }
		  return resultList;
	  }
	  
	  /**
	   * Map form of the query above, keyed by user id; used as the fallback when group info cannot
	   * be loaded.
	   */
	  private Map<Long, ContactInGroup> getContactInGroupMapFromDB(String ccode,String ownerId,List<GroupUserIdentity> identityList){
		  ContactInGroup param = new ContactInGroup();
		  param.setCcode(ccode);
		  param.setOwnerId(ownerId);
		  Map<Long, ContactInGroup> resultMap = null; 
		  String type = AmpSdkUtil.getMessageTypeFromCcode(ccode);
		  if(MessageType.group.code().equals(type)){
			  resultMap =  mContactInGroupDao.queryMap(param, -1,identityList);
		  }else if(MessageType.chatroom.code().equals(type)){
			  resultMap =  mContactInChatroomDao.queryMap(param, -1,identityList);
		  }
		  return resultMap;
	  }
	  
	  /**
	   * Holder for the member side of the parallel fetch. The fields are read and written only
	   * while holding the lock of this holder's instance. The map starts empty, so a failed fetch
	   * merges as an empty map, not null.
	   */
	  class GroupUserInfoResultData{
		  public boolean isRemoteReturn;
		  public Map<Long, ContactInGroup> contactInGroupMap = new HashMap<Long, ContactInGroup>();
	  }
	  
	  /**
	   * Holder for the account side; it is guarded by the same member-holder lock, not by its own.
	   */
	  class ContactInfoResultData{
		  public boolean isRemoteReturn;
		  public Map<Long, Contact> contactMap = new HashMap<Long, Contact>();
	  }
	  
	  /**
	   * Database-only batch lookup on a background task; a null or empty map is reported as a
	   * failure.
	   */
	  public void asyncGetContactInGroupListByUserIdListFromDB(final String ccode, final String owner, final String ownerId,final List<Long> userIdList,final List<GroupUserIdentity> identityList,final MessageGroupUserInfoListener listener){
		 AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
			
			@Override
			public void execute() {
				 Map<Long, ContactInGroup> result = getContactInGroupMapByUserIdListFromDB(ccode, owner, ownerId,userIdList,identityList);
				  if(result == null || result.size() <= 0){
					  if(listener != null){
						  listener.onGetGroupUserInfoFailed("批量查询数据库失败");
					  }
				  }else{
					  if(listener != null){
						  listener.onGetGroupUserInfoSuccess(result);
					  }
				  }
			}
		});
	 }
	 
	/**
	 * Routes the batch query by ccode type; null for any other type.
	 */
	public  List<ContactInGroup> getContactInGroupListByUserIdListFromDB(String ccode, String owner, String ownerId,List<Long> userIdList,List<GroupUserIdentity> identityList){
		List<ContactInGroup> resultList = null; 
		String type = AmpSdkUtil.getMessageTypeFromCcode(ccode);
		if(MessageType.group.code().equals(type)){
			resultList =  mContactInGroupDao.queryBatchByUserIdList(ccode, owner, ownerId, userIdList, identityList);
		}else if(MessageType.chatroom.code().equals(type)){
			  resultList =  mContactInChatroomDao.queryBatchByUserIdList(ccode, owner, ownerId, userIdList, identityList);
		 }
		return resultList;
	}
	 /**
	  * Map form of the batch query, keyed by user id; null for any other type.
	  */
	 public  Map<Long, ContactInGroup> getContactInGroupMapByUserIdListFromDB(String ccode, String owner,String ownerId,List<Long> userIdList,List<GroupUserIdentity> identityList){
		Map<Long, ContactInGroup> resultList = null; 
		String type = AmpSdkUtil.getMessageTypeFromCcode(ccode);
		if(MessageType.group.code().equals(type)){
			resultList =  mContactInGroupDao.queryMapBatchByUserIdList(ccode, owner, ownerId,userIdList,identityList);
		}else if(MessageType.chatroom.code().equals(type)){
			  resultList =  mContactInChatroomDao.queryMapBatchByUserIdList(ccode, owner, ownerId,userIdList,identityList);
		 }
		 return resultList;
	 }

	 /**
	  * 删除群成员；如果删除的是自己，同时清理本地的群成员、消息和会话数据
	  * @param userId
	  * @param ccode
	  * @param listener
	  */
	  public void deleteGroupUser(final long userId, final String ccode,final MessageGroupOperationListener listener){
		  
		  // After the server reports success, removing the current user also wipes this ccode's
		  // local members, messages and conversation, in that order. The group info is always
		  // invalidated, so the member list is reloaded.
		  mGroupBusiness.deleteGroupUser(userId, ccode, new InnerGroupOperationRemoteListener(listener) {

			@Override
			public MessageGroupOperation onProcessResult(int requestType,
					MtopResponse mtopResponse, BaseOutDo baseOutDo,
					Object context) {
				AmpLog.Logd(TAG, "deleteGroupUser result ok:",mtopResponse,"|param=",context);
				MessageGroupOperation result = new MessageGroupOperation();
				if (baseOutDo == null) { // 服务器没数据
					AmpLog.Loge(TAG, "deleteGroupUser;server data is null;");
					result = null;
				} else {
					AmpLog.Logd(TAG, "deleteGroupUser result sucess:",mtopResponse.getRetMsg());
					MtopTaobaoAmpImGroupDeleteGroupUserResponse mtopTaobaoAmpImGroupDeleteGroupUserResponse = (MtopTaobaoAmpImGroupDeleteGroupUserResponse) baseOutDo;
					if(mtopTaobaoAmpImGroupDeleteGroupUserResponse != null && mtopTaobaoAmpImGroupDeleteGroupUserResponse.getData() != null){
						// responseData is read once the response data check passes; the operation
						// is filled in from it directly.
						MtopTaobaoAmpImGroupDeleteGroupUserResponseData responseData = mtopTaobaoAmpImGroupDeleteGroupUserResponse.getData_2();
						result.setMtopResponse(mtopResponse);
						result.setCcode(ccode);
						result.setContext(context);
						result.setData(responseData);
						result.setSuccess(responseData.isResult());
						if(responseData.isResult()){
							// userId is a long and the current user id is a String, so they are
							// compared as strings.
							if(String.valueOf(userId).equals(AmpManager.getParamsProvider().getUserId())){
								AmpManager.instance().getGroupService().syncDeleteGroupUserLocal(ccode, null);
								AmpManager.instance().getMsgService().syncDeleteImMessageLocal(ccode);
								AmpManager.instance().getConversationService().syncDeleteConversationLocal(ccode);
							}
							AmpManager.instance().getGroupService().inValidGroupInfoLocal(ccode);
						}
					}
				}
				return result;
			  }
			 });
	  }
	/**
	 * 踢人操作
	 * 批量删除群成员；如果其中包含自己，同时清理本地的群成员、消息和会话数据
	 * @param groupUserIdList
	 * @param ccode
	 * @param listener
	 */
	  public void deleteGroupUserList(final List<Long> groupUserIdList, final String ccode,final MessageGroupOperationListener listener){
		  
		  // Same flow as deleteGroupUser, but the local wipe runs when any listed id is the
		  // current user.
		  mGroupBusiness.deleteGroupUserList(groupUserIdList, ccode, new InnerGroupOperationRemoteListener(listener) {

			@Override
			public MessageGroupOperation onProcessResult(int requestType,
					MtopResponse mtopResponse, BaseOutDo baseOutDo,
					Object context) {
				AmpLog.Logd(TAG, "deleteGroupUserList result ok:",mtopResponse,"|param=",context);
				MessageGroupOperation result = new MessageGroupOperation();
				if (baseOutDo == null) { // 服务器没数据
					AmpLog.Loge(TAG, "deleteGroupUserList;server data is null;");
					result = null;
				} else {
					AmpLog.Logd(TAG, "deleteGroupUserList result sucess:",mtopResponse.getRetMsg());
					MtopTaobaoAmpImGroupDeleteGroupUserListResponse mtopTaobaoAmpImGroupDeleteGroupUserListResponse = (MtopTaobaoAmpImGroupDeleteGroupUserListResponse) baseOutDo;
					if(mtopTaobaoAmpImGroupDeleteGroupUserListResponse != null && mtopTaobaoAmpImGroupDeleteGroupUserListResponse.getData() != null){
						MtopTaobaoAmpImGroupDeleteGroupUserListResponseData responseData = mtopTaobaoAmpImGroupDeleteGroupUserListResponse.getData_2();
						result.setMtopResponse(mtopResponse);
						result.setCcode(ccode);
						result.setContext(context);
						result.setData(responseData);
						result.setSuccess(responseData.isResult());
						if(responseData.isResult()){
							// 列表里是Long，当前用户id是String，需按字符串比较
							String selfUserId = AmpManager.getParamsProvider().getUserId();
							boolean containsSelf = false;
							// Null entries are skipped, and the scan stops at the first match.
							for(Long groupUserId : groupUserIdList){
								if(groupUserId != null && String.valueOf(groupUserId).equals(selfUserId)){
									containsSelf = true;
									break;
								}
							}
							if(containsSelf){
								AmpManager.instance().getGroupService().syncDeleteGroupUserLocal(ccode, null);
								AmpManager.instance().getMsgService().syncDeleteImMessageLocal(ccode);
								AmpManager.instance().getConversationService().syncDeleteConversationLocal(ccode);
							}
							AmpManager.instance().getGroupService().inValidGroupInfoLocal(ccode);
						}
					}
				}
				return result;
			  }
			 });
	  }
	
}
