/*
 * Bottom-anchored confirmation dialog. Cancel only dismisses it. Confirm opens PublishActivity
 * with type 8 and the logged-in user id, and clears the video temp directory if a path was given
 * through setVideoPath. When the dialog's context is a PublishEditActivity, confirm also finishes
 * that activity. The window is styled in the constructor, and show() resets the width to fill the
 * screen each time the dialog appears.
 */
package com.taobao.ishopping.publish.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.ishopping.R;
import com.taobao.ishopping.publish.PublishActivity;
import com.taobao.ishopping.publish.activity.PublishEditActivity;
import com.taobao.login4android.Login;
import com.taobao.taorecorder.util.FileUtils;

public class DeleteConfirmDialog extends Dialog {
    private Context mContext;
    private String mTempVideoPath;

    public DeleteConfirmDialog(Context context) {
        super(context);
        mContext = context;

        // 设定dialog在屏幕底部
        Window window = getWindow();
        // requestFeature must run before setContentView, otherwise Android throws when the feature
        // is requested.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.publish_video_delete_layout);
        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.bottomDialogAnimationStyle);
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

        initViews();
    }


    private void initViews() {
        View confirmTv = findViewById(R.id.tv_delete_confirm);
        View cancelTv = findViewById(R.id.tv_cancel);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redirect runs before dismiss. It works through mContext, not through the
                // dialog's views.
                redirectToPublish();
                dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void show() {
        super.show();

        Window window = getWindow();

        // set width
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // These attributes are applied after super.show(). The current attributes are copied
        // first, so only the size and margins change.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0f;
        lp.verticalMargin = 0f;
        window.setAttributes(lp);
    }


    /**
     * Starts the publish screen, clears the temp video files, then closes the edit screen, in that
     * order.
     */
    private void redirectToPublish(){
        Intent intent = new Intent(mContext, PublishActivity.class);
        intent.putExtra("from", "");
        intent.putExtra("type", "8");
        intent.putExtra("userid", Login.getUserId());
        intent.putExtra("groupid", "");
        // With CLEAR_TOP, if a PublishActivity already exists in the task, the activities above it
        // are removed instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        // Cleanup happens only when setVideoPath was called with a non-null path.
        if (mTempVideoPath != null) { // 清除视频临时素材，mTempVideoPath为视频sdk缓存子目录
            FileUtils.clearTempFiles(FileUtils.getVideoDir(mTempVideoPath));
        }
        // Other context types are left open; only a PublishEditActivity host is finished.
        if (mContext instanceof PublishEditActivity) {
            PublishEditActivity editActivity = (PublishEditActivity) mContext;
            editActivity.setKeepContextCache(true); // 重置context cache标志位
            editActivity.finish();
        }
    }


    /**
     * Must be called before the user confirms for the temp cleanup to happen. Passing null skips
     * the cleanup.
     */
    public void setVideoPath(String videoPath) {
        this.mTempVideoPath = videoPath;
    }

}
