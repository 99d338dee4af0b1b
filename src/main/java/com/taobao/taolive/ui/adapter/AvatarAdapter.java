/*
 * Feeds a RecyclerView with user avatars, each row inflating taolive_avatar_item and loading the
 * entry's headImg URL asynchronously into its image view. setAvatarList replaces the backing list
 * outright. addAvatarList puts entries whose id is not already held at the front, then trims from
 * the end to MAX_SIZE, so the newest avatars stay and the oldest drop off. Both refresh every row
 * with notifyDataSetChanged.
 */
package com.taobao.taolive.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taolive.R;
import com.taobao.taolive.ui.model.UserAvatar;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像adapter
 */
public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarHolder> {
	
	public static final int MAX_SIZE = 20;
	
	private List<UserAvatar>  mAvatarList = new ArrayList<UserAvatar>();
	
	/**
	 * viewholder
	 */
	public static class AvatarHolder extends RecyclerView.ViewHolder {
		
		public TUrlImageView  imageView;

		public AvatarHolder(View itemView) {
			super(itemView);
			imageView = (TUrlImageView)itemView.findViewById(R.id.taolive_avatar_item_view);
		}
		
	}

	@Override
	public AvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taolive_avatar_item, parent, false);
		return new AvatarHolder(view);
	}

	@Override
	public void onBindViewHolder(AvatarHolder holder, int position) {
		holder.imageView.asyncSetImageUrl(mAvatarList.get(position).headImg);
	}

	@Override
	public int getItemCount() {
		return mAvatarList != null ? mAvatarList.size() : 0;
	}
	
	/**
	 * 去重
	 */
	public boolean checkExists(UserAvatar avatar) {
		if(mAvatarList != null && mAvatarList.size() > 0) {
			for(UserAvatar userAvatar : mAvatarList) {
				// Matches on id alone, and only against avatars already held, so two incoming
				// entries that share an id are both kept.
				if(avatar.id == userAvatar.id) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 设置头像队列数据
	 */
	public void setAvatarList(ArrayList<UserAvatar> list) {
		// The caller's list becomes the backing list with no dedup or trimming, so later
		// addAvatarList calls change that same list; passing null makes getItemCount return 0.
		mAvatarList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * 添加头像队列数据
	 */
	public void addAvatarList(ArrayList<UserAvatar> list) {
		if(list != null && list.size() > 0) {
			if(mAvatarList == null) {
				mAvatarList = new ArrayList<>();
			}
			ArrayList<UserAvatar> tmpList = new ArrayList<>();
			for(UserAvatar obj : list) {
				if(!checkExists(obj)) {
					tmpList.add(obj);
				}
			}
			// Inserting at index 0 keeps the batch's own order ahead of the existing avatars; e.g.
			// 18 held plus 5 new gives 23, and the loop below removes the last 3 old ones.
			mAvatarList.addAll(0, tmpList);
			
			if(mAvatarList.size() > MAX_SIZE) {
				//需要移除部分数据
				while(mAvatarList.size() > MAX_SIZE) {
					mAvatarList.remove(mAvatarList.size() - 1);
				}
			}
			
			notifyDataSetChanged();
		}
		
	}

}
