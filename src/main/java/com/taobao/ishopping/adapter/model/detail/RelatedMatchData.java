/*
 * Wraps a list of recommended pictures as the related-match block, with fixed sort index
 * RELATED_MATCH (4000) and view type view_type_related_match.
 */
package com.taobao.ishopping.adapter.model.detail;

import com.taobao.ishopping.service.pojo.MTRecommendSourceVO;

import java.util.List;

/**
 * 搭配推荐
 *
 */
public class RelatedMatchData implements IDetailDataBlock {

    /**
     * Package-private, so classes in this package can read them without the getters.
     */
    List<MTRecommendSourceVO> mPictureRecommend;
    /**
     * Only stored and returned here; this class gives the value no meaning.
     */
    int mType;

    public RelatedMatchData(List<MTRecommendSourceVO> pictureRecommend, int type) {
        mPictureRecommend = pictureRecommend;
        mType = type;

    }

    public int getType() {
        return mType;
    }

    public List<MTRecommendSourceVO> getPictureRecommend() {
        return mPictureRecommend;
    }

    @Override
    public int getSortIndex() {
        return BaseIndex.RELATED_MATCH;
    }

    @Override
    public ViewTypes getViewType() {
        return ViewTypes.view_type_related_match;
    }
}
