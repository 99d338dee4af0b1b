/*
 * Keeps a local database cache of message conversations in step with the server for the current
 * owner, with mConversationDao for storage and mConversationBusiness for remote calls. Local
 * lookups match on owner id, ccode and channel, and accept a result only when exactly one row
 * comes back; "valid" means the row exists and isValidate() holds, and inValidConversationLocal
 * marks a row stale by writing a cache time of zero. The remote fetch paths answer from a valid
 * cached row first and call the server only on a miss. Every server record goes through
 * setConversationRelation, which updates the matching row or inserts a new one. Listener-based
 * requests on SYNIC_CHANNEL_ID return early when RequestManager reports the listener's identity as
 * already in progress, and other channels only log an error.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.core.loopthread.IndexedLinkedHashMap;
import com.taobao.tao.amp.core.requestmanager.RequestManager;
import com.taobao.tao.amp.datasource.innerlistener.AmpMtopRemoteListener;
import com.taobao.tao.amp.datasource.innerlistener.InnerConversationOperationRemoteListener;
import com.taobao.tao.amp.db.ConversationDao;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.db.model.ConversationExtra;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.eventbus.AmpEventPostHelper;
import com.taobao.tao.amp.listener.conversation.MessageConversationInfoListener;
import com.taobao.tao.amp.listener.conversation.MessageConversationOperationListener;
import com.taobao.tao.amp.listener.group.MessageGroupInfoHook;
import com.taobao.tao.amp.model.MessageConversationOperation;
import com.taobao.tao.amp.remote.business.ConversationBusiness;
import com.taobao.tao.amp.remote.mtop.conversation.RemoteConversationData;
import com.taobao.tao.amp.remote.mtop.conversation.RemoteFullConversationData;
import com.taobao.tao.amp.remote.mtop.conversation.createcvs.MtopTaobaoAmpImCreateConversationResponse;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation.MtopTaobaoAmpImGetBatchConversationResponse;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation.MtopTaobaoAmpImGetBatchConversationResponseData;
import com.taobao.tao.amp.remote.mtop.conversation.setconversation.MtopTaobaoAmpImSetConversationResponse;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.enu.MessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 会话数据源
 *
 */
public class MessageConversationDataSource {
	private String TAG = "amp_sdk:MessageConversationDataSource";
	/**
	 * One DAO and one business object per instance; every local read and write below goes through
	 * mConversationDao, and every server call goes through mConversationBusiness.
	 */
	private ConversationDao mConversationDao = new ConversationDao();
	private ConversationBusiness mConversationBusiness = new ConversationBusiness();
	

    /**
     * 
     * 按照会话id 从本地数据库查询会话基础信息
     * <p>
     * 找不到唯一的记录时返回null
     * @param ccode 会话ID
     * @param ownerId
     * @param channelID
     * @return
     */
    public Conversation getConversationByConvIdFromDB(String ccode,
            String ownerId, int channelID) {
    	 AmpLog.Logd(TAG, "getConversationByConvIdFromDB ccode=",ccode);

       Conversation result = null;
        // An empty ccode skips the query entirely and returns null without touching the database.
        if(!TextUtils.isEmpty(ccode))
        {
            Conversation filter = new Conversation();
            filter.setOwnerId(ownerId);
            filter.setCcode(ccode);
            filter.setChannelID(channelID);
            // The query gets 1 as its second argument, and only a list of exactly one row is
            // accepted, so a null or empty list yields null.
            List<Conversation> conversationTemp = mConversationDao.query(filter,1);
            if(conversationTemp != null && conversationTemp.size() == 1)
            {
            	result=conversationTemp.get(0);
            } else
            {
                result=null;
            }
        }
        return result;
    }
	/**
	 * 获取本地缓存的最近会话，带主人昵称
	 * 过滤，会话属于主人昵称，并且会话ID是用户联系人
	 * 最多返回最近会话top 条，按照时间倒序
	 * @return
	 */
	public IndexedLinkedHashMap<Contact,Conversation> getRecentConversationsContactsInfoFromDB(String ownerId,String ownerNick,int channelID,int top)
	{
		IndexedLinkedHashMap<Contact,Conversation> result=null;
		// At least one of owner id or nick is required; when both are empty the DAO is never
		// called and null is returned rather than an empty map.
		if(TextUtils.isEmpty(ownerId)&&TextUtils.isEmpty(ownerNick))
		{
			return null;
		}
		Conversation filter=new Conversation();
		// Only non-empty owner values are set on the filter, so an empty id or nick stays unset
		// instead of being matched as an empty string.
		if(!TextUtils.isEmpty(ownerId)) filter.setOwnerId(ownerId);
		if(!TextUtils.isEmpty(ownerNick)) filter.setOwner(ownerNick);
		filter.setChannelID(channelID);
		// hasMsg "1" limits the join to conversations flagged as having messages;
		// logicDeleteConversationByCcode sets the flag to "0", which keeps a conversation out of
		// this list.
		filter.setHasMsg("1");

		result=mConversationDao.queryJoinContacts(filter,top);
		return result;
	}
	
	/**
	 * 获取本地缓存的最近会话，带主人昵称
	 * 过滤，会话属于主人昵称，并且会话ID是群ID
	 * 最多返回最近会话top 条，按照时间倒序
	 * @return
	 */
	public IndexedLinkedHashMap<Group,Conversation> getRecentConversationGroupInfoFromDB(String ownerId,String ownerNick,int channelID,int top)
	{
		IndexedLinkedHashMap<Group,Conversation> result=null;
		// Same owner rule as the contact variant: with both owner values empty, null is returned
		// without a query.
		if(TextUtils.isEmpty(ownerId)&&TextUtils.isEmpty(ownerNick))
		{
			return null;
		}
		
		Conversation filter=new Conversation();
		if(!TextUtils.isEmpty(ownerId)) filter.setOwnerId(ownerId);
		if(!TextUtils.isEmpty(ownerNick)) filter.setOwner(ownerNick);
		filter.setChannelID(channelID);
		// Only rows with hasMsg "1" are joined, so groups whose conversation was logically deleted
		// are left out; top goes to the DAO unchanged.
		filter.setHasMsg("1");

		result=mConversationDao.queryJoinGroups(filter,top);
		return result;
	}

	/**
	 * 直接接口对话
	 * @param userId
	 * @param userNick
	 * @param type
	 * @param ext
	 * @param channelId
	 * @param listener
	 */
	public void createConversation(long userId, String userNick, String type,
			Map<String, String> ext, final int channelId,
			final MessageConversationInfoListener listener) {
		// Only SYNIC_CHANNEL_ID is served; for any other channel an error is logged and the
		// listener gets no callback at all.
		if (channelId == Constants.ChannelType.SYNIC_CHANNEL_ID.getValue()) {

			if(listener != null)
			{
                // The input check and the in-progress check run only inside the listener branch;
                // with a null listener the request goes straight to the server. A non-positive
                // user id or an empty type fails at once with code 0.
                if ((userId <= 0) || TextUtils.isEmpty(type)) {
                    listener.onGetConversationInfoFailed(0);
                    return;
                }
                // The identity joins user id, type and channel; for example, user 42 and type
                // "user" on channel value c give "createConversation42_user_c", so repeated calls
                // with the same three values share one identity.
                listener.setIdentity("createConversation" + userId + "_" + type
                        + "_" + channelId);

                // When startRequestProcess reports this identity as already running, the call
                // returns without sending a second request or calling the listener.
                boolean isInProgress = RequestManager.startRequestProcess(listener);
                AmpLog.Logd(TAG, "createConversation -------------- isInProgress=",isInProgress);
                if(isInProgress) {
                    return;
                }
			}
			// Success and failure both lead into handleCreateConversationInfoAndCallBack; a
			// failure passes null data, so the same code reports it.
			AmpMtopRemoteListener remoteListener = new AmpMtopRemoteListener() {
				
				@Override
				public void onSuccessed(int mtopCode, MtopResponse response, BaseOutDo result,
						Object object) {
                    RemoteConversationData resultplain  = null;
					// A result of any other response type leaves resultplain null, and the handler
					// then reports a failure.
					if(null!=result&&result instanceof MtopTaobaoAmpImCreateConversationResponse)
					{
					    resultplain = ((MtopTaobaoAmpImCreateConversationResponse)result).getResponseData();
					}

				    handleCreateConversationInfoAndCallBack(resultplain, channelId, listener);
				}
				
				@Override
				public void onFailed(int mtopCode, MtopResponse response, Object object) {
	                handleCreateConversationInfoAndCallBack(null, channelId, listener);				
				}
			};
			mConversationBusiness.createConversation(userId,userNick, type, ext, remoteListener);
		}
		else
		{
			AmpLog.Loge(TAG, "createConversation channel=",channelId," is not supported");
		}
		return;
	}

	/**
	 * Answers with the valid cached conversation when there is one. Otherwise it asks the server,
	 * and if the server gives nothing it falls back to any local row, valid or not. Results arrive
	 * through the listener's Inner callbacks.
	 */
	public void getConversationInfoRemote(String ccode,String ownerId,
			final int channelId,
			final MessageConversationInfoListener listener) {
		
		if(channelId == Constants.ChannelType.SYNIC_CHANNEL_ID.getValue())
		{
			if(listener != null)
			{
                // An empty ccode fails with code 0 through the Inner callback; as in
                // createConversation, this check runs only when a listener is given.
                if (TextUtils.isEmpty(ccode)) {
                    listener.onGetConversationInfoFailedInner(0);
                    return;
                }

                // For example, ccode "abc" on channel value c gives "getConversationInfo_abc_c",
                // so concurrent requests for the same ccode collapse into one.
                listener.setIdentity("getConversationInfo_" + ccode + "_" + channelId);
                boolean isInProgress = RequestManager.startRequestProcess(listener);
                AmpLog.Logd(TAG, "getConversationInfo -------------- isInProgress=",isInProgress);
                if(isInProgress) {
                    return;
                }
			}
            // A valid cached hit is answered synchronously, before this method returns, as a
            // one-element list, and no server call is made.
            Conversation conversationResult=getValidConversationInfoByCcodeFromDB(ccode,ownerId,channelId);
            if(conversationResult != null){
                List<Conversation> result = new ArrayList<Conversation>();
                result.add(conversationResult);
                if(listener != null)
                {
                    listener.onGetConversationInfoSuccessInner(result);
                }
            } else {
            	AmpLog.Logd(TAG, "getConversationInfo;not find cache");
                AmpMtopRemoteListener remoteListener = new AmpMtopRemoteListener() {
					
					@Override
					public void onSuccessed(int mtopCode, MtopResponse response, BaseOutDo result,
							Object object) {
                        RemoteConversationData resultplain  = null;
						
						// Only the first element of the batch result is used because a single
						// ccode was requested; a missing or empty list leaves resultplain null.
						if(result instanceof MtopTaobaoAmpImGetBatchConversationResponse){
							
							MtopTaobaoAmpImGetBatchConversationResponseData mtopReturnData = ((MtopTaobaoAmpImGetBatchConversationResponse)result).getData_2();
							if(null != mtopReturnData){
								List<RemoteConversationData> datas = mtopReturnData.getResult();
								if(datas != null && datas.size() > 0){
									resultplain = datas.get(0);
								}
							}
						}
						handleConversationInfoAndCallback(resultplain, conversationResult, ccode, ownerId, channelId,
								listener);
					}
					
					@Override
					public void onFailed(int mtopCode, MtopResponse response, Object object) {
		                handleConversationInfoAndCallback(null, conversationResult, ccode, ownerId, channelId,
		                        listener);

					}
				};
				// The server call is made only on a cache miss; the callback above then stores or
				// falls back as described in handleConversationInfoAndCallback.
				mConversationBusiness.getConversationInfo(ccode,remoteListener);
            }
		} else
        {
        	AmpLog.Loge(TAG, "getConversationInfoRemote channel=",channelId," is not supported");
        }
   
	}

    /**
     * 处理创建会话的回调，如果请求成功就用请求到的新数据建立关系，否则回调失败
     * @param result
     * @param channelId
     * @param listener
     */
	private void handleCreateConversationInfoAndCallBack(RemoteConversationData result,
			final int channelId,
			final MessageConversationInfoListener listener) 
	{
        // Needs a non-null result with a non-empty ccode. The relation is stored under the current
        // user from the params provider, and a null from setConversationRelation, such as when
        // that user id is empty, becomes failure code 0.
        if(result != null && !TextUtils.isEmpty(result.getCcode()))
        {
        	Conversation conversationResult=setConversationRelation(result,AmpManager.getParamsProvider().getUserId());
            if(conversationResult != null)
            {
                if(listener != null){
                    List<Conversation> data = new ArrayList<Conversation>();
                    data.add(conversationResult);
                	listener.onGetConversationInfoSuccessInner(data);
                }
            } else {
                if(listener != null){
                	listener.onGetConversationInfoFailedInner(0);
                }
            }
        } else {
            if(listener != null){
            	listener.onGetConversationInfoFailedInner(0);
            }
        }
    }
    
    /**
     * 处理会话的回调，如果请求成功就用请求到的新数据，如果失败，就从本地数据库读取
     * @param result
     * @param conversationResult
     * @param ccode
     * @param ownerId
     * @param channelId
     * @param listener
     */
	private void handleConversationInfoAndCallback(RemoteConversationData result, Conversation conversationResult, String ccode,
			String ownerId, final int channelId,
			final MessageConversationInfoListener listener) 
	{
        // Server data with a ccode is stored under the requesting ownerId, and the stored
        // conversation is returned as success.
        if(result != null && !TextUtils.isEmpty(result.getCcode()))
        {
        	Conversation conversation=setConversationRelation(result,ownerId);
            if(conversation != null)
            {
                if(listener != null){
                    List<Conversation> data = new ArrayList<Conversation>();
                    data.add(conversation);
                	listener.onGetConversationInfoSuccessInner(data);
                }
            } else {
                if(listener != null){
                	listener.onGetConversationInfoFailedInner(0);
                }
            }
        } else {
        	// On a missing or empty server result the local row is read without the validity
        	// check, so a record previously marked invalid is still reported as success; only a
        	// missing row fails with code 0.
        	AmpLog.Loge(TAG,"get conversationInfo error:");
            Conversation conv = getConversationByConvIdFromDB(ccode, ownerId,
                    channelId);
            if (null != conv) {
                if (listener != null) {
                    List<Conversation> data = new ArrayList<Conversation>();
                    data.add(conv);
                    listener.onGetConversationInfoSuccessInner(data);
                }
            } else {
                if (listener != null) {
                	listener.onGetConversationInfoFailedInner(0);
                }
            }
        }
    }

    /**
     * 读取完整群资料结构，并建立关系
     * @param ccodes
     * @param userId
     * @return true表示没有服务器错误，或者之前已经建立好了关系，否则false
     */
	public boolean syncFetchFullConversationInfoBatch(List<String> ccodes, String userId, MessageGroupInfoHook relationGroup)
	{
		// Full mode has the batch call return group and user data as well, so group and account
		// relations are stored together with each conversation.
		return syncFetchConversationInfoBatch(ccodes,userId,relationGroup,true);
	}
	
	

    /**
     * 读取群资料结构，并建立关系
     * 本地从ccode找不到，从服务器上获取，如果服务器上获取不到，返回false,除非说ccode本身是无效的
     * @param ccodes
     * @param userId
     * @return 是否在关系建立好之前发生了服务器错误，true表示，没有服务器错误，或者之前已经建立好了关系，否则，false
     */
	public boolean syncFetchConversationInfoBatch(List<String> ccodes,String userId,MessageGroupInfoHook relationGroup,boolean isFull)
	{
        List<String> IdsList = new ArrayList<String>();
        // ccodes must be non-null. Only ccodes without a valid local row are collected, so a list
        // whose rows are all valid makes no server call and returns true.
        for(String ccode:ccodes)
        {
        	Conversation conversation=getValidConversationInfoByCcodeFromDB(ccode,userId,Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
            if(conversation == null){
            	IdsList.add(ccode);
            } 
        }
        
        
        if(IdsList.size() > 0) {
            List<RemoteFullConversationData> orderdata = null;
            List<RemoteConversationData> cvslist =null;
            // Exactly one of the two remote calls is made, depending on isFull; the result
            // variable of the other mode stays null.
            if(isFull)
            {
            	orderdata=mConversationBusiness.syncGetFullConversationInfoBatchFromRemote(IdsList); 
            } else
            {
            	 cvslist=mConversationBusiness.syncGetConversationInfoBatchFromRemote(IdsList);
            }
            // Each non-null full entry stores, in this order, its group relation, its user account
            // relation and its conversation, all under userId on SYNIC_CHANNEL_ID.
            if(orderdata != null){
                for(int i = 0 ; i < orderdata.size() ; i++){
                	RemoteFullConversationData order = orderdata.get(i);
                    if(null!=order){
                    	AmpManager.instance().getGroupService().setGroupRelation(order.getGroup(), userId, relationGroup);
                    	AmpManager.instance().getAccountInfoServie().setRelation(order.getUser(),userId,Constants.ChannelType.SYNIC_CHANNEL_ID,null);
                        setConversationRelation(order.getCvsInfo(),userId);
                    }
                }     
            } else if(cvslist != null)
            {
                // Entries are passed in as they are; a null entry makes setConversationRelation
                // return null without storing anything.
                for(int i = 0 ; i < cvslist.size() ; i++){
                	RemoteConversationData order = cvslist.get(i);
                	setConversationRelation(order,userId);
                }   
            } else
            {
                // With no server data, success depends on every requested ccode already having a
                // local row, valid or not; for example, three missing ids with two stored rows
                // give false.
                List<String> existConversationids=getExistLocalRecordConversationList(IdsList,userId);
                if(existConversationids.size() != IdsList.size())
                {
                    return false; 
                }
            }
        }
        // True is also returned whenever the server answered, even if individual entries could not
        // be stored.
        return true;  
		
	}

	/**
	 * 从本地查找，返回，已经存在的会话
	 * @param ids
	 * @return
	 */
    private List<String> getExistLocalRecordConversationList(
			List<String> ids,String userId) {
		// Keeps, in input order, the ids whose local row exists regardless of validity; a
		// duplicate id is counted each time it appears, which matches the size comparison in the
		// caller.
		List<String> result=new ArrayList<String>();
		for(String id:ids)
		{
			Conversation conversation=getConversationByConvIdFromDB(id,userId,Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
			if(null!=conversation)
			{
				result.add(id);
			}
		}
		return result;
	}

	/**
     * 从本地找会话ID，有效的结构，
     * 无效：找不到，或者，设置了无效
	 * @param ccode
	 * @param channelId
	 * @return
	 */
	public Conversation getValidConversationInfoByCcodeFromDB(String ccode, String ownerId,
			int channelId) {
		// A missing row and an invalid row both come back as null, so callers cannot tell them
		// apart.
		Conversation conversation=getConversationByConvIdFromDB(ccode, ownerId, channelId);
		if(null!=conversation&&conversation.isValidate())
		{
		    return conversation;
		}
		
		return null;
	}

	/**
	 * 内部接口，将本地会话设置为无效
	 * @param ccode 会话ccode
	 * @param checkNecessity true,则检测是否需要无效，本地不存在返回false，本身已无效则直接返回true，否则置为无效
	 * false,不检查，直接置为无效
	 * @return
	 */
	public boolean inValidConversationLocal(String ccode,String ownerId,int channelId,boolean checkNecessity)
	{
		boolean result=false;
		// An empty ccode returns false without any database call.
		if(TextUtils.isEmpty(ccode))
		{
			AmpLog.Loge(TAG, "inValidConversationLocal ccode is empty");
			return false;
		}
		Conversation filter=new Conversation();
		// With checkNecessity the stored row's id is copied into the filter so the update targets
		// that row. Without it there is no existence check, and the update goes by owner id, ccode
		// and channel only.
		if(checkNecessity)
		{
            Conversation oldConv=getConversationByConvIdFromDB(ccode,ownerId,channelId);
            if(null==oldConv)
            {
            	AmpLog.Logd(TAG, "inValidConversationLocal do not exist local");
            	return false;
            }
            if(!oldConv.isValidate())
            {
            	AmpLog.Logd(TAG, "inValidConversationLocal local record is already invalid");
            	return true;
            }
            filter.setId(oldConv.getId());
		}
		filter.setOwnerId(ownerId);
		filter.setCcode(ccode);
		filter.setChannelID(channelId);
		
		// A cache time of zero is the only non-key value set here; this is how the row is marked
		// invalid.
		filter.setCacheTime(0);
		
		result=mConversationDao.update(filter);
		return result;
		
	}

	/**
	 * 增加会话到本地缓存
	 * @param conversation 会话信息
	 * @return
	 */
	public boolean addConversation(Conversation conversation){
		boolean result=false;
		if(conversation==null){
			return false;
		}
		// Mutates the caller's object before the insert; creation and modify time come from two
		// separate timestamp reads.
		conversation.setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
		conversation.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
		result=mConversationDao.add(conversation);
		return result;
		
	}

	/**
	 * 从本地cache中删除会话信息
	 * @param id 
	 * @return
	 */
	public boolean deleteConversationById(long id)
	{
		boolean result=false;
		// Deletes by primary key, with no owner or channel check.
		result=mConversationDao.delete(id);
		return result;
		
	}
	public boolean deleteConversationLocal(String ccode)
	{
		boolean result=false;
		// Deletes by ccode for the current owner, using both the nick and the user id from the
		// params provider; no channel is passed.
		String ownerNick=AmpManager.getParamsProvider().getNick();
		String ownerID=AmpManager.getParamsProvider().getUserId();
		
		result=mConversationDao.delete(ccode,ownerNick,ownerID);
		return result;
		
	}
	
    /**
     * 逻辑删除会话
     * <p> 更新会话的修改时间，并将会话标记为没有聊天记录
     * @param ccode
     * @return
     */
	public boolean logicDeleteConversationByCcode(String ccode)
	{
		boolean result=false;
		// An empty ccode returns false without querying.
		if(TextUtils.isEmpty(ccode))
		{
			return false;
		}
		//filter用作查询
		Conversation filter=new Conversation();
		filter.setCcode(ccode);
		// Matches on ccode and the current user id only, with no channel. A row changes only when
		// exactly one is found; otherwise false is returned.
		filter.setOwnerId(AmpManager.getParamsProvider().getUserId());

		List<Conversation> conversationTemp = mConversationDao.query(filter,1);
		// The row stays in the table. Setting hasMsg to "0" removes it from the
		// recent-conversation queries, which filter on "1", and a new message can set it back.
		if(conversationTemp != null && conversationTemp.size() == 1){
			//更新时间
	        conversationTemp.get(0).setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
	        //会话是否表示有聊天记录
	        conversationTemp.get(0).setHasMsg("0");
	        //保存
	        result=mConversationDao.update(conversationTemp.get(0));
		}
		return result;
		
	}
	/**
	 * 更新本地会话缓存（仅更新本地，不同步服务器）
	 * <p>
	 * 通过主人ID、ccode和channel查找
	 * @param conversation 需要更新的会话属性
	 * @return
	 */
	public boolean updateConversationLocal(Conversation conversation){
		boolean result=false;
		if(conversation==null){
			return false;
		}
		// The lookup keys come from the passed conversation. Its id is replaced with the stored
		// row's id so the update hits that row. Nothing is inserted when no single row matches,
		// and false is returned.
		Conversation filter=new Conversation();
		filter.setCcode(conversation.getCcode());
		filter.setOwnerId(conversation.getOwnerId());
		filter.setChannelID(conversation.getChannelID());
		List<Conversation> conversationTemp = mConversationDao.query(filter,1);
		if(conversationTemp != null && conversationTemp.size() == 1) {
		    conversation.setId(conversationTemp.get(0).getId());
		    // The modify time is stamped on the caller's object, which is then written in full.
		    conversation.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
		    result=mConversationDao.update(conversation);
		}
		
		return result;
		
	}
    /**
     * 更新远程会话（更新远程+本地）
     * <p>
     *1、向服务器后台更新会话属性
     *<br>2、服务器更新成功后，更新本地缓存
     *<br>3、会话更新失败直接返回结果
     * @param conversation 需要更新的会话对象
     * @param listener 会话结果监听
     */
	public void updateConversation(final Conversation conversation,
			final MessageConversationOperationListener listener) {
		// InnerConversationOperationRemoteListener wraps the caller's listener; onProcessResult
		// builds the operation object it receives.
		IRemoteBaseListener mtoplistener = new InnerConversationOperationRemoteListener(listener) {

			@Override
			public MessageConversationOperation onProcessResult(int mtopCode,
					MtopResponse resp, BaseOutDo result, Object retContext) {
				AmpLog.Logd(TAG, "updateConversationRemote result ok:",resp,"|param=",retContext);

		         MessageConversationOperation conversationOperation=new MessageConversationOperation();
		         // A null server result yields a null operation. A response without data yields an
		         // operation on which setSuccess(true) was never called.
		         if(result == null) {
		             AmpLog.Loge(TAG, "updateConversationRemote ;server data is null;");
		             conversationOperation=null;
		         } else {
		             AmpLog.Logd(TAG, "updateConversationRemote result sucess:",resp.getRetMsg());
		             MtopTaobaoAmpImSetConversationResponse plainResult = (MtopTaobaoAmpImSetConversationResponse) result;
		             if(plainResult != null && plainResult.getData_2() != null)
		             {
		            	 RemoteConversationData resultData=plainResult.getData_2();
                         conversationOperation.setMtopResponse(resp);
                         conversationOperation.setCcode(conversation.getCcode());
                         conversationOperation.setContext(retContext);
                         conversationOperation.setData(resultData);
                         conversationOperation.setSuccess(true);
		                 // The server's returned data, not the conversation passed in, is written
		                 // to the local cache under the current user, and only when the server
		                 // reported data.
		                 setConversationRelation(resultData, AmpManager.getParamsProvider().getUserId());


		             }
		           
		         }
		         return conversationOperation;
	 		}
		
		};
		// The local cache is not touched before the server replies; a failed request leaves it
		// unchanged.
		mConversationBusiness.updateConversation(conversation, mtoplistener);
		return;
		
	}

	/**
	 * 清除某个主人会话的未读总数
	 * @param ownerid
	 * @return
	 */
	public boolean cleanAllUnreadNum(String ownerid) {
		// Only the owner id and an unread count of 0 are set on the filter passed to update; no
		// ccode or channel narrows it.
		Conversation filter=new Conversation();
		filter.setOwnerId(ownerid);
		filter.setUnReadMessageNum(0);
		boolean result=mConversationDao.update(filter);
		return result;
		
	}

	
	/**
	 * 计算最近会话总条数
	 * @param ownerId
	 * @param channelType
	 * @return
	 */
	public int count(String remindType,int channelType,String ownerId,int hasMsg,String... conversationType){
		// The DAO takes its arguments in a different order, with channel and hasMsg first and
		// remindType after ownerId.
		int result = mConversationDao.count(channelType,hasMsg, ownerId,remindType,conversationType);
		return result;
	}

	
    /**
     * 设置会话关联关系
     * @param cvs
     * @param userId
     */
	public Conversation setConversationRelation(RemoteConversationData cvs,String userId)
	{
		Conversation conversation=null;
		// An empty user id or null data returns null and stores nothing.
		if(TextUtils.isEmpty(userId)||null==cvs)
		{
			return null;
		}
		
		try
		{
			if(TextUtils.isEmpty(cvs.getCcode())||TextUtils.isEmpty(cvs.getCcode()))
		    {
				// A record without a ccode is logged as JSON and dropped.
				AmpLog.Loge(TAG, "setRelation:serverData error",JSON.toJSONString(cvs));
				return null;
		    }
			conversation=getConversationByConvIdFromDB(cvs.getCcode(), userId, Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
		// The conversation type is derived from the ccode, not read from the server data.
		String type=AmpSdkUtil.getMessageTypeFromCcode(cvs.getCcode());
		if(conversation != null)
		{
	            conversation.setCacheTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
	            conversation.setServerVersion(cvs.getModifyTime());
	            // Remind rule: group and user follow the server's isRemind flag (true gives "1",
	            // false gives "0"), chatroom always gets "0", and any other type keeps "1".
	            String needRemind = "1";
	            if(MessageType.group.code().equals(type) || MessageType.user.code().equals(type)){
	            	if(cvs.getIsRemind()){
	            		needRemind = "1";
	            	}else{
	            		needRemind = "0";
	            		
	            	}
	            }else if(MessageType.chatroom.code().equals(type)){
	            	needRemind = "0";
	            }
	            conversation.setRemindType(needRemind);
	            // The temp state is only ever set to true here; an existing row that is already
	            // temporary keeps that state whatever the server type.
	            if("wdj".equals(cvs.getType())){//wdj 类型的会话标记为临时会话
	            	conversation.setTempState(true);
	            }
	            // The refreshed cache time and server version are saved through
	            // updateConversationLocal, which looks the row up again by owner, ccode and
	            // channel.
	            updateConversationLocal(conversation);
		}else{
			// A new row starts with hasMsg "0", so it stays out of the recent lists until a
			// message raises the flag.
			conversation = new Conversation();
			conversation.setOwnerId(userId);
			conversation.setOwner(AmpManager.getParamsProvider().getNick());
			
			conversation.setConversationType(type);
			conversation.setChannelID(Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
			
			conversation.setCcode(cvs.getCcode());
			
			conversation.setCacheTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
			
			conversation.setServerVersion(cvs.getModifyTime());
		
            String needRemind = "1";
            if(MessageType.group.code().equals(type) ||MessageType.user.code().equals(type)){
            	if(cvs.getIsRemind()){
            		needRemind = "1";
            	}else{
            		needRemind = "0";
            	}
            }else if(MessageType.chatroom.code().equals(type)){
            	needRemind = "0";
            }
            // The same remind rule as for existing rows applies before the insert.
            conversation.setRemindType(needRemind);
			conversation.setHasMsg("0");
			if("wdj".equals(cvs.getType())){//wdj 类型的会话标记为临时会话
				conversation.setTempState(true);
			}
			addConversation(conversation);
			
			
			
		}
		} catch(Exception e)
		{
			// Any exception is logged and not rethrown; the conversation built so far, possibly
			// null, is returned.
			AmpLog.Loge(TAG, e);
		}
		
		return conversation;
	}

	/**
	 * 根据IMmessage生成对应的会话，自动已经建立关系
	 * @param message
	 * @return
	 */
	public Conversation addConversationByImMessage(ImMessage message,int addUnReadNumCount,Map<String,String> infoMap) {
		Conversation conversation=null;
        // Studio messages never create or touch a conversation; null is returned for them.
        if(MessageType.studio.code().equals( message.getType())) {
        	return conversation;
        }
        boolean isAt=false;
        // key_at equal to "1" marks an @ mention. key_gen equal to "0" stops the message from
        // raising hasMsg. A null map or absent keys keep the defaults of no mention and gen true.
        if(infoMap!=null&&!TextUtils.isEmpty(infoMap.get("key_at"))&&infoMap.get("key_at").equals("1"))
        {
        	isAt=true;
        }
        boolean isGen=true;
        if(infoMap!=null&&!TextUtils.isEmpty(infoMap.get("key_gen"))&&infoMap.get("key_gen").equals("0"))
        {
        	isGen=false;
        }
	    String ccode=message.getCcode();
	    // The lookup uses the message's owner id on SYNIC_CHANNEL_ID.
	    conversation=getConversationByConvIdFromDB(ccode,message.getOwnerId(),Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
	    if(null==conversation)
	    {
	    	//不存在，创建
	    		conversation=new Conversation();
	       	 	conversation.setChannelID(Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
	       	 	conversation.setCcode(ccode);
	       	 	conversation.setConversationType(message.getType());
	       	 	
	       	 	if(isGen)
	       	 	{
	       	 		conversation.setHasMsg("1");
	       	 	} else
	       	 	{
	       	 		conversation.setHasMsg("0");
	       	 	}
	       	 	conversation.setLastContactCode(message.getCode());
	       	 	conversation.setLastContactTime(message.getSendTime());
	       	 	
	       	 	conversation.setOwner(message.getOwner());
	       	 	conversation.setOwnerId(message.getOwnerId());
	       	 	conversation.setCacheTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
	       	 	// A new conversation takes the increment as its starting unread count, even if
	       	 	// that value is zero or negative.
	       	 	conversation.setUnReadMessageNum(addUnReadNumCount);
	       	 	if(isAt)
	       	 	{
	       	 		conversation.setAt(true);
	       	 	}
	       	 	// Only a received, unread voice message sets the play flag to false; any other
	       	 	// message sets it to true.
	       	 	if(MessageDirection.receive.code().equals(message.getDirection())
	       	 			&&MessageStatusEx.unread.code().equals(message.getStatus())
	   	   		  		&&MessageContentType.voice.code().equals(message.getContentType()))
	       	 	{
	       	 		//接收的未读语音消息默认为未播放状态
	       	 		conversation.setVideoPlay(false);
	       	 	}else{
	       	 		conversation.setVideoPlay(true);
	       	 	}
        	 	ConversationExtra extra=new ConversationExtra();
        	 	
        	 	// Last-send fields are filled only for sent messages; a received message leaves
        	 	// the new extra empty.
        	 	if(MessageDirection.send.code().equals(message.getDirection()))
        	 	{
        	 		conversation.setLastSendMessageState(message.getStatus());
        	 		extra.lastSendMessageCode=message.getCode();
        	 		extra.lastSendMessageTime=message.getSendTime();
        	 	}
               conversation.setExtra(extra);
	       	 	
	       	 	addConversation(conversation);
	         
	    } else
	    {
        	// 存在，则更新
        	// 云端push/同步消息，及时更新会话（会话时间更新，未读会话数更新，）
            //1.消息的产生时间在会话最后一条的产生时间之后，更新会话时间为消息产生时间
            //2.未读数要做增量更新
            //3.更新未读@信息
            AmpLog.Logd("MessagePrivateSyncDataSource",(conversation.getLastContactTime() > message.getSendTime())?"pass":"go");
        	// An older message with no unread count to add and no mention leaves the row
        	// untouched. For example, stored time 200, message time 150, count 0 and no @ return
        	// at once.
        	if((conversation.getLastContactTime() > message.getSendTime())&&(addUnReadNumCount<=0) && !isAt){
				return conversation ;
			}else{
				// Time, code and play state change only for a message that is not older than the
				// stored one. Equal times still pass, so a redelivered message reaches this point.
				if(conversation.getLastContactTime() <= message.getSendTime() ){
					// Time and code change together, and only when the stored code differs; a
					// redelivered message with the same code keeps both.
					if(TextUtils.isEmpty(conversation.getLastContactCode())||!conversation.getLastContactCode().equals(message.getCode()))
					{
					   conversation.setLastContactTime(message.getSendTime());
					   conversation.setLastContactCode(message.getCode());
					}
					if(MessageDirection.receive.code().equals(message.getDirection())
							&&MessageStatusEx.unread.code().equals(message.getStatus())
							&&MessageContentType.voice.code().equals(message.getContentType()))
					{
						//接收的未读语音消息默认为未播放状态
						conversation.setVideoPlay(false);
					}else{
						conversation.setVideoPlay(true);
					}
						
				}
						
				// Unread counts accumulate; for example, a stored 3 plus 2 gives 5, and zero or
				// negative increments add nothing.
				if(addUnReadNumCount>0){
					conversation.setUnReadMessageNum(conversation.getUnReadMessageNum()+addUnReadNumCount);
				}
				if(isAt){
					conversation.setAt(true);
				}
				// hasMsg is only ever raised to "1" here and never lowered, so a key_gen of "0"
				// just leaves the stored flag as it is.
				if(isGen)
				{
					conversation.setHasMsg("1");
				}
				conversation.setCacheTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
                if(MessageDirection.send.code().equals(message.getDirection()))
                {
                    // An existing extra is reused so that its other fields are kept; a new one is
                    // made only when none is stored.
                    ConversationExtra extra=conversation.getExtra();
                    if(extra==null)
                    {
                    	extra=new ConversationExtra();
                    }
                    conversation.setLastSendMessageState(message.getStatus());
                    extra.lastSendMessageCode=message.getCode();
                    extra.lastSendMessageTime=message.getSendTime();
                    conversation.setExtra(extra);
                }
	       	    // Written back through updateConversationLocal, keyed by owner, ccode and channel
	       	    // of the stored row.
	       	    updateConversationLocal(conversation);
				
			
           }
	    } 
	    
	    return conversation;
	 }

    /**
     * Group and user ccodes first fetch conversation info through the conversation service; every
     * other type posts the operation event at once.
     */
    public void handleConversationOperate(String ccode, int channelId)
    {
        
        String type= AmpSdkUtil.getMessageTypeFromCcode(ccode);
        if(MessageType.group.code().equals(type)||MessageType.user.code().equals(type))
        {
            // The event is posted from inside the callbacks, so when it is posted depends on when
            // the service answers.
            AmpManager.instance().getConversationService().getConversationInfo(ccode,AmpManager.getParamsProvider().getUserId(),channelId, new MessageConversationInfoListener()
            {
                @Override
                public void onGetConversationInfoSuccess(List<Conversation> data)
                {
                    // An empty or failed result still posts the event, so observers are notified
                    // in every case.
                    Conversation conversation=new Conversation();
                    if(data!=null&&data.size()>0)
                    {
                        AmpLog.Logd("MessageConversationInfoListener", "handleOwnOperate getConversation success");
                        conversation=data.get(0);
                    }
                    handleConversationInfoAndCallback(conversation, ccode);
                }
                @Override
                public void onGetConversationInfoFailed(int code)
                {
                    handleConversationInfoAndCallback(null, ccode);
                }
            });
        } else
        {
            handleConversationInfoAndCallback(null, ccode);
        }
        
    }
    private void handleConversationInfoAndCallback(Conversation conversationNew ,String ccode)
    {
    	// Posts the conversation operation event for ccode through AmpEventPostHelper.
    	AmpEventPostHelper.postConversationOperationEvent(ccode);
        
    }
}
