package com.taobao.tao.amp.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Local broadcasts of the AMP layer. The action is the name of an AmpBroadcastAction; every
 * broadcast carries the conversation code in "c_code", so receivers filter by room.
 */
public class AmpBroadcastHelper {

	public static final String EXTRA_CCODE = "c_code";
	public static final String EXTRA_CHANNEL = "channel_id";
	public static final String EXTRA_MESSAGE = "message_amp_entry";
	public static final String EXTRA_SYSTEM_TYPE = "amp_system_type_code";
	public static final String EXTRA_USER_IDS = "amp_system_user_ids";
	public static final String EXTRA_BIZ_COUNT = "message_amp_notify_biz_count";

	public enum AmpBroadcastAction {
		MESSAGE_AMP_SYSTEM_MSG,
		MESSAGE_AMP_MESSAGE_SEND,
		MESSAGE_STUDIO_MESSAGE,
		MESSAGE_AMP_NOTIFY_BIZ_COUNT
	}

	public enum AmpBroadcastSystemType {
		MESSAGE_SYSTEM_TIPS
	}

	/**
	 * A group member change (the type code, e.g. "add") with the system message that tells of it.
	 */
	public static void sendAMPGroupSystemMsgBroadcast(Context context, String ccode, int channelId, String type,
			AMPMessage message, List<Long> userIds) {
		Intent intent = create(AmpBroadcastAction.MESSAGE_AMP_SYSTEM_MSG, ccode, message);
		intent.putExtra(EXTRA_CHANNEL, channelId);
		intent.putExtra(EXTRA_SYSTEM_TYPE, type);
		if (userIds != null) {
			intent.putExtra(EXTRA_USER_IDS, new ArrayList<Long>(userIds));
		}
		send(context, intent);
	}

	public static void sendAMPSystemMsgBroadcast(Context context, String ccode, int channelId,
			AmpBroadcastSystemType type, AMPMessage message) {
		Intent intent = create(AmpBroadcastAction.MESSAGE_AMP_SYSTEM_MSG, ccode, message);
		intent.putExtra(EXTRA_CHANNEL, channelId);
		intent.putExtra(EXTRA_SYSTEM_TYPE, type.name());
		send(context, intent);
	}

	/**
	 * The send state of a message of this user has changed (sent or failed).
	 */
	public static void sendAMPSendStateMsgBroadcast(Context context, String ccode, int channelId, AMPMessage message) {
		Intent intent = create(AmpBroadcastAction.MESSAGE_AMP_MESSAGE_SEND, ccode, message);
		intent.putExtra(EXTRA_CHANNEL, channelId);
		send(context, intent);
	}

	public static void sendAmpBizCountBroadcast(Context context, String ccode, long count) {
		Intent intent = create(AmpBroadcastAction.MESSAGE_AMP_NOTIFY_BIZ_COUNT, ccode, null);
		intent.putExtra(EXTRA_BIZ_COUNT, count);
		send(context, intent);
	}

	/**
	 * A studio (live room) message that is broadcast as it comes, such as a shared item.
	 */
	public static void sendStudioMessageBroadcast(Context context, String ccode, AMPMessage message) {
		send(context, create(AmpBroadcastAction.MESSAGE_STUDIO_MESSAGE, ccode, message));
	}

	public static void sendStudioSystemMsgBroadcast(Context context, String ccode, AMPMessage message) {
		send(context, create(AmpBroadcastAction.MESSAGE_AMP_SYSTEM_MSG, ccode, message));
	}

	private static Intent create(AmpBroadcastAction action, String ccode, AMPMessage message) {
		Intent intent = new Intent(action.name());
		intent.putExtra(EXTRA_CCODE, ccode);
		if (message != null) {
			intent.putExtra(EXTRA_MESSAGE, (Serializable) message);
		}
		return intent;
	}

	private static void send(Context context, Intent intent) {
		if (context == null) {
			AmpLog.Loge("amp_sdk:AmpBroadcastHelper", "send error: context is null");
			return;
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
