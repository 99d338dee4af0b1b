/*
 * Typed string key with a set of shared constants. Equality and hashing depend only on the wrapped
 * string, so a key built at runtime from the same text matches the corresponding constant, for
 * example in a map lookup or a contains check.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;

public class OptionalKey implements Serializable{
    private static final long serialVersionUID = -8099199179400322597L;
    
    /**
     * Each constant is one shared instance, but because equals compares the key text, new
     * OptionalKey("belongDate") is equal to BELONG_DATE and has the same hash.
     */
    public static final OptionalKey BELONG_DATE             = new OptionalKey("belongDate");
    public static final OptionalKey PUBLISH_TIME            = new OptionalKey("publishTime");
    public static final OptionalKey CURRENT_TIME            = new OptionalKey("currentTime");
    public static final OptionalKey CHECK_SOURCE_DESC_FILTER = new OptionalKey("checkSourceDescFilter");
    public static final OptionalKey HAS_MORE                = new OptionalKey("hasMore");

    public static final OptionalKey CAI_SCENE               = new OptionalKey("caiScene");
    public static final OptionalKey ATTRIBUTE               = new OptionalKey("attribute");
    
    /** 收获赞/关注的数量 */
    public static final OptionalKey RECEIVE_LIKE_COUNT = new OptionalKey("receiveLikeCount");
    public static final OptionalKey RECEIVE_FOLLOW_COUNT = new OptionalKey("receiveFollowCount");
    
    /** 创建相册数 */ 
    public static final OptionalKey CREATE_ALBUM_COUNT = new OptionalKey("createAlbumCount");
    
    /** 关注相册数 */
    public static final OptionalKey FOCUS_ALBUM_COUNT = new OptionalKey("focusAlbumCount");

    /** 点赞数量**/
    public static final OptionalKey LIKE_COUNT = new OptionalKey("likeCount");
    
    /** 发布数 */
    public static final OptionalKey PUBLISH_COUNT = new OptionalKey("publishCount");
    
    public static final OptionalKey UNREAD_MESSAGE_COUNT = new OptionalKey("unreadMessageCount");
    /** 加入小组数 */
    public static final OptionalKey JOIN_GROUP_COUNT = new OptionalKey("joinGroupCount");
    /** 关注小组数 */
    public static final OptionalKey FOCUS_GROUP_COUNT = new OptionalKey("focusGroupCount");
    
    /** 组名*/
    public static final OptionalKey GROUP_NAME = new OptionalKey("groupName");
    
    
    /**
     * Set only by a constructor and with no setter, so a key keeps the string it was built with.
     */
    private String key;

    /**
     * Leaves key null; such a key prints as null, hashes to 0 and equals only other null-key
     * instances.
     */
    public OptionalKey() {
    }

    public OptionalKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        // Returns the bare key text, so the key can be written straight into string output.
        return key;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass is
        // never equal to a plain OptionalKey, even with the same text.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OptionalKey that = (OptionalKey) o;

        if (key != null ? !key.equals(that.key) : that.key != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: equal key strings give equal hashes, and a null key gives
        // 0.
        return key != null ? key.hashCode() : 0;
    }
}
