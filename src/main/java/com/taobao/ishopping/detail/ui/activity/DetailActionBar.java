/*
 * A bottom bar view that inflates its layout and wires the like, comment, forward, share and back
 * controls to click handlers. updateBottomBar must first supply a DetailVO, because the like,
 * comment, forward and share handlers do nothing while mDetailVO is null. setFragment supplies the
 * Activity that the back and share handlers use. Like state lives in mIsLike and mLikeCount, which
 * both updateBottomBar and the like request's success callback write. The like request is sent
 * only after login, and only when the user is not the content's author.
 */
package com.taobao.ishopping.detail.ui.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.CollectionUtils;
import com.taobao.ishopping.common.util.DataManagerProxy;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.MiniHybridUtil;
import com.taobao.ishopping.common.util.Toaster;
import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.mtop.model.ContentVO;
import com.taobao.ishopping.detail.mtop.model.DetailVO;
import com.taobao.ishopping.detail.mtop.model.MTItemVO;
import com.taobao.ishopping.detail.mtop.model.PicVO;
import com.taobao.ishopping.detail.mtop.service.IDetailService;
import com.taobao.ishopping.detail.mtop.service.impl.DetailServiceImpl;
import com.taobao.ishopping.detail.util.DetailConstants;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.service.ShareService;
import com.taobao.ishopping.user.UserManager;
import com.taobao.ishopping.user.login.LoginCallBack;
import com.taobao.statistic.CT;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 *<pre>
 * 功能介绍： 底部Bar
 *</pre>
 */
public class DetailActionBar extends LinearLayout {

	/**
	 * Bound to the layout's views in init, so they are non-null after construction.
	 */
	TextView mTvLike;
	TextView mTvComment;
	TextView mTvForward;

	/**
	 * Shown on the like button. updateLike keeps it at 0 or more, and a successful like request
	 * moves it by one.
	 */
	private long mLikeCount;

	/**
	 * Chooses the like request's op: true sends 0 (unlike), false sends 1 (like).
	 */
	private boolean mIsLike;

	/**
	 * Set only by updateBottomBar with a non-null value.
	 */
	private DetailVO mDetailVO;

	/**
	 * Supplies the Activity for back navigation and the share dialog.
	 */
	private Fragment mAttachedFragment;

	/**
	 * Rebuilt on each like click. The login callback reads this field when it runs, so it sends
	 * whatever the most recent click stored.
	 */
	JSONObject parameter;
	private IDetailService detailService;

	public DetailActionBar(Context context) {
		super(context);
		init();
	}

	public DetailActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor calls this, so the bar is ready however it is inflated. Inflating with
	 * this as the root makes the layout's views children of the bar before findViewById runs.
	 */
	private void init() {

		LayoutInflater.from(getContext()).inflate(R.layout.guang_detail_actionbar, this);

		mTvLike = (TextView) findViewById(R.id.detail_like);
		mTvComment = (TextView) findViewById(R.id.detail_comment);
		//增加转发按钮
		mTvForward = (TextView) findViewById(R.id.detail_forward);

		mTvLike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickLike();
			}
		});

		mTvComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickComment();
			}
		});

		//增加转发
		mTvForward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickForward();
			}
		});

		findViewById(R.id.detail_icon_share).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onShowShareDialog();
			}
		});

		findViewById(R.id.detail_icon_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAttachedFragment.getActivity().onBackPressed();
			}
		});
		// The forward button is shown only when the app type is the Taobao bundle, and is GONE
		// otherwise.
		AppInfoService appInfo = ModuleService.getService(AppInfoService.class);
		if (appInfo.getAppType() == AppInfoService.APP_TYPE_TAOBAO_BUNDLE) {
			mTvForward.setVisibility(View.VISIBLE);
		} else {
			mTvForward.setVisibility(View.GONE);
		}
		detailService = DataManagerProxy.createProxy(IDetailService.class, DetailServiceImpl.class);
	}

	/**
	 * Toggles the like. For example, with mIsLike true the op is 0, and a successful request then
	 * clears the like and lowers the count by one.
	 */
	public void onClickLike() {

		if (mDetailVO != null) {
			int op;
			if (mIsLike) {
				op = 0;
			} else {
				op = 1;
			}
			final long sid = mDetailVO.getContentVO().getSid();
			final long uid = mDetailVO.getContentVO().getUid();
			parameter = new JSONObject();
			try {
				parameter.put("sourceId", sid);
				parameter.put("userId", uid);
				parameter.put("isLike", op);
			} catch (Exception e) {
				LogTimber.e(e.getMessage());
			}
			UserTracker.ctrlClicked("Page_Guang_Detail", CT.Bar, "Favor", getUtArgs());

			// A final copy of op so the anonymous listeners can capture it.
			final int likeOp = op;

			UserManager.getInstance().needLogin(new LoginCallBack() {

				@Override
				public void onSuccess() {
					String userid = UserManager.getInstance().getUserId();
					// The logged-in user id is parsed as a long and compared with the author uid.
					// A match only shows a centered toast and sends nothing.
					if (uid == Long.parseLong(userid)) {
						Toast toast = Toast.makeText(getContext(), "你不能喜欢自己的东西", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {

						detailService.like(parameter,new IRemoteBaseListener() {

							@Override
							public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
								// Skips the update if the state already matches. With two quick
								// like taps that both succeed, the second finds mIsLike already
								// true and returns, so the count rises only once.
								if (mIsLike == (likeOp == 1)) return;
								mIsLike = (likeOp == 1);
								// For example, a count of 10 becomes 11 on like, or 9 on unlike.
								// updateLike then clamps and redraws.
								mLikeCount = mLikeCount + (mIsLike ? 1L : -1L);
								updateLike(mIsLike, mLikeCount);
							}

							@Override
							public void onError(int i, MtopResponse mtopResponse, Object o) {
								// Both error paths show the same failure toast and leave the like
								// state unchanged.
								int id = R.string.guang_common_mtop_fail;
								Toaster.show(getContext(), getContext().getResources().getString(id));
							}

							@Override
							public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
								int id = R.string.guang_common_mtop_fail;
								Toaster.show(getContext(), getContext().getResources().getString(id));
							}
						});
					}
				}
			});
		}
	}

	public void onClickComment() {

		// Opens the hybrid comment page for this content's sid.
		if (mDetailVO != null) {
			UserTracker.ctrlClicked("Page_Guang_Detail", CT.Bar, "ClickCommentOnBar", getUtArgs());
			NavHelper.forwardUrl(getContext(), MiniHybridUtil.getCommentUrl(mDetailVO.getContentVO().getSid()), false);
		}
	}

	//增加转发
	public void onClickForward() {
		// Login is required before the forward page, built from sid and uid, opens.
		if (mDetailVO != null) {
			UserManager.getInstance().needLogin(new LoginCallBack() {

				@Override
				public void onSuccess() {
					ContentVO contentVO = mDetailVO.getContentVO();
					String url = MiniHybridUtil.getFarwardUrl(contentVO.getSid(), contentVO.getUid());
					NavHelper.forwardUrl(getContext(), url, false);
				}
			});
		}
	}

	/**
	 * A null argument is ignored. Otherwise the VO is stored, and the like state and both counters
	 * are reset from the server data, replacing any local changes.
	 */
	public void updateBottomBar(DetailVO detailVO) {

		if (detailVO != null) {
			mDetailVO = detailVO;
			updateLike(detailVO.getContext().isLike(), detailVO.getContentVO().getCounter().getLikeCtn());
			updateComment(detailVO.getContentVO().getCounter().getCmtCnt());
		}
	}

	/**
	 * Caps the display: 1500 shows "999+", 42 shows "42", and 0 or a negative count shows empty
	 * text.
	 */
	private void updateComment(long count) {
		if (count > 999) {
			mTvComment.setText("999+");
		} else {
			mTvComment.setText(count > 0 ? "" + count : "");
		}
	}

	/**
	 * Clamps the count first, so -1 is stored and shown as 0, which displays as empty text. The
	 * selected state drives the button's liked look.
	 */
	private void updateLike(boolean isLike, long count) {
		if (count < 0) {
			count = 0;
		}

		mIsLike = isLike;
		mLikeCount = count;
		mTvLike.setSelected(mIsLike);
		if (mLikeCount > 999) {
			mTvLike.setText("999+");
		} else {
			mTvLike.setText(count > 0 ? "" + count : "");
		}
	}

	private String spm;

	public void setSpm(String spm) {
		this.spm = spm;
	}

	public void setFragment(Fragment fragment) {
		mAttachedFragment = fragment;
	}

	private static final String TBS_SPM_KEY = "spm";
	private static final String TBS_ITEM_ID_KEY = "item_id";
	private static final String TBS_SHOP_ID_KEY = "shop_id";

	/**
	 * Built on the first share tap and reused on later taps. Later updateBottomBar calls do not
	 * rebuild it.
	 */
	private Map<String, String> mShareParams;

	/**
	 * Builds the share parameters if none are cached, then hands them to the ShareService dialog.
	 */
	private void onShowShareDialog() {
		LogTimber.d("showShareDialog() ");
		if (mDetailVO != null) {
			UserTracker.ctrlClicked("Page_Guang_Detail", CT.Bar, "ClickShareOnBar", getUtArgs());
			try {
				if (mShareParams == null) {
					long sid = mDetailVO.getContentVO().getSid();
					long uid = mDetailVO.getContentVO().getUid();
					long gid = mDetailVO.getAuthor().getGroupId();
					int type = mDetailVO.getContentVO().getType();
					String title = "";
					String desc = mDetailVO.getContentVO().getDesc();
					String image = "";
					// The page link fills in sid, uid, group id and type, with an empty itemid and
					// picIndex 0.
					String url = String.format("https://h5.m.taobao.com/guang/item.html?sId=%d&uId=%d&gId=%d&itemid=%s&picIndex=%d&type=%d", sid, uid, gid, "", 0, type);
					List<MTItemVO> itemVOList = mDetailVO.getContentVO().getResourceBundle().getItemList();
					List<PicVO> picVOList = mDetailVO.getContentVO().getResourceBundle().getPicList();
					// The title and cover image depend on the content type. Any type not listed
					// keeps an empty title and image.
					switch (type) {
					case DetailConstants.TYPE_PRECIOUS: // 单个宝贝
						title = getResources().getString(R.string.guang_share_detail_goods);
						if (CollectionUtils.isNotEmpty(itemVOList)) {
							image = itemVOList.get(0).getItemImage();
						}
						break;
					case DetailConstants.TYPE_PICTURE: // 图片
						title = getResources().getString(R.string.guang_share_detail_image);
						if (CollectionUtils.isNotEmpty(picVOList)) {
							image = picVOList.get(0).getPicUrl();
						}
						mDetailVO.getContentVO().getResourceBundle().getPicList();
						break;
					case DetailConstants.TYPE_DETAIL_LIST: // 商品列表
						title = getResources().getString(R.string.guang_share_detail_list);
						if (CollectionUtils.isNotEmpty(itemVOList)) {
							image = itemVOList.get(0).getItemImage();
						}
						break;
					case DetailConstants.TYPE_VIDEO: // 视频
						title = getResources().getString(R.string.guang_share_detail_video);
						if (CollectionUtils.isNotEmpty(picVOList)) {
							image = picVOList.get(0).getPicUrl();
						}
						break;
					}
					mShareParams = new HashMap<String, String>();
					mShareParams.put("title", title);
					mShareParams.put("text", desc);
					mShareParams.put("url", url);
					// urlAddHttp is applied to the image, including the empty string when no image
					// was found.
					mShareParams.put("image", MiniCommonUtil.urlAddHttp(image));
					mShareParams.put("uid", uid + "");
					mShareParams.put("sid", sid + "");
					mShareParams.put("share_from", "detail");
					mShareParams.put("forwardUrl", MiniHybridUtil.getFarwardUrl(sid, uid));
				}
				ShareService shareService = ModuleService.getService(ShareService.class);
				shareService.show(mAttachedFragment.getActivity(), mShareParams);
			} catch (Exception e) {
				LogTimber.e(e.getMessage());
			}
		}
	}

	/**
	 * Tracking arguments for click events. For example, sid 123 and type 2 give
	 * "SourceID=123,typeID=2". Returns null without a VO or ContentVO.
	 */
	private String getUtArgs() {
		String args = null;
		if (mDetailVO != null) {
			ContentVO contentVO = mDetailVO.getContentVO();
			if (contentVO != null) {
				args = String.format("SourceID=%s,typeID=%s", contentVO.getSid(), contentVO.getType());
			}
		}
		return args;
	}
}
