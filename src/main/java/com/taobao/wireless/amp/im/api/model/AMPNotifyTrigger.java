/*
 * Carries one trigger notification as a mutable bean implementing BaseNotify: a receiver, an
 * owner, a code, the triggering and related users, the event type and time, and free-form content.
 * Each getter and setter only reads or writes its own field, with no checks or defaults, so every
 * field is null until it is set.
 */
package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;

@Id(4L)
public class AMPNotifyTrigger implements BaseNotify{

    /**
     * Fixed version number for Java serialization; changing it stops data written with the old
     * value from being read back.
     */
    private static final long serialVersionUID = -2247715549848694477L;

    private Long             receiverId;

    private Long             ownerUserId;

    private String           code;

    /*
     * 触发用户Id
     */
    private Long             TriggerUserId;

    /*
     * 相关用户Id
     */
    private Long             relationUserId;

    /**
     * 触发事件类型
     */
    private Long             triggerType;

    /**
     * 触发时间
     */
    private Long             triggerTime;

    /**
     * 触发内容
     */
    private String           content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(Long ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public Long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Long receiverId) {
        this.receiverId = receiverId;
    }

    public Long getTriggerUserId() {
        return TriggerUserId;
    }

    /**
     * The field is spelled TriggerUserId with an upper-case T, so the parameter triggerUserId is a
     * different name and the assignment needs no this. qualifier.
     */
    public void setTriggerUserId(Long triggerUserId) {
        TriggerUserId = triggerUserId;
    }

    public Long getRelationUserId() {
        return relationUserId;
    }

    public void setRelationUserId(Long relationUserId) {
        this.relationUserId = relationUserId;
    }

    public Long getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(Long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public Long getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(Long triggerType) {
        this.triggerType = triggerType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
