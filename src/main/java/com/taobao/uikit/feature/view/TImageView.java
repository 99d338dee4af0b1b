/*
 * An ImageView that keeps an ordered list of features and wraps onDraw with them: each feature's
 * beforeDraw runs in list order, then the image is drawn, then each afterDraw runs in reverse
 * order. Adding or clearing features redraws the view.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageView that takes features (round corners ...), which draw around its content.
 */
public class TImageView extends ImageView {

    private final List<AbsFeature<? super ImageView>> mFeatures = new ArrayList<>();

    public TImageView(Context context) {
        super(context);
    }

    public TImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFeature(AbsFeature<? super ImageView> feature) {
        // A feature already in the list is not added twice, so it never draws or clips twice per
        // frame.
        if (feature != null && !mFeatures.contains(feature)) {
            mFeatures.add(feature);
            feature.setHost(this);
            invalidate();
        }
    }

    public void clearFeatures() {
        mFeatures.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (AbsFeature<? super ImageView> feature : mFeatures) {
            feature.beforeDraw(canvas);
        }
        super.onDraw(canvas);
        // Reverse order nests the pairs: the first feature's clip is undone last, after later
        // features have restored theirs.
        for (int i = mFeatures.size() - 1; i >= 0; i--) {
            mFeatures.get(i).afterDraw(canvas);
        }
    }
}
