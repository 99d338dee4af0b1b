/*
 * Carries an UpdataRemindParam of button and message fields, under a literal event id rather than
 * an EventDefs constant.
 */
package com.taobao.android.detail.sdk.event.bottom;

import com.taobao.android.trade.event.Event;

public class UpdateRemindEvent implements Event {
    /**
     * There is no constructor, so this starts null until a caller assigns it; getParam returns
     * whatever is set.
     */
    public UpdataRemindParam param;

    /**
     * @return 当前事件所绑定的事件号
     */
    @Override
    public int getEventId() {
        return 29908;
    }

    @Override
    public Object getParam() {
        return param;
    }

    public static class UpdataRemindParam {
        public String actionText;
        public String btnText;
        public String btnColor;
        public boolean btnDisable;
        public String errorMessage;
        public boolean isSuccess;
    }
}
