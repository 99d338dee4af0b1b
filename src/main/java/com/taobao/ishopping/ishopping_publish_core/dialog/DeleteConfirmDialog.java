/*
 * Bottom-anchored, full-width dialog that asks the user to confirm deleting a short video. Cancel
 * only dismisses it. Confirm opens the H5 publish-edit page for the current user, deletes the temp
 * files in the video's directory if setVideoPath was called earlier, and, when the dialog's
 * context is a PublishEditActivity, sets that activity's keep-context-cache flag and finishes it.
 * The dialog is dismissed after all of this is done.
 */
package com.taobao.ishopping.ishopping_publish_core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.ishopping.ishopping_publish_core.R;
import com.taobao.ishopping.ishopping_publish_core.activity.PublishEditActivity;
import com.taobao.ishopping.ishopping_publish_core.util.FileUtils;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.user.UserManager;

/**
 * dialog for delete short video prompt.
 */

public class DeleteConfirmDialog extends Dialog {

    private Context mContext;
    private String mTempVideoPath;

    public DeleteConfirmDialog(Context context) {
        super(context);
        mContext = context;
        Window window = getWindow();
        // Has to come before setContentView, because window features cannot be requested once
        // content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ishopping_publish_video_delete_layout);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.guang_common_dialog_animstyle);
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));

        initViews();
    }

    private void initViews() {
        
        View confirmTv = findViewById(R.id.tv_delete_confirm);
        View cancelTv = findViewById(R.id.tv_cancel);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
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
        
        // The width is forced to MATCH_PARENT with zero margins so the bottom-gravity window spans
        // the screen width while its height follows the content.
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        window.setAttributes(lp);
    }

    private void redirectToPublish() {
        
        String userId = UserManager.getInstance().getUserId();
        NavHelper.forwardUrl(mContext, "http://h5.m.taobao.com/guang/publishedit.html?type=8&userid=" + userId, false);
         
        // Stays null unless setVideoPath was called before confirm, and in that case no files are
        // cleared.
        if (mTempVideoPath != null) {
            FileUtils.clearTempFiles(FileUtils.getVideoDir(mTempVideoPath));
        }
        // The flag is set before finish() so it is already in place when the activity tears down.
        if(mContext instanceof PublishEditActivity){
            PublishEditActivity activity = (PublishEditActivity)mContext;
            activity.setKeepContextCache(true);
            activity.finish();
        }
    }

    public void setVideoPath(String videoPath) {
        
        mTempVideoPath = videoPath;
    }
}
