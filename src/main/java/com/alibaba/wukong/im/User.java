package com.alibaba.wukong.im;

import java.util.Map;

public interface User {
    /**
     * The user's gender as stored in the profile: gender() returns its typeValue().
     */
    enum Gender {
        UNKNOWN(0), MALE(1), FEMALE(2);

        private final int type;

        Gender(int type) {
            this.type = type;
        }

        public int typeValue() {
            return type;
        }
    }

    long openId();

    long version();

    String nickname();

    String nicknamePinyin();

    int gender();

    String avatar();

    String remark();

    long birthday();

    String city();

    String countryCode();

    String mobile();

    boolean isActive();

    String extension(String key);

    Map<String, String> extension();

    String alias();

    String aliasPinyin();

    String remarkSound();

    String remarkExtension(String key);

    Map<String, String> remarkExtension();

    boolean equals(Object object);

    int hashCode();
}
