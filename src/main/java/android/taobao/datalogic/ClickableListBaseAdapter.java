/*
 * Base list adapter that can be registered as the click listener on views inside its rows. Each
 * click is passed on to the registered child-click listener, with this adapter and the clicked
 * view.
 */
package android.taobao.datalogic;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class ClickableListBaseAdapter extends ListBaseAdapter implements View.OnClickListener {

    /**
     * Stays null until a listener is set; clicks arriving before then are dropped.
     */
    protected OnListItemChildClickListener mOnListItemChildClickListener;
    
    
	public void setOnListItemChlidClickListener(
			OnListItemChildClickListener mOnListItemChlidClickListener) {
		this.mOnListItemChildClickListener = mOnListItemChlidClickListener;
	}

	public ClickableListBaseAdapter(Context c, int layoutId) {
        super(c, layoutId);
    }
    
    public ClickableListBaseAdapter(Context c, int layoutId,
        List<?> dataList) {
        super(c, layoutId, dataList);
    }

	@Override
	public void onClick(View v) {
		// Without a listener the click does nothing.
		if(mOnListItemChildClickListener!=null){
			mOnListItemChildClickListener.onListItemChildClick(this, v);
		}
	}

}
