/*
 * Resolves contact (account) records for the current owner by reading a local contact table first
 * and falling back to remote lookups, writing fresh remote results back into that table. Single
 * lookups by nick or user id and batch lookups by user id all follow one pattern: a local record
 * that passes isValidate is returned at once, otherwise a remote call is made and its callback
 * stores the data through setRelation and notifies the listener. When the remote call fails or
 * returns nothing usable, the code degrades to whatever local record exists, even an expired one.
 * The class also marks records stale by zeroing their cache time and pushes a remote remind-type
 * change into the local conversation table.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants.ChannelType;
import com.taobao.tao.amp.core.AmpRunnable;
import com.taobao.tao.amp.datasource.innerlistener.AmpMtopRemoteListener;
import com.taobao.tao.amp.db.ContactDao;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.listener.MessageAccountInfoHook;
import com.taobao.tao.amp.listener.MessageAccountInfoListener;
import com.taobao.tao.amp.listener.MessageStateCallBackListener;
import com.taobao.tao.amp.remote.business.AccountInfoBusiness;
import com.taobao.tao.amp.remote.business.AccountRelationBusiness;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponse;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponseData;
import com.taobao.tao.amp.remote.mtop.getbatchuserinfo.MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse;
import com.taobao.tao.amp.remote.mtop.getbatchuserinfo.MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData;
import com.taobao.tao.amp.remote.mtop.relation.MtopTaobaoAmpImSetRelationResponse;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MessageAccountInfoDataSource {

	/**
	 * Log tag passed to every AmpLog call in this class.
	 */
	private String TAG = "amp_sdk:MessageAccountInfoDataSource";
	/**
	 * All local reads and writes of contacts go through this one DAO instance.
	 */
	private ContactDao mContactDao = new ContactDao();
	/**
	 * Issues the single and batch remote account queries whose callbacks feed
	 * handleContactAndCallback and handleContactBatchAndCallback.
	 */
	private AccountInfoBusiness mAccountInfoBusiness = new AccountInfoBusiness();
	/**
	 * Used only by setRemindTypeByUserId for the remote relation update.
	 */
	private AccountRelationBusiness mAccountRelationBusiness = new AccountRelationBusiness();


	/**
	 * Wraps getContactByNick in an AmpRunnable so the database lookup and the remote request start
	 * off the calling thread; the listener is invoked from wherever those steps finish.
	 */
	public void asyncGetContactByNick(final String nick, final String ownerId, final ChannelType channel, final MessageAccountInfoListener listener) {

		AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
			@Override
			public void execute() {
				getContactByNick(nick, ownerId, channel, listener);

			}
		});
	}

	/**
	 * 获取用户信息 本地优先，本地没有，再远程
	 */
	public void getContactByNick(final String nick, final String ownerId, final ChannelType channel, final MessageAccountInfoListener listener){
        // A database error while reading the cache is logged and treated as a cache miss, so the
        // remote path still runs.
        Contact existRelationInDB = null;
		try {
            existRelationInDB = getValidContactByNickFromDB(nick, ownerId, channel.getValue());
		}catch(Exception e){
			e.printStackTrace();
		}
		if (existRelationInDB != null) {

			if(listener != null) {
				listener.onGetAccountInfoSuccess(existRelationInDB);
			}

		} else {

			AmpLog.Logd(TAG, "getContactByNick;not find cache");
			mAccountInfoBusiness.getContactsInfoByNick(nick, channel, new AmpMtopRemoteListener(){

				@Override
				public void onSuccessed(int what, MtopResponse mtopResponse, BaseOutDo cloneOutData, Object context) {

					MtopCybertronFollowAccountByNickResponseData remoteResult = null;
					if (cloneOutData instanceof MtopCybertronFollowAccountByNickResponse) {
						remoteResult = ((MtopCybertronFollowAccountByNickResponse)cloneOutData).getResponseData();
					}

					// Passing the nick with userId -1 makes any fallback inside
					// handleContactAndCallback search the database by nick rather than by id.
					handleContactAndCallback(remoteResult, nick, -1, ownerId, channel, listener);
				}

				@Override
				public void onFailed(int what, MtopResponse mtopResponse, Object context) {
					handleContactAndCallback(null, nick, -1, ownerId, channel, listener);
				}

			});
		}
	}

	public void asyncGetContactByUserId(final long userId, final String ownerId, final ChannelType channel, final MessageAccountInfoListener listener) {
		AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
			@Override
			public void execute() {
				getContactByUserId(userId, ownerId, channel, listener);
			}
		});
	}

	public void getContactByUserId(final long userId, final String ownerId, final ChannelType channel, final MessageAccountInfoListener listener){
		// A non-positive id fails fast only when there is a listener to tell; with a null listener
		// the method carries on to the lookup.
		if (userId <= 0 && listener != null) {
			listener.onGetAccountInfoFailed("入参userId为无效值");
			return;
		}

		Contact existRelationInDB = null;
        try {
            existRelationInDB = getValidContactByUserIDFromDB(userId, ownerId, channel.getValue());
        }catch(Exception e){
			e.printStackTrace();
		}
		if (existRelationInDB != null) {

			AmpLog.Logd(TAG, "getRelation;", existRelationInDB);
			if(listener != null){
				listener.onGetAccountInfoSuccess(existRelationInDB);
			}

		} else {

			AmpLog.Logd(TAG, "getContactByUserId;not find cache");
			mAccountInfoBusiness.getContactsInfoByUserId(userId, channel, new AmpMtopRemoteListener(){

				@Override
				public void onSuccessed(int what, MtopResponse mtopResponse, BaseOutDo cloneOutData, Object context) {

					MtopCybertronFollowAccountByNickResponseData remoteResult = null;
					if (cloneOutData instanceof MtopCybertronFollowAccountByNickResponse) {
						remoteResult = ((MtopCybertronFollowAccountByNickResponse)cloneOutData).getResponseData();
					}

					// Passing an empty nick forces the fallback in handleContactAndCallback into
					// its userId branch.
					handleContactAndCallback(remoteResult, "", userId, ownerId, channel, listener);
				}

				@Override
				public void onFailed(int what, MtopResponse mtopResponse, Object context) {
					handleContactAndCallback(null, "", userId, ownerId, channel, listener);
				}

			});
		}
	}

	/**
	 * 远程查询成功，入库并回调，失败则从数据库取值，并回调
	 * @param remoteResult
	 * @param nick
	 * @param userId
	 * @param ownerId
	 * @param channel
	 */
	private void handleContactAndCallback(final MtopCybertronFollowAccountByNickResponseData remoteResult, String nick, long userId, String ownerId, final ChannelType channel, final MessageAccountInfoListener listener){
		// A response counts as usable only if it has a non-empty nick; a null body (failed call or
		// unexpected response type) and a blank nick both take the database fallback.
		if(remoteResult != null && !TextUtils.isEmpty(remoteResult.getNick())){
			//远程返回结果正常，入库并回调

			Contact contact = setRelation(remoteResult, ownerId, channel, listener!=null ? listener.getAccountInfoHook() : null);

			if(contact != null){
				//入库成功回调
				if(listener != null){
					listener.onGetAccountInfoSuccess(contact);
				}
			}else{
				//入库失败回调
				if(listener != null){
					listener.onGetAccountInfoFailed("单个查询，入库失败");
				}
			}

		}else{

			//远程返回结果异常，从数据库取值，并回调
			AmpLog.Loge(TAG, "getContact error:");
			Contact contact = null;
			// Nick takes priority over userId; the lookup here skips the isValidate check, so an
			// expired record is still returned as a success when the network gives nothing.
			if(!TextUtils.isEmpty(nick)){
				contact = getContactByNickFromDB(nick, ownerId, channel.getValue());
			}else if(userId > 0){
				contact = getContactByUserIDFromDB(userId, ownerId, channel.getValue());
			}
			if(listener != null){
				if(contact != null){
					listener.onGetAccountInfoSuccess(contact);
				}else{
					listener.onGetAccountInfoFailed("单个查询，降级失败");
				}
			}
		}
	}

	/*************************************************************************
	 * contactMap的key为userid
	 * 在后台线程中拉取用户信息，在回调中处理入库业务
	 *************************************************************************/
	public void asyncFetchAccountInfoBatch(final List<Long> userIds,final String ownerId, final MessageAccountInfoListener listener) {

		// Same background hand-off as the single lookups, running fetchAccountInfoList off the
		// caller's thread.
		AmpSdkUtil.doBackGroundTask(new AmpRunnable() {
			@Override
			public void execute() {
				fetchAccountInfoList(userIds, ownerId, listener);
			}
		});
	}

	/**
	 * 该方法不能在ui线程调用
	 * contactMap的key为userid
	 * 本地无有效数据的userId远程拉取，在回调中处理入库业务
	 * @param userIds
	 * @param ownerId
	 * @param listener
	 */
	public void fetchAccountInfoList(List<Long> userIds, final String ownerId, final MessageAccountInfoListener listener){
		// Shared with the remote callback below: it starts with the locally valid contacts and is
		// completed there, keyed by user id.
		final Map<Long,Contact> contactMap = new HashMap<Long, Contact>();

		// 筛选出本地无数据的userId
		final List<Long> needRequestContactList = new ArrayList<Long>();
		for (long userId : userIds) {
			// Batch lookups always use the synic channel, regardless of the channel of the
			// requested accounts.
			Contact contact = getValidContactByUserIDFromDB(userId, ownerId, ChannelType.SYNIC_CHANNEL_ID.getValue());
			if (contact == null ) {
				needRequestContactList.add(userId);
			}else{
				contactMap.put(userId, contact);
			}
		}

		// 存在远程拉取，拉取结果通过回调返回
		if(needRequestContactList.size() > 0){

			// Only the ids with no valid local record are sent; for example, of ids [1, 2, 3] with
			// 2 cached and valid, the request carries [1, 3] and contactMap already holds 2.
			mAccountInfoBusiness.getAccountInfoBatchFromRemote(needRequestContactList, new AmpMtopRemoteListener() {

				@Override
				public void onSuccessed(int what, MtopResponse mtopResponse, BaseOutDo cloneOutData, Object context) {
					// Starts as an empty list, so a successful call with an unexpected response
					// type or an empty result reaches the handler as an empty list rather than
					// null.
					List<MtopCybertronFollowAccountByNickResponseData> remoteResult = new ArrayList<MtopCybertronFollowAccountByNickResponseData>();

					if (cloneOutData instanceof MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse) {
						MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData remoteData = ((MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse)cloneOutData).getData_2();
						if(remoteData != null && remoteData.getResult() != null && remoteData.getResult().size() > 0){
							remoteResult = remoteData.getResult();
						}
					}
					// Because remoteResult is never null here, this path always ends in
					// onGetBatchAccountInfoSuccess, with whatever local and remote entries were
					// collected.
					handleContactBatchAndCallback(remoteResult,  contactMap, ownerId, needRequestContactList, listener);
				}

				@Override
				public void onFailed(int what, MtopResponse mtopResponse, Object context) {
					// Null marks the failure path, which makes the handler check the database for
					// every requested id.
					handleContactBatchAndCallback(null, contactMap, ownerId, needRequestContactList, listener);
				}
			});

		}else if(listener != null){
			// Every requested id was found valid locally, so the listener is answered
			// synchronously without any network call.
			listener.onGetBatchAccountInfoSuccess(contactMap);
		}
	}


	/**
	 * 远程查询成功，入库并回调，失败则从数据库取值，并回调
	 * @param remoteResults
	 * @param requestUserIds
	 * @param listener
	 */
	private void handleContactBatchAndCallback(final List<MtopCybertronFollowAccountByNickResponseData> remoteResults, final Map<Long,Contact> contactMap, String ownerId, final List<Long> requestUserIds, final MessageAccountInfoListener listener){
		// 远程拉取结果不为空，则遍历结果进行数据处理
		if(remoteResults != null){
			//远程返回结果正常，入库并回调

			for(int i=0;i<remoteResults.size();i++) {
				// The value stored is setRelation's return, which is null when a result lacks user
				// type, nick or user id, so the map can contain null entries keyed by that
				// result's user id.
				contactMap.put(remoteResults.get(i).getUserId(), setRelation(remoteResults.get(i), ownerId, ChannelType.SYNIC_CHANNEL_ID, listener!=null ? listener.getAccountInfoHook() : null));
			}

		}else{
			// 异常则遍历本地数据库是否存在
			if(getExistLocalRecordContactList(requestUserIds, ownerId, contactMap, ChannelType.SYNIC_CHANNEL_ID.getValue()).size() != requestUserIds.size() ){
				//本地无本地数据，远程拉取失败，则降级失败，通知调用者
				if(listener != null){
					// Returning here prevents the success callback below from also firing.
					listener.onGetAccountInfoFailed("批量接口请求失败，降级失败");
				}
				return;
			}
		}

		// Reached after a remote success or a complete local fallback; the map mixes cached,
		// freshly stored and fallback contacts.
		if(listener != null){
			listener.onGetBatchAccountInfoSuccess(contactMap);
		}
	}

	/*************************************************************************
	 * 该方法不能在ui线程调用
	 *************************************************************************/
	public boolean syncFetchAccountInfoBatch(final List<Long> userIds, final String ownerId, final MessageAccountInfoHook hook) {
		//筛选出本地无数据的userId
		List<Long> needRequestContactList = new ArrayList<Long>();
		// Mirrors the filtering in fetchAccountInfoList but keeps no map, because only a success
		// flag is returned.
		for (long userId : userIds) {
			Contact contact = getValidContactByUserIDFromDB(userId, ownerId, ChannelType.SYNIC_CHANNEL_ID.getValue());
			if (contact == null ) {
				needRequestContactList.add(userId);
			}
		}
		if(needRequestContactList.size() > 0){
			// Blocking remote call, which is why this method must not run on the UI thread.
			List<MtopCybertronFollowAccountByNickResponseData> remoteResults = mAccountInfoBusiness.syncGetAccountInfoBatchFromRemote(needRequestContactList);
			//远程返回结果异常，从数据库取数据，取到则返回成功
			if(remoteResults != null) {
				for(int i=0;i<remoteResults.size();i++) {
					setRelation(remoteResults.get(i), ownerId, ChannelType.SYNIC_CHANNEL_ID, hook);
				}
				// Any non-null result counts as success, even if setRelation rejects or the hook
				// skips storing some entries.
				return true;
			}else if(getExistLocalRecordContactList(needRequestContactList, ownerId, ChannelType.SYNIC_CHANNEL_ID.getValue()).size() == needRequestContactList.size()){
				return true;
			}
		}else{
			// No remote call was needed because every id had a valid local record.
			return true;
		}
		return false;
	}

	/**
	 * 从数据库中读取数据，并判读数据是否过期,若本地没有则返回null
	 * @param nick :昵称
	 * @param ownerId :当前登录用户id
	 * @return Contact :null为没有值,否则有值
	 */
	public Contact getValidContactByNickFromDB(String nick, String ownerId, int channel) {

		Contact contact = getContactByNickFromDB(nick, ownerId, channel);

		// A record that fails isValidate is treated as absent, which sends the caller to the
		// remote path.
		if ((contact != null) && contact.isValidate()) {
			AmpLog.Logd(TAG, "getRelation;", contact);
			return contact;
		} else {
			return null;
		}
	}


	/**
	 * 从数据库中读取数据,若本地没有则返回null
	 * @param nick :昵称
	 * @param ownerId :当前登录用户id
	 * @return Contact :null为没有值,否则有值
	 */
	public Contact getContactByNickFromDB(String nick, String ownerId, int channel) {

		AmpLog.Logd(TAG, "getContactByNickFromDb=", nick);
		// 如果传过来的昵称为空,then 返回null
		if ((!TextUtils.isEmpty(nick)) && (!TextUtils.isEmpty(ownerId))) {
			Contact result = null;
			Contact paramAccount = new Contact();
			// The nick goes through getMainAccount before the query, matching setRelation, which
			// stores the same normalised value as the account.
			paramAccount.setAccount(AmpSdkUtil.getMainAccount(nick));
			paramAccount.setOwnerId(ownerId);
			paramAccount.setChannelID(channel);

			// The second argument is 1, and only a result list of exactly one entry is accepted;
			// any other size yields null.
			List<Contact> resultAccounts = mContactDao.query(paramAccount, 1);
			if ((resultAccounts != null) && (resultAccounts.size() == 1)) {

				result = resultAccounts.get(0);
			}

			return result;
		} else {
			AmpLog.Loge(TAG, "getContactByNickFromDb error:account=", nick, ";loginid=", ownerId);
			return null;
		}
	}

	/**
	 * 从数据库中读取数据，并判读数据是否过期,若本地没有则返回null
	 * @param userId :userId
	 * @param ownerId :当前登录用户id
	 * @return Contact :null为没有值,否则有值
	 */
	private Contact getValidContactByUserIDFromDB(long userId, String ownerId, int channel) {

		// Same freshness filter as getValidContactByNickFromDB, applied to the id lookup.
		Contact contact = getContactByUserIDFromDB(userId, ownerId, channel);

		if ((contact != null) && contact.isValidate()) {
			AmpLog.Logd(TAG, "getRelation;", contact);
			return contact;
		} else {
			return null;
		}
	}

	/**
	 * 从数据库中读取数据,若本地没有则返回null
	 * @param userId :userId
	 * @param ownerId :当前登录用户id
	 * @return Contact :null为没有值,否则有值
	 */
	public Contact getContactByUserIDFromDB(long userId, String ownerId, int channel) {

		AmpLog.Logd(TAG, "getContact:userId=", "" +userId);

		// 如果传过来的userId为空,then 返回null
		if ((userId != 0)) {
			Contact paramAccount = new Contact();
			paramAccount.setUserId(userId);
			paramAccount.setOwnerId(ownerId);
			paramAccount.setChannelID(channel);
			List<Contact> resultAccounts = mContactDao.query(paramAccount, 1);
			if ((resultAccounts != null) && (resultAccounts.size() == 1)) {

				AmpLog.Logd(TAG, "getContact:result=", resultAccounts.get(0));
				return resultAccounts.get(0);
			}
		}
		return null;
	}

	/**
	 * 使某个账户失效
	 * @param userId
	 * @param checkNecessity:是否检查需要执行,减少数据库查询次数
	 * @return
	 */
	public boolean inValidContactByUserIdLocal(long userId, String ownerId, int channel, boolean checkNecessity){
		AmpLog.Logd(TAG, "inValidContactByUserIdLocal userId=", userId);
		if(userId <= 0){
			AmpLog.Loge(TAG, "inValidContactByUserIdLocal userId is empty");
			return false;
		}else{
			Contact param = new Contact();

			// With the check on, a missing record returns false and an already invalid one returns
			// true without writing; otherwise the stored row id is copied into the update
			// parameters.
			if(checkNecessity){
				//检查是否需要失效
				Contact oldContact = getContactByUserIDFromDB(userId, ownerId, channel);
				if(oldContact == null){
					AmpLog.Logd(TAG, "inValidContactByUserIdLocal do not exist local");
					return false;
				}else if(!oldContact.isValidate()){
					AmpLog.Logd(TAG, "inValidContactByUserIdLocal local record is already invalid");
					return true;
				}
				param.setId(oldContact.getId());
			}

			param.setUserId(userId);
			param.setOwnerId(ownerId);
			param.setChannelID(channel);
			// A cache time of zero is what this class writes to mark a record stale, so it fails
			// isValidate on the next valid-only lookup and is fetched remotely again.
			param.setCacheTime(0);
			return mContactDao.update(param);
		}
	}

	/**
	 * 使某个账户失效
	 * @param nick
	 * @param checkNecessity:是否检查需要执行,减少数据库查询次数
	 * @return
	 */
	public boolean inValidContactByNickLocal(String nick, String ownerId, int channel, boolean checkNecessity){
		AmpLog.Logd(TAG, "inValidContactByNickLocal nick=", nick);
		if(TextUtils.isEmpty(nick)){
			AmpLog.Loge(TAG, "inValidContactByNickLocal nick is empty");
			return false;
		}else{
			Contact param = new Contact();
			if(checkNecessity){
				//检查是否需要失效
				Contact oldContact = getContactByNickFromDB(nick, ownerId, channel);
				if(oldContact == null){
					AmpLog.Logd(TAG, "inValidContactByNickLocal do not exist local");
					return false;
				}else if(!oldContact.isValidate()){
					AmpLog.Logd(TAG, "inValidContactByNickLocal local record is already invalid");
					return true;
				}
				// Copies the existing row id into the update, as in the userId variant; without
				// the check the update carries only account, owner, channel and cache time.
				param.setId(oldContact.getId());
			}

			// Normalised the same way as the stored account so the update targets the row written
			// by setRelation.
			param.setAccount(AmpSdkUtil.getMainAccount(nick));
			param.setOwnerId(ownerId);
			param.setChannelID(channel);
			param.setCacheTime(0);
			return mContactDao.update(param);
		}
	}


	/**
	 * 该方法只能在非UI线程调用
	 * 检测多个UserId所绑定的联系人，返回本地已绑定的联系人List
	 */
	private List<Contact> getExistLocalRecordContactList(List<Long> userIdList, String ownerId, int channel) {
		// Uses the unfiltered lookup, so expired records count as existing.
		List<Contact> existList = new ArrayList<Contact>();
		for (long userId : userIdList) {
			Contact contact = getContactByUserIDFromDB(userId, ownerId, channel);
			if(contact != null){
				existList.add(contact);
			}
		}
		return existList;
	}

	/**
	 * 该方法只能在非UI线程调用
	 * 检测多个UserId所绑定的联系人，返回本地已绑定的联系人List，并放入contactMap
	 */
	private List<Contact> getExistLocalRecordContactList(List<Long> userIdList, String ownerId, Map<Long,Contact> contactMap, int channel) {

		// A null map is replaced by a local one, so found contacts then reach the caller only
		// through the returned list.
		if(contactMap == null){
			contactMap = new HashMap<Long,Contact>();
		}

		List<Contact> existList = new ArrayList<Contact>();
		for (long userId : userIdList) {
			Contact contact = getContactByUserIDFromDB(userId, ownerId, channel);
			if(contact != null){
				existList.add(contact);
				contactMap.put(contact.getUserId(), contact);
			}
		}
		return existList;
	}

	/**
	 * 描述 : 将账户的相关信息更新到数据库中
	 * 如果ownerId或者数据包为空,则返回null
	 *
	 * @param data :账户数据包
	 * @param ownerId :当前登录用户ID
	 * @return Contact :空表示请求失败,否则请求成功,里面的有值
	 */
	public Contact setRelation(MtopCybertronFollowAccountByNickResponseData data, String ownerId, ChannelType channel, MessageAccountInfoHook hook) {

		Contact contact = null;
		// 账户信息不为空则 更新账户的信息
		if ((!TextUtils.isEmpty(ownerId)) && (data != null)) {

			try {

				// 将接受到的数据包 包装成本地的Account数据类型
				if ((data.getUserType() != null) && (!TextUtils.isEmpty(data.getNick())) && (data.getUserId() != null)) {
					contact = new Contact();
					contact.setAccountType(data.getUserType());
					contact.setDisplayName(data.getDisplayName());
					contact.setHeadImg(data.getHeadImgUr());
					if(!TextUtils.isEmpty(data.getOpenTarget())){
						contact.setActionUrl(data.getOpenTarget());
					}
					contact.setFriend(data.getFriend());

					// The hook runs after the display fields are filled but before account, owner,
					// channel, user id, cache time and ccode are set, so it can change the former
					// while its changes to the latter are overwritten.
					if(hook!=null){
						hook.setContactInfoHook(data,contact);
					}
					contact.setAccount(AmpSdkUtil.getMainAccount(data.getNick()));
					contact.setOwnerId(ownerId);
					contact.setOwner(AmpManager.getParamsProvider().getNick());
					contact.setChannelID(channel.getValue());
					contact.setUserId(data.getUserId());
					// Stamping the current time as cache time is what makes the stored record pass
					// isValidate on later reads.
					contact.setCacheTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
					contact.setServerVersion(data.getModifyTime());
					//设置ccode
					if (channel == ChannelType.WX_CHANNEL_ID) {
						// The WX channel uses the normalised account itself as the ccode; other
						// channels derive a private ccode from the numeric owner id and the
						// contact's user id.
						contact.setCcode(contact.getAccount());
					} else {
						// Long.parseLong throws for a non-numeric ownerId; the catch below only
						// logs, so the partly filled contact is returned without being stored.
						String ccode = AmpSdkUtil.createPrivateCcode(Long.parseLong(ownerId), data.getUserId());
						contact.setCcode(ccode);
					}
					contact.setPhoneNum(data.getPhoneNum());
					contact.setExt(data.getExt());

					//由hook决定是否入库
					if (hook == null || hook.isNeedRestore(data)) {
						replaceContact(contact);
					}


					AmpLog.Logd(TAG, "setRelation:", contact);
				}else{
					AmpLog.Loge(TAG, "setRelation:serverData error", JSON.toJSONString(data));
					contact = null;
				}

			}catch (Exception e){
				AmpLog.Loge(TAG, "setRelation error");
			}
		}

		// 最后返回将服务器的结果映射成本地的数据结果
		return contact;
	}

	/**
	 * Stamps only the modification time before the DAO update; the creation time is left as the
	 * caller set it.
	 */
	public boolean updateContact(Contact Contact){

		AmpLog.Logd(TAG, "updateContact;", Contact);
		Contact.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
		return mContactDao.update(Contact);
	}

	/**
	 * Stamps both creation and modification time with the same time source before inserting.
	 */
	public boolean addContact(Contact Contact){

		AmpLog.Logd(TAG, "addContact;", Contact);
		Contact.setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
		Contact.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
		return mContactDao.add(Contact);
	}

	/**
	 * Both timestamps are reset to now even when the replace overwrites an existing row, so the
	 * creation time reflects the last replace.
	 */
	public boolean replaceContact(Contact Contact){

		Contact.setCreateTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
		Contact.setModifyTime(AmpTimeStampManager.instance().getCurrentTimeStamp());
		return mContactDao.replace(Contact);
	}


	/**
	 * Sends the remind setting to the server and, on a recognised response, mirrors it into the
	 * local conversation of the logged-in user with this contact.
	 */
	public void setRemindTypeByUserId(final long userId, final boolean isRemind, final MessageStateCallBackListener listener){

		mAccountRelationBusiness.setRemindTypeByUserId(userId, isRemind, new AmpMtopRemoteListener() {

			@Override
			public void onSuccessed(int what, MtopResponse mtopResponse, BaseOutDo cloneOutData, Object context) {
				if(cloneOutData!=null && cloneOutData instanceof MtopTaobaoAmpImSetRelationResponse){
					//修改本地conversation的数据库
					Conversation conversation = new Conversation();
					try {
						// The ccode is built from the logged-in user id and the target userId; if
						// parsing fails it is logged and the local update still runs without a
						// ccode.
						String ccode = AmpSdkUtil.createPrivateCcode(Long.parseLong(
								AmpManager.getParamsProvider().getUserId()), userId);
						conversation.setCcode(ccode);
					} catch (Exception e) {
						AmpLog.Loge(TAG, e);
					}

					conversation.setOwnerId(AmpManager.getParamsProvider().getUserId());
					// The local update is always written to the official channel, with remind type
					// stored as "1" for on and "0" for off.
					conversation.setChannelID(ChannelType.OFFICAL_CHANNEL_ID.getValue());
					conversation.setRemindType(isRemind ? "1" : "0");
					AmpManager.instance().getConversationService().updateConversationLocal(conversation);

					if(listener != null){
						listener.onSuccess(true, userId, null);
					}
				}else{
					//网络请求成功，但是返回数据为空，回调
					if(listener != null){
						// The call succeeded but returned no response of the expected type, so the
						// local conversation is left unchanged.
						listener.onFail("数据返回为空", userId, null);
					}
				}
			}

			@Override
			public void onFailed(int what, MtopResponse mtopResponse, Object context) {
				if(listener != null){
					// The server's return message is handed to the listener as the failure reason.
					listener.onFail(mtopResponse.getRetMsg(), userId, null);
				}
			}
		});
	}
}
