/*
 * Binds a recommended goods item to its card and handles taps on the card. The image opens the
 * detail page, the person area opens a group or user page, and the like area toggles the like
 * after login. A long press on the image raises the delete overlay through DeleteAnimMgr, and that
 * overlay's label deletes the item after login. bindDataToHolder reads its display values from a
 * GoodViewItem that must already be stored as the item's view tag, and each listener reads the
 * item back from its view's tag. Each click path sends a tracking event, and the first bind of
 * each sid in a holder sends a show event.
 */
package com.taobao.ishopping.main.ui.recommend.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.iconify.IconValue;
import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.CommonUtil;
import com.taobao.ishopping.common.util.Constants;
import com.taobao.ishopping.common.util.HybridUtil;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.NetWorkUtils;
import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.ui.recommend.HomeGoodsRecyclerLayoutAdapter;
import com.taobao.ishopping.main.ui.recommend.bean.HomeBaseItem;
import com.taobao.ishopping.main.ui.recommend.bean.HomeGoodsItem;
import com.taobao.ishopping.main.widget.ComboAvatarsView;
import com.taobao.ishopping.user.UserManager;
import com.taobao.ishopping.user.login.LoginCallBack;
import com.taobao.statistic.CT;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsViewHolder extends RecyclerView.ViewHolder implements IDataBinder<HomeBaseItem>{

	/**
	 * This class never sets position. The listeners send whatever value was last stored here as
	 * the row index for like, detail, portrait tracking and the delete overlay.
	 */
	public int position;
    /**
     * Holds the sids this holder has already reported as shown. The map belongs to one holder, so
     * a different holder binding the same sid reports it again.
     */
    private Map<Long, Boolean> mTBSShowMap = new HashMap<>();
	View.OnClickListener likeAreaClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DeleteAnimMgr.resetAnim(-1);
			final HomeGoodsItem item = (HomeGoodsItem) v.getTag();
			if(item != null){
				UserManager.getInstance().needLogin(new LoginCallBack() {
					@Override
					public void onSuccess() {
						// The action is the opposite of the item's state when login succeeds. An
						// isLike of 1 sends false (unlike), and any other value sends true (like).
						final boolean linkAction = item.getIsLike() != 1;
						mAdaper.like(item.getSid(), item.getUid(), linkAction, position);

						String ctrlName = linkAction?"Like":"Unlike";
						String args = "SourceID="+item.getSid()+",UserID="+item.getUid()+",scm="+item.getScm();

						UserTracker.ctrlClicked("Page_Guang_Guang",
								CT.Button,ctrlName, args);
					}
				});

			}
		}
	};
	
	View.OnClickListener personAreaClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final HomeGoodsItem item = (HomeGoodsItem) v.getTag();
			if(item != null){
				DeleteAnimMgr.resetAnim(-1);
				String url;
				// A positive group id sends the tap to the group page. A group id of zero or below
				// falls back to the author's personal page, and the tracking name and arguments
				// change to match.
				if (item.getGroupId() > 0 ) {
					url = HybridUtil.getGroupPageUrl(item.getGroupId());
					CommonUtil.updateNextPageProperties(String.format("a310p.7936934.groupportrait.%s", position),
							null);
					UserTracker.ctrlClicked("Page_Guang_Guang",CT.Button,
							"GroupPortrait","GroupID="+item.getGroupId()+",scm="+item.getScm());
				}else{
					url = HybridUtil.getPersonPageUrl(item.getUid());
					CommonUtil.updateNextPageProperties(String.format("a310p.7936934.userportrait.%s", position),
							null);
					UserTracker.ctrlClicked("Page_Guang_Guang",CT.Button,
							"UserPortrait","UserID="+item.getUid()+",scm="+item.getScm());
				}
				mAdaper.goToHybridDefault(url);
			}
		}
	};
	
	View.OnClickListener deleteAnimLabelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final HomeGoodsItem item = (HomeGoodsItem) v.getTag();
			if(item != null){
				UserManager.getInstance().needLogin(new LoginCallBack() {
					@Override
					public void onSuccess() {
						// The delete runs 500 ms after login succeeds. Because it is posted on the
						// label view, it runs on the UI thread.
						deleteAnimLabel.postDelayed(new Runnable() {
							@Override
							public void run() {
							
								// Both calls use the tapped item's place in the list as found
								// when the runnable runs, not the holder's position.
								int itemPosition = mAdaper.getDataSet().indexOf(item);
								mAdaper.delete(item.getSid(), item.getUid(), itemPosition);
								// indexOf gives -1 when the item is no longer in the data set. In
								// that case delete is still sent with -1, but removeItem is
								// skipped.
								if (itemPosition >= 0) {
									mAdaper.removeItem(itemPosition);
								}
								DeleteAnimMgr.resetAnim(-1);

								UserTracker.ctrlClicked("Page_Guang_Guang",CT.Button,
										"Delete","SourceID="+item.getSid()+",UserID="+item.getUid()+",scm="+item.getScm());
							}
						}, 500L);
					}

					// A failed or cancelled login only hides the overlay, and nothing is deleted.
					@Override
					public void onFailed() {
						DeleteAnimMgr.resetAnim(-1);
					}

					@Override
					public void onCancel() {
						DeleteAnimMgr.resetAnim(-1);
					}
				});

			}
		}
	};
	
	View.OnClickListener urlImageViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final HomeGoodsItem item = (HomeGoodsItem) v.getTag();
			if(item != null){
				mAdaper.goToDetailActivity(item.getSid(), item.getUid(), item.getGroupId(),
						item.getScm(), position);

				String ctrlName = "CommodityCover";
				String args = "SourceID="+item.getSid()+",scm="+item.getScm();
				//记录埋点
				UserTracker.ctrlClicked("Page_Guang_Guang",
						CT.Button,ctrlName, args);
			}
		}
	};

	View.OnLongClickListener urlImageViewLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so the image's click listener does not fire
			// as well.
			DeleteAnimMgr.startAnim(deleteAnimBg, deleteAnimLabel, position);
			return true;
		}
	};

	/**
	 * Tapping the overlay background outside the label dismisses the overlay without deleting
	 * anything.
	 */
	View.OnClickListener deleteAnimClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DeleteAnimMgr.resetAnim(-1);
		}
	};

	private Context mContext;
	private HomeGoodsRecyclerLayoutAdapter mAdaper;
	public final TUrlImageView tUrlImageView;
	public final View typeLabel;
	public final TextView typeTxt;
	private final ComboAvatarsView avatarsView;
	public final TextView priceView;
	public final TextView descView;
	public final TextView likeCountView;
	public final TextView likeIcon;
	public final View likeArea;
	public final View personArea;

	public final View deleteAnimBg;
	public final TextView deleteAnimLabel;

	public final View promotionsView;

	public final View hasReturnView;

	/**
	 * A null view tag, or one that is not a GoodViewItem, fails before any view is set. The
	 * listeners are reattached and the tags reset on every bind, so a reused holder always acts on
	 * the item it currently shows.
	 */
	@Override
	public void bindDataToHolder(HomeBaseItem data) {

		boolean isLike = false;
		HomeGoodsItem item = (HomeGoodsItem)data;

		// set item view
		GoodViewItem viewItem = (GoodViewItem)item.getViewTag();
		tUrlImageView.setImageUrl(viewItem.imageUrl);


		avatarsView.bindData(viewItem.uIds);
		avatarsView.setTitle(viewItem.avatarTitle);
		avatarsView.setTitleColor(viewItem.avatarTitleColorResId);

		// An item whose stype is not normal hides the price and shows the type label only when the
		// label text is non-empty. A normal item always hides the label and shows the price.
		if(!viewItem.isNormalItem()){
			priceView.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(viewItem.typeTxt)){
				typeTxt.setText(viewItem.typeTxt);
				typeLabel.setVisibility(View.VISIBLE);
			}else{
				typeLabel.setVisibility(View.GONE);
			}
		}else{
			//默认在item初始化时隐藏掉，正常的item没有类型说明填时不显示出来
			typeLabel.setVisibility(View.GONE);
			priceView.setText(viewItem.price);
			priceView.setVisibility(View.VISIBLE);
		}

		// Both branches set visibility so that a reused holder does not keep the previous item's
		// badge.
		if(item.isActivity()){
			promotionsView.setVisibility(View.VISIBLE);
		}else{
			promotionsView.setVisibility(View.GONE);
		}

		if(item.isHasFullReturnTag()){
			hasReturnView.setVisibility(View.VISIBLE);
		}else {
			hasReturnView.setVisibility(View.GONE);
		}

		descView.setText(viewItem.desc);
		descView.setTextColor(viewItem.descColorResId);

		// An isLike of 1 means liked. That one value picks the colour for both the count and the
		// icon, and the icon glyph as well.
		isLike = item.getIsLike()==1;
		likeCountView.setText(String.valueOf(item.getLoveCnt()));
		likeCountView.setTextColor(getLikeColor(isLike));

		likeIcon.setText(getLikeIcon(isLike));
		likeIcon.setTextColor(getLikeColor(isLike));

		personArea.setTag(data);
		personArea.setOnClickListener(personAreaClickListener);
		
		likeArea.setTag(data);
		likeArea.setOnClickListener(likeAreaClickListener);

		deleteAnimBg.setOnClickListener(deleteAnimClickListener);
		deleteAnimLabel.setTag(data);
		deleteAnimLabel.setOnClickListener(deleteAnimLabelClickListener);
		
		tUrlImageView.setTag(data);
		tUrlImageView.setOnClickListener(urlImageViewClickListener);
		tUrlImageView.setOnLongClickListener(urlImageViewLongClickListener);

		// A missing or false entry counts as not yet shown. The entry is set before the event is
		// queued, so rebinding the same sid in this holder does not report it again.
		Boolean hasShow = mTBSShowMap.get(item.getSid());
		if(hasShow == null || !hasShow){
			mTBSShowMap.put(item.getSid(), true);
			final long sid = item.getSid();
			final String scm = item.getScm();

			// The show event is formatted and committed on a background queue. sid and scm are
			// copied into final locals first so the runnable reports this item's values.
			DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
				@Override
				public void run() {
					String args = String.format("SourceID=%s,scm=%s",sid,scm);
					UserTracker.commitEvent("Page_Guang_Guang",19999,
							"Page_Guang_Guang_Show-CommodityCover",null, null, args);
				}
			});

		}
	}

	public GoodsViewHolder(View itemView, HomeGoodsRecyclerLayoutAdapter adapter){
		super(itemView);
		mAdaper = adapter;
		tUrlImageView = (TUrlImageView) itemView.findViewById(R.id.tUrlImageView);
		typeLabel = itemView.findViewById(R.id.label_type);
		typeTxt = (TextView) itemView.findViewById(R.id.txt_label_type);
		avatarsView = (ComboAvatarsView) itemView.findViewById(R.id.avatars_view);
		priceView = (TextView)itemView.findViewById(R.id.txt_price);
		descView = (TextView)itemView.findViewById(R.id.txt_desc);
		likeCountView = (TextView)itemView.findViewById(R.id.txt_like_count);
		likeIcon = (TextView)itemView.findViewById(R.id.icon_like);
		likeArea = itemView.findViewById(R.id.like_area);
		personArea = itemView.findViewById(R.id.person_area);

		deleteAnimBg = itemView.findViewById(R.id.delete_anim_bg);
		deleteAnimLabel = (TextView)itemView.findViewById(R.id.delete_anim_label);

		promotionsView = itemView.findViewById(R.id.img_promotions);

		hasReturnView = itemView.findViewById(R.id.img_has_return);

		// The application context is kept and later used only to resolve the like colours.
		mContext = IShoppingApplication.getApplication();

		tUrlImageView.setErrorImageResId(R.drawable.guang_common_placeholder_348x520);
		tUrlImageView.setPlaceHoldImageResId(R.drawable.guang_common_placeholder_348x520);
		tUrlImageView.setSkipAutoSize(true);
	}

	/**
	 * Liked items get the primary colour and all others get gray. The method returns a resolved
	 * colour value, not a resource id.
	 */
	private int getLikeColor(boolean liked){
		int colorId = R.color.guang_common_colorPrimary;
		if(!liked){
			colorId = R.color.guang_common_text_color_gray;
		}
		return mContext.getResources().getColor(colorId);
	}

	private String getLikeIcon(boolean like){
		String text = IconValue.icon_weixihuan.formattedName();
		if(like){
			text = IconValue.icon_yixihuan.formattedName();
		}
		return text;
	}

	/**
	 * 商品相关显示的ViewItem
	 */
	public static class GoodViewItem{
		/**
		 * item 的类型。1 正常商品，2 攻略，3 搭配
		 * 根据type判断是否需要显示类型标签
		 * 对于type>1的item，类型文字需要额外设置
		 */
        public int stype;
		/**
		 * 商品图片地址
		 */
		public String imageUrl;
		/**
		 * 头像对应的用户id列表
		 */
		public List<Long> uIds;

		/**
		 * 用户昵称或群昵称
		 */
		public String avatarTitle;

		/**
		 * Holds a resolved colour from getColor, not a resource id; bindDataToHolder passes it
		 * straight to setTitleColor.
		 */
		public int avatarTitleColorResId;

		/**
		 * 类型文字
		 */
		public String typeTxt;

        /**
         * 商品类型特有（stype = 1）
         * 价格包含货币单位 eg: ￥200
         */
		public String price;

		/**
		 * 推荐语，其次为描述，最后为默认描述或标题
		 */
		public String desc;

		/**
		 * desc文字颜色
		 */
		public int descColorResId;

		/**
		 * Precomputes every display value for one goods item. When the item's uid list is null, a
		 * new list is made. When the list is empty, the item's own uid is added to it, and an
		 * empty list from the item is changed in place. The avatar title uses the group name when
		 * it has one and the nick otherwise.
		 */
		public GoodViewItem(Context context, HomeGoodsItem item){

			stype = item.getStype();
			// Example: a normal item on Wi-Fi ends with _360x538xz.jpg, that is "_360x" plus
			// "538xz" plus ".jpg".
			imageUrl = MiniCommonUtil.urlAddHttp(item.getImageUrl()) + getUrlSuffix();

			List<Long> uIds = item.getUidInG();
			if(uIds == null){
				uIds = new ArrayList<Long>(1);
			}
			if(uIds.size() < 1){
				uIds.add(item.getUid());
			}
			this.uIds = uIds;

			String avatarTitle = item.getGroupName();
			if(TextUtils.isEmpty(avatarTitle)){
				avatarTitle = item.getNick();
			}
			this.avatarTitle = avatarTitle;

            avatarTitleColorResId =  context.getResources().getColor(R.color.guang_common_text_color_light_black);

			//typeTxt
			typeTxt = getTxtByStype(context);

            //商品价格
            price = context.getResources().getString(R.string.rmb) + item.getPrice();

            //desc
			int colorResId = R.color.guang_common_text_color_light_blue;
			// desc uses the recommendation name in light blue. Failing that it uses the
			// description in gray. Failing that it uses a fixed string for pair items or the title
			// for others, still in gray.
			String txt = item.getRecName();
			if(TextUtils.isEmpty(txt)){
				colorResId = R.color.guang_common_text_color_gray;
				txt = item.getDescription();
			}
			if(TextUtils.isEmpty(txt)){
				if(isPairItem()){
					txt = context.getResources().getString(R.string.i_dress_like_it_tody);
				}else{
					txt = item.getTitle();
				}
			}
			this.desc = txt;
			this.descColorResId = context.getResources().getColor(colorResId);


		}

		public boolean isNormalItem(){
			return stype == Constants.STYPE_GOODS_NORMAL;
		}

		public boolean isPairItem(){
			return stype == Constants.STYPE_GOODS_PAIR;
		}

		/**
		 * The size code depends on the network: Wi-Fi gets .jpg and any other network gets
		 * Q75.jpg_.webp. Strategy and pair items use the 10000cy538i0 form, and all other stypes
		 * use 538xz. Example: a pair item off Wi-Fi gives _360x10000cy538i0Q75.jpg_.webp.
		 */
		public String getUrlSuffix(){
			String picSizeCode = "";
			if (NetWorkUtils.isWiFi(IShoppingApplication.getApplication()))
				picSizeCode += ".jpg";
			else
				picSizeCode += "Q75.jpg_.webp";

			String suffix = "_360x";

			switch (stype){
				case Constants.STYPE_GOODS_STRATEGY:
				case Constants.STYPE_GOODS_PAIR:
					suffix += "10000cy538i0" + picSizeCode;
					break;
				default:
					suffix += "538xz" + picSizeCode;
					break;
			}

			return suffix;
		}

		/**
		 * Returns label text only for strategy and pair items. Any other stype gets an empty
		 * string, which bindDataToHolder treats as no label.
		 */
		public String getTxtByStype(Context context){

			String txt = "";
			switch (stype){
				case Constants.STYPE_GOODS_STRATEGY:
					txt = context.getString(R.string.label_strategy);
					break;
				case Constants.STYPE_GOODS_PAIR:
					txt = context.getString(R.string.label_pair);
					break;
			}

			return txt;
		}
	}

}
