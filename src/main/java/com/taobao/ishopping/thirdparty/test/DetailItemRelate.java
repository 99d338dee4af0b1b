/*
 * Queries items related to a fixed source from a test-entry tap. The ids and the paging values are
 * wrapped in a JSONObject for the mtop-side DetailServiceImpl.queryItemRelate, and the
 * IRemoteBaseListener logs success and error responses under the queryItemRelate tag.
 */
package com.taobao.ishopping.thirdparty.test;

import android.util.Log;
import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.alibaba.fastjson.JSONObject;
import com.taobao.ishopping.detail.mtop.service.impl.DetailServiceImpl;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.HashMap;
import java.util.Map;

@UITestCase(groupName = "详情接口测试")
public class DetailItemRelate extends DefaultTestCase {

    @Override
    public void onClickDelegate(View view) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sourceId", "7600018621");
        paramsMap.put("userId", "106082612");
        // Paging asks for the first page with ten entries. Both values are sent as strings, pageNo
        // "1" and pageSize "10", not as integers.
        paramsMap.put("pageNo", "1");
        paramsMap.put("pageSize", "10");
        // The anonymous listener keeps a reference to this test case until the request calls back.
        new DetailServiceImpl().queryItemRelate(new JSONObject(paramsMap), new IRemoteBaseListener() {

            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object context) {
                Log.i("queryItemRelate", response.toString());
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object context) {
                Log.i("queryItemRelate", response.toString());
            }

            // Empty body, so a system error produces no log line, unlike success and failure.
            @Override
            public void onSystemError(int requestType, MtopResponse response, Object context) {
            }
        });
    }

    @Override
    public String getName() {
        return "item relate";
    }

}
