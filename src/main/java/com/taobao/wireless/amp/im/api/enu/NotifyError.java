package com.taobao.wireless.amp.im.api.enu;

/**
 * Why a pushed body could not be handed to its callback.
 */
public enum NotifyError {
	NOT_SUPPORT_VERSION, NOT_FOUND_METHOD, PARSE_ERROR
}
