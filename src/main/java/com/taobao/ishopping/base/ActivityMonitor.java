/*
 * Frees and restores image memory for activities that newer ones cover, reading stack depth from
 * the imported ActivityManager singleton. On each add, the activity just below the top saveCount
 * entries is asked to recycle its images. On each removal, the entry at size minus saveCount is
 * asked to restore them. Only activities that implement IRecyleImageContainner take part.
 * releaseImageBitmap walks a view tree and swaps image contents for placeholders or nothing.
 */
package com.taobao.ishopping.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.ishopping.common.activity.monitor.ActivityManager;
import com.taobao.ishopping.R;

/**
 * 当activity 被高层的activity覆盖的时候，需要及时的处理耗内存的资源，例如图片bitmap的缩略图
 */
public class ActivityMonitor implements IActivityMonitor{


    /**
     * 栈顶保留图片资源的界面数量
     */
    int saveCount = 2;

    @Override
    public void onAddActivity(Activity act) {
        ActivityManager manager = ActivityManager.getInstance();
        //控制是否执行栈堆的某个界面的资源是否回收了
        int activitySize = manager.size();
        // With saveCount 2 and five entries, index 2 is recycled, and the two newest keep their
        // images.
        if(activitySize >= (1 + saveCount)) {
            Activity baseActivity = manager.getActivity(activitySize - (1 + saveCount));
            if(baseActivity instanceof IRecyleImageContainner) {
                IRecyleImageContainner activity = (IRecyleImageContainner) baseActivity;
                activity.onRecyleImage();
            }
        }
    }

    @Override
    public void onRemoveActivity(Activity act) {
        ActivityManager manager = ActivityManager.getInstance();
        //恢复栈堆中某个界面的图片资源
        int activitySize = manager.size();
        // With four entries index 2 is restored; with fewer than two entries nothing happens.
        if(activitySize >= saveCount) {
            Activity baseActivity = manager.getActivity(activitySize - saveCount);
            if(baseActivity instanceof IRecyleImageContainner) {
                IRecyleImageContainner activity = (IRecyleImageContainner) baseActivity;
                activity.onResumeImage();
            }
        }
    }

    /**
     * 回收相应的iamge占用的bitmap对象
     */
    public static void releaseImageBitmap(ViewGroup container) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View viewChild = container.getChildAt(i);
            if (viewChild instanceof ViewGroup) {
                // Recurses into every nested group, so images placed deep in the tree are handled
                // too.
                releaseImageBitmap((ViewGroup) viewChild);
            } else if (viewChild instanceof ImageView) {
                int resoucId = -1;
                int vid = viewChild.getId();
                if (vid == R.id.iv_avatar || vid == R.id.iv_avatar_1 || vid == R.id.iv_avatar_2
                        || vid == R.id.iv_avatar_3 || vid == R.id.dyn_g_recommend_u1
                        || vid == R.id.dyn_g_recommend_u2 || vid == R.id.dyn_g_recommend_u3
                        || vid == R.id.dyn_g_recommend_u4 || vid == R.id.dyn_g_recommend_u5) {
                    // ImageViews with these known ids get a local drawable placeholder, and any
                    // other ImageView is set to null so it drops its reference to the old
                    // drawable.
                    resoucId = R.drawable.icon_head;

                } else if (R.id.iv_map_mask == vid) {
                    resoucId = R.drawable.detail_cc_map_mask;

                } else if (R.id.iv_map_mask == vid) {
                    resoucId = R.drawable.detail_cc_map_mask;

                } else if (R.id.large_img == vid || R.id.goods_left_urlImg == vid) {
                    resoucId = R.drawable.pic_defult_placeholder;

                } else if (R.id.tUrlImageView == vid) {
                    resoucId = R.drawable.placeholder_348x520;
                }

                if (resoucId != -1) {
                    ((ImageView) viewChild).setImageResource(resoucId);
                } else {
                    ((ImageView) viewChild).setImageDrawable(null);
                }
            }
        }
    }
}
