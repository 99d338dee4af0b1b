package com.taobao.ishopping.common.widget.pulltorefresh.internal;

import android.view.View;

/**
 * Allows access to some Protected methods
 */
public interface EmptyViewMethodAccessor {
    
    /**
     * Both methods take the view shown when the adapter has no items.
     */
    public void setEmptyViewInternal(View emptyView);
    
    public void setEmptyView(View emptyView);
    
}
