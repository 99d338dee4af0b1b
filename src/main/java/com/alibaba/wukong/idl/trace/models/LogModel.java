/*
 * Holds one log entry decoded field by field: decode takes an index from 1 to 10 and casts the
 * value into the public field with the matching FieldId. Indexes 1 and 9 carry Integer values and
 * all the others String.
 */
package com.alibaba.wukong.idl.trace.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * <p>
 * LogModel
 * <p>
 */
public final class LogModel implements Marshal {

    // 错误码
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String uid;
    // 应用id
    @FieldId(3)
    public String app;
    // 应用版本
    @FieldId(4)
    public String appVer;
    @FieldId(5)
    public String os;
    // 系统版本
    @FieldId(6)
    public String osVer;
    // 制造商
    @FieldId(7)
    public String manufacturer;
    // 手机型号
    @FieldId(8)
    public String model;
    /**
     * Boxed Integer, so it stays null when index 9 never arrives; check it before unboxing.
     */
    @FieldId(9)
    public Integer level;
    // 日志内容
    @FieldId(10)
    public String message;

    @Override
    public void decode(int index, Object value) {
        // A value of the wrong type throws ClassCastException out of decode and leaves that field
        // as it was; unknown indexes return with no change.
        switch (index) {
            case 1:
                this.code = (Integer) value;
                return;
            case 2:
                this.uid = (String) value;
                return;
            case 3:
                this.app = (String) value;
                return;
            case 4:
                this.appVer = (String) value;
                return;
            case 5:
                this.os = (String) value;
                return;
            case 6:
                this.osVer = (String) value;
                return;
            case 7:
                this.manufacturer = (String) value;
                return;
            case 8:
                this.model = (String) value;
                return;
            case 9:
                this.level = (Integer) value;
                return;
            case 10:
                this.message = (String) value;
                return;
            default: {
                return;
            }
        }
    }
}
