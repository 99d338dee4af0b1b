/*
 * Fills a buy card from a picture-buy item. The card shows the first item of its nested item list:
 * the title, and the price, using the promo price when there is one. A tap on the buy area logs a
 * click event and opens that same first item through the base holder's jumpTaoDetail. The item
 * stored at bind time is the state that onClickToBuy reads later.
 */
package com.taobao.ishopping.detail.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.detail.adapter.IDataBinder;
import com.taobao.ishopping.detail.adapter.data.PictureBuyItem;
import com.taobao.ishopping.detail.model.MTItemVO;
import com.taobao.ishopping.util.CollectionUtils;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.List;

public class ItemBuyViewHolder extends BaseViewHolder implements IDataBinder<PictureBuyItem>  {

	TextView descTv;
	
	TextView priceTv;
	
	TextView toBuyTv;
	
	View buyFly;
	
	public ItemBuyViewHolder(View parent) {
		super(parent);
		
		descTv = (TextView)parent.findViewById(R.id.detail_desc_tv);
		priceTv = (TextView)parent.findViewById(R.id.detail_price_tv);
		toBuyTv = (TextView)parent.findViewById(R.id.detail_to_buy_tv);
		buyFly = parent.findViewById(R.id.buy_fly);
		
	}

	PictureBuyItem pictureBuyData;
	
	@Override
	public void bindDataToBinder(PictureBuyItem data, int position) {
		pictureBuyData = data;
		MTItemVO itemVO = null;
		try {
			 // A null anywhere in this chain, or an empty item list, is swallowed and leaves
			 // itemVO null. The views are then cleared below.
			 itemVO = data.getDetailVO().getContentVO().getResourceBundle().getItemList().get(0);
		} catch (Exception e) {
		}
		
		if(itemVO != null){
			String title = itemVO.getItemTitle();
			descTv.setText(title);
			// The promo price wins whenever it is non-empty. For example, a promo price of "" and
			// an item price of "99" show "99".
			String s =TextUtils.isEmpty(itemVO.getPromoPrice())?itemVO.getItemPrice():itemVO.getPromoPrice();
			// The leading space and newline push the price onto a second line, so a price of 99
			// becomes " \n¥99".
			priceTv.setText(" \n¥" + s);

		// The listener is set only when an item was found, and removed otherwise.
		buyFly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickToBuy();
			}
		});
		} else {
			descTv.setText("");
			priceTv.setText("");
			buyFly.setOnClickListener(null);
		}
	}

	
	public void onClickToBuy(){
		
		if(pictureBuyData != null){
			List<MTItemVO> itemVOs = pictureBuyData.getDetailVO().getContentVO().getResourceBundle().getItemList();
			if(CollectionUtils.isNotEmpty(itemVOs)){
				//trigger the tbs
				String TBS_ARGS_FORMAT = "SourceID=%s,typeID=%s";

				// With a sid of 12 and a type of 3, this gives "SourceID=12,typeID=3".
				String args = String.format(TBS_ARGS_FORMAT, pictureBuyData.getDetailVO().getContentVO().getSid(),pictureBuyData.getDetailVO().getContentVO().getType());

				TBS.Adv.ctrlClicked("Page_Guang_Detail", CT.Button, "Buy", args);
				
				// This opens the first item, the same one that bind displayed.
				MTItemVO itemVO = itemVOs.get(0);
				
				super.jumpTaoDetail(itemVO);
			}
		}
		
	}
}
