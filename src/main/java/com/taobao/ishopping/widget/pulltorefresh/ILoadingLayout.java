/*
 * Declares setters for a loading layout's pull, refreshing, release and last-updated labels, plus
 * its loading drawable and text typeface.
 */
package com.taobao.ishopping.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setPullLabel(final CharSequence pullLabel);

	public void setRefreshingLabel(final CharSequence refreshingLabel);

	public void setReleaseLabel(final CharSequence releaseLabel);

	public void setLastUpdatedLabel(final CharSequence label);

	public void setLoadingDrawable(final Drawable drawable);

	public void setTextTypeface(final Typeface tf);
}
