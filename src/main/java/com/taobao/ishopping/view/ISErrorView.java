/*
 * A vertical, horizontally centred panel inflated from error_view that shows an error image, an
 * optional title and an optional action button. Every constructor inflates the layout and binds
 * the three child fields before anything touches them, then applies any message read from the XML
 * attributes. setMessage and setButtonOnClickListener hide their view when the text is empty and
 * show it otherwise. Builder records values and applies them through those same methods to a view
 * made with the one-argument constructor.
 */
package com.taobao.ishopping.view;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taobao.ishopping.R;

public class ISErrorView extends LinearLayout {
    /**
     * Message read from XML; it is applied once during init, and later setMessage calls do not
     * change it.
     */
    private String errorMessage;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.btn_action)
    Button btnAction;
    @Bind(R.id.iv_error_image)
    ImageView ivErrorImage;

    /**
     * Code-built views read no attributes, so errorMessage stays null and the title starts hidden.
     */
    public ISErrorView(Context context) {
        super(context);
        init();
    }

    public ISErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ISErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null != attrs) {
            // The two-argument constructor also comes here to read the styled attribute. Index 0 of
            // R.styleable.ISErrorView is taken as the initial message, and the array is recycled
            // straight after reading.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ISErrorView, defStyleAttr, 0);
            if (null != array) {
                errorMessage = array.getString(0);
                array.recycle();
            }
        }
        init();
    }

    private void init() {
        // Inflates with this as the parent so the children are attached directly. The bind must
        // follow here because updateErrorView dereferences tvTitle.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.error_view, this);
        ButterKnife.bind(this, view);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        updateErrorView();
    }

    private void updateErrorView() {
        setMessage(errorMessage);
    }

    /**
     * Null or empty text hides the title with GONE so it takes no space; any other text is shown.
     */
    public void setMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(msg);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the string resource and then follows the same empty and non-empty rule.
     */
    public void setMessage(int resId) {
        setMessage(getContext().getResources().getString(resId));
    }

    /**
     * Empty text hides the button without installing the listener. Otherwise the text, the
     * listener and the visibility are set together, and a null listener is passed through as
     * given.
     */
    public void setButtonOnClickListener(String text, OnClickListener l) {
        if (!TextUtils.isEmpty(text)) {
            btnAction.setText(text);
            btnAction.setOnClickListener(l);
            btnAction.setVisibility(View.VISIBLE);
        } else {
            btnAction.setVisibility(View.GONE);
        }
    }

    /**
     * Stores a message, a button title and a listener until build creates the view.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String buttonTitle;
        private OnClickListener onClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder message(String msg) {
            this.message = msg;
            return this;
        }

        /**
         * Resolves the resource right away through the context given to the Builder.
         */
        public Builder message(int id) {
            message(context.getResources().getString(id));
            return this;
        }

        /**
         * Only stores both values; nothing reaches a view until build.
         */
        public Builder OnbuttonClickListener(String buttonTitle, OnClickListener listener) {
            this.onClickListener = listener;
            this.buttonTitle = buttonTitle;
            return this;
        }

        /**
         * An empty message or title skips its call, leaving the view as constructed: the title
         * hidden and the button as the layout inflated it.
         */
        public ISErrorView build() {
            ISErrorView errorView = new ISErrorView(context);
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
