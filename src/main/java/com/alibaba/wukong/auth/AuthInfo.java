/*
 * Holds the logged-in user as one value and saves it to preferences under fixed keys. load
 * rebuilds it from those keys, or gives null when nothing usable is saved. Only the nickname can
 * change after construction.
 */
package com.alibaba.wukong.auth;

import android.content.SharedPreferences;

/**
 * The logged-in user of the IM SDK, as kept across starts: open id, domain, nickname and the
 * token of the long link.
 */
public class AuthInfo {
    private final long openId;
    private final String domain;
    private String nickname;
    private final String token;

    public AuthInfo(long openId, String domain, String nickname, String token) {
        this.openId = openId;
        this.domain = domain;
        this.nickname = nickname;
        this.token = token;
    }

    public long getOpenId() {
        return openId;
    }

    public String getDomain() {
        return domain;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Package-private: AuthService.setNickname changes it and then saves the whole record.
     */
    void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    /**
     * Writes all four fields. apply returns without waiting for the write to reach storage.
     */
    void save(SharedPreferences prefs) {
        prefs.edit().putLong("openId", openId).putString("domain", domain).putString("nickname", nickname)
                .putString("token", token).apply();
    }

    static AuthInfo load(SharedPreferences prefs) {
        long openId = prefs.getLong("openId", 0L);
        // An open id of 0 is read as "no saved user", which matches login's refusal of a 0 id.
        if (openId == 0L) {
            return null;
        }
        return new AuthInfo(openId, prefs.getString("domain", null), prefs.getString("nickname", null),
                prefs.getString("token", null));
    }
}
