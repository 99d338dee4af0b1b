/*
 * Maps one row of table tbuser to public fields through the DBTable and DBColumn annotations, one
 * annotated field per column. The sort values number the columns from 1 to 17, and each name gives
 * the column that the field is stored in.
 */
package com.alibaba.wukong.im;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * A row of the users table: the cached profile and alias of one user; the maps are JSON text.
 */
@DBTable(name = UserEntry.TABLE_NAME)
public class UserEntry extends BaseTableEntry {
    /**
     * Kept as a constant so that the DBTable annotation and any code naming the table use the same
     * string.
     */
    public static final String TABLE_NAME = "tbuser";

    /**
     * Never null, and unique through the idx_user_openId index, so the table holds at most one row
     * per openId.
     */
    @DBColumn(sort = 1, name = "openId", nullable = false, uniqueIndexName = "idx_user_openId:1")
    public long mOpenId;
    @DBColumn(sort = 2, name = "tag")
    public long mTag;
    @DBColumn(sort = 3, name = "nickname")
    public String mNickname;
    @DBColumn(sort = 4, name = "nicknamePinyin")
    public String mNicknamePinyin;
    @DBColumn(sort = 5, name = "gender")
    public int mGender;
    @DBColumn(sort = 6, name = "avatar")
    public String mAvatar;
    @DBColumn(sort = 7, name = "remark")
    public String mRemark;
    @DBColumn(sort = 8, name = "birthday")
    public long mBirthday;
    @DBColumn(sort = 9, name = "city")
    public String mCity;
    @DBColumn(sort = 10, name = "countryCode")
    public String mCountryCode;
    @DBColumn(sort = 11, name = "mobile")
    public String mMobile;
    @DBColumn(sort = 12, name = "isActive")
    public int mIsActive;
    @DBColumn(sort = 13, name = "extension")
    public String mExtension;
    @DBColumn(sort = 14, name = "alias")
    public String mAlias;
    @DBColumn(sort = 15, name = "aliasPinyin")
    public String mAliasPinyin;
    @DBColumn(sort = 16, name = "remarkSound")
    public String mRemarkSound;
    @DBColumn(sort = 17, name = "remarkExtension")
    public String mRemarkExtension;
}
