/*
 * Turns responses from the detail service into an ordered list of view items for a detail screen
 * and reports progress through IEventProcessor. Each query method raises mQueryCount, sends a
 * request, and in its callbacks lowers the counter, adds converted items to the shared mDataList
 * and fires one event only when the counter reaches zero, so overlapping requests end in a single
 * event. convertServerDataToViewData picks a builder by the runtime type of the response object.
 * The private helpers authorData, detailedList and relateItem fill the list for a DetailVO. The
 * position counters and mCurrentPageNo persist between calls, so one instance carries paging state
 * across queries.
 */
package com.taobao.ishopping.detail.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.ishopping.common.util.ArrayUtils;
import com.taobao.ishopping.common.util.CollectionUtils;
import com.taobao.ishopping.common.util.DataManagerProxy;
import com.taobao.ishopping.common.util.DateUtil;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.detail.mtop.model.DetailVO;
import com.taobao.ishopping.detail.mtop.model.GroupRecommendVO;
import com.taobao.ishopping.detail.mtop.model.ItemRelateVO;
import com.taobao.ishopping.detail.mtop.model.MTCategorySourceVO;
import com.taobao.ishopping.detail.mtop.model.MTCategoryVO;
import com.taobao.ishopping.detail.mtop.model.MTGroupInfoVO;
import com.taobao.ishopping.detail.mtop.model.MTItemVO;
import com.taobao.ishopping.detail.mtop.model.MTSourceVO;
import com.taobao.ishopping.detail.mtop.model.PictureRelateVO;
import com.taobao.ishopping.detail.mtop.model.RecommendSourceResponse;
import com.taobao.ishopping.detail.mtop.model.RecommendSourceVO;
import com.taobao.ishopping.detail.mtop.model.SNSCommon;
import com.taobao.ishopping.detail.mtop.model.SnsCommentVO;
import com.taobao.ishopping.detail.mtop.model.TinySourceVO;
import com.taobao.ishopping.detail.mtop.service.IDetailService;
import com.taobao.ishopping.detail.mtop.service.impl.DetailServiceImpl;
import com.taobao.ishopping.detail.mtop.service.response.DetailInfoResponse;
import com.taobao.ishopping.detail.mtop.service.response.GroupRecommendResponse;
import com.taobao.ishopping.detail.mtop.service.response.ItemRelateVOResponse;
import com.taobao.ishopping.detail.mtop.service.response.PictureRelateResponse;
import com.taobao.ishopping.detail.mtop.service.response.SnsCommonResponse;
import com.taobao.ishopping.detail.ui.adapter.data.AuthorItem;
import com.taobao.ishopping.detail.ui.adapter.data.BaseItem;
import com.taobao.ishopping.detail.ui.adapter.data.BlackBlockItem;
import com.taobao.ishopping.detail.ui.adapter.data.CommonItem;
import com.taobao.ishopping.detail.ui.adapter.data.DetailedListItem;
import com.taobao.ishopping.detail.ui.adapter.data.PictureBuyItem;
import com.taobao.ishopping.detail.ui.adapter.data.RecommandStreetItem;
import com.taobao.ishopping.detail.ui.adapter.data.RecommendSourceItem;
import com.taobao.ishopping.detail.ui.adapter.data.RelatedItem;
import com.taobao.ishopping.detail.util.DetailConstants;
import com.taobao.ishopping.detail.ui.adapter.data.TitleItem;
import com.taobao.ishopping.detail.ui.adapter.holder.AuthorViewHolder;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

public class DetailViewModel {

    /**
     * Page size sent with each queryItemRelate request, paired with mCurrentPageNo.
     */
    public static final int PAGE_SIZE = 12;
    /**
     * Event codes passed as requestId to IEventProcessor.processEvent; the code depends on which
     * query finished and whether it is the first load, a second-stage load or a later page of
     * related items.
     */
    public static final int REFRESH_ITEM_RELATE_SUCCESS = -6;
    public static final int REFRESH_ITEM_RELATE_ERROR = -5;
    public static final int REFRESH_ITEM_RELATE_FAIL = 3;
    public static final int QUERY_SECOND_ERROR = -4;
    public static final int QUERY_SECOND_FAIL = -3;
    public static final int QUERY_SECOND_SUCCESS = 2;
    public static final int QUERY_FIRST_ERROR = -2;
    public static final int QUERY_FIRST_FAIL = -1;
    public static final int QUERY_FIRST_SUCCESS = 1;
    /**
     * Character limits given to MiniCommonUtil.subTextString in authorData: ADDRESS_LEN for the
     * location address and GROUP_NAME_LEN for the group name.
     */
    private static final int DESC_LEN = 120;
    private static final int ADDRESS_LEN = 16;
    private static final int GROUP_NAME_LEN = 16;
    /**
     * Service created through DataManagerProxy in the constructor; every remote call in this class
     * goes through it.
     */
    private IDetailService mDetailService;
    private IEventProcessor mEventProcessor;
    /**
     * Shared result list that the callbacks append to and pass to processEvent as the request
     * argument; some queries clear it first, so its contents depend on the order of calls.
     */
    private List<BaseItem> mDataList;
    /**
     * Number of requests still waiting for a callback; an event fires only when a callback brings
     * it back to zero. For example, two queries started together raise it to 2, the first reply
     * lowers it to 1 and sends nothing, and the second reply lowers it to 0 and sends the event
     * with both results in mDataList.
     */
    private int mQueryCount = 0;
    /**
     * Next page for queryItemRelate; it starts at 1 and is advanced only by
     * convertServerDataToViewData when an ItemRelateVO result is non-empty, so an empty page does
     * not move it.
     */
    private int mCurrentPageNo = 1;
    /**
     * Passed to PictureBuyItem when a DetailVO is converted; setSpm must run before that
     * conversion for the value to take effect.
     */
    private String spm;
    /**
     * Updated by the comment conversion to the target key of the latest converted comment, and
     * read by the comment click listener at click time, not when the listener is created.
     */
    String targetKey = "";
    /**
     * Chooses between the FIRST and SECOND event codes in the comment and group-recommend
     * callbacks, and makes queryItemRelate and queryPictureRelate clear mDataList before sending.
     */
    private boolean mIsFirstQuery;
    private DetailVO mDetailVO;
    private Context mContext;
    /**
     * One map instance handed to every RelatedItem, so all related rows built by this model share
     * it.
     */
    private Map<Long, Boolean> mRecordUtMap = new HashMap<Long, Boolean>();
    /**
     * Running counts of DetailedListItem and RelatedItem rows built so far; each new batch uses
     * them as its starting item position, so positions continue across calls.
     */
    private int mDetailListItemCount = 0;
    private int mRelateItemCount = 0;

    /**
     * The context is kept for navigation when a comment row is clicked; the processor receives
     * every completion event.
     */
    public DetailViewModel(Context context, IEventProcessor eventProcessor) {
        mEventProcessor = eventProcessor;
        mDetailService = DataManagerProxy.createProxy(IDetailService.class, DetailServiceImpl.class);
        mDataList = new ArrayList<BaseItem>();
        mContext = context;
    }

    /**
     * Set by the caller before starting queries, because the callbacks read it when they finish,
     * not when the request is sent.
     */
    public void setIsFirstQuery(boolean isFirstQuery) {
        this.mIsFirstQuery = isFirstQuery;
    }

    /**
     * Loads the main detail info. It clears mDataList first, so any items from earlier queries are
     * dropped.
     */
    public void queryDetailInfo(long sourceId, long userId) {
        // Counted like every other query, so a detail request still in flight holds back events
        // from queries started alongside it.
        mQueryCount++;
        mDataList.clear();
        JSONObject object = new JSONObject();
        object.put("sourceId", sourceId);
        object.put("userId", userId);
        mDetailService.queryDetailInfo(object, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                mQueryCount--;
                // This query reports only the FIRST codes, whatever mIsFirstQuery is set to.
                if (mQueryCount == 0) {
                    mEventProcessor.processEvent(DetailViewModel.QUERY_FIRST_ERROR, mDataList, null);
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // The converted response is stored in mDetailVO but is not converted into list
                // items here; the caller gets it as the response argument of QUERY_FIRST_SUCCESS.
                DetailInfoResponse response = (DetailInfoResponse) MtopConvert.jsonToOutputDO(mtopResponse.getBytedata(), DetailInfoResponse.class);
                mQueryCount--;
                mDetailVO = response.getDetailVO();
                if (mQueryCount == 0) {
                    mEventProcessor.processEvent(DetailViewModel.QUERY_FIRST_SUCCESS, mDataList, response);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                mQueryCount--;
                if (mQueryCount == 0) {
                    mEventProcessor.processEvent(DetailViewModel.QUERY_FIRST_FAIL, mDataList, null);
                }
            }
        });
    }

    public DetailVO getDetailVO() {
        return this.mDetailVO;
    }

    /**
     * Requests the first page of comments for targetKey. The parameter hides the field of the same
     * name, so the field is set only later, during conversion.
     */
    public void getCommnentList(final String targetKey) {
        mQueryCount++;
        final JSONObject object = new JSONObject();
        object.put("appId", "YOUR_APP_ID");
        object.put("targetKey", targetKey);
        object.put("currentPage", 1);
        // Asks for two comments; the conversion adds a "view all" title only when the reported
        // total is above 2, so that title appears exactly when more comments exist than were
        // fetched.
        object.put("pageSize", 2);
        object.put("nfrc", true);
        mDetailService.queryCommnetList(object, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                mQueryCount--;
                if (mQueryCount == 0) {
                    if (mIsFirstQuery) {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_FIRST_ERROR, mDataList, null);
                    } else {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_ERROR, mDataList, null);
                    }
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                mQueryCount--;
                SnsCommonResponse response = (SnsCommonResponse) MtopConvert.jsonToOutputDO(mtopResponse.getBytedata(), SnsCommonResponse.class);
                // The converted rows are appended before the counter check, so they are in
                // mDataList even if another query is still running and the event comes later.
                mDataList.addAll(convertServerDataToViewData(response.getSnsCommentVO()));
                if (mQueryCount == 0) {
                    if (mIsFirstQuery) {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_FIRST_SUCCESS, mDataList, response);
                    } else {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_SUCCESS, mDataList, response);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                mQueryCount--;
                if (mQueryCount == 0) {
                    if (mIsFirstQuery) {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_FIRST_FAIL, mDataList, null);
                    } else {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_FAIL, mDataList, null);
                    }
                }

            }
        });
    }

    /**
     * Sends a follow or unfollow request for groupIds and forwards every callback unchanged to
     * followCallBack.callback; it does not touch mQueryCount or mDataList, so it never fires a
     * processEvent.
     */
    public void groupFocus(String groupIds, boolean focus, final AuthorViewHolder.FollowCallBack followCallBack) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupIds", groupIds);
        jsonObject.put("focus", focus);
        mDetailService.attention(jsonObject, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                followCallBack.callback.onSystemError(i, mtopResponse, o);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                followCallBack.callback.onSuccess(i, mtopResponse, baseOutDo, o);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                followCallBack.callback.onError(i, mtopResponse, o);
            }
        });
    }

    /**
     * Loads recommended groups for a comma-free string of items as given. The result is converted
     * into street rows and reported with FIRST or SECOND codes based on mIsFirstQuery.
     */
    public void queryGroupRecommend(long userId, String items) {

        // Returns before raising the counter, so a null items string leaves pending events
        // unaffected.
        if (items == null) return;
        mQueryCount++;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("items", items);
        mDetailService.queryGroupRecommend(jsonObject, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                mQueryCount--;
                if (mQueryCount == 0) {
                    if (mIsFirstQuery) {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_FIRST_ERROR, mDataList, null);
                    } else {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_ERROR, mDataList, null);
                    }
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                mQueryCount--;
                GroupRecommendResponse response = (GroupRecommendResponse) MtopConvert.jsonToOutputDO(mtopResponse.getBytedata(), GroupRecommendResponse.class);
                mDataList.addAll(convertServerDataToViewData(response.getGroupRecommendVO()));
                if (mQueryCount == 0) {
                    if (mIsFirstQuery) {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_FIRST_SUCCESS, mDataList, response);
                    } else {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_SUCCESS, mDataList, response);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                mQueryCount--;
                if (mQueryCount == 0) {
                    if (mIsFirstQuery) {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_FIRST_FAIL, mDataList, null);
                    } else {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_FAIL, mDataList, null);
                    }
                }
            }
        });

    }

    /**
     * Loads other sources from a group. It reports only the SECOND codes and passes the
     * RecommendSourceVO itself, not the full response, as the response argument.
     */
    public void querySourceRecommend(long groupId, int limit, long sourceId) {
        mQueryCount++;
        mDetailService.queryRecommendSource(groupId, limit, sourceId, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                mQueryCount--;
                // Unlike the other queries, it reads the already parsed baseOutDo instead of
                // converting the raw byte data.
                RecommendSourceResponse response = (RecommendSourceResponse) baseOutDo;
                RecommendSourceVO sourceVO = response.getData();
                mDataList.addAll(convertServerDataToViewData(sourceVO));
                if (mQueryCount == 0) {
                    mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_SUCCESS, mDataList, sourceVO);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                mQueryCount--;
                if (mQueryCount == 0) {
                    mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_ERROR, mDataList, null);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                mQueryCount--;
                if (mQueryCount == 0) {
                    mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_FAIL, mDataList, null);
                }
            }
        });

    }


    /**
     * Loads one page of related items using mCurrentPageNo. Page 1 reports SECOND codes; later
     * pages report REFRESH_ITEM_RELATE codes.
     */
    public void queryItemRelate(long sourceId, long userId) {
        // On a first load, earlier rows are dropped so the list holds only what this round of
        // queries adds.
        if (mIsFirstQuery) {
            mDataList.clear();
        }
        mQueryCount++;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sourceId", sourceId);
        jsonObject.put("userId", userId);
        jsonObject.put("pageNo", mCurrentPageNo);
        jsonObject.put("pageSize", PAGE_SIZE);
        // Captured before sending because the success path advances mCurrentPageNo during
        // conversion, and the callbacks must report the page that was actually requested.
        final boolean isFirst = (mCurrentPageNo == 1);
        // For pages after the first, the list is cleared so the event carries only the new page's
        // rows. For example, on page 2 the processor gets just those rows, without the title that
        // only page 1 adds.
        if (!isFirst) {
            mDataList.clear();
        }
        mDetailService.queryItemRelate(jsonObject, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                mQueryCount--;
                if (mQueryCount == 0) {
                    if (isFirst) {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_ERROR, mDataList, null);
                    } else {
                        mEventProcessor.processEvent(DetailViewModel.REFRESH_ITEM_RELATE_ERROR, mDataList, null);
                    }
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                mQueryCount--;
                ItemRelateVOResponse response = (ItemRelateVOResponse) MtopConvert.jsonToOutputDO(mtopResponse.getBytedata(), ItemRelateVOResponse.class);
                mDataList.addAll(convertServerDataToViewData(response.getItemRelateVO()));
                if (mQueryCount == 0) {
                    if (isFirst) {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_SUCCESS, mDataList, response);
                    } else {
                        mEventProcessor.processEvent(DetailViewModel.REFRESH_ITEM_RELATE_SUCCESS, mDataList, response);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                mQueryCount--;
                if (mQueryCount == 0) {
                    if (isFirst) {
                        mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_FAIL, mDataList, null);
                    } else {
                        mEventProcessor.processEvent(DetailViewModel.REFRESH_ITEM_RELATE_FAIL, mDataList, null);
                    }
                }
            }
        });
    }

    /**
     * Loads related pictures for the given item ids, skipping the call entirely when itemIds is
     * null, and reports only SECOND codes.
     */
    public void queryPictureRelate(long sourceId, long userId, String itemIds) {

        if (itemIds == null) return;
        if (mIsFirstQuery) {
            mDataList.clear();
        }
        mQueryCount++;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sourceId", sourceId);
        jsonObject.put("userId", userId);
        jsonObject.put("itemIds", itemIds);
        mDetailService.queryPictureRelate(jsonObject, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                mQueryCount--;
                if (mQueryCount == 0) {
                    mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_ERROR, mDataList, null);
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                mQueryCount--;
                PictureRelateResponse response = (PictureRelateResponse) MtopConvert.jsonToOutputDO(mtopResponse.getBytedata(), PictureRelateResponse.class);
                mDataList.addAll(convertServerDataToViewData(response.getPictureRelateVO()));
                if (mQueryCount == 0) {
                    mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_SUCCESS, mDataList, response);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                mQueryCount--;
                if (mQueryCount == 0) {
                    mEventProcessor.processEvent(DetailViewModel.QUERY_SECOND_FAIL, mDataList, null);
                }
            }
        });
    }

    /**
     * Builds view rows from one response object, choosing a branch by its runtime type. Each
     * branch gives its rows fixed sort-index values so that sections from different responses can
     * be merged in one list. An unknown type gives an empty list.
     */
    public List<BaseItem> convertServerDataToViewData(Object serverData) {
        List<BaseItem> dataList = new ArrayList<BaseItem>();
        // A null input returns null, not an empty list.
        if (serverData == null) {
            dataList = null;
        } else if (serverData instanceof DetailVO) {
            DetailVO mainInfo = (DetailVO) serverData;
            // Reads the content type three times. A precious type adds a PictureBuyItem before the
            // author row; a detail-list type adds paired item rows; a picture or video type adds a
            // related-item section.
            if (mainInfo.getContentVO().getType() == DetailConstants.TYPE_PRECIOUS) {
                PictureBuyItem pictureBuyItem=new PictureBuyItem(spm,mainInfo);
                dataList.add(pictureBuyItem);
            }

            authorData(dataList, mainInfo);
            if (mainInfo.getContentVO().getType() == DetailConstants.TYPE_DETAIL_LIST) {
                detailedList(dataList, mainInfo);
            }
            if(mainInfo.getContentVO().getType()==DetailConstants.TYPE_PICTURE || mainInfo.getContentVO().getType()==DetailConstants.TYPE_VIDEO) {
                relateItem(dataList, mainInfo);
            }
        } else if (serverData instanceof GroupRecommendVO) {
            // Builds up to three street rows. The loop adds the current street before checking
            // count, so the third street is added and then the loop stops.
            List<MTGroupInfoVO> groupList = ((GroupRecommendVO) serverData).getResult();
            if (CollectionUtils.isEmpty(groupList)) return dataList;

            // The title gets sort index 3999; after the first street a BlackBlockItem with 4001 is
            // added, and the second street gets 4002.
            dataList.add(new TitleItem("\u63a8\u8350\u7684\u8857", 3999));
            int count = 0;
            for (MTGroupInfoVO temp : groupList) {
                count++;
                RecommandStreetItem streetItem = new RecommandStreetItem();
                streetItem.setStreetUserId(temp.getUserId());
                streetItem.setGroupId(temp.getId());
                streetItem.setStreetNick(temp.getUserNick());
                streetItem.setContentCnt(temp.getSourceCount());
                streetItem.setFocusCnt(temp.getFollowCount());
                streetItem.setBackgroup(temp.getBackground());
                // Only the second street has its sort index set here; the first and third keep
                // whatever RecommandStreetItem sets by default.
                if(count==2) {
                    streetItem.setSortIndex(4002);
                }
                List<TinySourceVO> sourceList = temp.getSources();
                streetItem.setSourceVOList(sourceList);
                dataList.add(streetItem);
                if(count==1) {
                    dataList.add(new BlackBlockItem(4001));
                }
                if(count>2) {
                    break;
                }
            }
        } else if (serverData instanceof RecommendSourceVO) {
            RecommendSourceVO temp = (RecommendSourceVO) serverData;
            if (temp == null) return dataList;
            List<TinySourceVO> voList = temp.getSources();
            // A title and a single RecommendSourceItem are added only when the source list is
            // non-empty; otherwise the result is empty.
            if ((voList == null ? 0 : voList.size()) > 0) {
                dataList.add(new TitleItem("\u8857\u91cc\u7684\u5176\u4ed6\u5b9d\u8d1d", 3999));
                RecommendSourceItem sourceItem = new RecommendSourceItem();
                sourceItem.setSortIndex(4000);
                sourceItem.setGroupId(temp.getGroupId());
                sourceItem.setGroupName(temp.getGroupName());
                sourceItem.setGroupCover(temp.getGroupCover());
                sourceItem.setSourceCount(temp.getSourceCount());
                sourceItem.setFollowerCount(temp.getFollowerCount());
                sourceItem.setSources(voList);
                dataList.add(sourceItem);
            }
        } else if (serverData instanceof ItemRelateVO) {
            // An empty or null result returns at once without advancing mCurrentPageNo, so the
            // next queryItemRelate asks for the same page again.
            ItemRelateVO temp = (ItemRelateVO) serverData;
            if (temp.getResult() == null || temp.getResult().size() == 0) return dataList;
            int sortIndex = 5000;
            // The section title is added only for page 1, and the page number then advances. For
            // example, the first successful call adds the title at 4999 and moves the page to 2,
            // so later pages add only rows.
            if (mCurrentPageNo == 1) {
                dataList.add(new TitleItem("\u559c\u6b22\u5b83\u7684\u59b9\u5b50\u5728\u901b", 4999));
            }
            mCurrentPageNo++;
            // Each non-null sub-list returned by splitArray becomes one RelatedItem, with sort
            // indices counting up from 5000 within this response.
            List<List<MTSourceVO>> voListVO = ArrayUtils.splitArray(temp.getResult(), 3);
            int curRelaInline = mRelateItemCount;
            for (int i = 0; i < voListVO.size(); i++) {
                List<MTSourceVO> vos = voListVO.get(i);
                if (null == vos) continue;
                RelatedItem item = new RelatedItem(vos, sortIndex++);
                item.setRecordUtMap(mRecordUtMap);
                // Position starts at the running count mRelateItemCount, so rows from earlier
                // pages or from relateItem come before these ones.
                item.setItemPos(curRelaInline + i);
                dataList.add(item);
                mRelateItemCount++;
            }
        } else if (serverData instanceof PictureRelateVO) {
            PictureRelateVO temp = (PictureRelateVO) serverData;
            if (temp.getResult() == null || temp.getResult().size() == 0) return dataList;

            // Unlike the item-relate branch, the title is added on every non-empty response, with
            // 5099, and rows count up from 5100 across all categories.
            int sortIndex = 5100;
            TitleItem titleItem = new TitleItem("\u559c\u6b22\u5b83\u7684\u59b9\u5b50\u5728\u901b", 5099);
            dataList.add(titleItem);
            for (MTCategoryVO mtCategoryVO : temp.getResult()) {
                List<MTCategorySourceVO> itemList = mtCategoryVO.getSources();
                if (itemList == null)
                    continue;
                // The starting position is read again for each category, after the previous
                // category has raised mRelateItemCount, so positions continue from one category to
                // the next.
                int initPostion = mRelateItemCount;
                List<List<MTCategorySourceVO>> categoryList = ArrayUtils.splitArray(itemList, 3);
                for (int i = 0; i < categoryList.size(); i++) {
                    List<MTCategorySourceVO> sourceVOs = categoryList.get(i);
                    if (null == sourceVOs) continue;
                    RelatedItem item = new RelatedItem(sourceVOs, sortIndex++, RelatedItem.DATA_TYPE_PICTURE);
                    item.setPictureCategory(mtCategoryVO.getCategory());
                    item.setRecordUtMap(mRecordUtMap);
                    item.setItemPos(initPostion + i);
                    dataList.add(item);
                    mRelateItemCount++;
                }
            }
        } else if (serverData instanceof SnsCommentVO) {

            SnsCommentVO snsCommentVO = (SnsCommentVO) serverData;
            // Returns empty when the comment list is empty, before any divider or "view all" row
            // is added.
            List<SNSCommon> list = snsCommentVO.getResult().getList();
            if (CollectionUtils.isEmpty(list)) return dataList;

            // The total reported by the server, used only to decide whether a "view all" title is
            // needed and to show the count in its text.
            long commonSize = snsCommentVO.getResult().getCount();
            dataList.add(new BlackBlockItem(2998));
            // One listener is shared by every comment row and the "view all" title; on click it
            // opens the comment list page for the current targetKey field through NavHelper.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String commonListUrl = String.format("https://h5.shop.example/guang/comment.html?appId=%s&targetKey=%s",
                            "YOUR_APP_ID", targetKey);
                    NavHelper.forwardUrl(mContext, commonListUrl, false);
                }
            };
            for (SNSCommon snsCommon : list) {
                CommonItem commonItem = new CommonItem();
                commonItem.setUserId(snsCommon.getProUserId());
                commonItem.setUserNick(snsCommon.getProUserNick());
                commonItem.setContent(snsCommon.getContent());
                commonItem.setPublishTime(DateUtil.calculateDynamicTime(snsCommon.getCreateDate().getTime()));
                commonItem.setOnClickListener(clickListener);
                // Overwritten on each pass through the loop, so the key of the last comment is the
                // one the listener uses.
                targetKey = snsCommon.getTargetKey();
                dataList.add(commonItem);
            }
            // For example, a count of 5 with two comments fetched adds the title with 5 in its
            // text at sort index 3001; a count of 2 adds nothing.
            if (commonSize > 2) {
                TitleItem titleItem = new TitleItem("查看全部评论(" + commonSize + ")", 3001);
                titleItem.isShowTopLineDivider = true;
                titleItem.setBackgroudColorRes(android.R.color.white);
                titleItem.setTitleListener(clickListener);
                dataList.add(titleItem);
            }
        }
        return dataList;
    }

    /**
     * 详情上作者信息
     */
    private void authorData(List dataList, DetailVO mainInfo) {
        // Adds the author row only when an author is present; otherwise nothing is added, even
        // though the item has already been created.
        AuthorItem item = new AuthorItem();
        if (mainInfo.getAuthor() != null) {
            item.setType(mainInfo.getContentVO().getType());
            item.setUserId(mainInfo.getAuthor().getUserId());
            item.setAvatar(mainInfo.getAuthor().getAvatar());
            item.setNick(mainInfo.getAuthor().getNick());
            item.setGroupId(mainInfo.getAuthor().getGroupId());
            String groupName = mainInfo.getAuthor().getGroupName();
            // An empty group name leaves the item's group name unset instead of truncating an
            // empty string.
            if (!TextUtils.isEmpty(groupName)) {
                item.setGroupName(MiniCommonUtil.subTextString(groupName, GROUP_NAME_LEN));
            }
            // A uType of 1 is the only value that sets the V flag.
            if (mainInfo.getAuthor().getuType() == 1) {
                item.setIsAuthorV(true);
            }
            // The titles are joined with a trailing comma, which is then cut off. For example,
            // ["a","b"] becomes "a,b," and then "a,b". An empty list sets isUTitles to false and
            // skips the join.
            List<String> uTitles = mainInfo.getAuthor().getuTitles();
            StringBuilder strBuilder = new StringBuilder();
            if (CollectionUtils.isNotEmpty(uTitles)) {
                for (String title : uTitles) {
                    strBuilder.append(title).append(",");
                }
                item.setIsUTitles(true);
            } else {
                item.setIsUTitles(false);
            }
            if (!TextUtils.isEmpty(strBuilder.toString())) {
                item.setuTitles(strBuilder.toString().substring(0,strBuilder.toString().length()-1));
            }

            item.setViewCnt(mainInfo.getContentVO().getCounter().getViewCnt());
            item.setFollow(mainInfo.getContext().isFollow());
            // The group-user flag is set for both joined users and group creators; any other value
            // leaves it at its default.
            if (mainInfo.getContext().getGroupUser() == DetailConstants.GROUP_USER_JOIN || mainInfo.getContext().getGroupUser() == DetailConstants.GROUP_USER_CREATOR) {
                item.setIsgroupUser(true);
            }

            String desc = mainInfo.getContentVO().getDesc();
            item.setDesc(desc);
            // The address is shown only when a location exists and its address is non-empty; it is
            // truncated to ADDRESS_LEN characters and hasAddress records which case applied.
            if (mainInfo.getContentVO().getLocation() != null && !TextUtils.isEmpty(mainInfo.getContentVO().getLocation().getAddress())) {
                item.setAddress(MiniCommonUtil.subTextString(mainInfo.getContentVO().getLocation().getAddress(), ADDRESS_LEN));
                item.setHasAddress(true);
            } else {
                item.setHasAddress(false);
            }
            // The item count is set only for a non-empty item list, so zero items leaves the
            // AuthorItem default.
            if (CollectionUtils.isNotEmpty(mainInfo.getContentVO().getResourceBundle().getItemList())) {
                int itemCnt = mainInfo.getContentVO().getResourceBundle().getItemList().size();
                item.setItemCnt(itemCnt);
            }
            item.setPublishTime(DateUtil.calculateDynamicTime(mainInfo.getContentVO().getPublishTime()));
            dataList.add(item);
        }
    }

    /**
     * Adds one DetailedListItem for each sub-list that CollectionUtils.split returns with size 2,
     * each linked back to the DetailVO as its parent.
     */
    private void detailedList(List dataList, DetailVO detailVO) {
        LogTimber.e("detailedList start:" + dataList.size());
        List<MTItemVO> mtItemVOList = detailVO.getContentVO().getResourceBundle().getItemList();
        if (CollectionUtils.isNotEmpty(mtItemVOList)) {
            List<List<MTItemVO>> allItemTmpList = CollectionUtils.split(mtItemVOList, 2);
            // Positions continue from the running mDetailListItemCount, so a second conversion of
            // a detail-list DetailVO numbers its rows after the first one's.
            int curDetailInline = mDetailListItemCount;
            for (int i = 0; i < allItemTmpList.size(); i++) {
                List<MTItemVO> subMtItemVOList = allItemTmpList.get(i);
                DetailedListItem detailedListItem = new DetailedListItem(subMtItemVOList);
                detailedListItem.setParentObj(detailVO);
                detailedListItem.setItemPos(curDetailInline + i);
                dataList.add(detailedListItem);
                mDetailListItemCount++;
            }
        }
    }

    /**
     * Adds a titled section of related items for picture or video content, with the title at 1999
     * and rows from 2000 upward; nothing is added when the item list is empty.
     */
    private void relateItem(List dataList, DetailVO mainInfo) {
        List<MTItemVO> mtItemVOList = mainInfo.getContentVO().getResourceBundle().getItemList();
        if (CollectionUtils.isNotEmpty(mtItemVOList)) {
            TitleItem recommendTitle = new TitleItem("\u76f8\u5173\u5355\u54c1", 1999);
            recommendTitle.isShowTopLineDivider = true;
            recommendTitle.setBackgroudColorRes(android.R.color.white);
            dataList.add(recommendTitle);
            // Each item object is stamped with its index in the original list before grouping, so
            // its position is kept after it is placed into a row. The objects are changed in
            // place, not copied.
            List<MTItemVO> mtItemVOList2 = new ArrayList<MTItemVO>();
            for(int i=0;i<mtItemVOList.size();i++) {
                MTItemVO itemVO = mtItemVOList.get(i);
                itemVO.setPitPosition(i);
                mtItemVOList2.add(itemVO);
            }
            int sortIndex = 2000;
            List<List<MTItemVO>> voListVO = ArrayUtils.splitArray(mtItemVOList2, 3);
            // Row positions start from mRelateItemCount, which the item-relate and picture-relate
            // branches also advance, so all RelatedItem rows share one numbering.
            int curRelaInline = mRelateItemCount;
            for (int i = 0; i < voListVO.size(); i++) {
                List<MTItemVO> vos = voListVO.get(i);
                if (null == vos) {
                    continue;
                }
                RelatedItem item = new RelatedItem(vos, sortIndex++, RelatedItem.DATA_TYPE_MATCH);
                item.setSid(mainInfo.getContentVO().getSid());
                // The type id is picture or video to match the content type; it stays 0 for any
                // other type.
                int typeId=0;
                if(mainInfo.getContentVO().getType()==DetailConstants.TYPE_PICTURE) {
                    typeId=DetailConstants.TYPE_PICTURE;
                } else if(mainInfo.getContentVO().getType()==DetailConstants.TYPE_VIDEO) {
                    typeId=DetailConstants.TYPE_VIDEO;
                }
                item.setTypeId(typeId);
                item.setParentObj(mainInfo);
                item.setRecordUtMap(mRecordUtMap);
                item.setItemPos(curRelaInline + i);
                dataList.add(item);
                mRelateItemCount++;
            }
        }
    }

    /**
     * The value is used only by conversions that run after this call; rows already built keep the
     * earlier value.
     */
    public void setSpm(String spm) {
        this.spm = spm;
    }

    /**
     * Receives each completion event. requestId is one of the event codes above, request is
     * mDataList, and response is the parsed response, the source VO, or null on failure.
     */
    public interface IEventProcessor {
        public boolean processEvent(int requestId, Object request, Object response);
    }

}
