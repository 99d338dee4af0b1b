package com.taobao.tao.amp.model;

/**
 * The extra state of a message kept as JSON in its col1: whether this user liked it, and how often.
 */
public class AmpMessageExt {
    public boolean like;

    public int likeCount;
}
