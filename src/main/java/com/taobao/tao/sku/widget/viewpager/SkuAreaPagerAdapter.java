/*
 * Adapts a list of ListView pages to a ViewPager, using each ListView itself as the page key, so
 * isViewFromObject is an identity check. instantiateItem attaches the page at a position, and
 * destroyItem detaches it. Failures in either are logged and swallowed.
 */
package com.taobao.tao.sku.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taobao.android.detail.protocol.utils.LogUtils;

import java.util.List;

/**
 * SKU地点拓展ViewPager适配器
 */
public class SkuAreaPagerAdapter extends PagerAdapter {
    private static final String TAG = "SkuAreaPagerAdapter";
    private List<ListView> datas;

    public SkuAreaPagerAdapter(List<ListView> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Replaces the pages without notifying the pager; getCount reads the new list on its next
     * call.
     */
    public void setDatas(List<ListView> datas){
        this.datas = datas;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        try{
            // An out-of-range position, or a ListView that already has a parent, throws and is
            // only logged. The method then returns null in the first case and the unattached view
            // in the second.
            view = datas.get(position);
            ((ViewPager) container).addView(view);
        }catch (Exception e){
            LogUtils.Logd(TAG,"instantiateItem error!");
        }
        return view;
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        try{
            // This overload looks the page up by position in the current list, so it removes
            // whatever view now sits at that index.
            View view = datas.get(position);
            if(container instanceof ViewGroup){
                ((ViewGroup) container).removeView(view);
            }
        }catch (Exception e){
            LogUtils.Logd(TAG,"destroyItem error!");
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The view is taken from object, not looked up by position in the current list.
            View view = (View) object;
            container.removeView(view);
        }catch (Exception e){
            LogUtils.Logd(TAG,"destroyItem error!");
        }
    }

}
