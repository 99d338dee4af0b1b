package com.taobao.uikit.utils.text;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Turns parts of a TextView's text into links: web addresses, e-mail addresses, phone numbers
 * and map addresses by type mask (android.text.util.Linkify's), or each occurrence of a keyword.
 */
public class TLinkify {

    public static boolean addLinks(TextView text, int mask) {
        return Linkify.addLinks(text, mask);
    }

    /** Links every occurrence of keywords in the view's current text to link. */
    public static boolean addLinks(TextView text, String keywords, String link) {
        CharSequence current = text.getText();
        if (current == null || keywords == null || keywords.length() == 0 || link == null) {
            return false;
        }
        Spannable spannable = current instanceof Spannable ? (Spannable) current : new SpannableString(current);
        String plain = current.toString();
        boolean found = false;
        for (int start = plain.indexOf(keywords); start >= 0; start = plain.indexOf(keywords, start + keywords.length())) {
            spannable.setSpan(new URLSpan(link), start, start + keywords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        if (found) {
            if (!(current instanceof Spannable)) {
                text.setText(spannable);
            }
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return found;
    }
}
