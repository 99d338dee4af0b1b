/*
 * Names optional parameters by a string key and predefines a set of shared keys. Equality, hashing
 * and toString all use only that string, so new OptionalKey("hasMore") equals HAS_MORE and finds
 * the same map entry.
 */
package com.taobao.ishopping.service.pojo;

import java.io.Serializable;

/**
 * 可选参数
 */
public class OptionalKey implements Serializable{

	private static final long serialVersionUID = -8099199179400322597L;
	
	public static final OptionalKey BELONG_DATE = new OptionalKey("belongDate");
	
	public static final OptionalKey PUBLISH_TIME = new OptionalKey("publishTime");
	
	public static final OptionalKey CURRENT_TIME = new OptionalKey("currentTime");
	
	public static final OptionalKey CHECK_SOURCE_DESC_FILTER = new OptionalKey("checkSourceDescFilter");
	
	public static final OptionalKey HAS_MORE = new OptionalKey("hasMore");

    public static final OptionalKey CAI_SCENE = new OptionalKey("caiScene");

    public static final OptionalKey ATTRIBUTE = new OptionalKey("attribute");

    public static final OptionalKey RECEIVE_LIKE_COUNT = new OptionalKey("receiveLikeCount");

    public static final OptionalKey RECEIVE_FOLLOW_COUNT = new OptionalKey("receiveFollowCount");

    public static final OptionalKey CREATE_ALBUM_COUNT = new OptionalKey("createAlbumCount");

    public static final OptionalKey FOCUS_ALBUM_COUNT = new OptionalKey("focusAlbumCount");

    public static final OptionalKey LIKE_COUNT = new OptionalKey("likeCount");

    public static final OptionalKey PUBLISH_COUNT = new OptionalKey("publishCount");

    public static final OptionalKey UNREAD_MESSAGE_COUNT = new OptionalKey("unreadMessageCount");

    public static final OptionalKey JOIN_GROUP_COUNT = new OptionalKey("joinGroupCount");

    public static final OptionalKey FOCUS_GROUP_COUNT = new OptionalKey("focusGroupCount");

    public static final OptionalKey GROUP_NAME = new OptionalKey("groupName");


	private String key;
	
	/**
	 * Leaves key null. Such keys equal each other, hash to 0, and print as null from toString.
	 */
	public OptionalKey(){
	}
	
	public OptionalKey(String key){
		this.key = key;
	}

	public String getKey() {
		return key;
	}

    @Override
    public String toString() {
        // Returns the bare key, e.g. "belongDate" for BELONG_DATE, so the object yields its key
        // text wherever it is concatenated.
        return key;
    }

    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass, not instanceof, so a subclass with the same key never equals an
		// OptionalKey.
		if (o == null || getClass() != o.getClass()) return false;

		OptionalKey that = (OptionalKey) o;

		if (key != null ? !key.equals(that.key) : that.key != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Mirrors equals: equal keys give equal String hashes.
		return key != null ? key.hashCode() : 0;
	}
}
