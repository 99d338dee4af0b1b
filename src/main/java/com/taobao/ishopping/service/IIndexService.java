/*
 * Declares the home and discovery page requests, each reporting through a callback, and nests two
 * BaseInfo response holders. Most methods take a BaseUiCallback of any BaseInfo subtype;
 * queryStreetInfo and queryRecommendFeeds take a plain BaseCallback, and attention alone fixes its
 * result type to ResultResponse. HomeListResponse keeps list items as an untyped JSONArray beside
 * pvid and scm strings, the same names queryRecommendFeeds takes as parameters.
 */
package com.taobao.ishopping.service;

import com.alibaba.fastjson.JSONArray;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseCallback;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.service.pojo.Recommend;
import com.taobao.ishopping.service.pojo.ResultResponse;
import com.taobao.ishopping.service.pojo.Street;

import java.util.List;

public interface IIndexService {
    void queryList(int tabType, BaseUiCallback<? extends BaseInfo> callback);

    void queryPublishTip(BaseUiCallback<? extends BaseInfo> callback);

    /**
     * 发现页分组数据
     * @param callback
     */
    void queryDynGroup(BaseUiCallback<? extends BaseInfo> callback);

    /**
     * 喜欢
     * @param sourceId
     * @param targetUserId
     * @param likeCount
     * @param callback
     */
    void like(long sourceId, long targetUserId, int likeCount, BaseUiCallback<? extends BaseInfo> callback);

    /**
     * Unlike its neighbours, the callback here is typed to ResultResponse rather than to a
     * wildcard.
     */
    void attention(long targetUserId, boolean followed, BaseUiCallback<ResultResponse> callback);

    /**
     * 删除动态
     * @param sourceId
     * @param targetUserId
     * @param callback
     */
    void delSource(long sourceId, long targetUserId, BaseUiCallback<? extends BaseInfo> callback);


    /**
     * 获取推荐街区列表
     *
     * @param callback
     */
    void queryStreetInfo(BaseCallback<? extends BaseInfo> callback);
    /**
     * 获取推荐信息流
     *
     * @param callback
     */
    void queryRecommendFeeds(String pvid, String scm, BaseCallback<? extends BaseInfo> callback);

    /**
     * 查询用户信息
     *
     * @param callback
     */
    void queryUserInfo(BaseUiCallback<? extends BaseInfo> callback);

    /**
     * Holds list items as a raw fastjson JSONArray, leaving each element untyped, alongside the
     * pvid and scm strings.
     */
    public class HomeListResponse extends BaseInfo {
        private JSONArray items;
        private String pvid;
        private String scm;

        public JSONArray getItems() {
            return items;
        }

        public void setItems(JSONArray items) {
            this.items = items;
        }

        public String getPvid() {
            return pvid;
        }

        public void setPvid(String pvid) {
            this.pvid = pvid;
        }

        public String getScm() {
            return scm;
        }

        public void setScm(String scm) {
            this.scm = scm;
        }
    }

    /**
     * Pairs the recommend list with the street list in one response; both stay null until set.
     */
    public class StreetBannerResponse extends BaseInfo {
        private List<Recommend> recommends;
        private List<Street> streets;

        public List<Recommend> getRecommends() {
            return recommends;
        }

        public void setRecommends(List<Recommend> recommends) {
            this.recommends = recommends;
        }

        public List<Street> getStreets() {
            return streets;
        }

        public void setStreets(List<Street> streets) {
            this.streets = streets;
        }
    }
}
