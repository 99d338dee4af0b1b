/*
 * Holds one conversation's summary record on top of BaseModel: last contact time, content and
 * code, unread count, remind and has-message strings, type, draft, extra data, cache time and a
 * packed function bitmask. Identity is BaseModel's plus ccode and channelID. Most setters also
 * raise a per-field change flag. These flags start false and nothing here clears them, so a caller
 * can tell which values were assigned on this instance. The bitmask is only read and written
 * through helpers that each touch their own bits.
 */
package com.taobao.tao.amp.db.model;

import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.enu.MessageType;

public class Conversation extends BaseModel{
	private static final long serialVersionUID = 1L;
	
	private long 		lastContactTime;
	
	private String 		lastContactContent;
	
	private String 		lastContactCode;
	
	private int 		unReadMessageNum;

	private String 		remindType  		= "1"; 
	
	/**
	 * Starts at "1", so isHasMsg reports true until setHasMsg stores some other value.
	 */
	private String 		hasMsg 	= "1";

	private String 		conversationType  	= MessageType.user.code();
	//会话草稿
	private String      conversationDraft;
	//会话功能控制位
	//0 有@:0无@  , 1有,默认为0
	//1 视频是否播放:0已播,1未播
	//2-3 最后一条消息的发送状态 默认为0
	//00 成功
	//01 发送中
	//10 失败
	//4     是否是临时会话
	private int         conversationFunction;

	

	/*****以下是额外扩展字段，用于存储JSON结果********/
	private ConversationExtra extra;
	
	/**
	 * Compared against the current timestamp in isValidate; assigning it through setCacheTime
	 * raises cacheTimeChange.
	 */
	private long cacheTime;
	
	/**
	 * Together with ccode, decides equals and hashCode beyond BaseModel's own fields.
	 */
	private int channelID;
	private String ccode;
	
	//所有子类都要在这些地方都要设置变量
	//不要将变量直接进行拼接，例如:isA = isB|isC ,这样无法将变量设置为初始值
	private boolean isRemindTypeChange = false;
	private boolean isHasMsgChange = false;
	private boolean isDraftChange=false;
	private boolean isFunctionChange=false;
	private boolean isExtraChange=false;
	private boolean isLastContactCodeChange=false;
	private boolean isUnReadMessageNumChange=false;
	private boolean contentChange = false;
	/**
	 * Has no initializer, but a boolean field still starts false, like the flags above.
	 */
	private boolean cacheTimeChange ;
	
	
	public ConversationExtra getExtra() {
		return extra;
	}

	public void setExtra(ConversationExtra extra) {
		// Raised on every call, even when the new value is null or equal to the old one.
		isExtraChange=true;
		this.extra = extra;
	}
	public boolean isExtraChange() {
		return isExtraChange;
	}

	public String getConversationDraft() {
		return conversationDraft;
	}

	public void setConversationDraft(String conversationDraft) {
		isDraftChange=true;
		this.conversationDraft = conversationDraft;
	}

	public boolean isAt() {
		// Bit 0 (0x1) holds the @ state.
		return (this.conversationFunction & 1)==1;
	}
	
	public boolean isVideoPlay(){
		// Bit 1 set means the video is not yet played, so a conversation with function 0 reports
		// played.
		return (this.conversationFunction & 0x2)==0;
	}
	
	public boolean isSendSuccess(){
		// Success means bits 2 and 3 are both zero. For example, 0x5 & 0xc gives 0x4, so this
		// returns false while a send is in progress.
		return (this.conversationFunction & (0xc))==0;
	}
	
	public boolean isSending(){
		// Tests bit 2 alone. The failed state (bit 3 only) has no getter of its own and reads as
		// neither success nor sending.
		return (this.conversationFunction & (0x4))==0x4;
	}
	
	public boolean isTemp(){
		return (this.conversationFunction & (0x10))==0x10;
	}
	
	public void setAt(boolean isAt) {
		// Each bit setter marks isFunctionChange before editing its bit, even if the bit already
		// had the requested value.
		isFunctionChange=true;
		if(!isAt){
			this.conversationFunction&=(0xfffe);
		}else{
			this.conversationFunction|=(0x1);
		}
	}
	
	public void setVideoPlay(boolean isPlay){
		isFunctionChange=true;
		if(!isPlay){
			// Inverted sense: "not played" sets bit 1, and "played" clears it.
			this.conversationFunction|=(0x2);
		}else{
			this.conversationFunction&=(0xfffd);
		}
	}
	
	public void setLastSendMessageState(String state){
		isFunctionChange=true;
		//00 成功
		//01 发送中
		//10 失败
		if(MessageStatusEx.sending.code().equals(state)){
			this.conversationFunction&=(0xfff7);
			this.conversationFunction|=(0x4);
		}else if(MessageStatusEx.failed.code().equals(state)){
			this.conversationFunction&=(0xfffb);
			this.conversationFunction|=(0x8);
		}else{
			this.conversationFunction&=(0xfff3);
		}
	}
	
	public void setTempState(boolean isTemp){
		isFunctionChange=true;
		if(isTemp){
			// Bit 4 (0x10) marks a temporary conversation.
			this.conversationFunction |= (0x10);
		}else{
			this.conversationFunction &= (0xffef);
		}
	}
	
	public int getConversationFunction() {
		return conversationFunction;
	}

	public void setConversationFunction(int conversationFunction) {
		// Replaces the whole mask and, unlike the bit setters, leaves isFunctionChange unchanged.
		this.conversationFunction = conversationFunction;
	}

	public boolean isDraftChange() {
		return isDraftChange;
	}

	public boolean isFunctionChange() {
		return isFunctionChange;
	}
	
	
	public String getCcode() {
		return ccode;
	}

	/**
	 * ccode, channelID, lastContactTime and conversationType setters raise no change flag.
	 */
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public long getLastContactTime() {
		return lastContactTime;
	}
	public void setLastContactTime(long lastContactTime) {
		this.lastContactTime = lastContactTime;
	}
	public String getLastContactContent() {
		return lastContactContent;
	}
	public void setLastContactContent(String lastContactContent) {
		this.contentChange=true;
		this.lastContactContent = lastContactContent;
	}
	
	public int getUnReadMessageNum() {
		return unReadMessageNum;
	}
	public void setUnReadMessageNum(int unReadMessageNum) {
		this.isUnReadMessageNumChange=true;
		this.unReadMessageNum = unReadMessageNum;
	}

	public boolean isUnReadMessageNumChange() {
		return isUnReadMessageNumChange;
	}

	public boolean isContentChange() {
		return contentChange;
	}

	public boolean isHasMsg() {
		// Comparing from the literal keeps a null hasMsg from throwing; null simply reads as
		// false.
		return "1".equals(getHasMsg());
	}

	public String getHasMsg() {
		return hasMsg;
	}

	public void setHasMsg(String hasMsg) {
		this.isHasMsgChange=true;
		this.hasMsg = hasMsg;
	}
	
	public boolean isHasMsgChange(){
		return isHasMsgChange;
	}

	
	
	public int getChannelID() {
		return channelID;
	}

	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}

	public String getRemindType() {
		return remindType;
	}

	public void setRemindType(String remindType) {
		this.isRemindTypeChange=true;
		this.remindType = remindType;
	}
	
	public boolean isRemindTypeChange(){
		return isRemindTypeChange;
	}

	
	public String getConversationType() {
		return conversationType;
	}
	
	public void setConversationType(String conversationType) {
		this.conversationType = conversationType;
	}

	
	public String getLastContactCode() {
		return lastContactCode;
	}

	public void setLastContactCode(String lastContactCode) {
		this.isLastContactCodeChange=true;
		this.lastContactCode = lastContactCode;
	}

	/**
	 * Reports the flag raised by setLastContactCode.
	 */
	public boolean isLastContentCodeChange() {
		return isLastContactCodeChange;
	}	
	
	public long getCacheTime() {
		return cacheTime;
	}

	/**
	 * 设置缓存时间
	 * @param cacheTime
	 */
	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
		cacheTimeChange=true;
	}

	public boolean isCacheTimeChange() {
		return cacheTimeChange;
	}

	/**
	 * 判断缓存数据是否有效
	 * @return
	 */
	public boolean isValidate(){
		// Valid while the current timestamp is at most 3600000 past cacheTime. With cacheTime
		// still at 0, the difference is the whole current timestamp. A cacheTime ahead of the
		// current time gives a negative difference, which still counts as valid.
		return AmpTimeStampManager.instance().getCurrentTimeStamp()-getCacheTime()<=3600000L;
	}
	
	@Override
	public String toString() {
		// Also prints id, owner, ownerId, createTime, col1 and col2, which are inherited from
		// BaseModel.
		return "Conversation [id=" + id + ", ccode=" + ccode + ", owner=" + owner + ", ownerId=" + ownerId + ", channelID=" + channelID    
				+ ", lastContactTime=" + lastContactTime + ", lastContactContent=" + lastContactContent 
				+ ", createTime=" + createTime + ", unReadMessageNum="
				+ unReadMessageNum + ", remindType=" + remindType
				+ ", hasMsg=" + hasMsg 
				+ ", conversationType="
				+ conversationType + ", contentChange=" + contentChange +
				", col1="+col1+", col2="+col2+"]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((ccode == null) ? 0 : ccode.hashCode());
		// Mixing channelID into the hash matches equals, where the same ccode on two channels
		// gives two distinct conversations.
		result = prime*result+channelID;//将渠道ID加入,方便进行判断处理
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// The class check after super.equals guarantees the cast below succeeds.
		if (getClass() != obj.getClass())
			return false;
		Conversation other = (Conversation) obj;
		if (ccode == null) {
			if (other.ccode != null)
				return false;
		} else if (!ccode.equals(other.ccode))
			return false;
		
		if(channelID!=other.channelID){
			return false;
		}
		return true;
	}
	
	
	
	
	
	
	
}
