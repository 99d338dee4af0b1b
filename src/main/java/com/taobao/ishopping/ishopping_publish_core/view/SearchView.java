/*
 * Wraps a search input, a cancel label, a search icon and a delete image into one inflated
 * LinearLayout, and reports user actions to a single KeySearchListener. Text edits flow through
 * the inner TextWatcher. It shows or hides the icon, delete image and cancel label, and forwards
 * either the trimmed text or a cancel. The IME search action forwards the full text and toggles
 * the keyboard, while clicks on cancel or delete clear the input. The listener is set after
 * construction, every call site checks it for null, and it is dropped when the view leaves the
 * window.
 */
package com.taobao.ishopping.ishopping_publish_core.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.ishopping.ishopping_publish_core.R;

public class SearchView extends LinearLayout implements View.OnClickListener {

    EditText etInput;
    ImageView searchDeleteImg;
    TextView searchCancelTV;
    ImageView searchIcon;
    private Context mContext;
    /**
     * Only one listener is held; registering again replaces the previous one.
     */
    private KeySearchListener mListener;

    public void registerSearchViewListener(KeySearchListener listener){
        mListener = listener;
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with this view as root attaches the layout's children directly, so bindViews
        // can find them before initViews wires the listeners.
        View view = LayoutInflater.from(context).inflate(R.layout.ishopping_publish_search,this);
        bindViews(view);
        initViews();
    }
    /**
     * findview
     * @param view
     */
    private void bindViews(View view) {
        etInput = (EditText) view.findViewById(R.id.search_et_input);
        searchCancelTV = (TextView) view.findViewById(R.id.search_cancel);
        searchIcon = (ImageView) view.findViewById(R.id.publish_search_icon);
        searchDeleteImg = (ImageView) view.findViewById(R.id.publish_search_delete);
    }

    /**
     * 绑定事件
     */
    private void initViews() {
        etInput.addTextChangedListener(new EditChangedListener());
        etInput.setOnClickListener(this);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    notifyStartSearching(etInput.getText().toString());
                }
                // Returning true for every action id, not only search, marks each editor action as
                // handled.
                return true;
            }
        });
        searchCancelTV.setOnClickListener(this);
        searchDeleteImg.setOnClickListener(this);
    }
    private void notifyStartSearching(String text) {
        if(mListener!=null){
            // Reads the field again instead of using the text argument; in the one caller both
            // come from etInput.
            mListener.onSearch(etInput.getText().toString());
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_cancel) {
            // setText fires the TextWatcher synchronously. Its empty branch shows this label and
            // calls onCancle, then the next lines hide the label and call onCancle again, so a
            // listener sees two cancels per click.
            etInput.setText("");
            searchCancelTV.setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onCancle();
            }

        } else if (id == R.id.publish_search_delete) {
            etInput.setText("");
            searchDeleteImg.setVisibility(GONE);
            searchDeleteImg.setVisibility(GONE);
            if (mListener != null) {
                mListener.onCancle();
            }
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        if(mListener!=null){
            mListener = null;
        }
        super.onDetachedFromWindow();
    }

    private class EditChangedListener implements TextWatcher {

        /**
         * Makes the icon and delete image appear only on the first change of a non-empty run; it
         * is reset whenever the field empties.
         */
        boolean isFirstInput = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (!"".equals(s.toString())) {

                searchCancelTV.setVisibility(View.VISIBLE);
                // Emptiness is tested before trimming, so input of two spaces still reaches
                // onTextChange, as the empty string.
                String text = s.toString().trim();
                if (isFirstInput) {
                    searchIcon.setVisibility(View.VISIBLE);
                    searchDeleteImg.setVisibility(View.VISIBLE);
                    isFirstInput = false;
                }
                if (mListener != null) {
                    mListener.onTextChange(text);
                }
            } else {
                // An emptied field keeps the cancel label visible and is reported to the listener
                // as onCancle.
                searchCancelTV.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                searchDeleteImg.setVisibility(View.GONE);
                isFirstInput = true;
                if (mListener != null) {
                    mListener.onCancle();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public interface KeySearchListener{
        public void onSearch(String text);
        public void onCancle();
        public void onTextChange(String text);
    }
}
