/*
 * Binds a two-group word block: each group has a title and up to six text tags, and the tags are
 * shown in twelve text views filled in one running sequence. Binding blanks every view and
 * rebuilds hrefs in that same sequence, so a clicked view's position in textViewIds is its index
 * into hrefs. A click logs the tag's catId, tagId and text, then asks the adapter to open the
 * tag's link.
 */
package com.taobao.ishopping.main.ui.recommend.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.CommonUtil;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.StringUtil;
import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.ui.recommend.HomeGoodsRecyclerLayoutAdapter;
import com.taobao.ishopping.main.ui.recommend.bean.HomeBaseItem;
import com.taobao.ishopping.main.ui.recommend.bean.IDataBlock;
import com.taobao.ishopping.main.ui.recommend.bean.TmsTextItem;
import com.taobao.statistic.CT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 3*2文字类型viewholder，用这个类型
public class TmsTextViewHolder extends RecyclerView.ViewHolder implements IDataBinder {

    /**
     * Six views per row, in the order the bind loop fills them and the click listener looks them
     * up.
     */
    private final List<Integer> textViewIds = Arrays.asList(R.id.item11, R.id.item12, R.id.item13, R.id.item14, R.id.item15, R.id.item16,
            R.id.item21, R.id.item22, R.id.item23, R.id.item24, R.id.item25, R.id.item26);

    public final List<TextView> titles = new ArrayList<>(2);
    public final List<TextView> items = new ArrayList<>(12);

    /**
     * Holds each bound tag in display order; both click lookup and tracking read the tag from here
     * by view position.
     */
    public final List<TmsTextItem.TextTag> hrefs = new ArrayList<>(12);

    /**
     * The argument must be a TmsTextItem, or the cast in the typed overload throws.
     */
    @Override
    public void bindDataToHolder(IDataBlock itemBlock) {
        bindDataToHolder((HomeBaseItem) itemBlock);
    }

    private HomeGoodsRecyclerLayoutAdapter mAdapter;

    public TmsTextViewHolder(View rootView, HomeGoodsRecyclerLayoutAdapter adapter) {
        super(rootView);

        this.mAdapter = adapter;

        TextView text = (TextView) rootView.findViewById(R.id.title1);
        titles.add(text);
        text = (TextView) rootView.findViewById(R.id.title2);
        titles.add(text);

        for(int i=0; i<textViewIds.size(); ++i) {
            text = (TextView) rootView.findViewById(textViewIds.get(i));
            items.add(text);
        }
    }

    public void bindDataToHolder(HomeBaseItem itemBlock) {
        TmsTextItem block = (TmsTextItem) itemBlock;
        List<TmsTextItem.TmsTextData> data = block.getData();
        // Only the first two groups are shown; further groups are ignored.
        int len = data.size() > 2 ? 2 : data.size();

        // Runs across both groups without resetting, so tags pack from the first view: with 4 tags
        // in group one, group two starts at item15, not item21.
        int index = 0;
        hrefs.clear();
        // Blanking all views first removes text left over from an earlier bind of this recycled
        // holder.
        for (TextView title : titles) title.setText("");
        for (TextView item : items) item.setText("");
        for(int i=0; i<len; ++i) {
            TmsTextItem.TmsTextData txtdata = data.get(i);
            titles.get(i).setText(txtdata.getTitle());
            List<TmsTextItem.TextTag> tags = txtdata.getTags();
            // Each group shows at most six tags, which together with two groups keeps index within
            // the twelve views.
            int subsize = tags.size() > 6 ? 6 : tags.size();

            for(int j=0; j<subsize; ++j) {
                TmsTextItem.TextTag tag = tags.get(j);
                hrefs.add(tag);
                TextView textView = items.get(index++);
                textView.setText(tag.getText());
                textView.setOnClickListener(itemClickListener);
            }

        }

    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int index = textViewIds.indexOf(v.getId());
            // Views filled in an earlier bind keep their listener after being blanked; this check
            // ignores taps on any view past the current tag count.
            if(index < hrefs.size()) {
                // Tracking runs before navigation and catches its own parse errors, so a bad link
                // still opens.
                txtCategorySetupTBS(index);
                CommonUtil.updateNextPageProperties(String.format("a310p.7936934.categoryword.%s", index), null);
                String url = hrefs.get(index).getHref();
                mAdapter.goToHybridDefault(url);

            }
        }
    };

    /**
     * Reports a word click using the query parameters of the tag's link; if parsing throws,
     * nothing is logged.
     */
    private void txtCategorySetupTBS(int index) {
        TmsTextItem.TextTag tag = hrefs.get(index);

        String catId = null;
        String tagId = null;
        try {
            Map<String, String> params = StringUtil.getUrlParams(MiniCommonUtil.verifyUri(tag.getHref()));
            Iterator<Map.Entry<String, String>> itor = params.entrySet().iterator();
            while (itor.hasNext()) {
                Map.Entry<String, String> entry = itor.next();
                if ("catId".equals(entry.getKey())) {
                    catId = entry.getValue();

                } else if ("tagId".equals(entry.getKey())) {
                    tagId = entry.getValue();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Always lists all three fields, so a missing id is written as null:
        // "catId=null,tagId=7,name=Bags".
        String args = String.format("catId=%s,tagId=%s,name=%s",catId,tagId,tag.getText());
        String key = "CategoryWord";
        String pageName = "Page_Guang_Guang";
        // The logged control name is CategoryWord followed by the view index, e.g. CategoryWord5.
        UserTracker.ctrlClicked(pageName, CT.Button, key+index, args);
    }


}
