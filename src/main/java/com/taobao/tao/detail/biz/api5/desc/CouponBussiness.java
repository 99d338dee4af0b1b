/*
 * Sends an asynchronous call built from a Unit and a parameter map, with ecode required, and names
 * CouponResponse as the class its reply is read into. A null unit sends nothing.
 */
package com.taobao.tao.detail.biz.api5.desc;

import android.content.Context;

import com.taobao.detail.domain.base.Unit;
import com.taobao.mtop.api.ApiResponse;
import com.taobao.tao.detail.biz.api5.common.ApiRequest;
import com.taobao.tao.detail.biz.api5.common.ApiRequestListener;
import com.taobao.tao.detail.biz.api5.common.AsynApiTask;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

public class CouponBussiness extends AsynApiTask {

    public CouponBussiness(Context context) {
        super(context);
    }

    public CouponBussiness request(Unit unit, Map<String, String> params, ApiRequestListener listener) {
        if (unit != null) {
            ApiRequest request = new ApiRequest(unit, params);
            request.setNeedEcode(true);
            super.request(request, params, listener);
        }
        // Returned even when nothing was sent, so callers can chain on the task.
        return this;
    }

    @Override
    protected Class<? extends BaseOutDo> getResponseCalzz() {
        return CouponResponse.class;
    }

    public static class CouponResponse extends BaseOutDo {
        private ApiResponse data;

        @Override
        public Object getData() {
            // Base getData is routed to the typed getter, so both return the same ApiResponse.
            return getData_2();
        }

        public ApiResponse getData_2() {
            return data;
        }

        public void setData(ApiResponse data) {
            this.data = data;
        }
    }

}
