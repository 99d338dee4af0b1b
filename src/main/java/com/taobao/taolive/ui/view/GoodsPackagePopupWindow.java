/*
 * Popup listing package products, newest first, with a per-row icon that reports the product id to
 * a listener. onCreateContentView builds the ListView and its adapter. setProductList and
 * addProduct change the shared mProductList, notify the adapter and resize the list to at most
 * four rows. showPackage opens the popup only when the list is non-empty; otherwise it shows a
 * toast. The adapter must already exist (onCreateContentView has run) before products are set or
 * added.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.tao.util.DensityUtil;
import com.taobao.taolive.R;
import com.taobao.taolive.ui.model.Product;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;

public class GoodsPackagePopupWindow extends BasePopupWindow {

    private ListView mListView;
    private ProductListAdapter mListAdapter;
    private ArrayList<Product> mProductList;

    /**
     * Optional; when it is null, clicks on the collect icon are ignored.
     */
    private IOnCartClickListener mOnCartClickListener;

    public interface IOnCartClickListener {
        void onClick(View v, long itemId);
    }

    public GoodsPackagePopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.taolive_goods_package_popupwindow, null);
        mListView = (ListView) view.findViewById(R.id.listview);
        mListAdapter = new ProductListAdapter();
        mListView.setAdapter(mListAdapter);
        return view;
    }

    public void setOnCartClickListener(IOnCartClickListener listener) {
        mOnCartClickListener = listener;
    }

    public void setProductList(ArrayList<Product> productList) {
        if (productList != null) {
            // Keeps the caller's list reference; a null argument is ignored and leaves the current
            // list in place.
            mProductList = productList;
            mListAdapter.notifyDataSetChanged();
            updateListHeight();
        }
    }

    public void addProduct(Product product) {
        if (mProductList == null) {
            mProductList = new ArrayList<Product>();
        }
        // Inserting at index 0 puts the newest product at the top.
        mProductList.add(0, product);
        mListAdapter.notifyDataSetChanged();
        updateListHeight();
    }

    private void updateListHeight() {
        // Each row is 93 dp; the height counts at most 4 rows plus 3 dp. Two products give 189 dp;
        // six products give 375 dp, and the rest scroll.
        int height = DensityUtil.dip2px(getContext(), 93);
        int count = mProductList.size() > 4 ? 4 : mProductList.size();
        height = count * height + DensityUtil.dip2px(getContext(), 3);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mListView.setLayoutParams(p);
    }

    public void showPackage() {
        // Either a null list or an empty list leads to the toast rather than an empty popup.
        if (mProductList != null && mProductList.size() > 0) {
            show();
        } else {
            Toast.makeText(getContext(), R.string.taolive_product_empty, Toast.LENGTH_SHORT).show();
        }
    }

    class ProductListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProductList != null ? mProductList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // No item objects or stable ids are exposed; rows are read straight from mProductList
            // by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.taolive_goodspackage_item, null);
                holder = new ViewHolder();
                holder.mImage = (TUrlImageView) convertView.findViewById(R.id.taolive_goods_item_image);
                holder.mTitle = (TextView) convertView.findViewById(R.id.taolive_goods_item_title);
                holder.mPrice = (TPriceTextView) convertView.findViewById(R.id.taolive_goods_item_price);
                holder.mIconCollect = (TIconFontTextView) convertView.findViewById(R.id.taolive_goods_item_collect_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The product is read by position on every bind, so a recycled row always shows the
            // current entry.
            final Product product = mProductList.get(position);
            holder.mImage.setImageUrl(product.img);
            holder.mTitle.setText(product.title);
            holder.mPrice.setPrice(product.price);
            // The click listener is set again on every bind, so a reused row reports the id of the
            // product it now shows, not the one it showed earlier.
            holder.mIconCollect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnCartClickListener != null) {
                        mOnCartClickListener.onClick(v, product.id);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            public TUrlImageView mImage;
            public TextView mTitle;
            public TPriceTextView mPrice;
            public TIconFontTextView mIconCollect;
        }
    }
}
