/*
 * Binds one home-feed goods item to its card views and wires up the card's taps. GoodViewItem
 * works out every display value up front from a HomeGoodsItem: the sized image URL, avatar uids,
 * title, label, price, and the description with its colours. bindDataToHolder expects such an
 * object already stored as the item's view tag, and copies its fields into the views. Each
 * clickable area carries the bound item as its tag, and the holder's shared listener fields read
 * it back on tap. Like and delete go through UserLogin.needLogin before calling the adapter, and a
 * long press starts a delete animation through DeleteAnimMgr that most other taps reset.
 */
package com.taobao.ishopping.adapter.viewholder.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.R;
import com.taobao.ishopping.adapter.HomeGoodsRecyclerLayoutAdapter;
import com.taobao.ishopping.adapter.model.IDataBlock;
import com.taobao.ishopping.adapter.viewholder.IDataBinder;
import com.taobao.ishopping.biz.login.UserLogin;
import com.taobao.ishopping.service.pojo.index.list.HomeBaseItem;
import com.taobao.ishopping.service.pojo.index.list.HomeGoodsItem;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.HybridUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.util.NetWorkUtils;
import com.taobao.ishopping.view.ComboAvatarsView;
import com.taobao.ishopping.view.iconify.IconValue;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页好货商品的Holder
 * 
 */
public class GoodsViewHolder extends RecyclerView.ViewHolder implements IDataBinder{
    /**好货模块适配器*/
    private HomeGoodsRecyclerLayoutAdapter mAdaper;
    /**
     * Cover image; a tap opens the detail page and a long press starts the delete animation.
     */
    public final ImageView tUrlImageView;
    /**商品类型标签View*/
    public final View typeLabel;
    /**商品类型文字*/
    public final TextView typeTxt;
    /**
     * Shows one avatar per uid in GoodViewItem.uIds, plus the group name or nick as its title.
     */
    private final ComboAvatarsView avatarsView;
    /**商品价格*/
    public final TextView priceView;
    /**商品描述*/
    public final TextView descView;
    /**商品喜欢数*/
    public final TextView likeCountView;
    /**喜欢图标控件*/
    public final TextView likeIcon;
    /**Like区域控件*/
    public final View likeArea;
    /**用户信息区控件*/
    public final View personArea;
    /**刪除區域背景控件*/
    public final View deleteAnimBg;
    /**刪除區域控件*/
    public final TextView deleteAnimLabel;
    /**促销*/
    public final View promotionsView;
    /**退换图标*/
    public final View hasReturnView;

    /**
     * Used by the like, portrait, cover and long-press handlers for adapter calls and analytics
     * strings. Nothing in this class assigns it, so it holds whatever value was last set from
     * outside.
     */
    public int position;


    /**
     * Display values worked out once from a HomeGoodsItem, so that binding only copies fields. The
     * Context is needed to resolve strings and colours.
     */
    public static class GoodViewItem {

        /**
         * stype must be set first, because getUrlSuffix, getTxtByStype and isPairItem all read it.
         */
        public GoodViewItem(Context context, HomeGoodsItem item){

            stype = item.getStype();

            String urlSuffix = getUrlSuffix();

            // The suffix is chosen once, here, so the URL keeps the network type seen at
            // construction even if the network changes later.
            imageUrl = CommonUtil.urlAddHttp(item.getImageUrl()) + urlSuffix;

            // A null list is replaced, and an empty one gets the item's own uid, so the avatars
            // view always receives at least one id.
            List<Long> uidList = item.getUidInG();
            if(uidList == null){
                uidList = new ArrayList<Long>(1);
            }
            if(uidList.size() < 1){
                uidList.add(item.getUid());
            }

            uIds = uidList;

            // An empty group name falls back to the poster's nick.
            String tempString = item.getGroupName();
            if(TextUtils.isEmpty(tempString)){
                tempString = item.getNick();
            }
            avatarTitle = tempString;

            // Despite the name, this holds a resolved colour value, not a resource id; the same is
            // true of descColorResId.
            avatarTitleColorResId = context.getResources().getColor(R.color.text_color_light_black);

            typeTxt = getTxtByStype(context);

            // Prefixes the currency string resource onto the raw price, e.g. the rmb string
            // followed by 99.
            price = context.getResources().getString(R.string.rmb) + item.getPrice();

            // Fallback chain: recName in light blue, else description in gray, else for stype 3 a
            // fixed string, else the title. The last two also stay gray.
            int descColorResId = R.color.text_color_light_blue;
            String description = item.getRecName();
            if(TextUtils.isEmpty(description)){
                descColorResId = R.color.text_color_gray;
                description = item.getDescription();
                if(TextUtils.isEmpty(description)){
                    if(isPairItem()){
                        description = context.getResources().getString(R.string.i_dress_like_it_tody);
                    }else {
                        description = item.getTitle();
                    }
                }
            }

            desc = description;
            this.descColorResId = context.getResources().getColor(descColorResId);
        }

        public String imageUrl;
        public List<Long> uIds;
        public String avatarTitle;
        public int avatarTitleColorResId;
        public String typeTxt;
        public String price;
        public String desc;
        public int descColorResId;
        public int stype;

        /**
         * Only stype 1 shows a price; every other stype shows a type label instead.
         */
        public boolean isNormalItem(){
            return stype == 1;
        }

        /**
         * Returns the strategy text for stype 2 and the pair text for stype 3; any other stype
         * gives "", which makes the bind hide the label.
         */
        public String getTxtByStype(Context context) {
            String labeltext = "";
            switch (stype) {

                case 2:
                    labeltext = context.getString(R.string.label_strategy);
                    break;
                case 3:
                    labeltext = context.getString(R.string.label_pair);
                    break;
                default:
                    break;
            }
            return labeltext;
        }


        /**
         * Example: stype 1 on Wi-Fi gives "_360x538xz.jpg", and stype 2 off Wi-Fi gives
         * "_360x10000cy538i0Q75.jpg_.webp". Only the Wi-Fi check picks the file format.
         */
        public String getUrlSuffix() {
            String suffex = "";

            String tempSuffex;
            if (NetWorkUtils.isWiFi(IShoppingApplication.getGlobalContext())) {
                tempSuffex = ".jpg";
            } else {
                tempSuffex = "Q75.jpg_.webp";
            }

            switch (stype) {
                case 2:
                case 3:
                    suffex = "_360x10000cy538i0" + tempSuffex;
                    break;
                default:
                    suffex = "_360x538xz" + tempSuffex;
                    break;
            }
            return suffex;
        }


        public boolean isPairItem() {
            return stype == 3;
        }
    }

    /**
     * Looks up each child view once, so that rebinding never searches the layout again.
     */
    public GoodsViewHolder(View itemView, HomeGoodsRecyclerLayoutAdapter adapter) {
        super(itemView);
        mAdaper = adapter;
        tUrlImageView = (ImageView) itemView.findViewById(R.id.tUrlImageView);
        typeLabel = itemView.findViewById(R.id.label_type);
        typeTxt = (TextView) itemView.findViewById(R.id.txt_label_type);
        avatarsView = (ComboAvatarsView) itemView.findViewById(R.id.avatars_view);
        priceView = (TextView) itemView.findViewById(R.id.txt_price);
        descView = (TextView) itemView.findViewById(R.id.txt_desc);
        likeCountView = (TextView) itemView.findViewById(R.id.txt_like_count);
        likeIcon = (TextView) itemView.findViewById(R.id.icon_like);
        likeArea = itemView.findViewById(R.id.like_area);
        personArea = itemView.findViewById(R.id.person_area);
        deleteAnimBg = itemView.findViewById(R.id.delete_anim_bg);
        deleteAnimLabel = (TextView) itemView.findViewById(R.id.delete_anim_label);
        //添加促销
        promotionsView = itemView.findViewById(R.id.img_promotions);
        hasReturnView  = itemView.findViewById(R.id.img_has_return);
    }

    /**
     * Liked items use the primary colour and unliked ones gray; the count and the icon share this
     * colour.
     */
    private int getLikeColor(boolean isLike){
        int colorId = isLike ? R.color.colorPrimary : R.color.text_color_gray;
        return mContext.getResources().getColor(colorId);
    }

    /**
     * Picks the filled or the empty heart glyph, drawn as text in the likeIcon TextView.
     */
    private String getLikeIcon(boolean isLike){
        return isLike ? IconValue.icon_yixihuan.formattedName() : IconValue.icon_weixihuan.formattedName();
    }

    /**
     * Application context, used only to resolve like colours.
     */
    private Context mContext = IShoppingApplication.getGlobalContext();

    @Override
    public void bindDataToHolder(IDataBlock block){
        bindDataToHolder((HomeBaseItem) block);
    }

    /**
     * Casts data to HomeGoodsItem and its view tag to GoodViewItem, so both must already be set up
     * before a bind.
     */
    public void bindDataToHolder(HomeBaseItem data){
        HomeGoodsItem item = (HomeGoodsItem) data;
        boolean isLike = false;

         GoodViewItem viewItem = (GoodViewItem)item.getViewTag();

        ImageLoaderHelper.displayImage348x520(viewItem.imageUrl, tUrlImageView);
        avatarsView.bindData(viewItem.uIds);
        avatarsView.setTitle(viewItem.avatarTitle);
        avatarsView.setTitleColor(viewItem.avatarTitleColorResId);

        // Example: stype 4 is not normal and has an empty label text, so both the price and the
        // label end up hidden.
        if(!viewItem.isNormalItem()) {  //非普通商品，要显示标签
            priceView.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(viewItem.typeTxt)){
                typeTxt.setText(viewItem.typeTxt);
                typeLabel.setVisibility(View.VISIBLE);
            }else {
                typeLabel.setVisibility(View.GONE);
            }

        }else {
            typeLabel.setVisibility(View.GONE);
            priceView.setText(viewItem.price);
            priceView.setVisibility(View.VISIBLE);
        }

        //设置促销
        if(item.isActivity()){
            promotionsView.setVisibility(View.VISIBLE);
        }else{
            promotionsView.setVisibility(View.GONE);
        }

        // Each badge is shown or hidden on every bind, so a recycled holder never keeps the badge
        // of the previous item.
        if(item.isHasFullReturnTag()){
            hasReturnView.setVisibility(View.VISIBLE);
        }else{
            hasReturnView.setVisibility(View.GONE);
        }
        descView.setText(viewItem.desc);
        descView.setTextColor(viewItem.descColorResId);

        // Only the value 1 counts as liked; any other value shows the unliked state.
        isLike = item.getIsLike() == 1;
        likeCountView.setText(String.valueOf(item.getLoveCnt()));
        likeCountView.setTextColor(getLikeColor(isLike));
        likeIcon.setText(getLikeIcon(isLike));
        likeIcon.setTextColor(getLikeColor(isLike));


        // The listeners are shared fields, so each one finds its item through the tag of the view
        // that was tapped.
        personArea.setTag(data);
        personArea.setOnClickListener(personAreaClickListener);

        likeArea.setTag(data);
        likeArea.setOnClickListener(likeAreaClickListener);

        // The background has no tag; tapping it only cancels the delete animation.
        deleteAnimBg.setOnClickListener(deleteAnimClickListener);

        deleteAnimLabel.setTag(data);
        deleteAnimLabel.setOnClickListener(deleteAnimLabelClickListener);

        tUrlImageView.setTag(data);
        tUrlImageView.setOnClickListener(urlImageViewClickListener);
        tUrlImageView.setOnLongClickListener(urlImageViewLongClickListener);

        // Each sid triggers the cover-show event at most once per holder. The map is updated
        // before the async post, so a rebind that comes before the event is sent does not queue a
        // second one.
        Boolean hasShow = mTBSShowMap.get(item.getSid());
        if (hasShow == null
                || !hasShow) {
            mTBSShowMap.put(item.getSid(), true);
            // sid and scm are copied into finals so the Runnable can capture them.
            final long sid = item.getSid();
            final String scm = item.getScm();
            DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
                @Override
                public void run() {
                    String v = String.format("SourceID=%s,scm=%s",
                            sid, scm);
                    TBS.Ext.commitEvent("Page_Guang_Guang", 19999,
                            "Page_Guang_Guang_Show-CommodityCover", null, null, new String[]{v});
                }
            });
        }
    }

    /**
     * Keyed by sid; this class only ever adds entries to it.
     */
    private Map<Long, Boolean> mTBSShowMap = new HashMap<Long, Boolean>();

    /**
     * Resets any open delete animation, then requires login. like is the opposite of the current
     * state, so a liked item sends an unlike. The adapter gets the holder's position; isLike is
     * not changed here.
     */
    View.OnClickListener likeAreaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            DeleteAnimMgr.resetAnim(-1);
            final HomeGoodsItem item = (HomeGoodsItem) view.getTag();
            if(item != null){
                UserLogin.instance().needLogin(new LoginCallBack() {
                    @Override
                    public void onSuccess() {
                        boolean like = item.getIsLike() != 1;
                        mAdaper.like(item.getSid(), item.getUid(), like, position);
                        String ctr = like ? "Like" : "Unlike";
                        String v = String.format("SourceID=%s,UserID=%s,scm=%s",
                                item.getSid(), item.getUid(), item.getScm());
                        TBS.Adv.ctrlClicked("Page_Guang_Guang", CT.Button, ctr, v);
                    }
                });
            }

        }
    };

    /**
     * A groupId above 0 opens the group page with group analytics; otherwise the poster's page
     * opens by uid. Both record the next-page property with the holder position.
     */
    View.OnClickListener personAreaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final HomeGoodsItem item = (HomeGoodsItem) view.getTag();
            if(item != null){
                DeleteAnimMgr.resetAnim(-1);
		         String url = null;
		         if(item.getGroupId() > 0){
                    url =  HybridUtil.getGroupPageUrl(item.getGroupId());
                     String property = String.format("a310p.7936934.groupportrait.%s",position);
                     CommonUtil.updateNextPageProperties(property, null);
                     String v = String.format("GroupID=%s,scm=%s",
                             item.getGroupId(), item.getScm());
                     TBS.Adv.ctrlClicked("Page_Guang_Guang", CT.Button, "GroupPortrait", v);
                 }else{
                     url =  HybridUtil.getPersonPageUrl(item.getUid());
                     String property = String.format("a310p.7936934.userportrait.%s",position);
                     CommonUtil.updateNextPageProperties(property, null);
                     String v = String.format("UserID=%s,scm=%s",
                             item.getUid(), item.getScm());
                     TBS.Adv.ctrlClicked("Page_Guang_Guang", CT.Button, "UserPortrait", v);
                 }
                mAdaper.goToHybridDefault(url);
            }
        }
    };

    /**
     * After login, waits 500 ms before deleting, so the label stays visible for that time. Login
     * failure or cancel only resets the animation.
     */
    View.OnClickListener deleteAnimLabelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final HomeGoodsItem item = (HomeGoodsItem) view.getTag();
            if(item != null){
                UserLogin.instance().needLogin(new LoginCallBack() {
                    @Override
                    public void onSuccess() {
                        deleteAnimLabel.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Both calls use the tapped item's place in the list as found
                                // when the Runnable runs, not the holder's position.
                                int itemPosition = mAdaper.getDataSet().indexOf(item);
                                // delete receives the index even when it is -1; only the local
                                // removeItem call is skipped in that case.
                                mAdaper.delete(item.getSid(), item.getUid(), itemPosition);
                                if (itemPosition >= 0) {
                                    mAdaper.removeItem(itemPosition);
                                }
                                DeleteAnimMgr.resetAnim(-1);
                                String v = String.format("SourceID=%s,UserID=%s,scm=%s",
                                        item.getSid(), item.getUid(), item.getScm());
                                TBS.Adv.ctrlClicked("Page_Guang_Guang", CT.Button, "Delete", v);
                            }
                        }, 500);
                    }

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


    /**
     * Tapping the animation background dismisses it without deleting.
     */
    View.OnClickListener deleteAnimClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DeleteAnimMgr.resetAnim(-1);
        }
    };

    /**
     * Opens the detail page with sid, uid, scm and the holder position, then logs a CommodityCover
     * click.
     */
    View.OnClickListener urlImageViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomeGoodsItem item = (HomeGoodsItem) view.getTag();
            if(item != null){
                 mAdaper.goToDetailActivity(item.getSid(), item.getUid(), item.getScm(), position);
                String v = "SourceID="+item.getSid()+",scm=" + item.getScm();
                TBS.Adv.ctrlClicked("Page_Guang_Guang", CT.Button, "CommodityCover", v);
            }
        }
    };

    /**
     * Returning true consumes the long press, so the cover's click listener does not also fire.
     */
    View.OnLongClickListener urlImageViewLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            DeleteAnimMgr.startAnim(deleteAnimBg, deleteAnimLabel, position);
            return true;
        }
    };
}
