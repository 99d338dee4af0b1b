/*
 * Gives the live-studio layer one place to reach the remote studio and group services. User add
 * and remove, message listing and counting go straight to StudioBusiness. Group creation, group
 * info and paged member queries wrap the remote call in an anonymous listener that turns the
 * response object into local models. Group info and member results are built by the two converter
 * methods, which stamp each model with the current cache time and the logged-in nick from
 * AmpManager's params provider. Pushed member-change notices become a system StudioImMessage sent
 * out as both a broadcast and an event-bus post.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.datasource.innerlistener.AmpMtopRemoteListener;
import com.taobao.tao.amp.datasource.innerlistener.InnerGroupOperationRemoteListener;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.GroupNotice;
import com.taobao.tao.amp.db.model.StudioImMessage;
import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.eventbus.AmpEventPostHelper;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.listener.group.MessageGroupUserInfoListener;
import com.taobao.tao.amp.model.MessageGroupOperation;
import com.taobao.tao.amp.remote.business.GroupBusiness;
import com.taobao.tao.amp.remote.business.StudioBusiness;
import com.taobao.tao.amp.remote.mtop.group.creategroup.MtopTaobaoAmpImGroupCreateGroupResponse;
import com.taobao.tao.amp.remote.mtop.group.creategroup.MtopTaobaoAmpImGroupCreateGroupResponseData;
import com.taobao.tao.amp.remote.mtop.group.getgroupinfo.MtopTaobaoAmpImGroupGetGroupInfoResponse;
import com.taobao.tao.amp.remote.mtop.studio.MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponse;
import com.taobao.tao.amp.remote.mtop.studio.MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponseData;
import com.taobao.tao.amp.utils.AmpBroadcastHelper;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUserUpdate;
import com.taobao.wireless.amp.im.api.model.GroupInfo;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 直播间数据源
 */
public class MessageStudioDataSource {

    /**
     * TAG
     */
    private String TAG = "amp_sdk:MessageStudioDataSource";
    
    /**
     * 直播相关操作
     */
    private StudioBusiness mStudioBusiness = new StudioBusiness();
    /**
     * 群组相关操作
     */
    private GroupBusiness mGroupBusiness = new GroupBusiness();
    
    /**
     * 添加群用户
     * @param studioUser
     * @param listener
     */
    public void addStudioUser(ContactInGroup studioUser,IRemoteBaseListener listener){
        // Pure delegation: the caller's listener is handed to StudioBusiness unchanged, so results
        // arrive through that listener rather than through the group listener types used further
        // down.
        mStudioBusiness.addStudioUser(studioUser, listener);
    }
    
    /**
     * 删除群用户
     * @param ccode
     * @param userId
     * @param listener
     */
    public void deleteStudioUser(long ccode,String userId,IRemoteBaseListener listener){
        // Also passes the listener through untouched; the user is identified by ccode plus userId
        // instead of by a ContactInGroup.
        mStudioBusiness.deleteStudioUser(ccode,userId, listener);
    }

	public void asyncGetMessageList(String ccodes, long receiverId,long maxId) {
		// Forwards the arguments as (ccodes, maxId, receiverId), an order that differs from this
		// method's own parameters, so keep that mapping if either signature changes. No listener
		// is passed, so this method gives the caller no callback.
		mStudioBusiness.getMessageList(ccodes, maxId, receiverId);
	}

	public void addCount(String tid, long sendId,long maxId) {
		// Like the list request, takes no listener and passes its arguments in the order they
		// arrive.
		mStudioBusiness.addCount(tid,sendId, maxId);
	}
	
	 /**
	 * 创建群聊
	 * 
	 * @param mGroup
	 * @param ContactInGroup
	 * @param listener
	 */
	public void createGroupRemote(Group mGroup,
			List<ContactInGroup> ContactInGroup,
			MessageGroupOperationListener listener) {
		// The inner listener wraps the caller's listener. onProcessResult only builds the
		// MessageGroupOperation, and what reaches the caller depends on how
		// InnerGroupOperationRemoteListener reports that value.
		mGroupBusiness
				.createGroup(
						mGroup,
						ContactInGroup,
						new InnerGroupOperationRemoteListener(
								listener) {
							@Override
							public MessageGroupOperation onProcessResult(
									int key, MtopResponse response,
									BaseOutDo pojo, Object param) {
								AmpLog.Logd(TAG,
										"get create group result ok:",
										response, "|param=", param);
								MessageGroupOperation result = new MessageGroupOperation();								
								// A missing response object returns null rather than an
								// unsuccessful result object, so there are two failure shapes:
								// null here, and a result with success unset below.
								if(pojo == null){
									AmpLog.Loge(TAG,
											"create group;server data is null;");	
									return null;
								}
								AmpLog.Logd(TAG,
										"get create group result sucess:",
										response.getRetMsg());
								MtopTaobaoAmpImGroupCreateGroupResponse createGroupResponse = (MtopTaobaoAmpImGroupCreateGroupResponse) pojo;
								if (createGroupResponse != null) {
									final MtopTaobaoAmpImGroupCreateGroupResponseData operationData = createGroupResponse
											.getData_2();
									// Success requires a data block with at least one user id. A
									// null or empty user list still returns the result object, but
									// with none of its fields set: no ccode, no data, and success
									// left at its default.
									if (operationData != null
											&& operationData.getUserIdList() != null
											&& operationData.getUserIdList()
													.size() > 0) {
										result.setMtopResponse(response);
										result.setCcode(operationData.getCcode());
										result.setContext(param);
										result.setData(operationData);
										result.setSuccess(true);
									}
								}
								return result;
							}
						});
	}
	
	 /**
	 * 群组个人信息查询
	 * 
	 * @param ccode
	 * @param ownerId
	 * @param listener
	 */
	public void fetchStudioInfo(String ccode, final String ownerId,
			final  MessageGroupInfoListener listener) {
		mGroupBusiness.getGroupInfo(ccode, new AmpMtopRemoteListener(){

			/* (non-Javadoc)
			 * @see com.taobao.tao.amp.datasource.innerlistener.AmpMtopRemoteListener#onSuccessed(int, mtopsdk.mtop.domain.MtopResponse, mtopsdk.mtop.domain.BaseOutDo, java.lang.Object)
			 */
			@Override
			public void onSuccessed(int requestType, MtopResponse response,
					BaseOutDo pojo, Object requestContext) {
				// Only a GroupInfo response with a non-null data block counts as success. Any
				// other response type or empty data falls through to the failure callback with
				// code 0, the same code onFailed uses.
				if(pojo instanceof MtopTaobaoAmpImGroupGetGroupInfoResponse){
					GroupInfo remoteResult = ((MtopTaobaoAmpImGroupGetGroupInfoResponse)pojo).getData_2();
					if(remoteResult != null){
						// The single group is wrapped in a one-element list because the listener's
						// success method takes a list.
						Group groupResult = setGroupRelation(remoteResult, ownerId);
						if(listener != null){
							List<Group> result = new ArrayList<Group>();
							result.add(groupResult);
							listener.onGetGroupInfoSuccessInner(result);
							return ;
						}
					}			
				}
				if(listener != null){
					listener.onGetGroupInfoFailedInner(0);
				}
			}

			/* (non-Javadoc)
			 * @see com.taobao.tao.amp.datasource.innerlistener.AmpMtopRemoteListener#onFailed(int, mtopsdk.mtop.domain.MtopResponse, java.lang.Object)
			 */
			@Override
			public void onFailed(int requestType, MtopResponse response,
					Object requestContext) {
				if(listener != null){
					listener.onGetGroupInfoFailedInner(0);
				}			
			}
			
		});
	}
   
    /**
     * Copies the server GroupInfo into a local Group field by field. The notice string is wrapped
     * in a new GroupNotice, and the cache time is the moment of conversion. The owner is the
     * current user's nick from the params provider, while ownerId comes from the caller.
     */
    public Group setGroupRelation(GroupInfo  dataSource, final String ownerId) {
		Group group = new Group();
		group.setName(dataSource.getName());
		group.setTag(dataSource.getTag());
		group.setDynamicName(dataSource.getDynamicName());
		group.setHeadUrl(dataSource.getHeadPic());
		GroupNotice notice = new GroupNotice();		
		notice.setNotice(dataSource.getNotice());
		group.setNotice(notice);		
		group.setSummary(dataSource.getSummary());
		group.setBizCount(dataSource.getBizCount());
		group.setGroupUserCount(dataSource.getGroupUserCount());		
		group.setGroupUserCountIncDel(dataSource.getGroupUserCountIncDel());
		group.setCheckinTypeList(dataSource.getCheckinTypeList());
		group.setCacheTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
		group.setType(dataSource.getType());
		group.setUserIdList(dataSource.getUserIdList());
		group.setCcode(dataSource.getCcode());
		group.setOwnerId(ownerId);
		group.setOwner(AmpManager.getParamsProvider().getNick());
		return group;
	}
   
    /**
     * 群用户信息查询
     * @param ccode
     * @param startIndex
     * @param size
     * @param ownerId
     * @param listener
     */
    public void fetchStudioUserInfoBatchByIndex(String ccode,int startIndex,int size,final String ownerId,final  MessageGroupUserInfoListener listener) {
    	// ccode, startIndex and size are read inside the anonymous listener only for logging, so
    	// they must stay effectively final.
    	AmpMtopRemoteListener ampMtopRemoteListener = new AmpMtopRemoteListener(){

			@Override
			public void onSuccessed(int requestType, MtopResponse response,
					BaseOutDo pojo, Object requestContext) {
				if(pojo instanceof MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponse){
					MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponseData data = ((MtopTaobaoAmpImGroupGetStudioGroupUserInfoListResponse)pojo).getData_2();
					if(data != null && data.getResult() != null){
						List<GroupUserInfo> remoteResult = data.getResult();
						if(remoteResult != null){
							 // LinkedHashMap keeps the server's order by insertion. A repeated
							 // userId overwrites the value but keeps its first position; for
							 // example, ids [7, 9, 7] give keys 7 then 9, with the third entry's
							 // data stored under 7.
							 Map<Long, ContactInGroup> result = new LinkedHashMap<Long,ContactInGroup>();
							 for(int i=0;i<remoteResult.size();i++){
								 ContactInGroup value = setGroupUserInfoRelation(remoteResult.get(i), ownerId);
								 result.put(value.getUserId(), value);			
							 } 
							 if(listener!=null){
								 listener.onGetGroupUserInfoSuccessInner(result);
								 return ;
							 }
						}
					}			
				}
				// Reached when the response type is wrong or the data or its result list is null.
				// It is also reached when the listener is null after a successful conversion. If a
				// listener is present, it gets a fixed message.
				AmpLog.Logd(TAG, "fetchStudioUserInfoBatchByIndex failed: ccode=",ccode," | startIndex=",startIndex," | size=",size);
				if(listener != null){
					listener.onGetGroupUserInfoFailedInner("批量查询，直播室成员请求失败");
				}
			}

			@Override
			public void onFailed(int requestType, MtopResponse response,
					Object requestContext) {
				AmpLog.Logd(TAG, "fetchStudioUserInfoBatchByIndex failed: ccode=",ccode," | startIndex=",startIndex," | size=",size," | retMsg=",response.getRetMsg());				
				if(listener != null){
					// Prefers the server's retMsg and falls back to the same fixed text used for
					// malformed successful responses when retMsg is null or empty.
					listener.onGetGroupUserInfoFailedInner(!TextUtils.isEmpty(response.getRetMsg()) ? response.getRetMsg() : "批量查询，直播室成员请求失败");
				}				
			}
    		
    	};
    	mStudioBusiness.getStudioUserInfoListByIndex(ccode, startIndex, size, ampMtopRemoteListener);
    }

    /**
     * Same mapping style as setGroupRelation: server fields, plus the caller's ownerId, the
     * current nick as owner and a fresh cache time. The userId set here is the key the batch query
     * uses in its result map.
     */
    private ContactInGroup setGroupUserInfoRelation(GroupUserInfo dataSource,final String ownerId) {
		ContactInGroup contactGroupUser = new ContactInGroup();
		contactGroupUser.setGroupUserName(dataSource.getGroupUserName());
		contactGroupUser.setIdentity(dataSource.getIdentity());		
		contactGroupUser.setHeadUrl(dataSource.getHeadUrl());
		contactGroupUser.setGroupUserNick(dataSource.getGroupUserNick());
		contactGroupUser.setNick(dataSource.getNick());
		contactGroupUser.setOwnerId(ownerId);
		contactGroupUser.setOwner(AmpManager.getParamsProvider().getNick());
		contactGroupUser.setCacheTime(AmpTimeStampManager.instance().getCurrentTimeStamp());	
		contactGroupUser.setUserId(dataSource.getUserId());
		contactGroupUser.setCcode(dataSource.getCcode());
		return contactGroupUser;
	}
    
    /**
     * 成员变动推送消息转换为系统消息
     * @param message
     */
    public void handleSystemMessage(AMPNotifyGroupUserUpdate message){
    	try {
    		StudioImMessage imMessage = new StudioImMessage();
        	// Content is stored as a JSON object with a single content key; with empty text the
        	// message gets no content at all.
        	if(!TextUtils.isEmpty(message.getContent())){
        		JSONObject content = new JSONObject();
        		content.put("content", message.getContent());
        		imMessage.setContent(content.toJSONString());
        	}
        	imMessage.setDirection(MessageDirection.receive.code());
        	imMessage.setSendTime(message.getTime());
        	imMessage.setCcode(message.getCcode());
        	// The first user id in the notice becomes the sender and also feeds the message code
        	// below. An empty list makes get(0) throw here; the catch logs it, and neither the
        	// broadcast nor the event is sent.
        	imMessage.setSenderId(message.getUserIdList().get(0));
        	imMessage.setOwnerId(AmpManager.getParamsProvider().getUserId());
        	imMessage.setOwner(AmpManager.getParamsProvider().getNick()); 		
        	imMessage.setType(MessageType.group.code());
        	imMessage.setContentType(MessageContentType.system.code());
            //系统消息的messageId是0
        	imMessage.setSyncId(0L);
        	imMessage.setCode(AmpSdkUtil.createGroupMessageCode(message.getCcode(), message.getUserIdList().get(0), message.getTime()));  
        	imMessage.setStatus(MessageStatusEx.send.code());
        	// Sender avatar and name are taken from the group, not from the user whose membership
        	// changed.
        	imMessage.setSenderHeadUrl(message.getGroupHeadPic());
        	imMessage.setSenderName(message.getGroupName());
        	imMessage.setAddUserMap(message.getAddUserMap());
        	imMessage.setOnlineCount(message.getOnlineCount());
        	imMessage.setTotalCount(message.getTotalCount());
        	// The broadcast goes out before the event-bus post, and each gets its own AmpMessage
        	// conversion of the same StudioImMessage. Both share one try block, so if the
        	// broadcast throws, the event is skipped.
        	AmpBroadcastHelper.sendAMPGroupSystemMsgBroadcast(AmpManager.getParamsProvider().getContext(), message.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(), message.getUpdateType(), AmpSdkUtil.parseIMessageToAmpMessage(imMessage), message.getUserIdList());
			AmpEventPostHelper.postGroupOperationEvent(message.getCcode(), message.getUpdateType(), message.getUserIdList(), AmpSdkUtil.parseIMessageToAmpMessage(imMessage));
		} catch (Exception e) {			
			AmpLog.Loge(TAG, "handleSystemMessage error");
			e.printStackTrace();
		}    	
    }
}
