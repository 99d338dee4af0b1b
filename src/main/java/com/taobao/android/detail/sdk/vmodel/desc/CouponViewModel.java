/*
 * Builds a coupon view model from component JSON: price, period, tips and title are copied as
 * strings, and the coupon request is parsed from a nested JSON string into a Unit.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;
import com.taobao.detail.domain.base.Unit;

public class CouponViewModel extends DescViewModel {


    public String price;
    public String timePeriod;
    public String tips;
    public String title;
    public Unit getCouponApi;

    public CouponViewModel(ComponentModel mModel) {
        super(mModel);
    }

    @Override
    public void onViewModelCreate(JSONObject data) {
        price = data.getString("price");
        timePeriod = data.getString("timePeriod");
        tips = data.getString("tips");
        title = data.getString("title");
        // The request arrives as a JSON string, not an object; a missing or empty value leaves the
        // request null.
        String getCouponApiName = data.getString("getCouponApi");
        if (TextUtils.isEmpty(getCouponApiName)) {
            getCouponApi = null;
        } else {
            // Malformed JSON makes parseObject throw, which is caught so the model still builds
            // with no request.
            try {
                getCouponApi = JSONObject.parseObject(getCouponApiName, Unit.class);
            } catch (Exception e) {
                getCouponApi = null;
            }
        }
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_COUPON;
    }

    @Override
    public boolean isInValid() {
        return false;
    }
}
