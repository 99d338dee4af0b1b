package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;

import java.util.List;
import java.util.Map;

//人员的变化
@Id(9)
public class AMPNotifyGroupUserUpdate implements BaseNotify {

	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * 消息所属的owner账号
	 */
	private Long ownerUserId;

	private String groupHeadPic;

	private String groupName;

	/**
	 * updateType is an unchecked String. Any value, including null or empty, is stored as given.
	 */
	private String updateType;

	/**
	 * addUserMap is kept by reference. The setter stores the caller's map and the getter returns
	 * that same instance, so later changes on either side are seen by both. A null map is accepted
	 * and returned unchanged.
	 */
	private Map<String, String> addUserMap;

	/**
	 * userIdList follows the same rule: no copy is made. A null, empty or duplicate-containing
	 * list is stored exactly as given.
	 */
	private List<Long> userIdList;

	//群人员更新
	private String content;

	/**
	 * onlineCount and totalCount are independent boxed Longs. Nothing here checks that onlineCount
	 * stays at or below totalCount, and either may be null.
	 */
	private Long onlineCount;

	private Long totalCount;

	/**
	 * qrCode is stored and returned as given, with no format check here.
	 */
	private String qrCode;

	/**
	 * 消息接受人：目前仅用于回话的核对
	 */
	private Long receiverId;

	private Long operatorUserId;

	/**
	 * 此id指的是查询条件中的id
	 * 可能是消息id(userId,包括对应的服务号的会话，类型为回话id)
	 * 可能是群id，群有up的不去存ccode，ccode为空表示和bizId一样
	 */
	private Long bizId;

	//ccode为空表示和bizId相同，包括userId,groupId和bizCode
	private String ccode;

	private Long time;

	/**
	 * Sets only bizId, ccode and time. All member, count, display and id fields remain null, and
	 * super() reaches only Object.
	 */
	public AMPNotifyGroupUserUpdate(Long bizId, String ccode, Long time) {
		super();
		this.bizId = bizId;
		this.ccode = ccode;
		this.time = time;
	}

	/**
	 * This constructor is needed because declaring the three-argument constructor removes Java's
	 * implicit no-argument one.
	 */
	public AMPNotifyGroupUserUpdate() {

	}

	/**
	 * @return the addUserMap
	 */
	public Map<String, String> getAddUserMap() {
		return addUserMap;
	}

	/**
	 * @param addUserMap
	 *            the addUserMap to set
	 */
	public void setAddUserMap(Map<String, String> addUserMap) {
		this.addUserMap = addUserMap;
	}

	/**
	 * @return the onlineCount
	 */
	public Long getOnlineCount() {
		return onlineCount;
	}

	/**
	 * @param onlineCount
	 *            the onlineCount to set
	 */
	public void setOnlineCount(Long onlineCount) {
		this.onlineCount = onlineCount;
	}

	/**
	 * @return the totalCount
	 */
	public Long getTotalCount() {
		return totalCount;
	}

	/**
	 * @param totalCount
	 *            the totalCount to set
	 */
	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * @return the qrCode
	 */
	public String getQrCode() {
		return qrCode;
	}

	/**
	 * @param qrCode
	 *            the qrCode to set
	 */
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	/**
	 * @return the code
	 */
	@Override
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the ownerUserId
	 */
	@Override
	public Long getOwnerUserId() {
		return ownerUserId;
	}

	/**
	 * @param ownerUserId
	 *            the ownerUserId to set
	 */
	@Override
	public void setOwnerUserId(Long ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	/**
	 * @return the groupHeadPic
	 */
	public String getGroupHeadPic() {
		return groupHeadPic;
	}

	/**
	 * @param groupHeadPic
	 *            the groupHeadPic to set
	 */
	public void setGroupHeadPic(String groupHeadPic) {
		this.groupHeadPic = groupHeadPic;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param groupName
	 *            the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @return the receiverId
	 */
	@Override
	public Long getReceiverId() {
		return receiverId;
	}

	/**
	 * @param receiverId
	 *            the receiverId to set
	 */
	@Override
	public void setReceiverId(Long receiverId) {
		this.receiverId = receiverId;
	}

	/**
	 * @return the operatorUserId
	 */
	public Long getOperatorUserId() {
		return operatorUserId;
	}

	/**
	 * @param operatorUserId
	 *            the operatorUserId to set
	 */
	public void setOperatorUserId(Long operatorUserId) {
		this.operatorUserId = operatorUserId;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the userIdList
	 */
	public List<Long> getUserIdList() {
		return userIdList;
	}

	/**
	 * @param userIdList
	 *            the userIdList to set
	 */
	public void setUserIdList(List<Long> userIdList) {
		this.userIdList = userIdList;
	}

	/**
	 * @return the updateType
	 */
	public String getUpdateType() {
		return updateType;
	}

	/**
	 * @param updateType
	 *            the updateType to set
	 */
	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	/**
	 * @return the bizId
	 */
	public Long getBizId() {
		return bizId;
	}

	/**
	 * @param bizId
	 *            the bizId to set
	 */
	public void setBizId(Long bizId) {
		this.bizId = bizId;
	}

	/**
	 * @return the ccode
	 */
	public String getCcode() {
		return ccode;
	}

	/**
	 * @param ccode
	 *            the ccode to set
	 */
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	/**
	 * @return the time
	 */
	public Long getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(Long time) {
		this.time = time;
	}

}
