/*
 * Binds a list of area items to recycled list rows, each showing the item text, a selected marker
 * and an extra marker used by the item whose query is "root". Row styling depends on two ids set
 * from outside through the setters. An item whose query matches the last selected id, or failing
 * that the current id, gets the style color and a visible selected marker. The root item otherwise
 * gets its extra marker in the style color, and every other item gets the plain color. The setters
 * only store the ids, so they affect only rows bound afterwards.
 */
package com.taobao.tao.sku.presenter.area.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.android.sku.R;
import com.taobao.tao.sku.uimodel.AreaNewItemVO;
import com.taobao.tao.sku.util.SkuUtils;

import java.util.List;

public class AreaAdapter extends BaseAdapter {

  /**
   * Caches the three text views of a row so a recycled row can skip findViewById.
   */
  static class ViewHolder {
    TextView mName;
    TextView mSelected;
    TextView mOtherIcon;
  }

  /**
   * Reassigned on every getView call, so it refers to the row being bound only during that call.
   */
  private ViewHolder holder;
  /**
   * Query value that marks the root item, the one that can show the extra marker.
   */
  private final String root = "root";
  private List<AreaNewItemVO> mInfos = null;
  private Context mContext = null;
  /**
   * An empty value means this id highlights nothing, because getView checks isEmpty before
   * comparing.
   */
  private String currentAreaId = "";
  private String lastSelectedAreaId = "";
  private final LayoutInflater inflater;

  public AreaAdapter(final Context context, final List<AreaNewItemVO> infos) {
          mInfos = infos;
          mContext = context;
          inflater = LayoutInflater.from(context);

  }

  @Override
  public int getCount() {
          // A null list counts as zero rows.
          return mInfos == null ? 0 : mInfos.size();
  }

  @Override
  public Object getItem(final int position) {
          // Positions at or past the size give null; for example, with three items, position 3
          // returns null.
          return (!mInfos.isEmpty() && position < mInfos.size()) ? mInfos
                          .get(position) : null;
  }

  @Override
  public long getItemId(final int position) {
          return position;
  }

  @Override
  public View getView(final int position, View v, final ViewGroup parent) {

          if (v == null) {
                  // Inflated without a parent, so the row is not attached here; the list attaches
                  // the returned view.
                  v = inflater.inflate(R.layout.taosku_area_list_item, null);
                  holder = new ViewHolder();
                  holder.mName = (TextView) v
                                  .findViewById(R.id.taosku_area_list_item_title);
                  holder.mSelected = (TextView) v
                                  .findViewById(R.id.taosku_area_list_item_selected);
                  holder.mOtherIcon = (TextView) v
                                  .findViewById(R.id.taosku_area_list_item_other);
                  // The tag keeps the holder so the else branch can reuse it when this view comes
                  // back for recycling.
                  v.setTag(holder);

          } else {
                  holder = (ViewHolder) v.getTag();
          }

          final AreaNewItemVO temp = mInfos.get(position);

          // Non-root rows hide the extra marker here; the root row shows it only in the final else
          // branch.
          if (!root.equals(temp.query)) {
                  holder.mOtherIcon.setVisibility(View.GONE);
          }


          // The last selected id is checked first and the current id second, and both branches
          // apply the same styling. An item matching either id is highlighted.
          if (!TextUtils.isEmpty(lastSelectedAreaId)
                          && lastSelectedAreaId.equals(temp.query)) {
                  holder.mSelected.setVisibility(View.VISIBLE);
                  holder.mSelected.setTextColor(SkuUtils
                                  .getCurrentStyleColor(mContext));
                  holder.mName.setTextColor(SkuUtils
                                  .getCurrentStyleColor(mContext));
          } else if (!TextUtils.isEmpty(currentAreaId)
                          && currentAreaId.equals(temp.query)) {
                  holder.mSelected.setVisibility(View.VISIBLE);
                  holder.mSelected.setTextColor(SkuUtils
                                  .getCurrentStyleColor(mContext));
                  holder.mName.setTextColor(SkuUtils
                                  .getCurrentStyleColor(mContext));
          } else {
                  // An unmatched root row shows the extra marker instead of the selected marker,
                  // both in the style color.
                  if(root.equals(temp.query)){
                          holder.mOtherIcon.setVisibility(View.VISIBLE);
                          holder.mOtherIcon.setTextColor(SkuUtils.getCurrentStyleColor(mContext));
                          holder.mName.setTextColor(SkuUtils.getCurrentStyleColor(mContext));
                  }else{
                  holder.mName.setTextColor(mContext.getResources().getColor(R.color.taosku_6));
                  }
                  // Every unmatched row hides the selected marker, so a recycled row that was
                  // highlighted before loses it.
                  holder.mSelected.setVisibility(View.GONE);
          }
         
          holder.mName.setText(temp.text);

          return v;
  }
  

  /**
   * Stored only; it takes effect on rows bound from now on.
   */
  public void setCurrentAreaId(final String currentAreaId) {
          this.currentAreaId = currentAreaId;
  }

  public void setLastSelectedAreaId(final String lastSelectedAreaId) {
          this.lastSelectedAreaId = lastSelectedAreaId;
  }

}
