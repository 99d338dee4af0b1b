/*
 * Adapter that lays several data items side by side in each list row, with the row geometry
 * supplied by a registered row manager. getCount asks the manager to turn the data count into a
 * row count. getView builds a row frame once, with one inflated item view per column placed by
 * left margin. On every call it binds the row's data items to those views and hides the views that
 * run past the end of the data. registerRowManager must be called, and the manager initialised,
 * before rows exist; until then the list shows no rows.
 */
package android.taobao.datalogic;

import android.content.Context;
import android.taobao.common.dataobject.ItemDataObject;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import java.util.List;

public abstract class ExpandableListAdapter extends ListBaseAdapter {

    private RichListRowManager mListRowManager;
    private Context mContext;

    public ExpandableListAdapter(Context c, int layoutId) {
        super(c, layoutId);
        init(c);
    }

    public ExpandableListAdapter(Context c, int layoutId, List<?> dataList) {
        super(c, layoutId, dataList);
        init(c);
    }

    private void init(Context c){
        mContext = c;
    }

    public void registerRowManager(RichListRowManager mng){
        mListRowManager = mng;
    }
    
	@Override
	public int getCount() {
		// Reporting zero rows keeps getView from running before a manager is ready.
		if(mListRowManager==null||!mListRowManager.isInited())return 0;
		return mListRowManager.getListRowCount(super.getCount());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
		// The row frame and its item views are created once per recycled row; after that only
		// binding runs.
		if(convertView==null){
		    
			FrameLayout rowLayout = new FrameLayout(mContext);
			rowLayout.setPadding(mListRowManager.getRealRowPadding(), 0, mListRowManager.getRealRowPadding(), 0);
			int realrowItemCount = mListRowManager.getListItemCountOfRow();
			
			for (int i = 0; i < realrowItemCount; ++i) {
			    
				View itemView = mInflater.inflate(mResource,null,false);

				// an item height of 0 means the item wraps its content
				int itemViewHeight;
				if(mListRowManager.getItemHeight() == 0){
					itemViewHeight = itemView.getMeasuredHeight();
				}else{
					itemViewHeight = mListRowManager.getItemHeight();
				}

				FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(mListRowManager.getRealItemWidth(),itemViewHeight);
				lparam.gravity = Gravity.LEFT;
				// Items are placed by left margin; e.g. item width 100 and column spacing 10 put
				// the item at index 2 at 2*100 + 2*10 = 220.
				lparam.leftMargin = mListRowManager.getRealItemWidth() * i + mListRowManager.getColumnSpacing() * i;
				
				itemView.setLayoutParams(lparam);
                
				ViewHolder itemHolder = view2Holder(itemView);
				itemView.setTag(itemHolder);
				if(mListRowManager.getItemHeight() == 0){
					// Passing 0 for both measure specs measures unconstrained, so the measured
					// height is the content's natural height.
					itemView.measure(0, 0);
					lparam.height = itemView.getMeasuredHeight();
				}

				rowLayout.addView(itemView);
				// Each new holder is also kept in the shared holders list.
				holders.add(itemHolder);
			}
			AbsListView.LayoutParams listLpm = new AbsListView.LayoutParams(
			        FrameLayout.LayoutParams.FILL_PARENT, mListRowManager.getItemHeight() > 0 ? mListRowManager.getItemHeight() : FrameLayout.LayoutParams.WRAP_CONTENT);
			rowLayout.setLayoutParams(listLpm);
			
			convertView = rowLayout;
			
		}
		
		ViewGroup rowLayout = (ViewGroup)convertView;
		
		int rowItemCount = mListRowManager.getListItemCountOfRow();
		// Data index of the row's first slot; each following slot takes the next index.
		int dataIndex = mListRowManager.getRawPosition(position);
		
		for(int i = 0; i < rowItemCount; ++i){
		    
			View itemView = rowLayout.getChildAt(i);
			
			if(dataIndex<mData.size()){
				ViewHolder itemHolder = (ViewHolder)itemView.getTag();

				ItemDataObject ido = (ItemDataObject) mData.get(dataIndex);
				
				// Skips rebinding when the holder already shows this same object and it reports no
				// change; the view is still made visible, since a recycled row may have hidden it.
				if (itemHolder.bindedDo == ido && !ido.isChanged()) {
					dataIndex++;
					itemView.setVisibility(View.VISIBLE);
					continue; // data object is no change,so do not need to refresh
				}
				
				itemHolder.bindedDo = ido;
				itemView.setVisibility(View.VISIBLE);
				bindView(itemHolder, ido);
			}else{
				// Slots past the end of the data, such as in a short last row, are hidden rather
				// than removed so the row keeps its layout.
				itemView.setVisibility(View.GONE);
			}
			dataIndex++;
		}
		return convertView;
	}
}
