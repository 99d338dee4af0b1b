/*
 * Holds one user profile decoded field by field: decode takes an index from 1 to 13 and casts the
 * value into the public field carrying the same FieldId. Every field is a boxed or reference type,
 * so any field whose index never arrives stays null, and callers must check before unboxing.
 */
package com.alibaba.wukong.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * <p>
 * 用户信息
 * <p>
 */
public final class ProfileModel implements Marshal {

    // 用户的OpenId
    @FieldId(1)
    public Long openId;
    // 用户的昵称
    @FieldId(2)
    public String nick;
    // 昵称拼音
    @FieldId(3)
    public String nickPinyin;
    // 性别
    @FieldId(4)
    public Integer gender;
    // 头像
    @FieldId(5)
    public String avatar;
    // 备注
    @FieldId(6)
    public String remark;
    // 生日
    @FieldId(7)
    public Long dob;
    // 城市
    @FieldId(8)
    public String city;
    // 国家标识
    @FieldId(9)
    public String stateCode;
    // 电话
    @FieldId(10)
    public String mobile;
    // 是否被激活
    @FieldId(11)
    public Boolean isActive;
    @FieldId(12)
    public Long ver;
    // 扩展字段
    @FieldId(13)
    public String extension;

    @Override
    public void decode(int index, Object value) {
        // Indexes below 1 or above 13 hit the default and change nothing, so unknown field numbers
        // are skipped rather than rejected.
        switch (index) {
            case 1:
                this.openId = (Long) value;
                return;
            case 2:
                this.nick = (String) value;
                return;
            case 3:
                this.nickPinyin = (String) value;
                return;
            case 4:
                this.gender = (Integer) value;
                return;
            case 5:
                this.avatar = (String) value;
                return;
            case 6:
                this.remark = (String) value;
                return;
            case 7:
                this.dob = (Long) value;
                return;
            case 8:
                this.city = (String) value;
                return;
            case 9:
                this.stateCode = (String) value;
                return;
            case 10:
                this.mobile = (String) value;
                return;
            case 11:
                // Boolean, not boolean: a null value is stored as is, and a test like if
                // (isActive) would then throw NullPointerException.
                this.isActive = (Boolean) value;
                return;
            case 12:
                this.ver = (Long) value;
                return;
            case 13:
                // Cast to String here, unlike AliasModel, where index 5 carries a Map of extension
                // values.
                this.extension = (String) value;
                return;
            default: {
                return;
            }
        }
    }
}
