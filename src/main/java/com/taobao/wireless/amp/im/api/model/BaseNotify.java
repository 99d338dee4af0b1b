package com.taobao.wireless.amp.im.api.model;

import java.io.Serializable;

/**
 * A body the server pushes: it names its code and the user it is for.
 */
public interface BaseNotify extends Serializable {
	String getCode();

	Long getReceiverId();

	void setReceiverId(Long receiverId);

	Long getOwnerUserId();

	void setOwnerUserId(Long ownerUserId);
}
