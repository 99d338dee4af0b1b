// Stand-in for the account SDK: the check-code row of the login screen (an input and the code
// image; tapping the image asks for a new code).
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AUCheckCodeGetter extends LinearLayout {

    public interface CheckCodeGetCallback {
        void onCheckCodeRefreshClick();
    }

    private final AUInputBox mInput;
    private final ImageView mImage;
    private CheckCodeGetCallback mCallback;

    public AUCheckCodeGetter(Context context) {
        this(context, null);
    }

    public AUCheckCodeGetter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mInput = new AUInputBox(context);
        addView(mInput, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mImage = new ImageView(context);
        mImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onCheckCodeRefreshClick();
                }
            }
        });
        addView(mImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public AUInputBox getCheckCodeInput() {
        return mInput;
    }

    public void setCheckCallback(CheckCodeGetCallback callback) {
        mCallback = callback;
    }

    public void setCheckCodeImage(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }
}
