/*
 * Shows an error state made of an image, an optional title and an optional action button, inflated
 * from a layout into this vertical, horizontally centred LinearLayout. Each constructor path ends
 * in init, which inflates the children, looks them up and then applies the stored message. The
 * setters hide the title or button when given empty text and show them otherwise. Builder collects
 * a message, button title and listener, creates the view through the context-only constructor and
 * applies only the non-empty values.
 */
package com.taobao.ishopping.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.ishopping.minicommon.R;

public class ISErrorView extends LinearLayout{

    /**
     * Assigned in init by id lookup; they are null until init runs.
     */
    ImageView ivErrorImage;
    TextView tvTitle;
    Button btnAction;

    /**
     * Read only once, during init; later setMessage calls do not update it.
     */
    private String errorMessage;

    public ISErrorView(Context context) {
        super(context);
        init();
    }

    public ISErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Reads is_errorMessage; the one-argument constructor leaves errorMessage null, so the
     * title starts hidden.
     */
    public ISErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);

        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.guang_ISErrorView, defStyle, 0);
            if (typedArray != null) {
                this.errorMessage = typedArray.getString(R.styleable.guang_ISErrorView_is_errorMessage);

                // The TypedArray is recycled as soon as the message has been copied out.
                typedArray.recycle();
            }
        }
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the layout's children to this view, so the lookups
        // below search this view's own hierarchy.
        View view = inflater.inflate(R.layout.guang_common_error_view, this);
        ivErrorImage = (ImageView)view.findViewById(R.id.iv_error_image);
        tvTitle = (TextView)view.findViewById(R.id.tv_title);
        btnAction = (Button)view.findViewById(R.id.btn_action);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // This must come after the lookups, because setMessage dereferences tvTitle.
        updateErrorView();
    }

    private void updateErrorView() {
        setMessage(errorMessage);
    }

    public void setMessage(String message) {
        // A null or empty message sets the title to GONE, so it takes no space; its old text is
        // left in place.
        if (!TextUtils.isEmpty(message)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(message);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * res must name a string resource, or getString throws Resources.NotFoundException.
     */
    public void setMessage(int res) {
        setMessage(getContext().getResources().getString(res));
    }

    public void setButtonOnClickListener(String buttonTitle, OnClickListener onClickListener) {
        // An empty title hides the button and leaves its previous listener attached.
        if (!TextUtils.isEmpty(buttonTitle)) {
            btnAction.setText(buttonTitle);
            btnAction.setOnClickListener(onClickListener);
            btnAction.setVisibility(View.VISIBLE);
        } else {
            btnAction.setVisibility(View.GONE);
        }
    }



    public static class Builder {
        private Context context;
        private String message;
        private String buttonTitle;
        private OnClickListener onClickListener;

        public Builder(Context context){
            this.context = context;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder message(int res) {
            message(context.getResources().getString(res));
            return this;
        }

        /**
         * The listener may be null; it is only applied if the title is non-empty at build time.
         */
        public Builder OnbuttonClickListener(String buttonTitle, OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            this.buttonTitle = buttonTitle;
            return this;
        }

        public ISErrorView build() {
            ISErrorView errorView = new ISErrorView(context);
            // Skipping an empty message keeps the title hidden, as init left it; without a button
            // title, the button keeps the visibility its layout gives it.
            if (!TextUtils.isEmpty(message)) {
                errorView.setMessage(message);
            }

            if (!TextUtils.isEmpty(buttonTitle)) {
                errorView.setButtonOnClickListener(buttonTitle, onClickListener);
            }

            return errorView;
        }

    }
}
