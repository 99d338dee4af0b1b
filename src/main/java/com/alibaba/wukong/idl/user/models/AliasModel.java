/*
 * Holds one alias record decoded field by field: decode maps indexes 1 to 5 onto the public fields
 * with the same FieldId, the last being a map of extra string values.
 */
package com.alibaba.wukong.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * <p>
 * 用户备注
 * <p>
 */
public final class AliasModel implements Marshal {

    // 用户的OpenId
    @FieldId(1)
    public Long openId;
    // 用户的名称
    @FieldId(2)
    public String alias;
    // 拼音字母
    @FieldId(3)
    public String pinyin;
    // 音频
    @FieldId(4)
    public String audio;
    // 扩展字段
    @FieldId(5)
    public Map<String, String> extension;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.openId = (Long) value;
                return;
            case 2:
                this.alias = (String) value;
                return;
            case 3:
                this.pinyin = (String) value;
                return;
            case 4:
                this.audio = (String) value;
                return;
            case 5:
                // Unchecked cast: only the Map type is checked, so non-String keys or values fail
                // later, when they are read.
                this.extension = (Map<String, String>) value;
                return;
            default: {
                return;
            }
        }
    }
}
