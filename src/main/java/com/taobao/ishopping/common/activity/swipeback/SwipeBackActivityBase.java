/*
 * Contract for swipe-back activities: expose the layout, toggle the gesture, finish by scrolling.
 */
package com.taobao.ishopping.common.activity.swipeback;

public interface SwipeBackActivityBase {

    public SwipeBackLayout getSwipeBackLayout();

    public void setSwipeBackEnable(boolean enable);

    public void scrollToFinishActivity();

}
