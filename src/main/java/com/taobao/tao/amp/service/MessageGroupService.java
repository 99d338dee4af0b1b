package com.taobao.tao.amp.service;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.datasource.MessageAccountInGroupDataSource;
import com.taobao.tao.amp.datasource.MessageGroupInfoDataSource;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.listener.group.MessageGroupInfoHook;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.listener.group.MessageGroupUserAndAccountInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupUserInfoListener;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;
import com.taobao.wireless.amp.im.api.model.GroupInfo;

import java.util.List;

/**
 * Log tag; only createGroup below writes a log line with it.
 */
public class MessageGroupService {
	private String TAG = "amp_sdk:MessageGroupService";
	/**
	 * Each service instance creates and keeps its own pair of data sources. Every call below
	 * delegates to one of them, so this class holds no group state of its own.
	 */
	private MessageGroupInfoDataSource groupInfoDataSource = new MessageGroupInfoDataSource();
	private MessageAccountInGroupDataSource accountInGroupDataSource = new MessageAccountInGroupDataSource();
    
    /**
     * 创建群组
     * 
     * @param group
     * @param groupUserList 群初始人员
     * @param listener
     */
    public void createGroup(Group group, List<ContactInGroup> groupUserList, MessageGroupOperationListener listener){
    	AmpLog.Logd(TAG, "createGroup");
    	groupInfoDataSource.createGroupRemote(group, groupUserList, listener);
    }
    
    /**
     * 更新群信息
     * 
     * @param group 群对象
     * @param listener
     */
    public void updateGroupInfo(Group group, MessageGroupOperationListener listener){
    	groupInfoDataSource.updateGroupInfo(group, listener);
    }
    
    /**
     * 更新群信息到本地
     * 
     * @param group 群对象
     * @return true:更新成功 false:更新失败
     */
    public boolean updateGroupInfoLocal(Group group) {
    	return groupInfoDataSource.updateGroupLocal(group);
    }
    
    /**
     * 删除群组
     * 
     * @param ccode 群id
     * @param listener
     */
    public void deleteGroup(String ccode, MessageGroupOperationListener listener){
    	// Most methods here scope the operation to the current user's id from the params provider,
    	// read at call time. The methods that take an ownerId parameter use that value instead.
    	groupInfoDataSource.deleteGroup(ccode, AmpManager.getParamsProvider().getUserId(), listener);
    }
    
    /**
     * 获取群组信息，回调到listener上
     * 
     * @param ccode 需要获取的群组ccode
     * @param listener 回调GroupInfo
     */
    public void getGroupInfo(String ccode, MessageGroupInfoListener listener){
    	// getGroupInfo and fetchGroupInfo take the same arguments but call different data source
    	// methods, asyncGetGroupInfo and getGroupInfo. Swapping them changes behaviour even though
    	// the signatures match.
    	groupInfoDataSource.asyncGetGroupInfo(ccode, AmpManager.getParamsProvider().getUserId(), listener);
    }
    
    /**
     * 强制获取群组信息
     * 
     * @param ccode 需要获取的群组ccode
     * @param listener 回调群组信息
     */
    public void fetchGroupInfo(String ccode, MessageGroupInfoListener listener) {
    	groupInfoDataSource.getGroupInfo(ccode, AmpManager.getParamsProvider().getUserId(), listener);
    }
    
    /**
     * 从数据库中获取有效的group信息
     * 
     * @param ccode
     * @return Group
     */
    public Group syncGetGroupInfoFromLocal(String ccode){
      // Calls the "valid" lookup. syncGetGroupInfoIgnoreValidTimeFromLocal calls the lookup that
      // skips the valid-time check, so the two can disagree for the same ccode.
      return groupInfoDataSource.getValidGroupInfoByCcodeFromDB(ccode, AmpManager.getParamsProvider().getUserId());
    }
    
    /**
     * 从本地数据库获取群信息，不过滤过期时间
     * 
     * @param ccode
     * @return
     */
    public Group syncGetGroupInfoIgnoreValidTimeFromLocal(String ccode){
      return groupInfoDataSource.getGroupInfoByCcodeFromDB(ccode, AmpManager.getParamsProvider().getUserId());
    }
    
    /**
     * 获取群组信息，回调到listener上
     * 
     * @param ccodeList 需要获取的群组ccode
     * @param listener 回调List<GroupInfo>
     */
    public void getGroupInfoListByCcodeList(List<String> ccodeList, MessageGroupInfoListener listener){
    	groupInfoDataSource.asyncGetGroupInfoListByCcodeList(AmpManager.getParamsProvider().getUserId(), ccodeList, listener);
    }
    
    /**
     * 获取群组信息列表
     * 
     * @param localDataFirst 是否优先使用本地数据
     * @param type 群类型
     * @param listener 回调List<GroupInfo>
     */
    public void getGroupInfoList(boolean localDataFirst, String type, MessageGroupInfoListener listener){
    	groupInfoDataSource.asyncGetGroupInfoList(AmpManager.getParamsProvider().getUserId(), localDataFirst, type, listener);
    }
    
    /**
     * 
     * 强制获取群组信息列表
     * 
     * @param ccodelist 需要遍历更新的群组ccode列表
     * @param ownerId 当前用户id
     */
    public boolean syncGetGroupInfoList(List<String> ccodelist, String ownerId) {
    	// A null listener is passed, so the returned boolean is the only result the caller gets.
    	// The owner comes from the parameter, not from the params provider.
    	return groupInfoDataSource.syncFetchGroupInfoBatch(ccodelist, ownerId, null);
    }
    
    /**
     * 设置群无效
     * 
     * @param ccode 群id
     * 
     * @return true:inValid成功 false:inValid失败
     */
    public boolean inValidGroupInfoLocal(String ccode) {
    	// The trailing true is passed unchanged to the data source.
    	return groupInfoDataSource.inValidGroupLocal(ccode, AmpManager.getParamsProvider().getUserId(), true);
    }
    
    /**
     * 清除群联系人信息和设置群无效
     * 
     * @param ccode 群id
     * 
     * @return true:inValid成功 false:inValid失败
     */
    public boolean inValidGroupLocalAndClearUserList(String ccode) {
    	return groupInfoDataSource.inValidGroupLocalAndClearUserList(ccode, AmpManager.getParamsProvider().getUserId());
    }
    
    /**
     * 添加群信息到本地
     * 
     * @param group 群对象
     * @return true:添加成功 false:添加失败
     */
    public boolean addGroupInfoLocal(Group group) {
    	return groupInfoDataSource.addGroupLocal(group);
    }
    
    /**
     * 根据groupInfo和ownerId设置群关系
     * 
     * @param groupInfo group对象
     */
    public Group setGroupRelation(GroupInfo groupInfo, String relationOwnerId, MessageGroupInfoHook hook){
    	// The relation owner is the explicit relationOwnerId, not the current user.
    	return groupInfoDataSource.setGroupRelation(groupInfo, relationOwnerId, hook);
    }
    
    /**
     * 增加群组用户
     * 
     * @param groupInAccount 加入群的信息，ccode,userId
     * @param listener
     */
    public void addGroupUser(ContactInGroup groupInAccount, MessageGroupOperationListener listener){
    	accountInGroupDataSource.addGroupUserRemote(groupInAccount, listener);
    }
    
    /**
     * 增加群组用户
     * 
     * @param ccode 群id
     * @param groupUserList 加入群的信息列表，ccode,userId
     * @param listener
     */
    public void addGroupUser(String ccode, List<ContactInGroup> groupUserList, MessageGroupOperationListener listener){
    	accountInGroupDataSource.addGroupUserListRemote(ccode, groupUserList, listener);
    }
    
    /**
     * 更新群组用户
     * 
     * @param groupInAccount 群内用户的信息，ccode,userId
     * @param listener
     */
    public void updateGroupUser(ContactInGroup groupInAccount, MessageGroupOperationListener listener){
    	accountInGroupDataSource.updateContactInGroup(groupInAccount, listener);
    }
    
    /**
     * 删除群组用户
     * 
     * @param userId 
     * @param listener
     */
    public void deleteGroupUser(long userId, String ccode, MessageGroupOperationListener listener){
    	// The argument order is userId, then ccode, which is the reverse of
    	// syncDeleteGroupUserLocal.
    	accountInGroupDataSource.deleteGroupUser(userId, ccode, listener);
    }
    
    /**
     * 删除群组用户列表
     * 
     * @param userIds
     * @param listener
     */
    public void deleteGroupUserList(List<Long> userIds, String ccode, MessageGroupOperationListener listener){
    	accountInGroupDataSource.deleteGroupUserList(userIds, ccode, listener);
    }
    
    /**
     * 删除本地用户列表
     * 
     * @param ccode
     * @param userIds
     */
    public void syncDeleteGroupUserLocal(String ccode, List<Long> userIds){
    	// Passes both the current user's id and nick, after ccode and the ids to delete.
    	accountInGroupDataSource.deleteContactInGroupLocal(ccode, userIds, AmpManager.getParamsProvider().getUserId(), AmpManager.getParamsProvider().getNick());
    }
    
    /**
     * 获取群组用户信息
     * 
     * @param userId 需要获取详细信息的用户的userId
     * @param ccode 当前群的ccode
     * @param listener
     */
    public void getGroupUserInfo(long userId, String ccode, MessageGroupUserInfoListener listener){
    	// The trailing flag is the only difference from getGroupUserInfoNotNull: false here, true
    	// there.
    	accountInGroupDataSource.asyncGetContactInGroupByUserId(userId, ccode, AmpManager.getParamsProvider().getUserId(), listener, false);
    }
    
    /**
     * 获取群组用户信息，结果不为空
     * 
     * @param userId 需要获取详细信息的用户的userId
     * @param ccode 当前群的ccode
     * @param listener
     */
    public void getGroupUserInfoNotNull(long userId, String ccode, MessageGroupUserInfoListener listener){
    	accountInGroupDataSource.asyncGetContactInGroupByUserId(userId, ccode, AmpManager.getParamsProvider().getUserId(), listener, true);
    }
    
    /**
     * 强制获取群组用户信息
     * 
     * @param userId 需要获取详细信息的用户的userId
     * @param ccode 当前群的ccode
     * @param listener
     */
    public void fetchGroupUserInfoNotNull(long userId, String ccode, MessageGroupUserInfoListener listener) {
    	// Goes to getContactInGroupByUserId rather than the async variant used by the two methods
    	// above.
    	accountInGroupDataSource.getContactInGroupByUserId(userId, ccode, AmpManager.getParamsProvider().getUserId(), listener, true);
    }
    
    /**
     * 检查当前用户群里的用户信息，有就获取，没有就从数据库中获取并更新
     */
    public ContactInGroup syncGetContactInGroupByUserId(long chatterId, String ccode, String ownerId,
            boolean isNotNull) {
        // The listener argument is null, so the result reaches the caller only through the return
        // value.
        return accountInGroupDataSource.syncGetContactInGroupByUserId(chatterId, ccode, ownerId, null,
                isNotNull);
    }
    
    /**
     * 检查当前用户群里的用户信息，有就获取，没有就从数据库中获取并更新
     */
    public void getContactInGroupByUserId(long chatterId, String ccode, String ownerId,
            boolean isNotNull) {
    	// The listener is null and the method returns void, so the caller receives no result from
    	// this call.
    	accountInGroupDataSource.getContactInGroupByUserId(chatterId, ccode, ownerId, null,
                isNotNull);
    }
    
    /**
     * 获取群组用户信息列表
     * 
     * @param userIdList 需要获取详细信息的用户的userId列表
     * @param ccode 当前群的ccode
     * @param identityList 需要获取详细信息的用户的类型列表
     * @param listener
     */
    public void getGroupUserInfoList(List<Long> userIdList, String ccode, List<GroupUserIdentity> identityList, MessageGroupUserInfoListener listener){
    	// The last two flags are the only difference between the three batch variants: (false,
    	// false) here, (true, false) for NotNull, (true, true) for NotNullAndIgnoreValidTime.
    	accountInGroupDataSource.asyncFetchContactInGroupInfoBatch(userIdList, ccode, AmpManager.getParamsProvider().getUserId(), identityList, listener, false, false);
    }
    
    /**
     * 获取群组用户信息列表，结果不为空
     * 
     * @param userIdList 需要获取详细信息的用户的userId列表
     * @param ccode 当前群的ccode
     * @param identityList 需要获取详细信息的用户的类型列表
     * @param listener
     */
    public void getGroupUserInfoListNotNull(List<Long> userIdList, String ccode, List<GroupUserIdentity> identityList, MessageGroupUserInfoListener listener){
    	accountInGroupDataSource.asyncFetchContactInGroupInfoBatch(userIdList, ccode, AmpManager.getParamsProvider().getUserId(), identityList, listener, true, false);
    }
    
    /**
     * Same as getGroupUserInfoListNotNull except that the second trailing flag is true.
     */
    public void getGroupUserInfoListNotNullAndIgnoreValidTime(List<Long> userIdList, String ccode, List<GroupUserIdentity> identityList, MessageGroupUserInfoListener listener) {
    	accountInGroupDataSource.asyncFetchContactInGroupInfoBatch(userIdList, ccode, AmpManager.getParamsProvider().getUserId(), identityList, listener, true, true);
    }
    
    /**
     * 强制获取群组用户信息列表
     * 
     * @param userIdList 需要获取详细信息的用户的userId列表
     * @param ccode 当前群的ccode
     * @param listener
     */
    public void fetchGroupUserInfoListNotNull(List<Long> userIdList, String ccode, MessageGroupUserInfoListener listener){
    	// The two nulls fill positions that the other batch calls fill with an identity list. This
    	// call passes no identity filter.
    	accountInGroupDataSource.fetchAccountInGroupInfoBatch(userIdList, ccode, AmpManager.getParamsProvider().getUserId(), null, null, listener, true, false);
    }
    
    /**
     * 获取群组用户信息列表
     * 
     * @param ccode 当前群的ccode
     * @param identityList 需要获取详细信息的用户的类型列表
     * @param listener
     */
    public void getGroupUserInfoList(String ccode, List<GroupUserIdentity> identityList, MessageGroupUserInfoListener listener){
    	// This overload takes no userId list and has only one trailing flag, unlike the list-based
    	// overload above.
    	accountInGroupDataSource.asyncFetchContactInGroupInfoBatch(ccode, AmpManager.getParamsProvider().getUserId(), identityList, listener, false);
    }
    
    /**
     * 获取群组用户信息列表，结果不为空
     * 
     * @param ccode 当前群的ccode
     * @param identityList 需要获取详细信息的用户的类型列表
     * @param listener
     */
    public void getGroupUserInfoListNotNull(String ccode, List<GroupUserIdentity> identityList, MessageGroupUserInfoListener listener){
    	accountInGroupDataSource.asyncFetchContactInGroupInfoBatch(ccode, AmpManager.getParamsProvider().getUserId(), identityList, listener, true);
    }
    
    /**
     * 从数据库获取群组用户信息列表
     * 
     * @param userIdList 需要获取详细信息的用户的userId列表
     * @param ccode 当前群的ccode
     * @param identityList 需要获取详细信息的用户的类型列表
     * @param listener
     */
    public void getGroupUserInfoListFromLocal(List<Long> userIdList, String ccode, List<GroupUserIdentity> identityList, MessageGroupUserInfoListener listener){
    	// The argument order is ccode, nick, userId, then the user id list. This differs from the
    	// parameter order of this method.
    	accountInGroupDataSource.asyncGetContactInGroupListByUserIdListFromDB(ccode, AmpManager.getParamsProvider().getNick(), AmpManager.getParamsProvider().getUserId(), userIdList, identityList, listener);
    }
    
    /**
     * 获取groupUser和user信息列表
     * 
     * @param userIdList 需要获取详细信息的用户的userId列表
     * @param ccode 当前群的ccode
     * @param identityList 需要获取详细信息的用户的类型列表
     * @param listener
     */
    public void getGroupUserAndAccountInfoList(String ccode, List<Long> userIdList, List<GroupUserIdentity> identityList, MessageGroupUserAndAccountInfoListener listener){
    	// The trailing flag is false here and true in the NotNull variant below; nothing else
    	// differs.
    	accountInGroupDataSource.asyncFetchGroupUserAndContactInfoList(ccode, userIdList, AmpManager.getParamsProvider().getUserId(), identityList, listener, false);
    }
    
    /**
     * 获取groupUser和user信息列表，结果不为空
     * 
     * @param userIdList 需要获取详细信息的用户的userId列表
     * @param ccode 当前群的ccode
     * @param identityList 需要获取详细信息的用户的类型列表
     * @param listener
     */
    public void getGroupUserAndAccountInfoListNotNull(String ccode, List<Long> userIdList, List<GroupUserIdentity> identityList, MessageGroupUserAndAccountInfoListener listener){
    	accountInGroupDataSource.asyncFetchGroupUserAndContactInfoList(ccode, userIdList, AmpManager.getParamsProvider().getUserId(), identityList, listener, true);
    }
    
    /**
     * 设置群内人员信息无效
     * 
     * @param userIds userId信息
     * @param ccode 群id信息
     *
     * @return true:inValid成功 false:inValid失败
     */
    public boolean inValidGroupUserInfoListLocal(String ccode, List<Long> userIds) {
    	return accountInGroupDataSource.inValidContactsInGroupLocal(ccode, userIds, AmpManager.getParamsProvider().getUserId());
    }
    
    /**
     * 设置群内人员信息无效
     * 
     * @param userId userId信息
     * @param ccode 群id信息
     *
     * @return true:inValid成功 false:inValid失败
     */
    public boolean inValidGroupUserInfoLocal(String ccode, long userId) {
    	// The trailing true is passed unchanged. The current user is the owner whose local records
    	// are changed.
    	return accountInGroupDataSource.inValidContactInGroupLocal(ccode, userId, AmpManager.getParamsProvider().getUserId(), true);
    }
    
    /**
     * 设置userId所有群内人员信息无效
     * 
     * @param userId userId信息
     *
     * @return true:inValid成功 false:inValid失败
     */
    public boolean inValidAllGroupsUserInfoLocal(long userId) {
    	// Applies to this userId in every group stored under the current owner.
    	return accountInGroupDataSource.inValidContactInGroupsLocal(userId, AmpManager.getParamsProvider().getUserId());
    }
    
    /**
     * 获取群内人员信息
     * 
     * @param userId 人员id
     * @param ccode 群id
     * @param identityList 群组人员身份列表
     * 
     * @return contactInGroup群内人员
     */
    public ContactInGroup getContactInGroupInfoByUserIdFromDB(long userId, String ccode, String ownerId, List<GroupUserIdentity> identityList) {
    	return accountInGroupDataSource.getContactInGroupInfoByUserIdFromDB(userId, ccode, ownerId, identityList);
    }
    
    /**
     * 从数据库获取群内人员信息列表
     * 
     * @param ccode
     * @param owner
     * @param ownerId
     * @param userIdList
     * @param identityList
     * @return ContactInGroup列表
     */
    public List<ContactInGroup> getContactInGroupListByUserIdListFromDB(String ccode,
            String owner,
            String ownerId,
            List<Long> userIdList,
            List<GroupUserIdentity> identityList){
      return accountInGroupDataSource.getContactInGroupListByUserIdListFromDB(ccode, owner, ownerId, userIdList, identityList);
    }
    
    /**
     * 从消息列表装配用户在群内的信息
     * 
     * @param ccode
     * @param imMessageList
     * @return true:装配成功 false:装配失败
     */
    public boolean syncAssembleContactInChatroomLocalFromMessageList(String ccode, List<ImMessage> imMessageList){
    	// The data source method name is spelled as it is declared there.
    	return accountInGroupDataSource.assembleContactInChatroomLocalFromMesaageList(ccode, imMessageList, AmpManager.getParamsProvider().getNick(), AmpManager.getParamsProvider().getUserId());
    }
}
