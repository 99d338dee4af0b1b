/*
 * Builds, once at class load, a lookup from the numeric id in a protocol head to the Java class
 * its body decodes into. Each listed class's @Id value becomes its key. For example, BizAck
 * carries @Id(6L), so idClassMap.get(6L) returns BizAck.class, and RPCData's 3L maps to
 * RPCData.class.
 */
package com.taobao.wireless.amp.im.api.util;

import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.model.AMPBusinessCardMessage;
import com.taobao.wireless.amp.im.api.model.AMPCardMessage;
import com.taobao.wireless.amp.im.api.model.AMPNotifyAddFriend;
import com.taobao.wireless.amp.im.api.model.AMPNotifyBizCount;
import com.taobao.wireless.amp.im.api.model.AMPNotifyCheck;
import com.taobao.wireless.amp.im.api.model.AMPNotifyContent;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupSync;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUpdate;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUserUpdate;
import com.taobao.wireless.amp.im.api.model.AMPNotifyNeed;
import com.taobao.wireless.amp.im.api.model.AMPNotifySync;
import com.taobao.wireless.amp.im.api.model.AMPNotifyTrigger;
import com.taobao.wireless.amp.im.api.model.AMPNotifyUpdate;
import com.taobao.wireless.amp.im.api.model.AMPPictureMessage;
import com.taobao.wireless.amp.im.api.model.AMPShareMessage;
import com.taobao.wireless.amp.im.api.model.AMPStringMessage;
import com.taobao.wireless.amp.im.api.model.AMPSystemMessage;
import com.taobao.wireless.amp.im.api.model.AMPVBMessage;
import com.taobao.wireless.amp.im.api.model.AMPVoiceMessage;
import com.taobao.wireless.amp.im.api.model.BizAck;
import com.taobao.wireless.amp.im.api.model.RPCData;

import java.util.HashMap;
import java.util.Map;

/**
 * The body classes of the protocol by their @Id, the type id that the protocol head carries.
 */
public class AMPNotifyContainer {

	/**
	 * A plain HashMap filled only in the static block below; an id no listed class carries returns
	 * null from get.
	 */
	public static final Map<Long, Class<?>> idClassMap = new HashMap<Long, Class<?>>();

	static {
		// Every class listed must carry @Id. Otherwise getAnnotation returns null, value() throws,
		// and the whole class fails to initialize. Two classes with the same id leave only the
		// later one in the map.
		Class<?>[] classes = { AMPNotifySync.class, AMPNotifyAddFriend.class, RPCData.class, AMPNotifyTrigger.class,
				AMPNotifyNeed.class, BizAck.class, AMPNotifyGroupSync.class, AMPNotifyGroupUpdate.class,
				AMPNotifyGroupUserUpdate.class, AMPStringMessage.class, AMPPictureMessage.class, AMPVoiceMessage.class,
				AMPShareMessage.class, AMPNotifyCheck.class, AMPNotifyContent.class, AMPSystemMessage.class,
				AMPCardMessage.class, AMPBusinessCardMessage.class, AMPVBMessage.class, AMPNotifyBizCount.class,
				AMPNotifyUpdate.class };
		// Reading the annotation at run time works because Id has RUNTIME retention.
		for (Class<?> clazz : classes) {
			idClassMap.put(clazz.getAnnotation(Id.class).value(), clazz);
		}
	}
}
