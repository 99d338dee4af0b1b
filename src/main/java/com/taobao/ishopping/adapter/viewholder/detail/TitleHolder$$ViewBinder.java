/*
 * Looks up each of the four views a TitleHolder needs in the source by resource id and stores them
 * on the target's fields, casting the divider to FrameLayout and the title to TextView; unbind
 * nulls the same four fields so the holder stops referencing its views.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taobao.ishopping.R;

public class TitleHolder$$ViewBinder<T extends TitleHolder> implements ButterKnife.ViewBinder<T> {
    public void bind(butterknife.ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each find and cast call carries the field's name, so a missing or wrongly typed view is
        // reported against that field.
        view = (View) finder.findRequiredView(source, R.id.top_divider, "field 'mDivider'");
        target.mDivider = (FrameLayout) finder.castView(view, R.id.top_divider, "field 'mDivider'");
        view = (View) finder.findRequiredView(source, R.id.title_margin_top, "field 'titleMarginTop'");
        target.titleMarginTop = view;
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'mTitle'");
        target.mTitle = (TextView) finder.castView(view, R.id.title_tv, "field 'mTitle'");
        view = (View) finder.findRequiredView(source, R.id.title_margin_bottom, "field 'titleMarginBottom'");
        target.titleMarginBottom = view;
    }

    public void unbind(T target) {
        target.mDivider = null;
        target.titleMarginTop = null;
        target.mTitle = null;
        target.titleMarginBottom = null;
    }
}
