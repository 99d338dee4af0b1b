/*
 * Fills a home-feed row of two titled blocks, each with up to six clickable text tags, from a
 * TmsTextItem, and sends tag clicks to the adapter. The constructor caches the two title views and
 * the twelve tag views in the order of textViewIds. bindDataToHolder writes titles and tag texts
 * into those views and records each shown tag in hrefs. The shared click listener maps a clicked
 * view back to its hrefs entry by the view's position in textViewIds, then logs a statistics
 * event, sets next-page properties and opens the tag's href.
 */
package com.taobao.ishopping.adapter.viewholder.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.adapter.HomeGoodsRecyclerLayoutAdapter;
import com.taobao.ishopping.adapter.model.IDataBlock;
import com.taobao.ishopping.adapter.viewholder.IDataBinder;
import com.taobao.ishopping.service.pojo.index.list.HomeBaseItem;
import com.taobao.ishopping.service.pojo.index.list.TmsTextItem;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class TmsTextViewHolder extends RecyclerView.ViewHolder implements IDataBinder {
    /**
     * Order matters: position i here is also the position of the matching view in items and of its
     * tag in hrefs, which is how onClick turns a view id into a tag index.
     */
    private final List<Integer> textViewIds = Arrays.asList(
            R.id.item11, R.id.item12, R.id.item13, R.id.item14, R.id.item15, R.id.item16,
            R.id.item21, R.id.item22, R.id.item23, R.id.item24, R.id.item25, R.id.item26);
    public final List<TextView> titles = new ArrayList<TextView>(2);
    public final List<TextView> items = new ArrayList<TextView>(12);
    /**
     * Rebuilt on every bind, so it holds exactly the tags currently shown, in view order.
     */
    public final List<TmsTextItem.TextTag> hrefs = new ArrayList<TmsTextItem.TextTag>(12);
    private HomeGoodsRecyclerLayoutAdapter mAdapter;

    @Override
    public void bindDataToHolder(IDataBlock data) {
        // A block that is not a TmsTextItem fails with ClassCastException here or in the cast
        // below.
        bindDataToHolder((HomeBaseItem) data);
    }

    public TmsTextViewHolder(View v, HomeGoodsRecyclerLayoutAdapter adapter) {
        super(v);
        mAdapter = adapter;
        TextView item;
        item = (TextView) v.findViewById(R.id.title1);
        titles.add(item);

        item = (TextView) v.findViewById(R.id.title2);
        titles.add(item);

        for (int i = 0; i < textViewIds.size(); i++) {
            item = (TextView) v.findViewById(textViewIds.get(i));
            items.add(item);
        }
    }

    public void bindDataToHolder(HomeBaseItem data) {
        TmsTextItem item = (TmsTextItem) data;
        List<TmsTextItem.TmsTextData> textDatas = item.getData();
        // Tags fill the views in sequence across blocks rather than per block. With 4 tags in
        // block one and 3 in block two, block one uses item11 to item14 and block two uses item15,
        // item16 and item21.
        int blockSize = textDatas.size() <= 2 ? textDatas.size() : 2;
        int pos = 0;
        // Everything is reset first because the holder is reused, and views this bind does not
        // reach would otherwise keep the text and listener of an earlier row.
        hrefs.clear();
        for (TextView title : titles) {
            title.setText("");
        }
        for (TextView textView : items) {
            textView.setText("");
            textView.setOnClickListener(null);
        }
        for (int i = 0; i < blockSize; i++) {
            TmsTextItem.TmsTextData txtdata = textDatas.get(i);
            titles.get(i).setText(txtdata.getTitle());
            List<TmsTextItem.TextTag> tags = txtdata.getTags();
            int tagSize = tags.size() > 6 ? 6 : tags.size();
            for (int j = 0; j < tagSize; j++) {
                TmsTextItem.TextTag tag = tags.get(j);
                hrefs.add(tag);
                TextView textView = items.get(pos);
                textView.setText(tag.getText());
                textView.setOnClickListener(itemClickListener);
                pos++;
            }
        }
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = textViewIds.indexOf(v.getId());
            // The id is always found, since only views in items get this listener; the bound check
            // keeps hrefs.get within the tags bound now.
            if (index < hrefs.size()) {
                txtCategorySetupTBS(index);
                CommonUtil.updateNextPageProperties(String.format("a310p.7936934.categoryword.%s", index), null);
                String url = hrefs.get(index).getHref();
                mAdapter.goToHybridDefault(url);
            }
        }
    };

    private void txtCategorySetupTBS(int index) {
        TmsTextItem.TextTag tag = hrefs.get(index);
        String catId = null, tagId = null;
        String name = tag.getText();
        try {

            // Reads catId and tagId from the href's query string, and a later duplicate parameter
            // overwrites an earlier one. A null or malformed href throws, the trace is printed and
            // no event is sent.
            URI uri = new URI(tag.getHref());
            List<NameValuePair> pairs = URLEncodedUtils.parse(uri, "UTF-8");
            for (NameValuePair pair : pairs) {
                if ("catId".equals(pair.getName())) {
                    catId = pair.getValue();
                } else if ("tagId".equals(pair.getName())) {
                    tagId = pair.getValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // A missing parameter prints as null. For example, tag text Shoes at index 3 with href
        // query catId=5 logs CategoryWord3 with catId=5,tagId=null,name=Shoes.
        TBS.Adv.ctrlClicked("Page_Guang_Guang", CT.Button, "CategoryWord" + index, String.format("catId=%s,tagId=%s,name=%s", catId, tagId, name));
    }
}
