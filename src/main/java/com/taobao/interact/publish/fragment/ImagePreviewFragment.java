/*
 * Shows a swipeable full-screen preview of the image snapshots passed in the fragment arguments
 * and lets the user uncheck images before finishing. onCreateView reads the list and starting page
 * from the arguments and hands the same list to a pager adapter, which loads each file into a
 * zoomable view. Unchecked snapshots go into a set, and each page change refreshes the title
 * counter and check mark from that set. Back removes the unchecked items and returns the rest as
 * the activity result. Complete removes them, compresses the rest, broadcasts the outcome and then
 * notifies observers.
 */
package com.taobao.interact.publish.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.taobao.guang.R;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.ui.BubbleTextView;
import com.taobao.interact.publish.ui.BubbleTextViewWrapper;
import com.taobao.interact.publish.utils.CompressBitmapManager;
import com.taobao.interact.publish.utils.ImageLoaderUtils;
import com.taobao.guang.publish.utils.Logger;
import com.taobao.interact.publish.utils.Observable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewFragment extends Fragment implements ViewPager.OnPageChangeListener {
	public static ImagePreviewFragment newInstance(final Bundle arguments) {
		ImagePreviewFragment f = new ImagePreviewFragment();
		f.setArguments(arguments);
		return f;
	}

	private Activity mActivity;
	private ViewPager mViewPager;
	/**
	 * onCreateView replaces this with the list from the arguments. The adapter is given this same
	 * list object, not a copy, so removeAll on it also changes the adapter's list.
	 */
	private ArrayList<ImageSnapshot> mImages = new ArrayList<ImageSnapshot>();
	/**
	 * Holds the snapshots the user unchecked. Adding one already present has no effect, and
	 * lookups and removal rely on ImageSnapshot's equals and hashCode.
	 */
	private Set<ImageSnapshot> mCancelCheckItems = new LinkedHashSet<ImageSnapshot>();
	private TextView mCheckImage;
	private TextView mTextTitle;
	private BubbleTextView mBubbleTextView;
	private Button mButtonComplete;
	private ViewGroup mBackLayout;
	/**
	 * Index of the page on screen; the check listener reads it to pick the snapshot to toggle.
	 */
	private int mCurPosition;
	/**
	 * Set once from the argument list's size and never lowered when items are removed. It is the
	 * denominator of the title and the base of the checked count.
	 */
	private int mTotalSize;
	private String mIconRoundCheck;
	private String mIconRoundCheckFill;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * mActivity comes from onAttach. The result carries only the snapshots still checked, under
	 * the same key the arguments used.
	 */
	public void onBackToPrevious() {
		mImages.removeAll(mCancelCheckItems);
		Intent mIntent = new Intent();
		mIntent.putParcelableArrayListExtra("KEY_IMAGESNAPSHOT", mImages);
		mActivity.setResult(Activity.RESULT_OK, mIntent);
		mActivity.finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mIconRoundCheck = getString(R.string.uik_icon_round_check);
		mIconRoundCheckFill = getString(R.string.uik_icon_round_check_fill);

		View view = inflater.inflate(R.layout.interact_preview_fragment, container, false);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mTextTitle = (TextView) view.findViewById(R.id.text_title);
		mButtonComplete = (Button) view.findViewById(R.id.button_complete);
		TextView mTextMultiNumber = (TextView) view.findViewById(R.id.text_number);

		mBackLayout = (ViewGroup) view.findViewById(R.id.layout_back);
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onBackToPrevious();
			}
		});
		
		mBubbleTextView = new BubbleTextViewWrapper(mTextMultiNumber);
		mCheckImage = (TextView) view.findViewById(R.id.image_checked);
		// Every image starts checked, so the mark starts filled and the unchecked set starts
		// empty.
		mCheckImage.setSelected(true);
		mCheckImage.setText(mCheckImage.isSelected() ? mIconRoundCheckFill : mIconRoundCheck);
		mCheckImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCheckImage.isSelected()) {
					mCheckImage.setSelected(false);
					mCancelCheckItems.add(mImages.get(mCurPosition));
				} else {
					mCheckImage.setSelected(true);
					ImageSnapshot selectedSnapshot = mImages.get(mCurPosition);
					mCancelCheckItems.remove(selectedSnapshot);
				}
				mCheckImage.setText(mCheckImage.isSelected() ? mIconRoundCheckFill : mIconRoundCheck);
				// For example, 5 images with 2 unchecked shows 3 in the bubble. At 0 the bubble
				// hides and complete is disabled.
				int editTotalSize = (mTotalSize - mCancelCheckItems.size());
				if (editTotalSize == 0) {
					mBubbleTextView.setVisibility(View.GONE);
					mButtonComplete.setEnabled(false);
				} else {
					mBubbleTextView.setVisibility(View.VISIBLE);
					mButtonComplete.setEnabled(true);
					// The bubble's own text is parsed back to an int. It always holds a number
					// written by this fragment, and the text is rewritten only when the count
					// differs.
					if (Integer.parseInt((String) mBubbleTextView.getText()) != editTotalSize) {
						mBubbleTextView.setText(Integer.toString(editTotalSize));
					}
				}
			}
		});
		
		Bundle bundle = getArguments();
		// If reading the arguments throws, position stays -1 and the block below sets no starting
		// page or title.
		int position = -1;
		try{
			mImages = bundle.getParcelableArrayList("KEY_IMAGESNAPSHOT");
			mTotalSize = mImages.size();
			position = bundle.getInt("position", 0);
		}catch(Exception e){
			e.printStackTrace();
			
		}
		mBubbleTextView.setVisibility(View.VISIBLE);
		mBubbleTextView.setText(Integer.toString(mTotalSize));
		mViewPager.setAdapter(new ImagePreviewAdapter(this.getActivity(), mImages));
		// For example, position 2 with 5 images selects the third page and titles it "3/5".
		if (position >= 0 && position < mTotalSize) {
			mViewPager.setCurrentItem(position);
			mCurPosition = position;
			mTextTitle.setText(String.format("%d/%d", position + 1, mTotalSize));
		}
		// The listener is attached after the first setCurrentItem, so the starting page's title
		// and position are set directly above instead of through onPageSelected.
		mViewPager.setOnPageChangeListener(this);
		mButtonComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchecked items are dropped first, so only checked images are compressed. The
				// result leaves by broadcast with a fixed action, not through setResult.
				mImages.removeAll(mCancelCheckItems);
				CompressBitmapManager mCompressBitmapManager = new CompressBitmapManager(ImagePreviewFragment.this.getActivity() , mImages);
				mCompressBitmapManager.startCompress(new CompressBitmapManager.OnCompleteListener() {
					@Override
					public void onComplete(ArrayList<ImageSnapshot> snapshot) {
						Intent mIntent = new Intent();
						mIntent.putParcelableArrayListExtra("KEY_IMAGESNAPSHOT", snapshot);

						mIntent.setAction("com.taobao.interact.publish.action.IMAGE_RESULT");
						mActivity.sendBroadcast(mIntent);

						Observable.getInstance().notifyObservers();
					}
				});

			}
		});
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurPosition = position;
		mTextTitle.setText(String.format("%d/%d", position + 1, mTotalSize));
		// The mark is filled only if this page's snapshot is not in the unchecked set.
		mCheckImage.setSelected(!mCancelCheckItems.contains(mImages.get(position)));
		mCheckImage.setText(mCheckImage.isSelected() ? mIconRoundCheckFill : mIconRoundCheck);
	}

	public static class ImagePreviewAdapter extends PagerAdapter {
		private Context context;
		private List<ImageSnapshot> images;
		private DisplayImageOptions mDisplayImageOptions;

		public ImagePreviewAdapter(final Context context, final List<ImageSnapshot> images) {
			this.context = context;
			this.images = images;
			// Decoded images stay in the memory cache and are scaled exactly to the target view
			// size.
			mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).build();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the PhotoView that instantiateItem returns, so an identity check
			// matches a view to its page.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes the addView from instantiateItem.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The path is wrapped as a file URI, and the same wrapped string is used as the cache
			// key for removal and for display.
			String path = images.get(position).getPath();
			// Drop any disk-cached copy so the file is loaded afresh
			boolean remove = com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(ImageDownloader.Scheme.FILE.wrap(path), ImageLoaderUtils
					.getImageLoader(context).getDiskCache());
			// Logs whether a cached entry for this file existed and was removed.
			Logger.i("remove = " + remove);
			PhotoView photoView = new PhotoView(context);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			photoView.setLayoutParams(lp);
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(photoView);
			ImageViewAware imageAware = new ImageViewAware(photoView, true);
			ImageLoaderUtils.displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageAware, mDisplayImageOptions);
			// The returned view doubles as the page key that isViewFromObject and destroyItem
			// receive.
			return photoView;
		}

	}

}
