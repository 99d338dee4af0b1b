package com.taobao.ishopping.thirdparty.test;

import android.util.Log;
import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.service.impl.DetailServiceImpl;

import java.util.HashMap;
import java.util.Map;

@UITestCase(groupName = "详情接口测试")
public class DetailInfoTest extends DefaultTestCase {

    @Override
    public void onClickDelegate(View view) {
        // Values are Strings even though the map accepts any Object; the ids are fixed sample
        // values.
        final Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sourceId", "7600018621");
        paramsMap.put("userId", "106082612");
        new DetailServiceImpl().queryDetailInfo(paramsMap, new BaseUiCallback() {

            @Override
            public void onSuccess(BaseInfo baseInfo) {
                // The log tag equals the service method name, so logcat output can be filtered per
                // call.
                Log.i("queryDetailInfo", baseInfo.toString());
            }

            @Override
            public void onFailed(BaseInfo baseInfo) {
                Log.i("queryDetailInfo", baseInfo.toString());
            }

            // Empty body, so an error produces no log line, unlike success and failure.
            @Override
            public void onError(BaseInfo baseInfo) {
            }
        });
    }

    @Override
    public String getName() {
        return "detail info";
    }

}
