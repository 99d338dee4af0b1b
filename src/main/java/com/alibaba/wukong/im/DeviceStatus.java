/*
 * Describes one device status change: when it happened, which kind of device, whether it was an
 * action or a status change, and the online state as an int matching ONLINE or OFFLINE.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;

public interface DeviceStatus extends Serializable {

    // 时间
    public long time();

    // 设备类型
    public int deviceType();

    // 变化类型
    public StatusType type();

    /**
     * Device type
     */
    class DeviceType {
        /**
         * Plain int codes rather than an enum, so nothing ties deviceType() to this list and
         * callers need a default case.
         */
        public static final int DEFAULT = 0;
        public static final int WEB = 1;
        public static final int ANDROID = 2;
        public static final int IOS = 3;
        public static final int MAC = 4;
        public static final int WIN = 5;
        public static final int UNKNOWN = -1;
    }

    /**
     * 变化类型
     */
    enum StatusType {
        UNKNOWN(-1),
        ACTION(1),
        STATUS(2);

        private int type;

        StatusType(int type) {
            this.type = type;
        }

        public int getValue() {
            return type;
        }

        /**
         * Linear match on the stored code; ACTION is 1, STATUS 2, and anything else, including 0,
         * maps to UNKNOWN.
         */
        public static StatusType fromValue(int value) {
            for (StatusType statusType : values()) {
                if (statusType.getValue() == value) {
                    return statusType;
                }
            }
            return StatusType.UNKNOWN;
        }
    }

    // 状态
    // 在线
    public static final int ONLINE = 1;
    // 离线
    public static final int OFFLINE = 2;

    // 在线状态
    public int status();
}
