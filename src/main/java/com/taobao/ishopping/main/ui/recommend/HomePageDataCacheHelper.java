/*
 * Keeps, in one lazily created shared instance, the last home-list response, two notice flags and
 * a daily counter, all persisted through SPHelper. init loads them back: the list as JSON parsed
 * into HomeListResponse, the flags, and the counter, which restarts at 1 when the day changes.
 * Flag and counter setters update memory and storage together, while the list is written only by
 * saveDataToLocalCache. getHomeListData replays the in-memory list to a listener as though a
 * request had succeeded.
 */
package com.taobao.ishopping.main.ui.recommend;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.ishopping.common.util.SPHelper;
import com.taobao.ishopping.common.util.SingleUiTask;
import com.taobao.ishopping.main.mtop.pojo.index.HomeListResponse;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.Calendar;

import mtopsdk.mtop.domain.BaseOutDo;

public class HomePageDataCacheHelper<T extends BaseOutDo> {

    private static final String STREET_DATA = "IS_Street_Data";
    private static final String GROUP_DATA = "IS_Group_Data";
    private static final String LIST_DATA = "IS_List_Data_v2.1.0";
    private static final String LOCAL_CACHE = "homeLocalCache";
    private static final String DELTEABLE_MSG_NOTIFIED = "IS_Deleteable_Msg_Notified";
    private static final String NOT_RECOMMEND_MSG_NOTIFIED = "IS_NotRecommend_Msg_Notified";
    private static final String FAKE_GROUP_UPDATE_NUM_DATE = "fakeGroupUpdateNumDate";
    private static final String FAKE_GROUP_UPDATE_NUM_MONTH = "fakeGroupUpdateNumMonth";
    private static final String FAKE_GROUP_UPDATE_NUM = "fakeGroupUpdateNum";

    private static HomePageDataCacheHelper cacheHelper ;

    private boolean hasDeleteableMsgNotified = false;
    private boolean hasNotRecommendNotified = false;

    private BaseOutDo homeListData = null;
    private int fakeGroupUpdateNum =0;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized HomePageDataCacheHelper instance() {
        if (cacheHelper ==null) {
            cacheHelper = new HomePageDataCacheHelper();
        }
        return cacheHelper;
    }

    public void getHomeListData(final IRemoteBaseListener listener){
        // Does nothing when there is no list yet or no listener. Otherwise it calls onSuccess
        // through a SingleUiTask with request type 0 and a null response and context, so callers
        // reuse their normal success path.
        if(homeListData != null && listener != null) {
            new SingleUiTask(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(0,null,homeListData,null);
                }
            }).start();
        }
    }

    public void setHomeListData(BaseOutDo homeListData) {
        this.homeListData = homeListData;
    }

    public void saveDataToLocalCache(){
        // Writes the current list as JSON under the list key; call it after setHomeListData for
        // the list to survive a restart.
        SPHelper.putString(LOCAL_CACHE,LIST_DATA, JSON.toJSONString(homeListData));
    }
    public void init(){
        String listData = SPHelper.getString(LOCAL_CACHE,LIST_DATA);
        if(!TextUtils.isEmpty(listData)){
            // Only non-empty stored text is parsed; otherwise homeListData keeps whatever it
            // already held.
            homeListData = JSON.parseObject(listData,HomeListResponse.class);
        }

        hasDeleteableMsgNotified = SPHelper.getBoolean(DELTEABLE_MSG_NOTIFIED);
        hasNotRecommendNotified = SPHelper.getBoolean(NOT_RECOMMEND_MSG_NOTIFIED);
        //计算fakeGroupUpdateNum
        Calendar calendar = Calendar.getInstance();
        // Field 5 is Calendar.DAY_OF_MONTH. The counter resets to 1 when the day-of-month or the
        // year and month differ from the stored ones.
        int curDate = calendar.get(5);
        int preDate = SPHelper.getInt(FAKE_GROUP_UPDATE_NUM_DATE);
        // Year and month fold into one number, year times 12 plus the 0-based month, so the same
        // day-of-month in a different month still counts as a new day.
        int curMonth = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
        int preMonth = SPHelper.getInt(FAKE_GROUP_UPDATE_NUM_MONTH);
        if(curDate != preDate || curMonth != preMonth){
            // A new day restarts the counter at 1 and stores the new day and month; the same day
            // reloads the stored count instead.
            setFakeGroupUpdateNum(1);
            SPHelper.putInt(FAKE_GROUP_UPDATE_NUM_DATE,curDate);
            SPHelper.putInt(FAKE_GROUP_UPDATE_NUM_MONTH,curMonth);
        }else{
            fakeGroupUpdateNum = SPHelper.getInt(FAKE_GROUP_UPDATE_NUM);
        }
    }

    public boolean isHasDeleteableMsgNotified() {
        return hasDeleteableMsgNotified;
    }

    public void setIsDeleteableMsgNotified(boolean isDeleteableMsgNotified) {
        // Memory and storage change together, so the next init reads back this value.
        this.hasDeleteableMsgNotified = isDeleteableMsgNotified;
        SPHelper.putBoolean(DELTEABLE_MSG_NOTIFIED,isDeleteableMsgNotified);
    }
    public boolean isHasNotRecommendNotified() {
        return hasNotRecommendNotified;
    }

    public void setHasNotRecommendNotified(boolean hasnotRecommendNotified) {
        this.hasNotRecommendNotified = hasnotRecommendNotified;
        SPHelper.putBoolean(NOT_RECOMMEND_MSG_NOTIFIED,hasnotRecommendNotified);
    }

    public int getFakeGroupUpdateNum() {
        return fakeGroupUpdateNum;
    }

    public void setFakeGroupUpdateNum(int fakeGroupUpdateNum) {
        // Writes to storage only when the value changes; calling with the current value does
        // nothing.
        if(this.fakeGroupUpdateNum != fakeGroupUpdateNum){
            this.fakeGroupUpdateNum = fakeGroupUpdateNum;
            SPHelper.putInt(FAKE_GROUP_UPDATE_NUM,fakeGroupUpdateNum);
        }
    }
}
