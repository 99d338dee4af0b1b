/*
 * Read-only view over a NodeBundle that answers item-type and item-state questions and pulls
 * single fields out of its nodes. Most getters return a fallback ("", 1, 0, null or a new empty
 * list) when no bundle is wrapped. The hot-item checks build on isHot, and hasSkuPage combines
 * them with feature and item fields. getTaobaoDescUrl assembles a description URL by appending
 * seller and buyer ids and switch-driven flags.
 */
package com.taobao.android.detail.sdk.model.node;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.utils.UrlHelper;
import com.taobao.tao.detail.biz.adapter.DetailSwitcherAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 节点数据包装器
 */
public class NodeBundleWrapper {

    /**
     * Set once in the constructor and may be null, which is why most methods test it first;
     * changes made to its nodes later show up in later calls.
     */
    public final NodeBundle nodeBundle;

    public NodeBundleWrapper(NodeBundle nodeBundle) {
        this.nodeBundle = nodeBundle;
    }


    /**
     * 是否是秒杀
     */
    public boolean isSeckill() {
		return nodeBundle != null && nodeBundle.featureNode != null && nodeBundle.featureNode.secKill;
	}
    
    /**
     * 是否是超市
     */
    public boolean isSuperMarket() {
		return nodeBundle != null && nodeBundle.verticalNode.superMarketNode != null;
	}

    /**
     * 是否是天猫商品
     */
    public boolean isTmallGoods() {
    	// Shop type 2 is read as a Tmall seller; getShopType falls back to 1 when no bundle is
    	// wrapped.
    	return nodeBundle != null && nodeBundle.sellerNode != null && (nodeBundle.sellerNode.shopType == 2);
    }

    /**
     * 是否是聚划算
     */
    public boolean isJHS() {
    	return nodeBundle != null && nodeBundle.verticalNode.jhsNode != null;
    }

    public boolean isHot() {
    	return nodeBundle != null && nodeBundle.verticalNode.hotNode != null;
    }

    public boolean isHotPrepare() {
    	if (isHot()) {
    		HotNode.HotItemState state = nodeBundle.verticalNode.hotNode.getCurState();
    		// Only REMIND and WARM count as preparation, so a hot item already in the SECKILL
    		// state returns false here and true from isHotKillState instead.
    		if (state == HotNode.HotItemState.REMIND || state == HotNode.HotItemState.WARM) {
    			return true;
    		}
    	}
    	return false;
    }

    public boolean isHotKillState() {
    	return isHot() && nodeBundle.verticalNode.hotNode.getCurState() == HotNode.HotItemState.SECKILL;
    }
    
    public Map<String, String> getTrackParams() {
		return nodeBundle.trackParams;
	}
    
    public Map<String, String> getTrackEventParams() {
    	return nodeBundle.trackEventParams;
    }
    
    /**
     * sellerId
     */
    public String getSellerId() {
    	return nodeBundle != null ? nodeBundle.sellerNode.userId : "";
    }
    
    public String getItemId() {
    	// Both a missing itemNode and a null itemId map to an empty string here, not only a
    	// missing bundle.
    	return (nodeBundle != null && nodeBundle.itemNode != null && nodeBundle.itemNode.itemId != null) ? nodeBundle.itemNode.itemId : "";
    }

    public String getItemTitle() {
    	return nodeBundle != null ? nodeBundle.itemNode.title : "";
    }

    public String getShippingTo() {
    	return nodeBundle != null ? nodeBundle.shippingNode.to : "";
    }

    public String getShippingFrom() {
    	return nodeBundle != null ? nodeBundle.shippingNode.from : "";
    }

    public String getDegradeUrl() {
    	return nodeBundle != null ? nodeBundle.tradeNode.degradeUrl : null;
    }
    
    public String getShopId() {
    	return nodeBundle != null ? nodeBundle.sellerNode.shopId : "";
    }
    
    
    /**
     * 获得shopType, 默认为1
     */
    public int getShopType() {
    	return nodeBundle != null ? nodeBundle.sellerNode.shopType : 1;
    }

    /**
     * 获取问大家的入口
     */
    public ResourceNode.Entry getQuestionAll() {
    	// Returns the entry stored under the "askAll" key, or null when the bundle, the resource
    	// node, its entrance map or that key is absent.
    	return nodeBundle != null && nodeBundle.resourceNode != null && nodeBundle.resourceNode.entrances != null && nodeBundle.resourceNode.entrances.containsKey("askAll") ? nodeBundle.resourceNode.entrances.get("askAll") : null;
    }

    /**
     * 获得评论数
     */
    public long getRateTotalCount() {
    	return nodeBundle != null ? nodeBundle.itemNode.commentCount : 0;
    }

    /**
     * 获得评价关键词
     */
    public ArrayList<RateNode.RateKeyword> getRateKeywords() {
    	// With no bundle a fresh empty list is built on each call, so callers never share that
    	// fallback.
    	return nodeBundle != null ? nodeBundle.rateNode.keywords : new ArrayList<RateNode.RateKeyword>();
    }

    /**
     * 获得第一张图片
     */
    public String getFirstPicUrl() {
    	return (nodeBundle != null && nodeBundle.itemNode.images != null && !nodeBundle.itemNode.images.isEmpty()) ? nodeBundle.itemNode.images.get(0) : "";
    }

    /**
     * 获得商品详情URL
     */
    public String getModuleDescUrl() {
    	return nodeBundle != null ? nodeBundle.itemNode.moduleDescUrl : "";
    }

    /**
     * 获得详情图文描述链接
     */
    public String getTaobaoDescUrl() {
    	String taobaoDescUrl = nodeBundle.itemNode.taobaoDescUrl;
    	// A null or empty description URL returns "" at once, so no ids or flags are appended to
    	// nothing.
    	if (TextUtils.isEmpty(taobaoDescUrl)) {
    		return "";
    	}
    	try {
    		if (nodeBundle.sellerNode != null) {
    			taobaoDescUrl = UrlHelper.appendQuery(taobaoDescUrl, "shopId", nodeBundle.sellerNode.shopId);
    			taobaoDescUrl = UrlHelper.appendQuery(taobaoDescUrl, "sellerId", nodeBundle.sellerNode.userId);
    		}

    		if (nodeBundle.buyerNode != null) {
    			taobaoDescUrl = UrlHelper.appendQuery(taobaoDescUrl, "buyerId", nodeBundle.buyerNode.userId);
    		}

    		// The contains check is a plain substring test, so any occurrence of shopRec, such as
    		// an existing shopRec=true, stops shopRec=false from being added.
    		if (DetailSwitcherAdapter.isFalse("show_shop_rec") && !taobaoDescUrl.contains("shopRec")) {
    			taobaoDescUrl = UrlHelper.appendQuery(taobaoDescUrl, "shopRec", "false");
    		}

    		if (DetailSwitcherAdapter.isFalse("show_related_rec") && !taobaoDescUrl.contains("relatedRec")) {
    			taobaoDescUrl = UrlHelper.appendQuery(taobaoDescUrl, "relatedRec", "false");
    		}
    		return taobaoDescUrl;
    	} catch (Exception e) {
    		// On failure the URL is returned with whatever parameters were appended before the
    		// exception, not the original value.
    		return taobaoDescUrl;
    	}

    }
    
    /**
     * 是否切换到旧版应用 (switchToOldApp)
     */
    public boolean isSwitchToOldApp() {
    	return nodeBundle != null && nodeBundle.featureNode != null && nodeBundle.featureNode.switchToOldApp;
    }

    /**
     * 获取商品皮肤类型
     */
    public String getThemeType() {
        return nodeBundle != null ? nodeBundle.itemNode.themeType : "";
    }

    public boolean showSku() {
        return nodeBundle != null && nodeBundle.featureNode.showSku;
    }

    public boolean hasSkuPage() {
        // Because && binds tighter than ||, this is true when a hot item is in its preparation
        // state, when showSku is set, or when the item has non-empty skuText.
        return isHot() && isHotPrepare() || nodeBundle != null && nodeBundle.featureNode.showSku || nodeBundle != null && !TextUtils.isEmpty(nodeBundle.itemNode.skuText);
    }
    
    /**
     * 是否是预售
     */
    public boolean isPresale(){
    	return nodeBundle != null && nodeBundle.verticalNode != null && nodeBundle.verticalNode.presaleNode != null;
    }

    
    public boolean isCartRecommend(){
    	return nodeBundle != null && nodeBundle.featureNode != null && nodeBundle.featureNode.hasCartRecommend;
    }
    
    public boolean isItemGifts(){
    	// Any non-zero sellOutStatus counts as a gift item; a missing vertical or sell-out node
    	// gives false.
    	return nodeBundle != null && nodeBundle.verticalNode != null && nodeBundle.verticalNode.sellOutNode!=null && nodeBundle.verticalNode.sellOutNode.sellOutStatus!=0;
    }
}
