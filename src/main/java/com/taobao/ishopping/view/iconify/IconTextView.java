/*
 * Turns icon placeholders in any text given to setText into single glyph characters drawn in the
 * icon font. withIcons scans for the brace pattern, asks Utils for each name's IconValue, swaps
 * the match for that value's character and covers it with an IconSpan that switches only the
 * typeface. The font is loaded on first use and kept in a static field shared by every span.
 */
package com.taobao.ishopping.view.iconify;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.ishopping.common.iconify.IconValue;
import com.taobao.ishopping.common.iconify.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view whose text may hold icons of the icon font (assets/fonts/iconfont.ttf) by name, e.g.
 * "{icon_xiala}" or "{icon_pinglun} 12": each known name shows as its glyph, the rest as plain text.
 */
public class IconTextView extends TextView {

    private static final String FONT_PATH = "fonts/iconfont.ttf";
    private static final Pattern ICON_NAME = Pattern.compile("\\{icon_[a-z0-9_]+\\}");
    private static Typeface sTypeface;

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // setText(CharSequence) also ends up here, so text set by either route is converted the
        // same way; null passes through unchanged.
        super.setText(withIcons(text), type);
    }

    private CharSequence withIcons(CharSequence text) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = ICON_NAME.matcher(text);
        // shift counts how much the builder has shrunk, since matcher positions refer to the
        // unchanged original text. Example: in "{icon_a} x {icon_b}" the first match at 0 becomes
        // one character and shift becomes 7, so the second match at 11 lands at 4 in the builder.
        int shift = 0;
        while (matcher.find()) {
            IconValue icon = Utils.valueOf(matcher.group());
            if (icon == null) {
                // An unknown name stays as written and adds nothing to shift, because the builder
                // keeps its full length.
                continue;
            }
            int start = matcher.start() - shift;
            builder.replace(start, start + matcher.group().length(), String.valueOf(icon.character()));
            // EXCLUSIVE_EXCLUSIVE keeps characters later inserted at either edge of the glyph out
            // of the icon font.
            builder.setSpan(new IconSpan(typeface(getContext())), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shift += matcher.group().length() - 1;
        }
        return builder;
    }

    private static synchronized Typeface typeface(Context context) {
        if (sTypeface == null) {
            // Taking the assets from the application context keeps the static field from holding a
            // view's context; synchronized stops two threads from both loading the font.
            sTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
        }
        return sTypeface;
    }

    private static class IconSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        IconSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        /**
         * Setting the typeface for measuring as well as drawing makes the measured width fit the
         * glyph; size and color stay those of the view.
         */
        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
