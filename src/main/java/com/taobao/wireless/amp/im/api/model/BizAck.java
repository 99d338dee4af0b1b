package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.annotation.Sort;

/**
 * The server's acknowledgement of a business call: its type (BizAckType) and code.
 */
@Id(6L)
public class BizAck {
	@Sort(1)
	public Integer type;

	@Sort(2)
	public String code;
}
