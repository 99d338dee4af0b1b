/*
 * Inflates an avatar strip into a ViewStub, feeds user avatars to a horizontal RecyclerView
 * adapter, and shows a formatted online count. attachToParent must run first: until then the
 * adapter is null, so setAvatarList and addAvatarList do nothing, while hide and updateCount reach
 * views that are not yet set. Once the list holds 20 or more items, appends are throttled to one
 * per UPDATE_PERIOD ms.
 */
package com.taobao.taolive.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.taolive.R;
import com.taobao.taolive.ui.adapter.AvatarAdapter;
import com.taobao.taolive.ui.model.UserAvatar;
import com.taobao.taolive.utils.NumberUtils;

import java.util.ArrayList;

public class AvatarFrame {
	private static final int UPDATE_PERIOD = 1000;
	private Context mContext;
	private View mContentView;
	private RecyclerView mAvatarView;
	private AvatarAdapter mAvatarAdapter;
	private TextView mCurrentCount;
	private long mLastUpdateTime = 0;

	public AvatarFrame(Context context) {
		mContext = context;
	}

	public void attachToParent(ViewStub viewStub) {
		if (viewStub != null) {
			viewStub.setLayoutResource(R.layout.taolive_frame_avatar);
			mContentView = viewStub.inflate();

			mCurrentCount = (TextView) mContentView
					.findViewById(R.id.taolive_person_current_count);

			mAvatarView = (RecyclerView) mContentView
					.findViewById(R.id.taolive_avatar_recyclerview);

			// Horizontal and not reversed, so the avatars lay out left to right in a single row.
			LinearLayoutManager llManager = new LinearLayoutManager(mContext,
					LinearLayoutManager.HORIZONTAL, false);
			mAvatarView.setLayoutManager(llManager);

			mAvatarAdapter = new AvatarAdapter();
			mAvatarView.setAdapter(mAvatarAdapter);
		}
	}
	
	public void hide(){
		mContentView.setVisibility(View.GONE);
	}

	public void updateCount(long count) {
		mCurrentCount.setText(mContext.getString(R.string.taolive_online_number,
				NumberUtils.formatOnLineNumber(count)));
	}

	public void setAvatarList(ArrayList<UserAvatar> datas) {
		if (mAvatarAdapter != null) {
			mAvatarAdapter.setAvatarList(datas);
		}
	}
	
	/**
	 * Lets every append through while the adapter has fewer than 20 items. From 20 on, it allows
	 * at most one per UPDATE_PERIOD ms and stamps mLastUpdateTime only when a call passes.
	 * Example: after a pass at 3000 ms, a call at 4500 passes (1500 > 1000) and restamps, and a
	 * call at 5200 fails (700).
	 */
	private boolean needUpdate() {
		boolean result = true;
		if (mAvatarAdapter.getItemCount() >= 20) {
			long currentTime = System.currentTimeMillis();

			if (currentTime - mLastUpdateTime > UPDATE_PERIOD) {
				mLastUpdateTime = currentTime;
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * When needUpdate says no, the batch is dropped rather than queued.
	 */
	public void addAvatarList(ArrayList<UserAvatar> datas) {
		if (mAvatarAdapter != null && needUpdate()) {
			mAvatarAdapter.addAvatarList(datas);
		}
	}
}
