/*
 * Drives a first-run recording guide: it binds guide views from a host activity, loads an arrow
 * animation and reads from the "taorecorder_first_guide" preferences whether the guide for this
 * video type is still due. Type 0 and type 1 each have their own preference key, and setGuideFirst
 * clears that key and the in-memory flag. Guide text is picked by a status index into a fixed
 * string table, with part of some strings enlarged.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class TaoRecorderGuideController {
	private int mVideoType = 0;
	private View ll_firstguide;
	private TextView tv_firstguide;
	private ImageView iv_firstguide, iv_arrow;
	private Animation anim_arrow;
	private boolean isFirstGuide = true;
	private int mGuideStatus = -1;
	/**
	 * Only these two types map to preference keys; any other type leaves the guide flag at its
	 * default of true.
	 */
	private final int Type_ShortVideo = 0;
	private final int Type_LongVideo = 1;
	/**
	 * The two tables each have seven entries indexed by guide status 0 to 6, and the text and
	 * image at the same index belong together.
	 */
	private final String[] GuideString = { "秀商品,按住拍摄录制9秒", "拍的很好！继续拍摄", "好棒!现在松开吧", "换个角度,按住继续拍摄", "小技巧:点它删除不满意片段",
			"再次点击删除此段", "回删成功!你可以继续拍摄" };
	private final int[] GuideImage = {R.drawable.taorecorder_img_tutorial_adg,R.drawable.taorecorder_img_tutorial_b,
			R.drawable.taorecorder_img_tutorial_cf,R.drawable.taorecorder_img_tutorial_adg,R.drawable.taorecorder_img_tutorial_e,
			R.drawable.taorecorder_img_tutorial_cf,R.drawable.taorecorder_img_tutorial_adg};

	/**
	 * The activity's content view must already be set, since the views are found through it.
	 */
	public TaoRecorderGuideController(Activity activity, int videoType) {
		mVideoType = videoType;
		ll_firstguide = activity.findViewById(R.id.ll_firstguide);
		tv_firstguide = (TextView) activity.findViewById(R.id.tv_firstguide);
		iv_firstguide = (ImageView) activity.findViewById(R.id.iv_firstguide);
		iv_arrow = (ImageView) activity.findViewById(R.id.iv_arrow);
		anim_arrow = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.taorecorder_arrow_notice);
		isFirstGuide = isFirstGuide(activity);
	}

	public void showGuide(int status) {
	}

	private void showArrowNotice() {
	}

	private void hideArrowNotice() {
	}

	/**
	 * A status outside 0 to 6 throws ArrayIndexOutOfBoundsException. Statuses 0, 2 and 3 enlarge
	 * two characters to 17 dp (true means the size is in dip): indices 4 and 5 for status 0, and 5
	 * and 6 for statuses 2 and 3, as the span end is exclusive.
	 */
	private void showGuideTextString(int status) {
		switch (status) {
		case 0:
			SpannableString spanText0 = new SpannableString(GuideString[status]);
			spanText0.setSpan(new AbsoluteSizeSpan(17, true), 4, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_firstguide.setText(spanText0);
			break;
		case 2:
			SpannableString spanText2 = new SpannableString(GuideString[status]);
			spanText2.setSpan(new AbsoluteSizeSpan(17, true), 5, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_firstguide.setText(spanText2);
			break;
		case 3:
			SpannableString spanText3 = new SpannableString(GuideString[status]);
			spanText3.setSpan(new AbsoluteSizeSpan(17, true), 5, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_firstguide.setText(spanText3);
			break;
		default:
			tv_firstguide.setText(GuideString[status]);
			break;
		}
	}

	public void hideGuideFirst() {
	}

	/**
	 * A missing key reads as true, so a fresh install shows the guide.
	 */
	private boolean isFirstGuide(Activity activity) {
		SharedPreferences SharedPref = activity.getSharedPreferences("taorecorder_first_guide", activity.MODE_PRIVATE);
		boolean isfirstGuide = true;
		if (mVideoType == Type_ShortVideo) {
			isfirstGuide = SharedPref.getBoolean("is_shortvideo_first_guide", true);
		} else if (Type_LongVideo == mVideoType) {
			isfirstGuide = SharedPref.getBoolean("is_longvideo_first_guide", true);
		}
		return isfirstGuide;
	}

	public void setGuideFirst(Activity activity) {
		SharedPreferences SharedPref = activity.getSharedPreferences("taorecorder_first_guide", activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = SharedPref.edit();
		if (mVideoType == Type_ShortVideo) {
			editor.putBoolean("is_shortvideo_first_guide", false);
		} else if (Type_LongVideo == mVideoType) {
			editor.putBoolean("is_longvideo_first_guide", false);
		}
		// commit() writes synchronously, so the stored flag is in place before the guide is
		// hidden.
		editor.commit();
		isFirstGuide = false;
		hideGuideFirst();
	}
}
