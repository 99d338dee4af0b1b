package com.alibaba.wukong.settings;

/**
 * A setting of the user kept on the server and cached on the device.
 */
public interface CloudSetting {
    /**
     * Where a setting takes effect: the server (e.g. the push language), the clients, or both.
     */
    enum EffectScopeType {
        UNKNOWN(0), SERVER(1), CLIENT(2), ALL(3);

        private final int value;

        EffectScopeType(int value) {
            this.value = value;
        }

        public int toValue() {
            return value;
        }

        /**
         * Unmatched values return UNKNOWN.
         */
        public static EffectScopeType fromValue(int value) {
            for (EffectScopeType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    String getModuleName();

    String getKey();

    String getValue();

    EffectScopeType getEffectScope();
}
