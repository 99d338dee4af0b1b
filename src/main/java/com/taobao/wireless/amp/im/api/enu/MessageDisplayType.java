/*
 * Display styles coded "B" for bubble and "M" for middle; toString returns the code itself, e.g.
 * middle prints "M".
 */
package com.taobao.wireless.amp.im.api.enu;

/**
 * 显示类型
 * Bubble："B"         气泡消息
 * Middle："M"         居中显示
 */
public enum MessageDisplayType {

    bubble("B"), middle("M");

    private String code;

    MessageDisplayType(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }


    @Override
    public String toString() {
        return code;
    }


}
