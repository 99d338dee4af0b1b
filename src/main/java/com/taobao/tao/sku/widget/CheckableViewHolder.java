/*
 * Backs a selectable option view that tracks a selected flag and a selectable flag, and picks
 * background drawables and text colors for each look. The constructor loads default resources and
 * swaps the selected background when the configured color style's generalStyle is 1. Each flag
 * setter stores its value, then hands one of four state codes to the subclass's updateState to
 * render.
 */
package com.taobao.tao.sku.widget;

import android.content.Context;
import android.view.View;

import com.taobao.android.sku.R;
import com.taobao.tao.sku.config.SkuColorStyle;
import com.taobao.tao.sku.config.SkuConfigs;

public abstract class CheckableViewHolder {
	/**
	 * Codes given to updateState: setSelected sends 1 or 2, setCanSelect sends 3 or 4.
	 */
	protected final int SELECTED_STATE = 1;
	protected final int UNSELECTED_STATE = 2;	
	protected final int SELECTABLE_STATE = 3;
    protected final int DISABLE_STATE = 4;
    
	protected boolean isSelected = false;
	protected boolean canSelect = false;
	protected Context mContext;
	
	protected int bgSel,bgNor,bgDisable;
	protected int txtColorNor,txtColorSel,txtColorDisable;
	
	public CheckableViewHolder(Context context){
		mContext = context;
		loadColorStyle();
	}
	
	protected void loadColorStyle(){
		bgSel =R.drawable.taosku_prop_selected_bg;
		bgNor =R.drawable.taosku_prop_bg_nor;
		bgDisable =R.drawable.taosku_prop_disable_bg;
		txtColorNor=mContext.getResources().getColor(R.color.taosku_text_nor_fg);
		txtColorSel=mContext.getResources().getColor(R.color.taosku_white);
		txtColorDisable=mContext.getResources().getColor(R.color.taosku_9);
		// With no configured style, the defaults set above stay.
		SkuColorStyle style = SkuConfigs.getColorStyle();
		if(style!=null){
			switch(style.generalStyle){
			case 1:
				bgSel =R.drawable.taosku_prop_selected_tmall_bg;
				break;
			default:
				bgSel =R.drawable.taosku_prop_selected_bg;
				break;
			}
		}
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * updateState receives only this call's code, so whichever setter runs last decides the
	 * displayed state.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		if(isSelected)
			updateState(SELECTED_STATE);
		else
			updateState(UNSELECTED_STATE);
		
	}
	
	public void setCanSelect(boolean canSelect){
		this.canSelect = canSelect;
		if(canSelect)
			updateState(SELECTABLE_STATE);
		else
			updateState(DISABLE_STATE);
			
	}
	
	public boolean isCanSelect() {
	   return this.canSelect;
	}

	public abstract View  getContentView();
	
	protected abstract void updateState(int state);
}
