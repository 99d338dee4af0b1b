/*
 * A square ImageView used as one cell of an album grid, which can be dimmed to show that it is
 * selected.
 */
package com.taobao.uikit.extend.component.activity.album.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * <b>基础组件名: </b>CustomGriditemView<br>
 * <b>文件名: </b>CustomGridItemView.java<br>
 * <b>功能描述: </b>相册控价GridVew的单元视图<br>
 */
public class CustomGridItemView extends ImageView {
    public CustomGridItemView(Context context) {
        super(context);
    }

    public CustomGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height comes from the measured width, not the height spec, so a cell 300 pixels wide is
     * always 300 by 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // keep the cell square
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    /**
     * Selection works as a tint over the image: alpha 64 of 255 lays a faint dark gray over the
     * picture, and clearing the filter brings back the plain image.
     */
    public void select(boolean isSelected) {
        if (isSelected) {
            setColorFilter(Color.argb(64, 32, 32, 32));
        } else {
            clearColorFilter();
        }
    }
}
