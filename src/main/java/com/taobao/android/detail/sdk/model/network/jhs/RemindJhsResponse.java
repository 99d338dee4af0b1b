/*
 * Typed MTOP response whose data payload is a reminder result with success flag, error text and
 * button state.
 */
package com.taobao.android.detail.sdk.model.network.jhs;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class RemindJhsResponse extends BaseOutDo implements IMTOPDataObject {

    private RemindResult data;

    /**
     * Overrides the base getter to return the typed RemindResult, which stays null until setData
     * supplies it.
     */
    @Override
    public RemindResult getData() {
        return data;
    }

    public void setData(RemindResult data) {
        this.data = data;
    }

    /**
     * Plain public fields with no checks; the booleans default to false when unset.
     */
    public static class RemindResult implements IMTOPDataObject {

        /**
         * 是否表达活动提醒成功
         */
        public boolean isSuccess;


        /**
         * 错误信息提示
         */
        public String errorMessage;

        /**
         * 按钮文本
         */
        public String btnText;

        /**
         * 按钮是否禁用
         */
        public boolean btnDisable;

        /**
         * 按钮颜色
         */
        public String btnColor;

        /**
         * 按钮文案
         */
        public String actionText;
    }
}
