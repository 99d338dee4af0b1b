/*
 * Control types used when tracking clicks.
 */
package com.taobao.android.detail.protocol.model.constant;

/**
 * 埋点控件类型
 */
public enum TrackType {
    BUTTON
}
