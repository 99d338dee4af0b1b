/*
 * Keeps the home page list in memory and in SPHelper storage, along with two "already notified"
 * flags and a per-day group update counter. Callers get the one shared helper from instance() and
 * call init() to load the stored list from JSON and restore the flags and counter. After that they
 * read the list through getHomeListData, which passes it to the callback through a SingleUiTask.
 * setHomeListData only changes memory, so saveDataToLocalCache must be called to persist it, while
 * the flag and counter setters write through to SPHelper so their values survive restarts.
 */
package com.taobao.ishopping.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.base.SingleUiTask;
import com.taobao.ishopping.biz.mtop.callback.BaseCallback;
import com.taobao.ishopping.service.IIndexService;

import java.util.Calendar;

public class HomePageDataCacheHelper<T extends BaseInfo> {

    private static final String DELTEABLE_MSG_NOTIFIED = "IS_Deleteable_Msg_Notified";
    private static final String NOT_RECOMMEND_MSG_NOTIFIED = "IS_NotRecommend_Msg_Notified";
    private static final String FAKE_GROUP_UPDATE_NUM = "fakeGroupUpdateNum";
    private static final String FAKE_GROUP_UPDATE_NUM_DATE = "fakeGroupUpdateNumDate";
    private static final String FAKE_GROUP_UPDATE_NUM_MONTH = "fakeGroupUpdateNumMonth";
    /**
     * Created lazily by instance(). That method is synchronized, so two threads cannot each create
     * a helper.
     */
    private static HomePageDataCacheHelper cacheHelper = null;


    private static final String LOCAL_CACHE = "homeLocalCache";
    private static final String LIST_DATA = "IS_List_Data";
    private static final String GROUP_DATA = "IS_Group_Data";
    private static final String STREET_DATA = "IS_Street_Data";
    private boolean hasDeleteableMsgNotified = false;
    private boolean hasNotRecommendNotified = false;
    private BaseInfo homeListData = null;
    private int fakeGroupUpdateNum = 0; // 默认为0

    public static synchronized HomePageDataCacheHelper instance() {
        if (cacheHelper == null) {
            cacheHelper = new HomePageDataCacheHelper();
        }

        return cacheHelper;
    }

    /**
     * 从内存缓存中获取首页列表内容
     *
     * @param baseUiCallback
     */
    public void getHomeListData(final BaseCallback<T> baseUiCallback) {
        // With no cached list or no callback, nothing is scheduled and the callback is never
        // called, so callers must not wait for a reply. The field is read when the task runs, not
        // when it is scheduled.
        if (homeListData != null && baseUiCallback != null) {
            new SingleUiTask(new Runnable() {
                @Override
                public void run() {
                    baseUiCallback.onSuccess(homeListData);
                }
            }).start();
        }
    }

    public void setHomeListData(BaseInfo data) {
        homeListData = data;
    }

    /**
     * 首页列表信息保存至默认
     */
    public void saveDataToLocalCache() {
        // Stored as JSON text under LIST_DATA in the LOCAL_CACHE store. init reads it back as
        // IIndexService.HomeListResponse, whatever BaseInfo type was saved.
        SPHelper.putString(LOCAL_CACHE, LIST_DATA, JSON.toJSONString(homeListData));
    }

    /**
     * 初始化缓存
     */
    public void init() {
        String listData = SPHelper.getString(LOCAL_CACHE, LIST_DATA);
        if (!TextUtils.isEmpty(listData)) {
            homeListData = JSON.parseObject(listData, IIndexService.HomeListResponse.class);
        }
        hasDeleteableMsgNotified = SPHelper.getBoolean(DELTEABLE_MSG_NOTIFIED);
        hasNotRecommendNotified = SPHelper.getBoolean(NOT_RECOMMEND_MSG_NOTIFIED);
        // The day check compares the day of month and, stored apart, the year and month.
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int recordDate = SPHelper.getInt(FAKE_GROUP_UPDATE_NUM_DATE);
        // Year and month combine into one number, year*12 + month index, so the same day of month
        // in a later month still counts as a new day. Day 5 of month index 2 and day 5 of month
        // index 3 differ by 1 here and reset the counter.
        int month = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
        int recordMonth = SPHelper.getInt(FAKE_GROUP_UPDATE_NUM_MONTH);
        if (date != recordDate || month != recordMonth) {
            // A new day restarts the count at 1 and records today's keys. On the same day the
            // stored count is loaded instead.
            setFakeGroupUpdateNum(1);
            SPHelper.putInt(FAKE_GROUP_UPDATE_NUM_DATE, date);
            SPHelper.putInt(FAKE_GROUP_UPDATE_NUM_MONTH, month);
        } else {
            fakeGroupUpdateNum = SPHelper.getInt(FAKE_GROUP_UPDATE_NUM);
        }
    }

    public boolean isHasDeleteableMsgNotified() {
        return hasDeleteableMsgNotified;
    }

    public void setIsDeleteableMsgNotified(boolean isDeleteableMsgNotified) {
        this.hasDeleteableMsgNotified = isDeleteableMsgNotified;
        SPHelper.putBoolean(DELTEABLE_MSG_NOTIFIED, isDeleteableMsgNotified);
    }

    @SuppressWarnings("unused")
    public boolean isHasNotRecommendNotified() {
        return hasNotRecommendNotified;
    }

    public void setHasNotRecommendNotified(boolean hasNotRecommendNotified) {
        this.hasNotRecommendNotified = hasNotRecommendNotified;
        SPHelper.putBoolean(NOT_RECOMMEND_MSG_NOTIFIED, hasNotRecommendNotified);
    }

    public int getFakeGroupUpdateNum() {
        return fakeGroupUpdateNum;
    }

    public void setFakeGroupUpdateNum(int fakeGroupUpdateNum) {
        // Storage is written only when the value changes.
        if (this.fakeGroupUpdateNum != fakeGroupUpdateNum) {
            this.fakeGroupUpdateNum = fakeGroupUpdateNum;
            SPHelper.putInt(FAKE_GROUP_UPDATE_NUM, fakeGroupUpdateNum);
        }
    }
}
