/*
 * Binds one home-feed block to a grid of image views, and for type 4 also a trailing banner, based
 * on the public itemType. Binding refills hrefs and names in slot order, so a slot's view position
 * matches the list index. Click listeners map the clicked view back to that index, log the click
 * with the catId and tagId parsed from the link, then ask the adapter to open the link. itemType
 * has to be set before binding, since any other value leaves only emptied lists.
 */
package com.taobao.ishopping.main.ui.recommend.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.CommonUtil;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.StringUtil;
import com.taobao.ishopping.common.view.AutoResizeImageView;
import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.ui.recommend.HomeGoodsRecyclerLayoutAdapter;
import com.taobao.ishopping.main.ui.recommend.bean.HomeBaseItem;
import com.taobao.ishopping.main.ui.recommend.bean.IDataBlock;
import com.taobao.ishopping.main.ui.recommend.bean.TmsImageItemInList;
import com.taobao.ishopping.main.ui.recommend.bean.TmsImageItemStandalone;
import com.taobao.statistic.CT;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 分类(图文)和单图viewholder，用这个类型表示
public class ImageTextViewHolder extends RecyclerView.ViewHolder implements IDataBinder {
    
    /**
     * Order matters: a view's position here is the index the click listeners use in hrefs and
     * names.
     */
    private final List<Integer> imgIds = Arrays.asList(R.id.img1,R.id.img2,R.id.img3,R.id.img4,R.id.img5,R.id.img6,R.id.img7,R.id.img8, R.id.banner_end);
    private final int[] txtIds = {R.id.txt1,R.id.txt2,R.id.txt3,R.id.txt4,R.id.txt5,R.id.txt6,R.id.txt7,R.id.txt8};

    /**
     * Refilled on every bind, one entry per bound slot, so their size limits which taps are
     * handled.
     */
    public List<String> hrefs = new ArrayList<>(9);
    public List<String> names = new ArrayList<>(9);

    /**
     * Only views actually found in the layout are kept, so a layout with fewer slots gives a
     * shorter list.
     */
    public List<TUrlImageView> images = new ArrayList<>(9);
    public List<TextView> texts = new ArrayList<>(8);
    public final AutoResizeImageView banner;

    private HomeGoodsRecyclerLayoutAdapter mAdapter;

    // 1: 图文分类列表, 4: 单图
    public int itemType;

    /**
     * Generic entry point; the block must really be a HomeBaseItem of the kind itemType expects,
     * or the casts throw.
     */
    @Override
    public void bindDataToHolder(IDataBlock itemBlock) {
        bindDataToHolder((HomeBaseItem) itemBlock);
    }

    public ImageTextViewHolder(View rootView,HomeGoodsRecyclerLayoutAdapter adapter) {
        super(rootView);
        this.mAdapter = adapter;
        for(int i=0; i<imgIds.size(); ++i) {
            TUrlImageView imageView = (TUrlImageView) rootView.findViewById(imgIds.get(i));
            if(imageView != null)
                images.add(imageView);
        }

        for(int i=0; i<txtIds.length; ++i) {
            TextView textview = (TextView) rootView.findViewById(txtIds[i]);
            if(textview != null)
                texts.add(textview);
        }

        banner = (AutoResizeImageView) rootView.findViewById(R.id.banner_end);
    }

    public void bindDataToHolder(HomeBaseItem itemBlock) {
        // Clearing first drops entries from a previous, possibly longer, bind of this recycled
        // holder.
        hrefs.clear();
        names.clear();

        if(itemType == 1) {
            TmsImageItemInList block = (TmsImageItemInList) itemBlock;
            List<TmsImageItemInList.TmsCat> urls = block.getData().getCats();
            // Category lists fill at most six slots: for example 10 categories bind slots 0 to 5
            // and the other four are dropped.
            int size = urls.size() > 6 ? 6 : urls.size();
            for(int i=0; i<size; ++i) {
                String imgurl = MiniCommonUtil.urlAddHttp(urls.get(i).getImg());
                // Without a URL the view's image is cleared, but the text, link and listener are
                // still set.
                images.get(i).setImageUrl(imgurl);
                texts.get(i).setText(urls.get(i).getText());

                hrefs.add(urls.get(i).getHref());
                names.add(urls.get(i).getText());
                images.get(i).setOnClickListener(imagesInListClickListener);
            }

        } else if(itemType == 4) {
            TmsImageItemStandalone block = (TmsImageItemStandalone) itemBlock;
            List<TmsImageItemStandalone.ImageItem> urls = block.getItems();
            // Standalone images fill up to eight slots, so a block with 3 items binds slots 0 to
            // 2.
            int size = urls.size() > 8 ? 8 : urls.size();
            for(int i=0; i<size; ++i) {
                String imgurl = MiniCommonUtil.urlAddHttp(urls.get(i).getImg());
                images.get(i).setImageUrl(imgurl);
                texts.get(i).setText(urls.get(i).getText());

                hrefs.add(urls.get(i).getHref());
                names.add(urls.get(i).getText());
                images.get(i).setOnClickListener(imageStandaloneClickListener);
            }

            // The block is stored as the banner's tag so the shared banner listener can read its
            // link at click time.
            if(block.getBanner() != null) {
                String bannerurl = MiniCommonUtil.urlAddHttp(block.getBanner().getImg());
                // A null banner URL leaves whatever image the view already showed.
                if (bannerurl != null)
                    banner.setImageUrl(bannerurl);

                banner.setTag(block);
                banner.setOnClickListener(bannerClickListener);
            } else {
                // Clearing both the tag and the listener keeps a recycled banner from opening the
                // previous block's link.
                banner.setTag(null);
                banner.setOnClickListener(null);
            }
        }

    }


    View.OnClickListener imagesInListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = imgIds.indexOf(v.getId());
            // Listeners stay on slots beyond the current item count after a rebind, so this skips
            // them: after binding 3 items, a tap on img5 gives index 4, which is not below 3, so
            // nothing happens.
            if (index < hrefs.size()) {
                CommonUtil.updateNextPageProperties(String.format("a310p.7936934.categoryicon.%s", index), null);
                imageCategorySetupTBS(1, index);
                String url = hrefs.get(index);
                mAdapter.goToHybridDefault(url);
            }
        }
    };

    View.OnClickListener imageStandaloneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = imgIds.indexOf(v.getId());
            if (index < hrefs.size()) {
                CommonUtil.updateNextPageProperties(String.format("a310p.7936934.categoryicon.%s", index), null);
                // Same as the list listener except that it passes type 4 to the tracking call.
                imageCategorySetupTBS(4, index);
                String url = hrefs.get(index);
                mAdapter.goToHybridDefault(url);
            }
        }
    };


    View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the block stored by bindDataToHolder; a null tag means no banner was bound.
            TmsImageItemStandalone block = (TmsImageItemStandalone) v.getTag();
            if(block != null) {
                mAdapter.goToHybridDefault(block.getBanner().getHref());
            }
        }
    };

    /**
     * Called before navigation, and it catches its own parse failures, so a bad link skips only
     * the tracking call and the caller still opens the URL.
     */
    private void imageCategorySetupTBS(int type,int index) {

        String catId = null;
        String tagId = null;
        try {
            String url = hrefs.get(index);
            // Takes the last catId and tagId query values found; any other parameters are ignored.
            Map<String, String> params = StringUtil.getUrlParams(MiniCommonUtil.verifyUri(url));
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

        String name = names.get(index);

        // Joins the present fields with commas: catId=12 with no tagId and the name Shoes gives
        // "catId=12,name=Shoes", and with neither id it gives just "name=Shoes".
        StringBuilder sb = new StringBuilder();
        if(catId != null)
            sb.append(String.format("catId=%s",catId));
        if(tagId != null){
            if(sb.length() > 0)
                sb.append(",");
            sb.append(String.format("tagId=%s",tagId));
        }
        if(sb.length() > 0)
            sb.append(",");
        sb.append(String.format("name=%s",name));

        String args =  sb.toString();
        String key = "CategoryIcon";
        String pageName = "Page_Guang_Guang";

        // The control name adds the slot index to the key, so slot 2 is logged as CategoryIcon2.
        UserTracker.ctrlClicked(pageName, CT.Button, key+index, args);
        LogTimber.e("imageCategorySetupTBS args:" + args);

    }

}
