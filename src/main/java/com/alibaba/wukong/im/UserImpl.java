/*
 * Holds one user's profile and alias data behind the User interface, built by three static
 * factories from a stored UserEntry, a ProfileModel or an AliasModel. Each factory returns null
 * for null input and fills only the fields its source carries: profiles give profile fields,
 * aliases give alias fields, and the stored entry gives both. copyFrom overwrites the profile
 * fields of an existing object from another one. Equality and hashing depend only on mOpenId, so a
 * profile-built and an alias-built object for the same user compare equal.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.user.models.AliasModel;
import com.alibaba.wukong.idl.user.models.ProfileModel;
import com.alibaba.wukong.im.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A implementation class of user.
 */
public class UserImpl implements User, Serializable {

    /**
     * Sole identity key: equals and hashCode read only this field.
     */
    public long mOpenId;
    /**
     * Exposed through version(); it comes from entry.mTag or from the profile model's ver.
     */
    public long mTag;
    public String mNickname;
    protected String mNicknamePinyin;
    public int mGender;
    public String mAvatar;
    public String mRemark;
    public long mBirthday;
    public String mCity;
    public String mCountryCode;
    public String mMobile;
    /**
     * Set from an int flag by fromEntry and from a boolean by fromProfileModel.
     */
    protected boolean isActive;
    public Map<String, String> mExtension;
    public String mAlias;
    public String mAliasPinyin;
    public String mRemarkSound;
    /**
     * Filled only by fromEntry and fromAliasModel; profile-built objects leave it null.
     */
    public Map<String,String> remarkExtensions;

    @Override
    public long openId() {
        return mOpenId;
    }

    @Override
    public long version() {
        return mTag;
    }

    @Override
    public String nickname() {
        return mNickname;
    }

    @Override
    public String nicknamePinyin() {
        return mNicknamePinyin;
    }

    @Override
    public int gender() {
        return mGender;
    }

    @Override
    public String avatar() {
        return mAvatar;
    }

    @Override
    public String remark() {
        return mRemark;
    }

    @Override
    public long birthday() {
        return mBirthday;
    }

    @Override
    public String city() {
        return mCity;
    }

    @Override
    public String countryCode() {
        return mCountryCode;
    }

    @Override
    public String mobile() {
        return mMobile;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public String extension(String key) {
        return mExtension == null ? null : mExtension.get(key);
    }

    /**
     * Returns the stored map itself rather than a copy, so a caller's edits change this user; the
     * result is null when no extension was set.
     */
    @Override
    public Map<String, String> extension() {
        return mExtension == null ? null : mExtension;
    }

    @Override
    public String alias() {
        return mAlias;
    }

    @Override
    public String aliasPinyin() {
        return mAliasPinyin;
    }

    @Override
    public String remarkSound() {
        return mRemarkSound;
    }

    @Override
    public String remarkExtension(String key) {
        return remarkExtensions == null ? null : remarkExtensions.get(key);
    }

    @Override
    public Map<String, String> remarkExtension() {
        // Returns the live map as well, or null when neither the entry nor the alias model
        // supplied one.
        return remarkExtensions == null ? null : remarkExtensions;
    }

    /**
     * Rebuilds a user from a stored entry; a null entry gives null. Both extension maps pass
     * through Utils.fromJson, while alias fields and profile fields are copied directly.
     */
    protected static UserImpl fromEntry(UserEntry entry) {
        UserImpl user = null;
        if (entry != null) {
            user = new UserImpl();
            user.mOpenId = entry.mOpenId;
            user.mTag = entry.mTag;
            user.mNickname = entry.mNickname;
            user.mNicknamePinyin = entry.mNicknamePinyin;
            user.mGender = entry.mGender;
            user.mAvatar = entry.mAvatar;
            user.mRemark = entry.mRemark;
            user.mBirthday = entry.mBirthday;
            user.mCity = entry.mCity;
            user.mCountryCode = entry.mCountryCode;
            user.mMobile = entry.mMobile;
            // Only the value 1 counts as active: a stored 1 gives true, and 0 or 2 both give
            // false.
            user.isActive = entry.mIsActive == 1;
            user.mExtension = Utils.fromJson(entry.mExtension);
            user.mAlias = entry.mAlias;
            user.mAliasPinyin = entry.mAliasPinyin;
            user.mRemarkSound = entry.mRemarkSound;
            user.remarkExtensions = Utils.fromJson(entry.mRemarkExtension);
        }
        return user;
    }

    /**
     * Alias, alias pinyin, remark sound and remark extensions stay null, because a profile model
     * carries none of them.
     */
    protected static UserImpl fromProfileModel(ProfileModel model) {
        UserImpl user = null;
        if (model != null) {
            user = new UserImpl();
            user.mOpenId = Utils.longValue(model.openId);
            user.mTag = Utils.longValue(model.ver);
            user.mNickname = model.nick;
            user.mNicknamePinyin = model.nickPinyin;
            user.mGender = Utils.intValue(model.gender);
            user.mAvatar = model.avatar;
            user.mRemark = model.remark;
            user.mBirthday = Utils.longValue(model.dob);
            user.mCity = model.city;
            user.mCountryCode = model.stateCode;
            user.mMobile = model.mobile;
            user.isActive = model.isActive;
            user.mExtension = Utils.fromJson(model.extension);
        }
        return user;
    }

    /**
     * Only the open id and the alias-side fields are set, so nickname, avatar and the rest keep
     * their defaults (null, 0, false). The alias extension map is taken as given, not run through
     * Utils.fromJson.
     */
    protected static UserImpl fromAliasModel(AliasModel model) {
        UserImpl user = null;
        if (model != null) {
            user = new UserImpl();
            user.mOpenId = Utils.longValue(model.openId);
            user.mAlias = model.alias;
            user.mAliasPinyin = model.pinyin;
            user.mRemarkSound = model.audio;
            user.remarkExtensions = model.extension;
        }
        return user;
    }

    /**
     * A null source changes nothing. Only profile fields are copied, so this object keeps its own
     * alias, alias pinyin, remark sound and remark extensions.
     */
    public void copyFrom(UserImpl user) {
        if (user != null) {
            mOpenId = user.mOpenId;
            mTag = user.mTag;
            mNickname = user.mNickname;
            mNicknamePinyin = user.mNicknamePinyin;
            mGender = user.mGender;
            mAvatar = user.mAvatar;
            mRemark = user.mRemark;
            mBirthday = user.mBirthday;
            mCity = user.mCity;
            mCountryCode = user.mCountryCode;
            mMobile = user.mMobile;
            isActive = user.isActive;
            // Copying into a new HashMap keeps later edits to the source's map from showing up
            // here.
            mExtension = user.mExtension == null ? null : new HashMap<String, String>(user.mExtension);
        }
    }

    /**
     * Two users are equal when their open ids match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (!(object instanceof UserImpl)) {
            return false;
        }
        UserImpl another = (UserImpl) object;
        if (another.openId() != mOpenId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, then adds 527
        // (17*31). For open id 5 that is 5 ^ 0 = 5, plus 527, giving 532.
        return (int) (mOpenId ^ (mOpenId >>> 32)) + 17 * 31;
    }
}
