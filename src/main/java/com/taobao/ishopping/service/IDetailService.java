/*
 * Declares the detail page's data queries, each taking a parameter map and a BaseUiCallback typed
 * to the response it delivers, and nests the response classes those callbacks carry. Every nested
 * response class extends BaseInfo and turns its payload into a list of IDetailDataBlock items
 * through convertToDataBlock. Most converters return null for a null or empty result; otherwise
 * they usually put a TitleData first, then content blocks built with fixed or counted numeric
 * values. DressSameVO alone always yields exactly one block.
 */
package com.taobao.ishopping.service;

import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.detail.util.DetailTypeUtils;
import com.taobao.ishopping.adapter.model.detail.DressSameData;
import com.taobao.ishopping.adapter.model.detail.GroupRecommendData;
import com.taobao.ishopping.adapter.model.detail.IDetailDataBlock;
import com.taobao.ishopping.adapter.model.detail.MayBeLoveData;
import com.taobao.ishopping.adapter.model.detail.RelatedMatchData;
import com.taobao.ishopping.adapter.model.detail.TitleData;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.service.pojo.MTCategorySourceVO;
import com.taobao.ishopping.service.pojo.MTCategoryVO;
import com.taobao.ishopping.service.pojo.MTRecommendSourceVO;
import com.taobao.ishopping.service.pojo.MTSourceDetailVO;
import com.taobao.ishopping.service.pojo.MTSourceVO;
import com.taobao.ishopping.service.pojo.group.MTGroupInfoVO;
import com.taobao.ishopping.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 详情页面数据服务接口
 */
public interface IDetailService {
    /**
     * Its response type MTSourceDetailVO comes from the pojo package rather than from the nested
     * classes below, so no converter here applies to it.
     */
    void queryDetailInfo(Map<String, Object> params, BaseUiCallback<MTSourceDetailVO> callback);

    /**
     * 推荐个性流
     * @param params
     * @param callback
     */
    void queryPictureRecommend(Map<String, Object> params, BaseUiCallback<PictureRecommendVO> callback);

    /**
     * 搭配达人匹配
     * @param params
     * @param callback
     */
    void queryPictureRelate(Map<String, Object> params, BaseUiCallback<PictureRelateVO> callback);

    /**
     * 商品详情个性流
     * @param params
     * @param callback
     */
    void queryItemRelate(Map<String, Object> params, BaseUiCallback<ItemRelateVO> callback);

    /**
     * 同款查询
     * @param params
     * @param callback
     */
    void queryDetailDressSame(Map<String, Object> params, BaseUiCallback<DressSameVO> callback);

    /**
     * 推荐群组
     * @param params
     * @param callback
     */
    void queryGroupRecommend(Map<String, Object> params,BaseUiCallback<GroupRecommendVO> callback);

    /**************************
     *数据结构类或接口
     **************************
     */

    class GroupRecommendVO extends BaseInfo {
        /**
         * Group list as received; convertToDataBlock reads it and returns null when it is null or
         * empty.
         */
        List<MTGroupInfoVO> result;

        List<MTGroupInfoVO> getResult() {
            return result;
        }

        public void setResult(List<MTGroupInfoVO> result) {
            this.result = result;
        }

        /**
         * Builds one title followed by one GroupRecommendData per group, each marked
         * RECOMMEND_GROUP. With three groups the title gets 2999 and the groups get 3000, 3001 and
         * 3002 in list order, so the result has four entries.
         */
        public List<IDetailDataBlock> convertToDataBlock() {
            List<IDetailDataBlock> detailDataList = null;
            if (result == null || result.size() == 0) {
                return null;
            }
            int size = result.size();
            detailDataList = new ArrayList<>(size);

            // count is post-incremented: the title takes count - 1, and each group takes the
            // current value before it advances.
            int count = 3000;
            TitleData titleText = new TitleData("\u559c\u6b22\u5b83\u7684\u59b9\u5b50\u7231\u901b\u8fd9\u4e9b\u7fa4", count - 1);
            detailDataList.add(titleText);

            for (int i = 0; i < size; i++) {
                // The cast is needed because the variable is typed as the interface, while
                // setGroupType belongs to GroupRecommendData.
                IDetailDataBlock detailDataBlock = new GroupRecommendData(result.get(i), count++);
                ((GroupRecommendData)detailDataBlock).setGroupType(GroupRecommendData.GroupType.RECOMMEND_GROUP);
                detailDataList.add(detailDataBlock);
            }
            return detailDataList;
        }
    }

    /**
     * Same-style summary; unlike the other converters it has no empty check, so it always returns
     * a one-element list even when the fields are unset (ccRate 0, strings null).
     */
    class DressSameVO extends BaseInfo {
        private int ccRate;
        private String description;
        private String map;

        /**
         * Widens the stored int to float, so 73 comes back as 73.0f, matching the float ccRate
         * that ItemRelateVO.convertToDataBlock takes.
         */
        public float getCcRate() {
            return ccRate;
        }

        public void setCcRate(int ccRate) {
            this.ccRate = ccRate;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMap() {
            return map;
        }

        public void setMap(String map) {
            this.map = map;
        }

        public List<IDetailDataBlock> convertToDataBlock(){
            List<IDetailDataBlock> detailDataBlocks = new ArrayList<>(1);

            // Passes the three raw fields straight through, in ccRate, description, map order.
            IDetailDataBlock dressSameData = new DressSameData(ccRate,description,map);
            detailDataBlocks.add(dressSameData);

            return detailDataBlocks;
        }
    }

    /**
     * 推荐个性流ViewObj
     */
    class PictureRecommendVO extends BaseInfo {
        List<MTRecommendSourceVO> result;

        List<MTRecommendSourceVO> getResult() {
            return result;
        }

        public void setResult(List<MTRecommendSourceVO> result) {
            this.result = result;
        }

        /**
         * Returns a title plus a single RelatedMatchData that holds the whole result list and the
         * type, not one block per item. The title is the detail_match_count resource formatted
         * with the item count, followed by the desc of the detail type looked up for type; with
         * five items the count argument is 5.
         */
        public List<IDetailDataBlock> convertToDataBlock(int type) {
            List<IDetailDataBlock> detailDataList = null;
            if (result == null || result.size() == 0) {
                return null;
            }

            detailDataList = new ArrayList<>(1);
            // Depends on IShoppingApplication.getGlobalContext() being available, since the format
            // string comes from app resources.
            String strMatchNum = String.format(IShoppingApplication.getGlobalContext().getString(R.string
                    .detail_match_count), result.size()) + DetailTypeUtils.getDetailType(type).desc;

            // Uses the fixed value 3999, since only one title is made.
            TitleData titleText = new TitleData(strMatchNum, 3999);
            detailDataList.add(titleText);

            RelatedMatchData detailDataBlock = new RelatedMatchData(result, type);
            detailDataList.add(detailDataBlock);
            return detailDataList;
        }
    }

    /**
     * 配达人匹配ViewObj
     */
    class PictureRelateVO extends BaseInfo {
        List<MTCategoryVO> result;

        List<MTCategoryVO> getResult() {
            return result;
        }

        public void setResult(List<MTCategoryVO> result) {
            this.result = result;
        }

        /**
         * Flattens categories into MayBeLoveData rows: each category's sources go through
         * ArrayUtils.splitArray with 3, and each returned sublist becomes one block tagged with
         * its category. The counter runs on across categories: if the first category yields two
         * sublists and the second yields one, they get 5100, 5101 and 5102, after the title's
         * 5099.
         */
        public List<IDetailDataBlock> convertToDataBlock() {
            List<IDetailDataBlock> detailDataList = null;
            if (result == null || result.size() == 0) {
                return null;
            }

            detailDataList = new ArrayList<>(60);

            TitleData titleText = new TitleData("\u4f60\u53ef\u80fd\u8fd8\u559c\u6b22", 5099);
            // Only this title sets isBottomMarginGone; the GroupRecommendVO and ItemRelateVO
            // titles leave it untouched.
            titleText.isBottomMarginGone = true;
            detailDataList.add(titleText);

            int count = 5100;
            int size = result.size();
            for (int i = 0; i < size; i++) {
                MTCategoryVO categoryVO = result.get(i);
                List<MTCategorySourceVO> sources = categoryVO.getSources();
                // Categories without sources add nothing and consume no counter value.
                if (sources == null) {
                    continue;
                }

                List<List<MTCategorySourceVO>> resultListx = ArrayUtils.splitArray(sources, 3);

                for (int k = 0; k < resultListx.size(); k++) {
                    List<MTCategorySourceVO> sourceVOList = resultListx.get(k);
                    // Null sublists are skipped the same way, without advancing count.
                    if (sourceVOList == null) {
                        continue;
                    }

                    // The last flag is true only for the first sublist of each category (k == 0);
                    // the 2 is passed as given.
                    IDetailDataBlock detailDataBlock = new MayBeLoveData(sourceVOList, count++, 2, k == 0 ? true :
                            false);

                    ((MayBeLoveData) detailDataBlock).setPictureCategory(categoryVO.getCategory());
                    detailDataList.add(detailDataBlock);
                }
            }
            return detailDataList;
        }
    }

    /**
     * 商品详情个性流ViewObj
     */
    class ItemRelateVO extends BaseInfo {
        List<MTSourceVO> result;

        public List<MTSourceVO> getResult() {
            return result;
        }

        public void setResult(List<MTSourceVO> result) {
            this.result = result;
        }

        /**
         * Returns null for no items; otherwise an optional title, then one MayBeLoveData per
         * sublist that ArrayUtils.splitArray with 3 returns, numbered from 5000 upward.
         */
        public List<IDetailDataBlock> convertToDataBlock(float ccRate, boolean hasComment) {
            List<IDetailDataBlock> detailDataList = null;
            if (result == null || result.size() == 0) {
                return null;
            } else {
                int size = result.size();
                // Capacity is size / 3 + 2; for example, 7 items give a starting capacity of 4.
                detailDataList = new ArrayList<>(size / 3 + 2);

                int count = 5000;

                // The title appears only when hasComment is true and takes 4999; without it the
                // rows still start at 5000.
                if (hasComment) {
                    TitleData textData;
                    // A ccRate below 50 picks the first fixed title; anything from 50 up, say 50
                    // or 80.5, picks the second.
                    if (ccRate < 50) {
                        textData = new TitleData("\u559c\u6b22\u5b83\u7684\u59b9\u5b50\u5728\u901b\u8fd9\u4e9b", count - 1);
                    } else {
                        textData = new TitleData("\u4e0d\u60f3\u649e\u886b\uff1f\u6765\u770b\u770b\u8fd9\u4e9b\u5b9d\u8d1d\u5427\uff01", count - 1);
                    }
                    detailDataList.add(textData);
                }

                List<List<MTSourceVO>> resultList = ArrayUtils.splitArray(result, 3);

                for (int i = 0; i < resultList.size(); i++) {
                    List<MTSourceVO> sourceVOList = resultList.get(i);
                    if (sourceVOList == null) {
                        continue;
                    }
                    // Uses the two-argument MayBeLoveData constructor, unlike the four-argument
                    // form in PictureRelateVO.
                    IDetailDataBlock detailDataBlock = new MayBeLoveData(sourceVOList, count++);
                    detailDataList.add(detailDataBlock);
                }
            }
            return detailDataList;
        }
    }
}
