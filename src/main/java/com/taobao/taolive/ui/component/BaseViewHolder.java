package com.taobao.taolive.ui.component;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taolive.business.common.TypedObject;

/**
 * A row of the live list: it binds its entry and pauses or resumes its image loading while the
 * list flings.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Activity mHostActivity;

    public BaseViewHolder(View itemView, Activity hostActivity) {
        super(itemView);
        mHostActivity = hostActivity;
    }

    public abstract void bindData(TypedObject data);

    public void resumeBmpLoading() {
    }

    public void pauseBmpLoading() {
    }
}
