/*
 * Manual test screen for the detail service: each public method takes a View, builds a parameter
 * map with fixed IDs, calls one IDetailService query and shows the returned object's text. The
 * service is created in onCreate, so none of the query methods can work before the activity is
 * created. Success shows a Toast plus a log line, while failure and error only log. The one
 * exception is groupFocus, which also toasts on failure.
 */
package com.taobao.ishopping.detail;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.taobao.ishopping.R;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.detail.model.AttentionResult;
import com.taobao.ishopping.detail.model.DetailVO;
import com.taobao.ishopping.detail.model.GroupRecommendVO;
import com.taobao.ishopping.detail.model.ItemRelateVO;
import com.taobao.ishopping.detail.model.PictureRelateVO;
import com.taobao.ishopping.detail.model.SnsCommentVO;
import com.taobao.ishopping.detail.service.IDetailService;
import com.taobao.ishopping.detail.service.impl.DetailServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class TestDetailMtopActivity extends Activity {

    /**
     * Set once in onCreate and shared by every query method below.
     */
    private IDetailService detailService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_detail);
        detailService = new DetailServiceImpl();

    }

    /**
     * 获取详情
     */
    public void queryDetailInfo(View v) {
        // The l suffix is required here because 7727334632 exceeds the int range (max 2147483647);
        // it also makes both values box to Long in the map rather than Integer.
        long sid = 7727334632l;
        long uid = 1042728648l;

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("sourceId", sid);
        param.put("userId", uid);

        // The anonymous callback reaches the activity through TestDetailMtopActivity.this, which
        // Toast needs as its Context.
        detailService.queryDetailInfo(param, new BaseUiCallback<DetailVO>() {
            @Override
            public void onSuccess(DetailVO data) {
                Toast.makeText(TestDetailMtopActivity.this, data.toString(), Toast.LENGTH_LONG).show();
                Log.d("TestDetailMtopActivity", data.toString());
            }

            @Override
            public void onFailed(DetailVO data) {
                Log.d("TestDetailMtopActivity", data.toString());
            }

            @Override
            public void onError(DetailVO data) {
                Log.d("TestDetailMtopActivity", data.toString());
            }
        });

    }

    /**
     * 查询评论列表
     */
    public void getCommnetList(View v) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Passes the same digits as DetailConstants.SNS_COMMON_APPID, but as an Integer rather
        // than that constant's String; targetKey and paging (page 1, pageSize 2) are fixed test
        // values.
        param.put("appId", 1100083);
        param.put("targetKey", "7688464846_2");
        param.put("currentPage", 1);
        param.put("pageSize", 2);

        detailService.queryCommnetList(param, new BaseUiCallback<SnsCommentVO>() {
            @Override
            public void onSuccess(SnsCommentVO data) {
                Toast.makeText(TestDetailMtopActivity.this, data.toString(), Toast.LENGTH_LONG).show();
                Log.d("TestDetailMtopActivity", data.toString());
            }

            @Override
            public void onFailed(SnsCommentVO data) {
                Log.d("TestDetailMtopActivity", data.toString());
            }

            @Override
            public void onError(SnsCommentVO data) {
                Log.d("TestDetailMtopActivity", data.toString());
            }
        });

    }


    /**
     * 关注群
     */
    public void groupFocus(View v) {
        Map<String, Object> param = new HashMap<String, Object>();
        // groupIds goes in as a String holding one group ID and focus as a boxed Boolean false;
        // both reach IDetailService.attention through the map as they are.
        param.put("groupIds", "6004380967");
        param.put("focus", false);


        detailService.attention(param, new BaseUiCallback<AttentionResult>() {
            @Override
            public void onSuccess(AttentionResult data) {
                Toast.makeText(TestDetailMtopActivity.this, data.toString(), Toast.LENGTH_LONG).show();
                Log.d("TestDetailMtopActivity", data.toString());
            }

            @Override
            public void onFailed(AttentionResult data) {
                // Unlike the other query methods, a failed attention call is also shown as a
                // Toast, not only logged.
                Toast.makeText(TestDetailMtopActivity.this, data.toString(), Toast.LENGTH_LONG).show();
                Log.d("TestDetailMtopActivity", data.toString());
            }

            @Override
            public void onError(AttentionResult data) {
                Log.d("TestDetailMtopActivity", data.toString());
            }
        });
    }


    /**
     * 群推荐
     */
    public void queryGroupRecommend(View v) {
        Map<String, Object> param = new HashMap<String, Object>();
        // The l suffix boxes this user ID as a Long; items holds a single item ID as a String.
        param.put("userId", 1816845866l);
        param.put("items", "520144158841");

        // The result type GroupRecommendVO fixes the callback's generic type; the same
        // three-callback shape is used for every query in this class.
        detailService.queryGroupRecommend(param, new BaseUiCallback<GroupRecommendVO>() {
            @Override
            public void onSuccess(GroupRecommendVO data) {
                Toast.makeText(TestDetailMtopActivity.this, data.toString(), Toast.LENGTH_LONG).show();
                Log.d("TestDetailMtopActivity", data.toString());
            }

            @Override
            public void onFailed(GroupRecommendVO data) {
                Log.d("TestDetailMtopActivity", data.toString());
            }

            @Override
            public void onError(GroupRecommendVO data) {
                Log.d("TestDetailMtopActivity", data.toString());
            }
        });
    }


    /**
     * 单品相关
     */
    public void queryItemRelate(View v) {
        Map<String, Object> param = new HashMap<String, Object>();
        // sourceId and userId box as Long, while pageNo 1 and pageSize 10 box as Integer.
        param.put("sourceId", 7636658266l);
        param.put("userId", 2555805947l);
        param.put("pageNo", 1);
        param.put("pageSize", 10);

        detailService.queryItemRelate(param, new BaseUiCallback<ItemRelateVO>() {
            @Override
            public void onSuccess(ItemRelateVO data) {
                Toast.makeText(TestDetailMtopActivity.this, data.toString(), Toast.LENGTH_LONG).show();
                Log.d("TestDetailMtopActivity", data.toString());
            }

            @Override
            public void onFailed(ItemRelateVO data) {
                Log.d("TestDetailMtopActivity", data.toString());
            }

            @Override
            public void onError(ItemRelateVO data) {
                Log.d("TestDetailMtopActivity", data.toString());
            }
        });
    }


    /**
     * 图片相似搭配
     */
    public void queryPictureRelate(View v) {
        Map<String, Object> param = new HashMap<String, Object>();
        // sourceId and userId box as Long; itemIds holds a single item ID as a String.
        param.put("sourceId", 7746976503l);
        param.put("userId", 383766208l);
        param.put("itemIds", "527098546345");

        // Same three callbacks as the other queries; only success shows a Toast.
        detailService.queryPictureRelate(param, new BaseUiCallback<PictureRelateVO>() {
            @Override
            public void onSuccess(PictureRelateVO data) {
                Toast.makeText(TestDetailMtopActivity.this, data.toString(), Toast.LENGTH_LONG).show();
                Log.d("TestDetailMtopActivity", data.toString());
            }

            @Override
            public void onFailed(PictureRelateVO data) {
                Log.d("TestDetailMtopActivity", data.toString());
            }

            @Override
            public void onError(PictureRelateVO data) {
                Log.d("TestDetailMtopActivity", data.toString());
            }
        });
    }

}
