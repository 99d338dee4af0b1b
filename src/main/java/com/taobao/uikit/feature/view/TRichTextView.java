/*
 * A text view that runs link detection on its content through TLinkify with mask 15 each time text
 * is set by construction or setRichText, then, if a smiley parser exists, swaps the text for the
 * parser's smiley-spanned result. Call setSmileyResIds before setRichText, because the parser only
 * affects text set afterwards.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.utils.text.TLinkify;
import com.taobao.uikit.utils.text.TTextParser;

/**
 * 该类在TTextView的基础上增加了链接的匹配以及表情文字的匹配逻辑。
 * 链接匹配交由{@link TLinkify}处理;表情资源通过{@link #setSmileyResIds(int[])}设置。
 */
public class TRichTextView extends TTextView {

    /**
     * Stays null until setSmileyResIds is called, and while it is null the smiley step is skipped.
     */
    private TTextParser mTextParser = null;

    private void applyLinkAndSmiley() {
        // 15 is the link type mask handed to TLinkify.
        TLinkify.addLinks(this, 15);
        if (mTextParser != null) {
            // Runs after link detection, replacing the current text with the parser's output.
            setText(mTextParser.addSmileySpans(this));
        }
    }

    public TRichTextView(Context context) {
        this(context, null);
    }

    public TRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Processes any text the superclass took from layout attributes, and the parser is still
        // null at this point, so only links apply.
        applyLinkAndSmiley();
    }

    public TRichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyLinkAndSmiley();
    }

    /**
     * 设置富文本数据
     *
     * @param text
     */
    public void setRichText(CharSequence text) {
        setRichText(text,BufferType.NORMAL);
    }

    /**
     * 设置富文本数据
     *
     * @param resId
     */
    public void setRichText(int resId) {
        setRichText(getContext().getResources().getText(resId),BufferType.NORMAL);
    }

    /**
     * 设置富文本数据
     * @param resId
     * @param type
     */
    public void setRichText(int resId, BufferType type){
        setRichText(getContext().getResources().getText(resId),type);
    }

    /**
     * 设置富文本数据
     *
     * @param text
     * @param type
     */
    public void setRichText(CharSequence text, BufferType type) {
        super.setText(text, type);
        applyLinkAndSmiley();
    }

    /**
     * 用于增加自定义的链接
     *
     * @param keywords 要匹配的关键字
     * @param link     对应的链接
     */
    public void addLink(String keywords, String link) {
        TLinkify.addLinks(this, keywords, link);
    }

    /**
     * 设置表情图片资源.有了这个，可以在TextView支持显示表情图片
     * @param resIds
     */
    public void setSmileyResIds(int[] resIds) {
        // Replaces any earlier parser but does not reprocess the text already shown.
        mTextParser = new TTextParser(getContext(), resIds);
    }
}
