/*
 * Event describing a change to a group's members: the conversation code, an operation string, the
 * affected user ids and a tip message. The id list is stored as given, so later changes by the
 * caller show through getUserIds. The nested enum maps member update kinds to GroupUserUpdateType
 * codes, but the event itself stores the operation as a plain string.
 */
package com.taobao.tao.amp.eventbus.event;

import com.taobao.wireless.amp.im.api.enu.GroupUserUpdateType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

public class AmpGroupOperationEvent extends BaseEvent{
	
	private String ccode;
	private String operation;
	private List<Long> userIds;
	private AMPMessage message;
	
	public AmpGroupOperationEvent(String ccode1,String operation,List<Long> ids, AMPMessage m) {
		ccode = ccode1;
		this.operation = operation;
		userIds = ids;
		message = m; 
	}

	public String getCcode() {
		return ccode;
	}

	public String getOperation() {
		return operation;
	}

	public List<Long> getUserIds() {
		return userIds;
	}
	
	public AMPMessage getMessage(){
		return message;
	}

	public enum AmpGroupOperationType{
		MESSAGE_GROUP_ADD(GroupUserUpdateType.add.code()),//添加群成员
		MESSAGE_GROUP_MODIFY(GroupUserUpdateType.modify.code()),//修改群成员
		MESSAGE_GROUP_DELETE(GroupUserUpdateType.delete.code()),//删除群成员
		MESSAGE_GROUP_LEAVE(GroupUserUpdateType.leave.code());//离开群组

		private String code;
		
		AmpGroupOperationType(String Code){
			code = Code;
		}
		
		public String code(){
			return code;
		}
	}
}
