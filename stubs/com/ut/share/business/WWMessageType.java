package com.ut.share.business;

/*
 * Stand-in for the UT share SDK: how a share is shown in a chat message.
 */
public enum WWMessageType {
    WWMessageTypeDefault
}
