/*
 * Composite account input row: it inflates a layout holding a label, an account auto-complete
 * field, a clear button and a down arrow, then wires listeners and applies XML attributes. The
 * clear button follows whether the field has text, and has focus when focus changes. Tapping it
 * empties the field and then notifies an optional external listener.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.security.ui.R;

public class AUAutoCompleteTextView extends LinearLayout implements View.OnClickListener {
    private TextView                         mNameFlag;
    private AUAccountAutoCompleteTextView    mAccountAutoCompleteTextView;
    private ImageButton                      mCleanButton;
    private ImageView                        mDownArrow;
    private AdapterView.OnItemClickListener  mItemClickListenr;
    private OnClickListener                  mCleanButtonOnClickListener;

    /**
     * Inflation, view lookup and listener wiring come before attribute reading, since initViewAttr
     * writes into the views that findViewsFromLayout fills in.
     */
    public AUAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutView(context);
        findViewsFromLayout();
        initViewListener();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.autoCompleteTextView);
        initViewAttr(typedArray);
        // The TypedArray is recycled only after initViewAttr has read every index it needs.
        typedArray.recycle();
    }

    public AUAutoCompleteTextView(Context context) {
        super(context);
    }

    /**
     * Reads indices 0 to 4 of the autoCompleteTextView styleable: 0 is the label text, 1 the input
     * text color, 2 whether the arrow shows, 3 the fallback hint and 4 the hint color.
     */
    private void initViewAttr(TypedArray typedArray) {
        String nameFlagVisiable = typedArray.getString(0);

        // An absent or empty label string hides the label with GONE, so it takes no space;
        // otherwise the string becomes its text.
        boolean whetherNameFlagVisible = !TextUtils.isEmpty(nameFlagVisiable);
        if (whetherNameFlagVisible) {
            mNameFlag.setText(nameFlagVisiable);
        }

        mNameFlag.setVisibility(whetherNameFlagVisible ? View.VISIBLE : View.GONE);

        // 显示下拉箭头
        boolean showDownArrow = typedArray.getBoolean(2, false);
        mDownArrow.setVisibility(showDownArrow ? View.VISIBLE : View.GONE);

        // Both colors fall back to the colorccc resource when the attribute is missing, so text
        // and hint share one color unless the XML sets them apart.
        int hintColorId = typedArray.getColor(4, getResources().getColor(R.color.colorccc));
        mAccountAutoCompleteTextView.setHintTextColor(hintColorId);

        int textColorId = typedArray.getColor(1, getResources().getColor(R.color.colorccc));
        mAccountAutoCompleteTextView.setTextColor(textColorId);

        // A non-empty user-name hint from the global appearance extensions overrides the XML hint;
        // when the extensions are null or their hint is empty, index 3 is used, and that may be
        // null.
        LoginApprearanceExtensions appreanceExtentions = AliUserLogin.mAppreanceExtentions;
        if (appreanceExtentions != null && !TextUtils.isEmpty(appreanceExtentions.getUserNameInputHint())) {
            mAccountAutoCompleteTextView.setHint(appreanceExtentions.getUserNameInputHint());
        } else {
            String textHint = typedArray.getString(3);
            mAccountAutoCompleteTextView.setHint(textHint);
        }
    }

    private void initViewListener() {
        mDownArrow.setOnClickListener(this);
        mCleanButton.setOnClickListener(this);

        mAccountAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including programmatic ones such as the clear button's
                // setText, so here the button shows for any non-empty text regardless of focus.
                mCleanButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        mAccountAutoCompleteTextView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus changes the button also requires focus: leaving a field that holds
                // "abc" hides it, and returning to it shows it again.
                mCleanButton.setVisibility(mAccountAutoCompleteTextView.getText().length() > 0 && hasFocus ? View.VISIBLE
                                                                                                           : View.GONE);
            }
        });
    }

    public void setNameFlagText(String text) {
        mNameFlag.setText(text);
    }

    /**
     * The listener is kept in a field and also handed to the inner field, which is where
     * suggestion clicks arrive.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listenr) {
        mItemClickListenr = listenr;
        mAccountAutoCompleteTextView.setOnItemClickListener(mItemClickListenr);
    }

    public void setCleanButtonOnClickListener(OnClickListener clickListener) {
        // Only stored here; onClick calls it after the field has been cleared.
        mCleanButtonOnClickListener = clickListener;
    }

    public ImageView getDownArrowView() {
        return mDownArrow;
    }

    public AUAccountAutoCompleteTextView getInputView() {
        return mAccountAutoCompleteTextView;
    }

    /**
     * The lookups depend on the ids in the autocompletetextview layout, and each cast fails if
     * that view has another type.
     */
    private void findViewsFromLayout() {
        mNameFlag = (TextView) findViewById(R.id.accountNameFlag);
        mAccountAutoCompleteTextView = (AUAccountAutoCompleteTextView) findViewById(R.id.accountCompleteTextView);
        mCleanButton = (ImageButton) findViewById(R.id.accountClearButton);
        mDownArrow = (ImageView) findViewById(R.id.accountSwithArrow);
    }

    private void initLayoutView(Context context) {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.autocompletetextview, this);
    }

    @Override
    public void onClick(View clickView) {
        int clickViewId = clickView.getId();

        // Only the clear button id is handled. Clearing fires afterTextChanged first, which hides
        // the button, and then the external listener is called with the clear button as the source
        // view.
        if (clickViewId == R.id.accountClearButton) {
            mAccountAutoCompleteTextView.setText("");
            if(mCleanButtonOnClickListener != null) {
                mCleanButtonOnClickListener.onClick(mCleanButton);
            }
        }
    }
}
