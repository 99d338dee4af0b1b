/*
 * Renders the home "dynamic group" block. refreshData accepts a HomeDynGroup, clears the old rows
 * and, by its type, stacks a head row with up to four group rows (type 1), the same plus a "more
 * groups" row (type 2), or the head plus one recommended group (type 3). Each list from the data
 * is trimmed to the number of view-id slots in the fixed arrays before it is indexed, and every
 * clickable area leads through jumpDetail to a hybrid web page. inflater must be set by initView
 * before any render method runs.
 */
package com.taobao.ishopping.view.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.service.pojo.TinySourceVO;
import com.taobao.ishopping.service.pojo.group.FreshGroupVO;
import com.taobao.ishopping.service.pojo.group.HomeDynGroup;
import com.taobao.ishopping.service.pojo.group.MTGroupInfoVO;
import com.taobao.ishopping.service.pojo.group.MoreGroupDynaimc;
import com.taobao.ishopping.service.pojo.group.RecommendGroup;
import com.taobao.ishopping.thirdparty.windvane.WVNavHelper;
import com.taobao.ishopping.common.util.CommonUtil;
import com.taobao.ishopping.util.Constants;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.view.ComboAvatarsView;
import com.taobao.ishopping.view.RoundImageView;

import java.text.MessageFormat;
import java.util.List;

/**
 * 动态的群组
 *
 */
public class DynamicGroupView extends LinearLayout implements View.OnClickListener, IDataBinder {

	private static final String TAG = DynamicGroupView.class.getName();

	private Context mContext;
	private boolean mIsCreated;
	private LayoutInflater inflater;
	/**
	 * Reassigned for each group row that has members, so after rendering it points at the avatars
	 * of the last such row only.
	 */
	private ComboAvatarsView comboAvatarsView;

	private static final int GROUP_DEFAULT_SOURCE_LIMIT = 2; // 默认商品最高限制2个
	private static final int GROUP_TITLE_LEN_LIMIT = 16; // 群组标题长度最高限制16个
	private static final int GROUP_MEMBER_NUM_LIMIT = 3; // 群组成员头像最高限制3个
	private static final int GROUP_RECOMMEND_ITEM_LIMIT = 2; // 推荐的群组
	private static final int GROUP_MORE_ITEM_LIMIT = 6; // 用户更多的群组最高限制6个
	private static final int TYPE_1_MAX_GROUP_NUM_LIMIT = 4; // 最多只展示4个群组

	/**
	 * Last HomeDynGroup given to refreshData. renderDefaultGroup, renderMoreGroup and
	 * renderRecommendGroup read it from here, so it must be assigned before they are called.
	 */
	private HomeDynGroup homeDynGroup = null;

	/**
	 * inflater is set only by initView, which this constructor and the attribute constructor call,
	 * and every render method uses it. If setup throws, the block is hidden instead of failing the
	 * whole header.
	 */
	public DynamicGroupView(Context context) {
		super(context);
		this.mContext = context;
		try {
			if (!mIsCreated) {
				initView();
				mIsCreated = true;
			}
		} catch (Exception e) {

			setVisibility(View.GONE);
		}
	}

	/**
	 * Calls initView without the try/catch of the one-argument constructor, so a failure here
	 * propagates to whoever creates the view.
	 */
	public DynamicGroupView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.mContext = context;
		initView();
		mIsCreated = true;
	}

	public DynamicGroupView(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * 页面附着时
	 */
	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();
	}

	/**
	 * Vertical orientation makes the head, group rows and more row stack top to bottom in the
	 * order they are added.
	 */
	private void initView() {

		inflater = LayoutInflater.from(mContext);
		setOrientation(VERTICAL);
		setEnabled(true);
	}

	@Override
	public void refreshData(BaseInfo data) {

		// HomeBlocksFactory sends every data object to every block. This type check is what makes
		// the view act only on HomeDynGroup; any other data leaves the current rows in place.
		if (data != null && data instanceof HomeDynGroup) {
			homeDynGroup = (HomeDynGroup) data;
			int type = homeDynGroup.getType();
			// Clearing first makes a repeated refresh replace the rows instead of appending to
			// them. An unknown type therefore leaves the block empty, apart from the warning.
			removeAllViews();
			switch (type) {
			case 1:
				renderGroupHead(homeDynGroup);
				renderDefaultGroup();
				break;
			case 2:
				renderGroupHead(homeDynGroup);
				renderDefaultGroup();
				renderMoreGroup();
				break;
			case 3:
				renderGroupHead(homeDynGroup);
				renderRecommendGroup();
				break;
			default:
				LogTimber.w("Invalid data type.");
				break;
			}
		}
	}

	private void renderGroupHead(HomeDynGroup homeDynGroup) {
		// The head is added only when the current time is non-zero and the tips text is non-empty.
		// Otherwise the block starts directly with its group rows.
		if (homeDynGroup.getCurrentTime() == 0 || TextUtils.isEmpty(homeDynGroup.getTips())) {
			return;
		} else {
			// Inflating against this parent with attachToRoot false applies the XML root's layout
			// params for a LinearLayout. addView then attaches the row at the end.
			View mGroupHeadView = inflater.inflate(R.layout.view_dyn_group_head, this, false);
			addView(mGroupHeadView);

			TextView titleView = (TextView) mGroupHeadView.findViewById(R.id.dyn_group_head_title);
			if (!TextUtils.isEmpty(homeDynGroup.getTips())) {
				titleView.setText(homeDynGroup.getTips());
			}
		}
	}

	private void renderDefaultGroup() {
		List<FreshGroupVO> freshGroupVOList = homeDynGroup.getGroupDynamics();
		if (freshGroupVOList == null || freshGroupVOList.size() == 0) {
			return;
		} else {
			if (freshGroupVOList.size() > TYPE_1_MAX_GROUP_NUM_LIMIT) {
				// subList is a view of the first four entries, e.g. six groups show only the first
				// four, and the data object's list is left as it was.
				freshGroupVOList = freshGroupVOList.subList(0, TYPE_1_MAX_GROUP_NUM_LIMIT);
			}
		}

		for (FreshGroupVO freshGroupVO : freshGroupVOList) {
			// Captured as final for the click listener below. A group id of 0 makes the click do
			// nothing (see defaultGroupJump).
			final long groupId = freshGroupVO.getGroupId();
			View mGroupContentView = inflater.inflate(R.layout.view_dyn_group_type_1, this, false);
			addView(mGroupContentView);

			TextView updateContTxt = (TextView) mGroupContentView.findViewById(R.id.dyn_group_update_cnt);
			updateContTxt.setText(String.valueOf(freshGroupVO.getUpdateCnt()));

			// 群内容更新时间
			TextView updateTimeView = (TextView) mGroupContentView.findViewById(R.id.dyn_group_update_time);
			String groupDynamicTime = calculateDynamicTime(freshGroupVO.getUpdateTime());
			updateTimeView.setText(groupDynamicTime);

			List<Long> memberList = freshGroupVO.getDisplayMembers();
			// With no members the avatar view keeps whatever state the inflated layout gives it.
			if (memberList == null || memberList.size() == 0) {
			} else {
				if (memberList.size() > GROUP_MEMBER_NUM_LIMIT) {
					memberList = memberList.subList(0, GROUP_MEMBER_NUM_LIMIT);
				}
				comboAvatarsView = (ComboAvatarsView) mGroupContentView.findViewById(R.id.group_avatars_view);
				comboAvatarsView.setBorderColorResource(R.color.detail_gray_eb);
				comboAvatarsView.bindData(memberList);
			}
			TextView groupNameView = (TextView) mGroupContentView.findViewById(R.id.dyn_group_name);
			if (!TextUtils.isEmpty(freshGroupVO.getGroupName())) {
				// The name goes through CommonUtil.subTextString with the 16 limit before display.
				// An empty name leaves the layout's text.
				groupNameView.setText(CommonUtil.subTextString(freshGroupVO.getGroupName(),
						GROUP_TITLE_LEN_LIMIT));
			}

			List<TinySourceVO> sourceVOs = freshGroupVO.getSources();
			if (sourceVOs == null || sourceVOs.size() == 0) {
			} else {
				// Capped at two because images, prices, matchTypes and txtMatchTypes each hold two
				// ids and i indexes all four arrays.
				if (sourceVOs.size() > GROUP_DEFAULT_SOURCE_LIMIT) {
					sourceVOs = sourceVOs.subList(0, GROUP_DEFAULT_SOURCE_LIMIT);
				}
				for (int i = 0; i < sourceVOs.size(); i++) {
					TinySourceVO tinySourceVO = sourceVOs.get(i);
					String url = tinySourceVO.getImageUrl();
					ImageView imageView = (ImageView) mGroupContentView.findViewById(images[i]);
					ImageLoaderHelper.displayImage(CommonUtil.urlAddHttp(url), imageView, 356, 356);
					// All three labels of slot i are hidden first, then the switch shows at most
					// one. Type 1 shows the price, e.g. the rmb string followed by the price. Type
					// 2 or 3 shows the match badge with the strategy or pair text. Any other type
					// shows none.
					setupPriceLabelGone(mGroupContentView, i);
					switch (tinySourceVO.getType()) {
					case 1:
						TextView priceView = (TextView) mGroupContentView.findViewById(prices[i]);
						priceView.setVisibility(VISIBLE);
						priceView.setText(mContext.getResources().getText(R.string.rmb) + tinySourceVO.getPrice());
						break;
					case 2:
						setupMatch(mGroupContentView, i, getResources().getString(R.string.label_strategy));
						break;
					case 3:
						setupMatch(mGroupContentView, i, getResources().getString(R.string.label_pair));
						break;
					default:
						break;
					}
				}
			}

			// Only the content area opens the group, not the whole inflated row.
			View defaultGroupView = mGroupContentView.findViewById(R.id.dyn_group_content);
			defaultGroupView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					defaultGroupJump(groupId);
				}
			});

		}
	}

	/**
	 * Hides the price, the match badge and the badge text of slot i, so the caller starts from a
	 * known state regardless of the layout defaults.
	 */
	private void setupPriceLabelGone(View mGroupContentView, int i) {
		mGroupContentView.findViewById(prices[i]).setVisibility(View.GONE);
		mGroupContentView.findViewById(matchTypes[i]).setVisibility(View.GONE);
		mGroupContentView.findViewById(txtMatchTypes[i]).setVisibility(View.GONE);
	}

	/**
	 * Shows the match badge of slot i and sets its text.
	 */
	private void setupMatch(View mGroupContentView, int i, String txt) {
		View matchTypView = mGroupContentView.findViewById(matchTypes[i]);
		matchTypView.setVisibility(View.VISIBLE);

		TextView txtMatchType = (TextView) mGroupContentView.findViewById(txtMatchTypes[i]);
		txtMatchType.setVisibility(View.VISIBLE);
		txtMatchType.setText(txt);
	}

	private void renderMoreGroup() {
		MoreGroupDynaimc moreGroupDynaimc = homeDynGroup.getMoreGroupDynaimc();
		// Without more-group data no row is added.
		if (moreGroupDynaimc == null) {
		} else {
			View mGroupContentMoreView = inflater.inflate(R.layout.view_dyn_group_type_2_more, this, false);
			addView(mGroupContentMoreView);

			TextView groupNumView = (TextView) mGroupContentMoreView.findViewById(R.id.dyn_group_more_g_num);
			groupNumView.setText(String.valueOf(moreGroupDynaimc.getGroupCnt()));

			TextView updateNumView = (TextView) mGroupContentMoreView.findViewById(R.id.dyn_group_more_update_num);
			updateNumView.setText(String.valueOf(moreGroupDynaimc.getUpdateCnt()) + "个");
			List<String> imageList = moreGroupDynaimc.getImages();
			if (imageList != null && imageList.size() > 0) {
				if (imageList.size() > GROUP_MORE_ITEM_LIMIT) {
					imageList = imageList.subList(0, GROUP_MORE_ITEM_LIMIT);
				}
				// count indexes moreGroupIcons. The list is capped at six, the array's length, so
				// count stays in range. Slots past the list size keep the layout's content.
				int count = 0;
				for (String imageUrl : imageList) {
					ImageView imageView = (ImageView) mGroupContentMoreView.findViewById(moreGroupIcons[count]);
					ImageLoaderHelper.displayImage(CommonUtil.urlAddHttp(imageUrl), imageView, 236, 236);
					count++;
				}
			}

			// The whole "more" row is clickable and opens the group tab page.
			mGroupContentMoreView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpMoreGroup();
				}
			});
		}
	}

	private void renderRecommendGroup() {

		RecommendGroup recommendGroup = homeDynGroup.getRecommendGroup();

		// A recommended group is rendered only when its group object is present; otherwise nothing
		// below the head is added.
		if (recommendGroup == null || recommendGroup.getGroup() == null) {
			return;
		} else {
			final MTGroupInfoVO groupModel = recommendGroup.getGroup();

			View mGroupRecommendView = inflater.inflate(R.layout.view_dyn_group_type_3, this, false);
			addView(mGroupRecommendView);

			List<Long> displayMembers = groupModel.getDisplayMembers();
			if (displayMembers != null && displayMembers.size() > 0) {
				// Capped at the five avatar slots, e.g. seven members show the first five.
				if (displayMembers.size() > recommendIcons.length) {
					displayMembers = displayMembers.subList(0, recommendIcons.length);
				}

				for (int c = 0; c < displayMembers.size(); c++) {
					RoundImageView iconView = (RoundImageView) mGroupRecommendView.findViewById(recommendIcons[c]);
					iconView.setVisibility(View.VISIBLE);
					// Reads from the untrimmed list. Because subList keeps the first entries and c
					// is below the trimmed size, this is the same member.
					ImageLoaderHelper.displayAvatarByUid(
							String.valueOf(groupModel.getDisplayMembers().get(c)), iconView);
				}
			}

			TextView recommendView = (TextView) mGroupRecommendView.findViewById(R.id.dyn_g_recommend_name);
			if (!TextUtils.isEmpty(groupModel.getName())) {
				recommendView.setText(CommonUtil.subTextString(groupModel.getName(), GROUP_TITLE_LEN_LIMIT));
			}

			TextView recommendMemberCnt = (TextView) mGroupRecommendView.findViewById(R.id.dyn_g_recommend_member_cnt);
			recommendMemberCnt.setText(String.valueOf(groupModel.getMemberCnt()));

			/* 等于0的时候“今日新动态”不显示 */
			TextView recommendSourceCnt = (TextView) mGroupRecommendView.findViewById(R.id.dyn_g_recommend_update_cnt);
			// The update count and its label are shown only when the count is above zero. Zero or
			// a negative value hides both.
			if(groupModel.getUpdateCnt() > 0){
				recommendSourceCnt.setText(String.valueOf(groupModel.getUpdateCnt()));
			}else{

				mGroupRecommendView.findViewById(R.id.dyn_g_recommend_update_txt).setVisibility(View.GONE);
				recommendSourceCnt.setVisibility(View.GONE);
			}

			List<TinySourceVO> sourceVOList = groupModel.getSources();
			if (sourceVOList != null && sourceVOList.size() > 0) {
				// Capped at two to match the two ids in recommendImages.
				if (sourceVOList.size() > GROUP_DEFAULT_SOURCE_LIMIT) {
					sourceVOList = sourceVOList.subList(0, GROUP_DEFAULT_SOURCE_LIMIT);
				}
				for (int i = 0; i < sourceVOList.size(); i++) {
					ImageView recommendItemImageView = (ImageView) mGroupRecommendView.findViewById(recommendImages[i]);
					String url = CommonUtil.urlAddHttp(sourceVOList.get(i).getImageUrl());
					ImageLoaderHelper.displayImage(url, recommendItemImageView, 356, 356);

					// Both product images open the same recommended group page.
					recommendItemImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							recommendGroupJump(groupModel.getId());
						}
					});
				}
			}
		}
	}

	/**
	 * 默认群组头跳转
	 */
	private void defaultGroupJump(long groupId) {
		// A group id of 0 skips navigation. Otherwise the id is appended to the group page
		// constant, e.g. 42 gives H5_PAGE_GROUP followed by "42".
		if (groupId != 0) {
			String url = Constants.H5_PAGE_GROUP + groupId;
			jumpDetail(url);
		}
	}

	/**
	 * 更多群组
	 */
	private void jumpMoreGroup() {

		String url = Constants.H5_PAGE_TAB_GROUP;
		jumpDetail(url);
	}

	/**
	 * 推荐群组头跳转
	 */
	private void recommendGroupJump(long groupId) {
		// Same rule as defaultGroupJump: an id of 0 means no navigation.
		if (groupId != 0) {
			String url = Constants.H5_PAGE_GROUP + groupId;
			jumpDetail(url);
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 页面撤销
	 */
	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
	}

	@Override
	public void destroy() {

		mContext = null;
	}

	private void jumpDetail(String url) {
		Bundle extras = new Bundle();

		// These wv_ extras are handed to the hybrid activity with the url: the back flag, the
		// toolbar layout id and the app name as the title.
		extras.putBoolean("wv_show_left_back", true);
		extras.putInt("wv_actionbar_layout", R.layout.toolbar_detail_default);
		extras.putString("wv_actionbar_title", getResources().getString(R.string.app_name));

		// The url goes through CommonUtil.urlAddHttp before it is passed to WVNavHelper, together
		// with mContext.
		WVNavHelper.gotoHybridWVActivity(mContext, CommonUtil.urlAddHttp(url), extras);
	}

	/**
	 * Slot i in these arrays belongs to the i-th product source; two entries each, matching
	 * GROUP_DEFAULT_SOURCE_LIMIT.
	 */
	int[] images = new int[] { R.id.dyn_group_source1, R.id.dyn_group_source2 };

	int[] recommendImages = new int[] { R.id.dyn_recommend_group_source1, R.id.dyn_recommend_group_source2 };

	int[] prices = new int[] { R.id.group_price1, R.id.group_price2 };
	int[] matchTypes = new int[] { R.id.match_type1, R.id.match_type2 };
	int[] txtMatchTypes = new int[] { R.id.txt_match_type1, R.id.txt_match_type2 };

	/**
	 * Five avatar slots. Their count is the cap on recommended members shown.
	 */
	int[] recommendIcons = new int[] { R.id.dyn_g_recommend_u1, R.id.dyn_g_recommend_u2, R.id.dyn_g_recommend_u3,
			R.id.dyn_g_recommend_u4, R.id.dyn_g_recommend_u5 };

	/**
	 * Six image slots, equal to GROUP_MORE_ITEM_LIMIT.
	 */
	int[] moreGroupIcons = new int[] { R.id.dyn_group_content_more1, R.id.dyn_group_content_more2,
			R.id.dyn_group_content_more3, R.id.dyn_group_content_more4, R.id.dyn_group_content_more5,
			R.id.dyn_group_content_more6, };

	/**
	 * 计算群组动态时间 1. 时间刚刚 2. 小于一个小时：格式化为 ** 分钟前 3. 大于1个小时小于24小时：格式化为 **
	 * 小时前 4. 大于24小时：格式化为 ** 天前
	 */
	private String calculateDynamicTime(long groupUpdateTime) {
		long now = System.currentTimeMillis();
		// Integer seconds since the update. An update time in the future gives a negative value,
		// which falls into the first branch.
		long diffTime = (now - groupUpdateTime) / 1000; //seconds
		String updateTimeStr = "刚刚";
		// Up to 60 s, e.g. 45 s, shows "just now" (刚刚).
		if (diffTime <= 60) {
			updateTimeStr = "刚刚";

		} else if (diffTime < (60 * 60) && diffTime > 60) {
			// From 61 s up to 3599 s the minutes are truncated, e.g. 150 s gives 2 minutes ago.
			updateTimeStr = MessageFormat.format("{0}分钟前", String.valueOf((int) diffTime / 60));
		} else if (diffTime >= (60 * 60) && diffTime < (24 * 60 * 60)) {
			// From 3600 s up to 86399 s whole hours are shown, e.g. 7200 s gives 2 hours ago.
			updateTimeStr = MessageFormat.format("{0}小时前", String.valueOf((int) diffTime / (60 * 60)));

		} else {
			// From 86400 s on whole days are shown, e.g. 200000 s gives 2 days ago.
			updateTimeStr = MessageFormat.format("{0}天前", String.valueOf((int) diffTime / (60 * 60 * 24)));

		}
		return updateTimeStr;
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {

	}
}
