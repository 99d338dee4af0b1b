/*
 * Same flow as the coupon task: a non-null Unit and the params become an ApiRequest that needs
 * ecode, which goes with the params and listener to the base request, and the reply is read into
 * RequestApiResponse.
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

public class DescRequestApiBusiness extends AsynApiTask {


    public DescRequestApiBusiness(Context context) {
        super(context);
    }

    public DescRequestApiBusiness request(Unit unit, Map<String, String> params, ApiRequestListener listener) {
        // With a null unit the call is skipped silently and the listener is not handed to the base
        // request.
        if (unit != null) {
            ApiRequest request = new ApiRequest(unit, params);
            request.setNeedEcode(true);
            super.request(request, params, listener);
        }
        return this;
    }

    @Override
    protected Class<? extends BaseOutDo> getResponseCalzz() {
        return RequestApiResponse.class;
    }

    public static class RequestApiResponse extends BaseOutDo {
        /**
         * apiName has no setter here; getData returns only the data field.
         */
        public String apiName;
        private ApiResponse data;

        @Override
        public Object getData() {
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
