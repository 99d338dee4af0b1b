package com.alibaba.wukong.im;

import android.database.Cursor;
import android.util.Log;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.wukong.im.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户数据缓存: the users met in conversations, kept in memory (LRU) in front of the tbuser table.
 * Every change rewrites the user's whole row. The getUser methods read, mergeUser/mergeUsers merge
 * server data, the others change one field and return whether the user was known.
 */
public class UserCache extends DatabaseChecker {

    private static final String TAG = UserCache.class.getSimpleName();

    private final int maxSize = 512;

    private final LinkedHashMap<Long, UserImpl> users =
            new LinkedHashMap<Long, UserImpl>((int) Math.ceil(maxSize / 0.75f) + 1, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Long, UserImpl> eldest) {
                    return size() > maxSize;
                }
            };

    /** The user with this open id, from memory, else from the table; null when unknown. */
    public synchronized UserImpl getUser(long openId) {
        UserImpl user = users.get(openId);
        if (user == null) {
            List<UserImpl> stored = query("openId=?", new String[]{Long.toString(openId)});
            if (!stored.isEmpty()) {
                user = stored.get(0);
                users.put(openId, user);
            }
        }
        return user;
    }

    /** The known users among these open ids, in their order. */
    public synchronized List<UserImpl> getUsers(List<Long> openIds) {
        List<UserImpl> result = new ArrayList<UserImpl>();
        if (openIds != null) {
            for (Long openId : openIds) {
                UserImpl user = openId == null ? null : getUser(openId);
                if (user != null) {
                    result.add(user);
                }
            }
        }
        return result;
    }

    /** The known user with this mobile number, or null. */
    public synchronized UserImpl getUserByMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        for (UserImpl user : users.values()) {
            if (mobile.equals(user.mMobile)) {
                return user;
            }
        }
        List<UserImpl> stored = query("mobile=?", new String[]{mobile});
        if (stored.isEmpty()) {
            return null;
        }
        UserImpl user = stored.get(0);
        users.put(user.mOpenId, user);
        return user;
    }

    /** The known users among these mobile numbers, in their order. */
    public synchronized List<UserImpl> getUsersByMobiles(List<String> mobiles) {
        List<UserImpl> result = new ArrayList<UserImpl>();
        if (mobiles != null) {
            for (String mobile : mobiles) {
                UserImpl user = getUserByMobile(mobile);
                if (user != null) {
                    result.add(user);
                }
            }
        }
        return result;
    }

    /**
     * Merges a profile from the server: the profile fields replace the cached ones, the alias and
     * remark fields that only this side keeps stay.
     */
    public synchronized boolean mergeUser(UserImpl user) {
        if (user == null) {
            return false;
        }
        UserImpl cached = getUser(user.mOpenId);
        if (cached == null) {
            cached = new UserImpl();
            cached.copyFrom(user);
            cached.mAlias = user.mAlias;
            cached.mAliasPinyin = user.mAliasPinyin;
            cached.mRemarkSound = user.mRemarkSound;
            cached.remarkExtensions = user.remarkExtensions;
        } else {
            cached.copyFrom(user);
        }
        users.put(cached.mOpenId, cached);
        return save(cached);
    }

    /** Merges a list of profiles from the server (see mergeUser). */
    public synchronized void mergeUsers(List<UserImpl> list) {
        if (list != null) {
            for (UserImpl user : list) {
                mergeUser(user);
            }
        }
    }

    /**
     * Stores the aliases (alias, pinyin, remark sound, remark extensions) that the server sent
     * and returns the cached users they belong to.
     */
    public synchronized List<User> updateAliases(List<User> aliases) {
        if (aliases == null) {
            return null;
        }
        List<User> result = new ArrayList<User>();
        for (User alias : aliases) {
            if (alias == null) {
                continue;
            }
            UserImpl user = getUser(alias.openId());
            if (user == null) {
                user = new UserImpl();
                user.mOpenId = alias.openId();
                users.put(user.mOpenId, user);
            }
            user.mAlias = alias.alias();
            user.mAliasPinyin = alias.aliasPinyin();
            user.mRemarkSound = alias.remarkSound();
            user.remarkExtensions = alias.remarkExtension();
            save(user);
            result.add(user);
        }
        return result;
    }

    /** The aliases that the sync channel pushes (see updateAliases). */
    public synchronized List<User> updateUsers(List<User> aliases) {
        return updateAliases(aliases);
    }

    /** Avatar. */
    public synchronized boolean updateAvatar(Long openId, String avatar) {
        UserImpl user = openId == null ? null : getUser(openId);
        if (user == null) {
            return false;
        }
        user.mAvatar = avatar;
        return save(user);
    }

    /** Nickname. */
    public synchronized boolean updateNickname(long openId, String nickname) {
        UserImpl user = getUser(openId);
        if (user == null) {
            return false;
        }
        user.mNickname = nickname;
        return save(user);
    }

    /** Remark. */
    public synchronized boolean updateRemark(long openId, String remark) {
        UserImpl user = getUser(openId);
        if (user == null) {
            return false;
        }
        user.mRemark = remark;
        return save(user);
    }

    /** Remark sound. */
    public synchronized boolean updateRemarkSound(long openId, String remarkSound) {
        UserImpl user = getUser(openId);
        if (user == null) {
            return false;
        }
        user.mRemarkSound = remarkSound;
        return save(user);
    }

    /** One extension value of the user's profile. */
    public synchronized boolean updateExtension(long openId, String key, String value) {
        UserImpl user = getUser(openId);
        if (user == null || key == null) {
            return false;
        }
        if (user.mExtension == null) {
            user.mExtension = new HashMap<String, String>();
        }
        user.mExtension.put(key, value);
        return save(user);
    }

    /** The extension of the user's profile, replaced as a whole. */
    public synchronized boolean updateExtension(long openId, Map<String, String> extension) {
        UserImpl user = getUser(openId);
        if (user == null) {
            return false;
        }
        user.mExtension = extension;
        return save(user);
    }

    /** One value of the remark extension that this user keeps about another one. */
    public synchronized boolean updateRemarkExtension(long openId, String key, String value) {
        UserImpl user = getUser(openId);
        if (user == null || key == null) {
            return false;
        }
        if (user.remarkExtensions == null) {
            user.remarkExtensions = new HashMap<String, String>();
        }
        user.remarkExtensions.put(key, value);
        return save(user);
    }

    /** The remark extension, replaced as a whole. */
    public synchronized boolean updateRemarkExtension(long openId, Map<String, String> extension) {
        UserImpl user = getUser(openId);
        if (user == null) {
            return false;
        }
        user.remarkExtensions = extension;
        return save(user);
    }

    /** Alias and its pinyin. */
    public synchronized boolean updateAlias(long openId, String alias, String aliasPinyin) {
        UserImpl user = getUser(openId);
        if (user == null) {
            return false;
        }
        user.mAlias = alias;
        user.mAliasPinyin = aliasPinyin;
        return save(user);
    }

    /** The profile fields that updateProfile sends; a null argument leaves its field as it is. */
    public synchronized boolean updateProfile(long openId, User.Gender gender, Long birthday, String nickname,
                                  String remark, String city) {
        UserImpl user = getUser(openId);
        if (user == null) {
            return false;
        }
        if (gender != null) {
            user.mGender = gender.typeValue();
        }
        if (birthday != null) {
            user.mBirthday = birthday;
        }
        if (nickname != null) {
            user.mNickname = nickname;
        }
        if (remark != null) {
            user.mRemark = remark;
        }
        if (city != null) {
            user.mCity = city;
        }
        return save(user);
    }

    /** Memory only: the table belongs to the account's database and goes with it. */
    public synchronized void clear() {
        users.clear();
    }

    private List<UserImpl> query(String selection, String[] args) {
        List<UserImpl> result = new ArrayList<UserImpl>();
        String dbPath = getDbPath();
        if (dbPath == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            cursor = DBManager.getInstance().query(dbPath, UserEntry.class, UserEntry.TABLE_NAME,
                    DatabaseUtils.getColumnNames(UserEntry.class), selection, args, null, null);
            while (cursor != null && cursor.moveToNext()) {
                UserEntry entry = new UserEntry();
                entry.fillWithCursor(cursor);
                result.add(UserImpl.fromEntry(entry));
            }
        } catch (Exception e) {
            Log.e(TAG, "query error " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private boolean save(UserImpl user) {
        String dbPath = getDbPathIfAvailable();
        if (dbPath == null) {
            return true;
        }
        SQLiteStatement statement = null;
        try {
            statement = DBManager.getInstance().compileStatement(dbPath, UserEntry.class,
                    DatabaseUtils.getReplaceStatement(UserEntry.class, UserEntry.TABLE_NAME));
            UserEntry entry = new UserEntry();
            entry.mOpenId = user.mOpenId;
            entry.mTag = user.mTag;
            entry.mNickname = user.mNickname;
            entry.mNicknamePinyin = user.nicknamePinyin();
            entry.mGender = user.mGender;
            entry.mAvatar = user.mAvatar;
            entry.mRemark = user.mRemark;
            entry.mBirthday = user.mBirthday;
            entry.mCity = user.mCity;
            entry.mCountryCode = user.mCountryCode;
            entry.mMobile = user.mMobile;
            entry.mIsActive = user.isActive() ? 1 : 0;
            entry.mExtension = Utils.toJson(user.mExtension);
            entry.mAlias = user.mAlias;
            entry.mAliasPinyin = user.mAliasPinyin;
            entry.mRemarkSound = user.mRemarkSound;
            entry.mRemarkExtension = Utils.toJson(user.remarkExtensions);
            entry.bindArgs(statement);
            statement.execute();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "save error " + e.getMessage());
            return false;
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }
}
