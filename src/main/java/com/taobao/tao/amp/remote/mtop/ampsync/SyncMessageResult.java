/*
 * Payload of the sync response: a user id, an end flag, an end sync id and a list of messages,
 * each message an untyped key-value map.
 */
package com.taobao.tao.amp.remote.mtop.ampsync;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SyncMessageResult implements IMTOPDataObject {
	
    private Long userId;
    /**
     * These fields use boxed types, so each is null until set. Unboxing getIsEnd or getEndSyncId
     * into a primitive without a null check throws NullPointerException.
     */
    private Boolean isEnd;
    private Long endSyncId;
    private List<Map<String, Object>> messageList;
    
    
    public Long getUserId() {
        return userId;
    }
    public void setUserId(Long userId) {
        this.userId = userId;
    }
    public Boolean getIsEnd() {
        return isEnd;
    }
    public void setIsEnd(Boolean isEnd) {
        this.isEnd = isEnd;
    }
    public Long getEndSyncId() {
        return endSyncId;
    }
    public void setEndSyncId(Long endSyncId) {
        this.endSyncId = endSyncId;
    }
    public List<Map<String, Object>> getMessageList() {
        return messageList;
    }
    public void setMessageList(List<Map<String, Object>> messageList) {
        this.messageList = messageList;
    }


}
