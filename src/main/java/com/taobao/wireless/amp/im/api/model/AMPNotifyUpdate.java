/*
 * Carries one update notification as a mutable bean implementing BaseNotify. It has the same
 * receiver, owner and code fields as AMPNotifyTrigger, plus an update type, a ccode, a target user
 * and a modification time. Getters and setters only read and write their fields; nothing is
 * validated or defaulted.
 */
package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;

@Id(24L)
public class AMPNotifyUpdate implements BaseNotify{

    /**
     * Fixed Java serialization version; keep it unchanged so that instances written earlier still
     * deserialize.
     */
    private static final long serialVersionUID = 2781250004601207313L;

    private Long   receiverId;

    private Long   ownerUserId;

    private String code;

    /**
     * Held as a String, unlike the Long triggerType in AMPNotifyTrigger.
     */
    private String type;                             //更新类型

    private String ccode;

    private Long   targetUserId;

    private Long   modifyTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public Long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(Long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Long receiverId) {
        this.receiverId = receiverId;
    }

    public Long getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(Long ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
