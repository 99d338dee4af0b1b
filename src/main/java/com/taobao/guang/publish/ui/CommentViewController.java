/*
 * Builds and drives a comment input bar. A Builder collects the layout, hint, button text, initial
 * text, maximum length and send listener, and create inflates the layout and wires up its views.
 * The send button passes the current text to the listener, clears the field and hides the keyboard
 * after a short delay. A text watcher keeps a "length/max" counter and enables the send button
 * only when the field is not empty. The layout must contain the action button, clear view and
 * input ids, because their lookups are used without null checks.
 */
package com.taobao.guang.publish.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.guang.R;

public class CommentViewController {

    private Button mActionView;
    private View mClearView;
    private EditText mEditText;
    private View mContentLayout;
    /**
     * The context given to create, used to look up the input method service.
     */
    private final Context mContext;

    public CommentViewController(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Null until the controller is built through Builder.create, which calls setupView.
     */
    public View getView() {
        return mContentLayout;
    }


    // layout 依赖于comment_view
    // edit 在 @id＝et_comment_input
    // 发送按钮 @id bt_comment_action
    public static Builder get(Context context) {
        return new Builder(context);
    }

    public interface ActionListener {
        void actionSend(String message);
    }

    public static class Builder {
        /**
         * Zero means no length filter is installed, and the counter then shows 0 as the maximum.
         */
        private int maxLength;
        private int layoutResId;
        private Context context;
        private String hintText;
        private String actionText;
        private String text;
        private ActionListener actionListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hintTextAll(String hintText) {
            this.hintText = hintText;
            return this;
        }

        public Builder actionText(String actionText) {
            this.actionText = actionText;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder maxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder layoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder actionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        public CommentViewController create() {
            // Fills in the default layout when none was set, before the view is inflated.
            defultCreate();
            CommentViewController commentViewController = new CommentViewController(context);
            commentViewController.setupView(this);
            return commentViewController;
        }


        private void defultCreate() {
            // Zero is the unset resource id, so the stock comment layout is used.
            if (layoutResId == 0) {
                layoutResId = R.layout.guang_album_comment_view;
            }
        }
    }

    private void setupView(final Builder builder) {

        // Inflated with a null parent, so the root's layout params from XML are not applied until
        // a caller adds the view to a parent.
        mContentLayout = LayoutInflater.from(builder.context).inflate(builder.layoutResId, null);

        mActionView = (Button) mContentLayout.findViewById(R.id.bt_comment_action);
        mActionView.setText(builder.actionText);
        mActionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens without a listener. With one, the listener gets the text first,
                // and only then is the field cleared and the keyboard hidden.
                if (builder.actionListener != null) {
                    if (mEditText != null) {
                        builder.actionListener.actionSend(mEditText.getText().toString());
                        setText(null);
                        closeKeyBoard(mEditText);
                    }
                }
            }
        });


        // Optional counter that the watcher checks for null; without it, typing does not enable or
        // disable the send button.
        final TextView mTextNumHit = (TextView) mContentLayout.findViewById(R.id.tv_comment_num);

        mClearView = mContentLayout.findViewById(R.id.ll_comment_num_cancel);
        mClearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mEditText != null) {
                    // Clearing fires the watcher, so the counter drops to zero and the send button
                    // is disabled.
                    mEditText.setText(null);
                }
            }
        });


        mEditText = (EditText) mContentLayout.findViewById(R.id.et_comment_input);
        // Set before the watcher is attached, so the counter and button state are not updated for
        // the initial text.
        mEditText.setText(builder.text);
        mEditText.setHint(builder.hintText);
        // With maxLength 140, input stops at 140 characters, and after 12 characters the counter
        // reads "12/140".
        if (builder.maxLength != 0) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(builder.maxLength)});
        }

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (mTextNumHit != null) {
                    mTextNumHit.setText(Integer.toString(length) + "/" + builder.maxLength);
                    mActionView.setEnabled(length > 0);
                }
            }
        });
    }

    public void closeKeyBoard(final View view) {

        // The 100 ms delay runs on a Handler bound to the calling thread's looper, and a null view
        // is skipped inside the runnable.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE); //强制隐藏键盘

                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

        }, 100);
    }

    public void openKeyBoard(final View view) {
        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);

        if (view != null) {
            // Focus and the forced keyboard follow 100 ms after posting to the view; a null view
            // does nothing.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                }
            }, 100);
        }
    }

    /**
     * Null or empty text clears the field without moving the cursor; otherwise the cursor goes to
     * the end, so "abc" puts it at 3.
     */
    public void setText(String text) {

        mEditText.setText(text);
        if (!TextUtils.isEmpty(text)) {
            mEditText.setSelection(text.length());
        }
    }


}
