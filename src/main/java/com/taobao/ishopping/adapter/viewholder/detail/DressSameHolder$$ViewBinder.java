/*
 * Wires the views of a DressSameHolder item layout into the holder's fields and releases them
 * again, following ButterKnife's ViewBinder contract. bind looks up each view by resource id in
 * the source, casts it into the matching field, and attaches a click listener on the description
 * text that calls OnClickTest; unbind nulls the same six fields so the holder drops its view
 * references.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taobao.ishopping.R;

public class DressSameHolder$$ViewBinder<T extends DressSameHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup is required, so the layout must contain each id listed here; the quoted
        // text names the field in the error raised when one is missing.
        view = finder.findRequiredView(source, R.id.map_img, "field 'mMapImg'");
        target.mMapImg = finder.castView(view, R.id.map_img, "field 'mMapImg'");
        view = finder.findRequiredView(source, R.id.iv_map_mask, "field 'mMapMask'");
        target.mMapMask = finder.castView(view, R.id.iv_map_mask, "field 'mMapMask'");
        view = finder.findRequiredView(source, R.id.desc_tv, "field 'mDescTv' and method 'OnClickTest'");
        target.mDescTv = finder.castView(view, R.id.desc_tv, "field 'mDescTv'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession before forwarding
        // to the holder's OnClickTest.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.OnClickTest();
            }
        });
        view = finder.findRequiredView(source, R.id.rate_rpb, "field 'mProgressWheel'");
        target.mProgressWheel = finder.castView(view, R.id.rate_rpb, "field 'mProgressWheel'");
        view = finder.findRequiredView(source, R.id.cc_rate_tv, "field 'mSwitcher'");
        target.mSwitcher = finder.castView(view, R.id.cc_rate_tv, "field 'mSwitcher'");
        view = finder.findRequiredView(source, R.id.rl_cc, "field 'mRelativeLayoutCC'");
        target.mRelativeLayoutCC = finder.castView(view, R.id.rl_cc, "field 'mRelativeLayoutCC'");
    }

    @Override
    public void unbind(T target) {
        target.mMapImg = null;
        target.mMapMask = null;
        target.mDescTv = null;
        target.mProgressWheel = null;
        target.mSwitcher = null;
        target.mRelativeLayoutCC = null;
    }
}
