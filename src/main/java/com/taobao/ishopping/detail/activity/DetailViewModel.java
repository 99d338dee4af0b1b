/*
 * DetailViewModel gathers the data for a detail page through several asynchronous service
 * requests, then tells an IEventProcessor once every pending request has answered. Each query
 * method raises the shared counter mQueryCount before it sends its request. Each success, failure
 * or error callback lowers the counter, and only the callback that brings it to zero calls
 * processEvent with an event code and the shared mDataList. Success callbacks convert their
 * response with convertServerDataToViewData, which builds display items carrying sort index
 * values, and append them to mDataList. The mIsFirstQuery flag and the mCurrentPageNo page counter
 * decide which event code is sent and when the list is cleared.
 */
package com.taobao.ishopping.detail.activity;

import android.text.TextUtils;
import android.view.View;

import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.R;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.detail.adapter.data.AuthorItem;
import com.taobao.ishopping.detail.adapter.data.BaseItem;
import com.taobao.ishopping.detail.adapter.data.BlackBlockItem;
import com.taobao.ishopping.detail.adapter.data.CommonItem;
import com.taobao.ishopping.detail.adapter.data.DetailedListItem;
import com.taobao.ishopping.detail.adapter.data.PictureBuyItem;
import com.taobao.ishopping.detail.adapter.data.RecommandStreetItem;
import com.taobao.ishopping.detail.adapter.data.RelatedItem;
import com.taobao.ishopping.detail.adapter.data.TitleItem;
import com.taobao.ishopping.detail.adapter.holder.AuthorViewHolder;
import com.taobao.ishopping.detail.model.AttentionResult;
import com.taobao.ishopping.detail.model.DetailVO;
import com.taobao.ishopping.detail.model.GroupRecommendVO;
import com.taobao.ishopping.detail.model.ItemRelateVO;
import com.taobao.ishopping.detail.model.MTCategorySourceVO;
import com.taobao.ishopping.detail.model.MTCategoryVO;
import com.taobao.ishopping.detail.model.MTGroupInfoVO;
import com.taobao.ishopping.detail.model.MTItemVO;
import com.taobao.ishopping.detail.model.MTSourceVO;
import com.taobao.ishopping.detail.model.PictureRelateVO;
import com.taobao.ishopping.detail.model.SNSCommon;
import com.taobao.ishopping.detail.model.SnsCommentVO;
import com.taobao.ishopping.detail.service.IDetailService;
import com.taobao.ishopping.detail.service.impl.DetailServiceImpl;
import com.taobao.ishopping.util.ArrayUtils;
import com.taobao.ishopping.util.CollectionUtils;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.Constants;
import com.taobao.ishopping.util.DataManagerProxy;
import com.taobao.ishopping.util.DateUtil;
import com.taobao.ishopping.util.HybridUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailViewModel {

	/**
	 * Event codes passed as eventType to IEventProcessor.processEvent. FIRST or SECOND is chosen
	 * by the calling method, and in some callbacks by mIsFirstQuery.
	 */
	public static final int QUERY_FIRST_SUCCESS = 1;
	public static final int QUERY_SECOND_SUCCESS = 2;

	public static final int QUERY_FIRST_FAIL = -1;
	public static final int QUERY_SECOND_FAIL = -3;
	public static final int QUERY_FIRST_ERROR = -2;
	public static final int QUERY_SECOND_ERROR = -4;
	/**
	 * Sent as pageSize on every queryItemRelate request.
	 */
	public static final int PAGE_SIZE = 12;

	/**
	 * Receives an event code together with mDataList itself. Every call in this class ignores the
	 * boolean it returns.
	 */
	public interface IEventProcessor {
		boolean processEvent(int eventType, Object param);
	}

	private IEventProcessor mEventProcessor;
	/**
	 * Count of requests still in flight, shared by all counted query methods. For example, after
	 * queryDetailInfo and getCommnentList the count is 2. The first callback lowers it to 1 and
	 * sends nothing, and the second lowers it to 0 and fires the event.
	 */
	private int mQueryCount = 0;
	private DetailVO mDetailVO;
	private IDetailService mDetailService;
	/**
	 * One list for the whole page, handed to the processor by reference. Callbacks append to it,
	 * and some query methods clear it.
	 */
	private List<BaseItem> mDataList;
	/**
	 * Chooses between FIRST and SECOND codes in the comment and group-recommend callbacks. It also
	 * decides whether item-relate and picture-relate requests clear mDataList first.
	 */
	private boolean mIsFirstQuery;
	private String spm;
	private static final int DESC_LEN = 120;
	/**
	 * Maximum lengths passed to CommonUtil.subTextString for the author's address and group name.
	 */
	private static final int ADDRESS_LEN = 16;
	private static final int GROUP_NAME_LEN = 16;
	/**
	 * Sent by queryItemRelate instead of the SECOND codes once the page number has passed 1.
	 */
	public static final int REFRESH_ITEM_RELATE_SUCCESS = -6;
	public static final int REFRESH_ITEM_RELATE_FAIL = 3;
	public static final int REFRESH_ITEM_RELATE_ERROR = -5;
	/**
	 * Page requested by queryItemRelate. Only convertServerDataToViewData advances it, and only
	 * for a non-empty item-relate result, so an empty page is asked for again next time.
	 */
	private int mCurrentPageNo = 1;
	/**
	 * Set while comments are converted and read when the "view all comments" entry is clicked. The
	 * targetKey parameter of getCommnentList hides this field and never writes to it.
	 */
	String targetKey = "";

	public DetailViewModel(IEventProcessor processor) {
		this.mEventProcessor = processor;
		// The service is obtained through DataManagerProxy.createProxy from the interface and its
		// implementation class, not by constructing DetailServiceImpl directly.
		mDetailService = (IDetailService) DataManagerProxy.createProxy(
				IDetailService.class, DetailServiceImpl.class);
		mDataList = new ArrayList<BaseItem>();
	}

	public void setIsFirstQuery(boolean isFirstQuery) {
		this.mIsFirstQuery = isFirstQuery;
	}

	/**
	 * Clears mDataList and stores the answer in mDetailVO without adding any items, so callers
	 * read it through getDetailVO. It always reports FIRST codes, whatever mIsFirstQuery holds.
	 */
	public void queryDetailInfo(long sourceId, long userId) {
		// 首先加载详情
		mQueryCount += 1;
		mDataList.clear();
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("sourceId", sourceId);
		requestMap.put("userId", userId);
		mDetailService.queryDetailInfo(requestMap, new BaseUiCallback<DetailVO>() {

			@Override
			public void onSuccess(DetailVO detailVO) {
				// The counter is lowered before the zero check, so this request counts as finished
				// when the check decides whether it was the last one.
				mQueryCount -= 1;
				// 放到viewmodel里
				mDetailVO = detailVO;

				// 所有请求都返回后再通知界面
				if (mQueryCount == 0) {
					mEventProcessor.processEvent(QUERY_FIRST_SUCCESS,
							mDataList);
				}
			}

			@Override
			public void onFailed(DetailVO detailVO) {
				mQueryCount -= 1;
				if (mQueryCount == 0) {
					mEventProcessor.processEvent(QUERY_FIRST_FAIL,
							mDataList);
				}
			}

			@Override
			public void onError(DetailVO detailVO) {
				mQueryCount -= 1;
				if (mQueryCount == 0) {
					mEventProcessor.processEvent(QUERY_FIRST_ERROR,
							mDataList);
				}
			}
		});
	}

	public DetailVO getDetailVO() {
		return mDetailVO;
	}

	/**
	 * Requests page 1 with a page size of 2. The converted title, comment and "view all" items are
	 * appended to mDataList.
	 */
	public void getCommnentList(final String targetKey) {
		mQueryCount += 1;
		// 加载评论列表
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("appId", "YOUR_COMMENT_APP_ID");
		requestMap.put("targetKey", targetKey);
		requestMap.put("currentPage", 1);
		requestMap.put("pageSize", 2);
		requestMap.put("nfrc", true);
		mDetailService.queryCommnetList(requestMap,
				new BaseUiCallback<SnsCommentVO>() {
					@Override
					public void onSuccess(SnsCommentVO snsCommentVO) {
						mQueryCount -= 1;
						mDataList.addAll(convertServerDataToViewData(snsCommentVO));

						if (mQueryCount == 0) {
							if (mIsFirstQuery) {
								mEventProcessor.processEvent(QUERY_FIRST_SUCCESS,
										mDataList);
							} else {
								mEventProcessor.processEvent(QUERY_SECOND_SUCCESS,
										mDataList);
							}
						}
					}

					@Override
					public void onFailed(SnsCommentVO snsCommentVO) {
						mQueryCount -= 1;
						if (mQueryCount == 0) {
							if (mIsFirstQuery) {
								mEventProcessor.processEvent(QUERY_FIRST_FAIL, mDataList);
							} else {
								mEventProcessor.processEvent(QUERY_SECOND_FAIL,
										mDataList);
							}
						}
					}

					@Override
					public void onError(SnsCommentVO snsCommentVO) {
						mQueryCount -= 1;
						if (mQueryCount == 0) {
							if (mIsFirstQuery) {
								mEventProcessor.processEvent(QUERY_FIRST_ERROR, mDataList);
							} else {
								mEventProcessor.processEvent(QUERY_SECOND_ERROR,
										mDataList);
							}
						}
					}
				});
	}

	/**
	 * Not counted in mQueryCount and leaves mDataList alone. Each outcome is forwarded unchanged
	 * to followCallBack.callback.
	 */
	public void groupFocus(String groupIds, boolean focus, final AuthorViewHolder.FollowCallBack followCallBack) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("groupIds", groupIds);
		requestMap.put("focus", focus);
		mDetailService.attention(requestMap, new BaseUiCallback<AttentionResult>() {

			@Override
			public void onSuccess(AttentionResult attentionResult) {
				followCallBack.callback.onSuccess(attentionResult);
			}

			@Override
			public void onFailed(AttentionResult attentionResult) {
				followCallBack.callback.onFailed(attentionResult);
			}

			@Override
			public void onError(AttentionResult attentionResult) {
				followCallBack.callback.onError(attentionResult);
			}
		});
	}

	/**
	 * With null items no request is sent and the counter stays as it was, so this call cannot hold
	 * back the notification.
	 */
	public void queryGroupRecommend(long userId, String items) {

		if (items != null) {
			mQueryCount += 1;
			Map<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userId", userId);
			requestMap.put("items", items);
			mDetailService.queryGroupRecommend(requestMap,
					new BaseUiCallback<GroupRecommendVO>() {

						@Override
						public void onSuccess(GroupRecommendVO groupRecommendVO) {
							mQueryCount -= 1;

							mDataList.addAll(convertServerDataToViewData(groupRecommendVO));

							if (mQueryCount == 0) {
								if (mIsFirstQuery) {
									mEventProcessor.processEvent(QUERY_FIRST_SUCCESS, mDataList);
								} else {
									mEventProcessor.processEvent(QUERY_SECOND_SUCCESS, mDataList);
								}
							}
						}

						@Override
						public void onFailed(GroupRecommendVO groupRecommendVO) {
							mQueryCount -= 1;
							if (mQueryCount == 0) {
								if (mIsFirstQuery) {
									mEventProcessor.processEvent(QUERY_FIRST_FAIL, mDataList);
								} else {
									mEventProcessor.processEvent(QUERY_SECOND_FAIL, mDataList);
								}

							}
						}

						@Override
						public void onError(GroupRecommendVO groupRecommendVO) {
							mQueryCount -= 1;
							if (mQueryCount == 0) {
								if (mIsFirstQuery) {
									mEventProcessor.processEvent(QUERY_FIRST_ERROR, mDataList);
								} else {
									mEventProcessor.processEvent(QUERY_SECOND_ERROR, mDataList);
								}
							}
						}
					});
		}
	}

	/**
	 * The request asks for mCurrentPageNo with PAGE_SIZE entries. Page 1 reports QUERY_SECOND
	 * codes. Later pages clear mDataList first and report REFRESH_ITEM_RELATE codes, so the list
	 * then holds only the new page's rows.
	 */
	public void queryItemRelate(long sourceId, long userId) {
		if (mIsFirstQuery) {
			mDataList.clear();
		}
		mQueryCount += 1;
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("sourceId", sourceId);
		requestMap.put("userId", userId);
		requestMap.put("pageNo", mCurrentPageNo);
		requestMap.put("pageSize", PAGE_SIZE);

		// Captured before the request because converting a non-empty result advances
		// mCurrentPageNo. Reading the field inside the callback would then always look like a
		// later page.
		final boolean isFirst = mCurrentPageNo == 1 ? true : false;

		if (!isFirst) {
			mDataList.clear();
		}

		mDetailService.queryItemRelate(requestMap, new BaseUiCallback<ItemRelateVO>() {

			@Override
			public void onSuccess(ItemRelateVO itemRelateVO) {
				mQueryCount -= 1;
				mDataList.addAll(convertServerDataToViewData(itemRelateVO));
				if (mQueryCount == 0) {
					if (isFirst) {
						mEventProcessor.processEvent(QUERY_SECOND_SUCCESS, mDataList);
					} else {
						mEventProcessor.processEvent(REFRESH_ITEM_RELATE_SUCCESS, mDataList);
					}
				}

			}

			@Override
			public void onFailed(ItemRelateVO itemRelateVO) {
				mQueryCount -= 1;
				if (mQueryCount == 0) {
					if (isFirst) {
						mEventProcessor.processEvent(QUERY_SECOND_FAIL, mDataList);
					} else {
						mEventProcessor.processEvent(REFRESH_ITEM_RELATE_FAIL, mDataList);
					}

				}

			}

			@Override
			public void onError(ItemRelateVO itemRelateVO) {
				mQueryCount -= 1;
				if (mQueryCount == 0) {
					if (isFirst) {
						mEventProcessor.processEvent(QUERY_SECOND_ERROR, mDataList);
					} else {
						mEventProcessor.processEvent(REFRESH_ITEM_RELATE_ERROR, mDataList);
					}

				}
			}
		});
	}

	/**
	 * With null itemIds nothing is sent. Unlike queryItemRelate, this method always reports SECOND
	 * codes.
	 */
	public void queryPictureRelate(long sourceId, long userId, String itemIds) {

		if (itemIds != null) {
			if (mIsFirstQuery) {
				mDataList.clear();
			}
			mQueryCount += 1;
			Map<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("sourceId", sourceId);
			requestMap.put("userId", userId);
			requestMap.put("itemIds", itemIds);

			mDetailService.queryPictureRelate(requestMap, new BaseUiCallback<PictureRelateVO>() {

				@Override
				public void onSuccess(PictureRelateVO pictureRelateVO) {
					mQueryCount -= 1;
					mDataList.addAll(convertServerDataToViewData(pictureRelateVO));

					if (mQueryCount == 0) {
						mEventProcessor.processEvent(QUERY_SECOND_SUCCESS, mDataList);
					}
				}

				@Override
				public void onFailed(PictureRelateVO pictureRelateVO) {
					mQueryCount -= 1;
					if (mQueryCount == 0) {
						mEventProcessor.processEvent(QUERY_SECOND_FAIL, mDataList);
					}

				}

				@Override
				public void onError(PictureRelateVO pictureRelateVO) {
					mQueryCount -= 1;
					if (mQueryCount == 0) {
						mEventProcessor.processEvent(QUERY_SECOND_ERROR, mDataList);
					}

				}
			});
		}
	}

	/**
	 * 转换服务器数据到视图所使用的数据封装
	 *
	 * @param serverData
	 * @return 视图所展示的数据
	 */
	public List<BaseItem> convertServerDataToViewData(Object serverData) {
		// A null response returns null instead of a list. A response of a type not matched below
		// returns an empty list.
		List<BaseItem> dataList = new ArrayList<>();

		if (serverData == null) {
			dataList = null;
		} else if (serverData instanceof DetailVO) {
			DetailVO detailVO = (DetailVO) serverData;

			// The content type picks the layout. Type 1 puts a PictureBuyItem before the author
			// item, type 6 adds the grouped item list, and types 2 and 8 add related-item rows.
			// The author item is added for every type.
			if (detailVO.getContentVO().getType() == 1) { // 请求拿过来的是单图
				PictureBuyItem item = new PictureBuyItem(spm, detailVO);
				dataList.add(item);
			}

			authorData(dataList, detailVO);
			if (detailVO.getContentVO().getType() == 6) {
				detailedList(dataList, detailVO);
			}
			if (detailVO.getContentVO().getType() == 2 || detailVO.getContentVO().getType() == 8) {
				relateItem(dataList, detailVO);
			}

		} else if (serverData instanceof GroupRecommendVO) {
			List<MTGroupInfoVO> groupInfoVOList = ((GroupRecommendVO) serverData).getResult();
			if (!CollectionUtils.isEmpty(groupInfoVOList)) {
				// The title sorts at 3999. Tracing the loop: the first street is added and
				// followed by a BlackBlockItem at 4001. The second street gets sort index 4002.
				// The third is added and then count 3 > 2 breaks the loop, so at most three
				// streets appear.
				dataList.add(new TitleItem("推荐的街", 3999));

				int currentCount = 0;
				// 遍历街，最多取前三条
				for (MTGroupInfoVO groupInfoVO : groupInfoVOList) {
					currentCount = currentCount + 1;

					RecommandStreetItem recommandStreetItem = new RecommandStreetItem();

					recommandStreetItem.setStreetUserId(groupInfoVO.getUserId());
					recommandStreetItem.setGroupId(groupInfoVO.getId());
					recommandStreetItem.setStreetNick(groupInfoVO.getUserNick());
					recommandStreetItem.setContentCnt(groupInfoVO.getSourceCount());
					recommandStreetItem.setFocusCnt(groupInfoVO.getFollowCount());
					recommandStreetItem.setBackgroup(groupInfoVO.getBackground());
					if (currentCount == 2) {
						recommandStreetItem.setSortIndex(4002);
					}
					recommandStreetItem.setSourceVOList(groupInfoVO.getSources());
					dataList.add(recommandStreetItem);
					if (currentCount == 1) {
						dataList.add(new BlackBlockItem(4001));
					}

					if (currentCount > 2) {
						break;
					}
				}
			}
		} else if (serverData instanceof ItemRelateVO) {
			ItemRelateVO itemRelateVO = (ItemRelateVO) serverData;
			if (itemRelateVO.getResult() != null && itemRelateVO.getResult().size() != 0) {

				// Rows sort from 5000 upward under a 4999 title. The title is added only on page
				// 1, and later pages number their rows from 5000 again.
				int relateIndexSort = 5000;

				if (mCurrentPageNo == 1) {
					TitleItem titleItem = new TitleItem("喜欢它的妹子在逛", 4999);
					dataList.add(titleItem);
				}

				// Advancing here, during conversion, is what makes the next queryItemRelate ask
				// for the following page.
				mCurrentPageNo++;

				List<List<MTSourceVO>> tempList = ArrayUtils.splitArray(
						itemRelateVO.getResult(), 3);
				for (int i = 0; i < tempList.size(); i++) {

					List<MTSourceVO> subMtSourceVOList = tempList
							.get(i);
					if (subMtSourceVOList != null) {
						RelatedItem dataBlock = new RelatedItem(subMtSourceVOList, relateIndexSort);
						relateIndexSort = relateIndexSort + 1;
						dataList.add(dataBlock);
					}
				}
			}
		} else if (serverData instanceof PictureRelateVO) { // 单图的相关推荐
			PictureRelateVO pictureRelateVO = (PictureRelateVO) serverData;
			if (pictureRelateVO.getResult() != null && pictureRelateVO.getResult().size() != 0) {
				// One 5099 title covers all categories. Row numbering starts at 5100 and keeps
				// climbing across categories, so rows stay in server order.
				int picRelateIndexSort = 5100;
				TitleItem titleItem = new TitleItem("喜欢它的妹子在逛", 5099);
				dataList.add(titleItem);
				for (MTCategoryVO mtCategoryVO : pictureRelateVO.getResult()) {
					List<MTCategorySourceVO> mtSourceVOList = mtCategoryVO.getSources();
					if (mtSourceVOList != null) {
						List<List<MTCategorySourceVO>> tempList = ArrayUtils.splitArray(
								mtSourceVOList, 3);
						for (int i = 0; i < tempList.size(); i++) {
							List<MTCategorySourceVO> subMtSourceVOList = tempList.get(i);
							if (subMtSourceVOList != null) {
								RelatedItem dataBlock = new RelatedItem(subMtSourceVOList, picRelateIndexSort, 2);
								// 记录后端返回的分类
								dataBlock.setPictureCategory(mtCategoryVO.getCategory());
								picRelateIndexSort = picRelateIndexSort + 1;
								dataList.add(dataBlock);
							}
						}
					}
				}
			}
		}else if(serverData instanceof SnsCommentVO){
			SnsCommentVO snsCommentVO = (SnsCommentVO)serverData;
			// 评论列表
			List<SNSCommon> snsCommonList =snsCommentVO.getResult().getList();
			// 有评论的时候才显示
			if(!CollectionUtils.isEmpty(snsCommonList)) {

				// Total number of comments reported by the server, which can exceed the two
				// comments returned in the list.
				long commonSize = snsCommentVO.getResult().getCount();
				// 显示评论
				TitleItem titleItem = new TitleItem("评论" , 2999);
				// The title sorts at 2999, ahead of the street block at 3999. Its top divider
				// height comes from the margin_small dimension resource.
				titleItem.setBackgroudColorRes(R.color.colorWhite);
				titleItem.isShowTopLineDivider = true;
				titleItem.topLineDividerHeight = (int)IShoppingApplication.getGlobalContext().getResources().getDimension(R.dimen.margin_small);
				dataList.add(titleItem);
				// 遍历评论
				for (SNSCommon common : snsCommonList) {
					CommonItem commonItem = new CommonItem();
					commonItem.setUserId(common.getProUserId());
					commonItem.setUserNick(common.getProUserNick());
					commonItem.setContent(common.getContent());
					commonItem.setPublishTime(DateUtil.calculateDynamicTime(common.getCreateDate().getTime()));
					// Overwritten for each comment, so the last comment's key is kept. The click
					// listener reads the field when clicked, so a later conversion changes which
					// page it opens.
					targetKey = common.getTargetKey();
					dataList.add(commonItem);
				}
				// Shown only when the server has more comments than the two requested. For
				// example, a count of 5 gives the label "查看全部评论(5)" sorted at 3001.
				if(commonSize>2) {
					TitleItem allCommnetItem = new TitleItem("查看全部评论(" + commonSize + ")", 3001);
					allCommnetItem.isShowTopLineDivider = true;
					allCommnetItem.setBackgroudColorRes(R.color.colorWhite);
					allCommnetItem.setTitleListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// targetKey 取自评论列表接口
							String commonListUrl = String.format(Constants.H5_PAGE_COMMENT, "YOUR_COMMENT_APP_ID", targetKey);
							HybridUtil.gotoHybridWVDefault(IShoppingApplication.getGlobalContext(), commonListUrl, true);
						}
					});
					dataList.add(allCommnetItem);
				}
			}
		}
		return dataList;
	}

	/**
	 * Adds an AuthorItem only when the detail has an author. Otherwise nothing is added for the
	 * author.
	 */
	private void authorData(List dataList, DetailVO detailVO) {

		AuthorItem item = new AuthorItem();

		if (detailVO.getAuthor() != null) {
			item.setType(detailVO.getContentVO().getType());
			item.setUserId(detailVO.getAuthor().getUserId());
			item.setAvatar(detailVO.getAuthor().getAvatar());
			item.setNick(detailVO.getAuthor().getNick());
			item.setGroupId(detailVO.getAuthor().getGroupId());

			String sName = detailVO.getAuthor().getGroupName();
			if (!TextUtils.isEmpty(sName)) 
				item.setGroupName(CommonUtil.subTextString(sName, GROUP_NAME_LEN));

			if (detailVO.getAuthor().getuType() == 1) {
				item.setIsAuthorV(true);
			}

			List<String> lists = detailVO.getAuthor().getuTitles();
			final StringBuilder utSb = new StringBuilder();
			if (CollectionUtils.isNotEmpty(lists)) {
				for (String uTitle : lists) {
					// Titles are joined with a trailing comma that is cut off below. For example,
					// ["a","b"] becomes "a,b," and then "a,b".
					utSb.append(uTitle).append(",");
				}
				item.setIsUTitles(true);
			} else {
				item.setIsUTitles(false);
			}

			if (!TextUtils.isEmpty(utSb.toString())) {
				item.setuTitles(utSb.toString().substring(0, utSb.toString().length() - 1));
			}
			item.setViewCnt(detailVO.getContentVO().getCounter().getViewCnt());
			item.setFollow(detailVO.getContext().isFollow());
			// A groupUser value of 1 or 3 marks the viewer as a group user. Any other value leaves
			// the AuthorItem default.
			if (detailVO.getContext().getGroupUser() == 1 || detailVO.getContext().getGroupUser() == 3) {
				item.setIsgroupUser(true);
			}

			String desc = detailVO.getContentVO().getDesc();//详情
			item.setDesc(desc);

			if (detailVO.getContentVO().getLocation() == null || TextUtils.isEmpty(detailVO.getContentVO().getLocation().getAddress())) {
				item.setHasAddress(false);
			} else {
				item.setAddress(CommonUtil.subTextString(detailVO.getContentVO().getLocation().getAddress(), ADDRESS_LEN));
				item.setHasAddress(true);
			}

			// The item count is set only for a non-empty item list. An empty or null list leaves
			// the AuthorItem default.
			if (CollectionUtils.isNotEmpty(detailVO.getContentVO().getResourceBundle().getItemList())) {
				int itemCnt = detailVO.getContentVO().getResourceBundle().getItemList().size();
				item.setItemCnt(itemCnt);
			}
			item.setPublishTime(DateUtil.calculateDynamicTime(detailVO.getContentVO().getPublishTime()));
			dataList.add(item);
		}
	}

	/**
	 * Adds one DetailedListItem per group, with no title row.
	 */
	private void detailedList(List dataList, DetailVO detailVO) {
		// 单品列表，两项一组
		List<MTItemVO> allItemList = detailVO.getContentVO().getResourceBundle().getItemList();

		if (CollectionUtils.isNotEmpty(allItemList)) {
			List<List<MTItemVO>> allItemTmpList = CollectionUtils.split(allItemList, 2);
			for (List<MTItemVO> subMtItemVOList : allItemTmpList) {
				DetailedListItem detailedListItem = new DetailedListItem(subMtItemVOList);
				dataList.add(detailedListItem);
			}
		}

	}

	/**
	 * Adds a 1999 title and item rows sorted from 2000, only when the item list is not empty. Each
	 * row carries the content's sid and type.
	 */
	private void relateItem(List dataList, DetailVO detailVO) {

		List<MTItemVO> allItemList = detailVO.getContentVO().getResourceBundle().getItemList();
		if (CollectionUtils.isNotEmpty(allItemList)) {
			TitleItem titleItem = new TitleItem("相关单品", 1999);
			titleItem.isShowTopLineDivider = true;
			titleItem.setBackgroudColorRes(R.color.colorWhite);
			dataList.add(titleItem);
			int relateIndexSort = 2000;
			// 记录每个单品的位置
			List<MTItemVO> mtItemVOList = new ArrayList<>();
			for (int i = 0; i < allItemList.size(); i++) {
				MTItemVO item = allItemList.get(i);
				// Records each item's index in the full list before grouping, so the item still
				// knows its overall position once it sits in a row.
				item.setPitPosition(i);
				mtItemVOList.add(item);
			}

			List<List<MTItemVO>> tempList = ArrayUtils.splitArray(mtItemVOList, 3); // 3项一组
			for (int i = 0; i < tempList.size(); i++) {
				List<MTItemVO> subMtSourceVOList = tempList.get(i);
				if (subMtSourceVOList != null) {
					RelatedItem dataBlock = new RelatedItem(subMtSourceVOList, relateIndexSort, 3);
					relateIndexSort = relateIndexSort + 1;
					dataBlock.setSid(detailVO.getContentVO().getSid());
					dataBlock.setTypeId(detailVO.getContentVO().getType());
					dataList.add(dataBlock);
				}
			}

		}
	}

	/**
	 * spm is passed to the PictureBuyItem built while a DetailVO is converted, so it must be set
	 * before that conversion.
	 */
	public void setSpm(String spm) {
		this.spm = spm;
	}

}
