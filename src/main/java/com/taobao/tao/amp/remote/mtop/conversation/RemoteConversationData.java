/*
 * Plain data object for one conversation. It is the payload of the create-conversation response
 * and the cvsInfo part of the full conversation record, and its fields are read and written only
 * through plain accessors.
 */
package com.taobao.tao.amp.remote.mtop.conversation;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RemoteConversationData implements IMTOPDataObject {
    private String type;
    private boolean isBlack;
    private long userId;
    private long targetUserId;
    private String ccode;
    /**
     * isRemind starts true while every other field starts at its zero value, so an object built
     * without setters reads as remind on.
     */
    private boolean isRemind = true;
    private long modifyTime;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The flag is stored as a primitive boolean but exposed as Boolean, so passing null to
     * setIsBlack throws a NullPointerException during unboxing.
     */
    public Boolean getIsBlack() {
        return this.isBlack;
    }

    public void setIsBlack(Boolean isBlack) {
        this.isBlack = isBlack;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public boolean getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(boolean isRemind) {
        this.isRemind = isRemind;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
