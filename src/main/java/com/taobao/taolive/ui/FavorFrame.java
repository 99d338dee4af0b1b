/*
 * Plays like animations on an inflated layout and batches the user's own likes into one report per
 * second. addFavor turns growth in the shared like total into a burst capped at MAX_COUNT.
 * sendFavor animates one like at once and keeps at most one delayed send pending, which reports
 * the likes counted so far and resets the tally.
 */
package com.taobao.taolive.ui;

import android.view.ViewStub;

import com.taobao.taolive.R;
import com.taobao.taolive.model.InteractBusiness;
import com.taobao.taolive.ui.view.FavorLayout;

public class FavorFrame {
	private static final int MAX_COUNT = 10;
	
	private FavorLayout mFavorView;
	private InteractBusiness mInteractBusiness = new InteractBusiness();
	private boolean mNeedSendFavor = true;
	
	// 当前点赞数
	private int mMineFavoutCount;
	private long mLastBizCount = -1;
	
	public void attachToParent(ViewStub viewStub) {
		if (viewStub != null) {
			viewStub.setLayoutResource(R.layout.taolive_frame_favor);
			mFavorView = (FavorLayout) viewStub.inflate();
		}
	}
	
	/**
	 * With no baseline yet it plays 2; after that it plays the gap, capped at 10. Example:
	 * baseline 100 and new total 104 play 4; a later total of 130 plays 10.
	 */
	public void addFavor(long bizCount) {
		if (mLastBizCount < 0) {
			mFavorView.addFavor(2);
		} else {
			long gap = bizCount - mLastBizCount;
			
			if (gap < MAX_COUNT) {
				mFavorView.addFavor((int) gap);
			} else {
				mFavorView.addFavor(MAX_COUNT);
			}
		}
		
		mLastBizCount = bizCount;
	}
	
	public void sendFavor(final String ccode) {
		mFavorView.addFavor();
		mMineFavoutCount++;
		
		if (mNeedSendFavor) {
			mNeedSendFavor = false;
			mFavorView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mInteractBusiness.addFavor(ccode, mMineFavoutCount);
					mMineFavoutCount = 0;
					mNeedSendFavor = true;
				}
			}, 1000);
		}
	}
	
	public void initBizCount(long count){
		mLastBizCount = count;
	}
}
