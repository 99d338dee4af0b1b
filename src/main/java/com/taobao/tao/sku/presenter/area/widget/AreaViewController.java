/*
 * Drives a step-by-step region picker. Each level has its own ListView page in a SkuViewPager and
 * a matching title tab in a horizontal strip, kept in two parallel lists indexed by level. A click
 * on a list item marks it and trims any deeper pages. For a leaf item, it then reports the earlier
 * tabs' joined names plus the chosen item to OnAreaSelectedListener; otherwise it asks
 * AreaPresenter for the next level. New level data comes in through init, which relies on
 * mCurrentLevel set by setIndex, and swiping pages or tapping a tab moves mCurrentLevel and
 * redraws the tab strip.
 */
package com.taobao.tao.sku.presenter.area.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.detail.protocol.utils.LogUtils;
import com.taobao.android.detail.sdk.utils.ColorUtils;
import com.taobao.android.sku.R;
import com.taobao.tao.sku.presenter.area.AreaPresenter;
import com.taobao.tao.sku.uimodel.AreaNewItemVO;
import com.taobao.tao.sku.util.SkuUtils;
import com.taobao.tao.sku.widget.viewpager.SkuAreaPagerAdapter;
import com.taobao.tao.sku.widget.viewpager.SkuViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区逐级选择组件
 */
public class AreaViewController implements Handler.Callback, AdapterView.OnItemClickListener {
     /**
      * One ListView per level, where the list index equals the level; kept in step with
      * mSectionViews, since both grow in processView and shrink in backToIndex.
      */
     private List<ListView> mSectionLists = new ArrayList<ListView>();
     private Context mContext;
     private AreaPresenter mAreaPresenter;
     private ViewGroup mViewParent;
     private SkuViewPager mSkuViewPager ;
     private OnAreaSelectedListener mAreaSellectedListener;
     private LinearLayout mTextViews;
     private View mLine;

     private SkuAreaPagerAdapter mSkuAdapter;
     /**
      * Page list for mCurrentLevel; setCurrentData re-points it, and both onItemClick and
      * setCurrentAreaData act only on it.
      */
     private ListView mListView = null;
     private List<AreaListTitleView> mSectionViews = new ArrayList<AreaListTitleView>();
     /**
      * Level shown and edited now; it can be set from outside by setIndex, by a page swipe or by a
      * tab tap.
      */
     private int mCurrentLevel = 0;

     /**
      * Tab height in pixels, 48 density-scaled units floored, e.g. density 3 gives 144 px; the
      * underline below uses 3 units, 9 px at the same density.
      */
     public static int SECTION_HEIGHT = (int) Math.floor((CommonUtils.screen_density * 48));
     public static int SECTION_BOTTOM_HEIGHT = (int) Math.floor((CommonUtils.screen_density * 3));
     /**
      * Static, so every instance shares the color last read by any constructor; tab text,
      * underline and the "请选择" label use it.
      */
     public static int highlightedColor = 0;

     /**
      * Item chosen on the previous level; its text labels the tab one level above the current one,
      * and its query seeds the list selection.
      */
     private AreaNewItemVO mAreaNewItemVO;
     /**
      * Set on the first accepted item click so further clicks are ignored until init or
      * setMulClick clears it.
      */
     private boolean isMulClick = false;

	 /**
	  * Fallback id marked as selected when no parent item or an empty query is given.
	  */
	 private String normalAreaId="";
	
	// 上一次列表点中的ID
    private String lastSelectedId = "";

     public interface OnAreaSelectedListener {
         void onSellected(String preAreaNames, String areaName, String areaId);
     }

     public AreaViewController(ViewGroup parentView, AreaPresenter presenter) {
         mAreaPresenter = presenter;
         // The presenter must be non-null here, as it is dereferenced before anything else.
         normalAreaId = mAreaPresenter.getNormalAreaId();
         mViewParent = parentView;
		 mViewParent.setBackgroundColor(Color.WHITE);
         mContext = parentView.getContext();
         highlightedColor = SkuUtils.getCurrentStyleColor(mContext);
         mTextViews = (LinearLayout) mViewParent.findViewById(R.id.taosku_area_list_areas);
         mLine = mViewParent.findViewById(R.id.taosku_area_list_areas_line) ;
         mSkuViewPager = (SkuViewPager)mViewParent.findViewById(R.id.taosku_area_list_viewpager) ;
         mCurrentLevel = 0 ;
         // At level 0 with no pages yet, this creates the first page and tab and builds the pager
         // adapter, since mSkuAdapter is still null.
         processView(false);
         initEvent();
     }



    private void initEvent(){

        // Registered after the first processView, so that initial setCurrentItem does not reach
        // this listener.
        mSkuViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A swipe is treated as going back: mListView moves to the shown page and its tab
                // is highlighted without relabelling.
                setCurrentData(i, true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


     /**
      * 用新一级的数据刷新当前弹层
      */
     public void init(final List<AreaNewItemVO> data, final AreaNewItemVO areaNewItemVO) {
         // Skips when the level points beyond one past the last page or there is no data, so the
         // view keeps its previous page.
         if (mCurrentLevel > mSectionLists.size() || data == null
                 || data.size() == 0)
             return;// 无数据，无需显示更多弹层
         int page_count = mSectionLists.size();
         boolean isBack = false;
         // Deeper pages exist beyond the current level, e.g. three pages while at level 1 gives 2
         // > 1, so the pager adapter is rebuilt instead of updated.
         if ((page_count - 1) > mCurrentLevel) {
             isBack = true;
         }
         // Re-enables item clicks, which onItemClick disabled while this level's data was being
         // fetched.
         isMulClick = false;
         mAreaNewItemVO = areaNewItemVO;
         processView(isBack);
         setCurrentAreaData(data);
     }

     /**
      * Must run before init for a new level to get a page, because processView only adds one when
      * the level equals the page count.
      */
     public void setIndex(int level) {
         mCurrentLevel = level;
     }
	  
	 public void setLastSelectedId(final String lastSelectedId){
        this.lastSelectedId = lastSelectedId;
     }
     

     /**
      * A fresh adapter is built each call; the marked id is the parent item's query, or
      * normalAreaId when there is no parent or its query is empty, and the last selected id is
      * always passed on.
      */
     private void setCurrentAreaData(List<AreaNewItemVO> items) {
         AreaAdapter adapter = new AreaAdapter(mContext, items);
         if (null != mAreaNewItemVO) {
             String areaId = mAreaNewItemVO.query;
			 
             if (TextUtils.isEmpty(areaId)) {
                 adapter.setCurrentAreaId(normalAreaId);
                 adapter.setLastSelectedAreaId(lastSelectedId);
             } else {
                 adapter.setCurrentAreaId(mAreaNewItemVO.query);
				 adapter.setLastSelectedAreaId(lastSelectedId);
             }
         } else {
             adapter.setCurrentAreaId(normalAreaId);
             adapter.setLastSelectedAreaId(lastSelectedId);
         }

         mListView.setAdapter(adapter);
     }

     /**
      * 创建listview
      */
     private ListView createListView(int room) {
         ListView sectionList = new ListView(mContext);
         sectionList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                 RelativeLayout.LayoutParams.MATCH_PARENT,
                 RelativeLayout.LayoutParams.MATCH_PARENT);

         sectionList.setLayoutParams(layoutParams);
         sectionList.setCacheColorHint(Color.TRANSPARENT);
         sectionList.setSelector(R.drawable.taosku_list_item_bg);
         // The level is stored as the tag so click handling can tell the pages apart.
         sectionList.setTag(Integer.valueOf(room));
         sectionList.setOnItemClickListener(this);
         sectionList.setDivider(new ColorDrawable(
                 mContext.getResources().getColor(R.color.taosku_d8)));
         sectionList.setDividerHeight(1);
         sectionList.setBackgroundColor(mContext.getResources().getColor(R.color.taosku_white));
         return sectionList;
     }

     /**
      * 创建分级标题视图
      */
     private AreaListTitleView createSectionTextView(int room) {
         AreaListTitleView sectionTV = new AreaListTitleView(mContext);
         sectionTV.setTag(Integer.valueOf(room));
         sectionTV.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View view) {
                 // Falls back to level 0 when the tag cannot be parsed.
                 int index = 0;
                 try {
                     index = Integer.parseInt(view.getTag().toString());
                 } catch (Throwable e) {
                     LogUtils.printStackTrace(e);
                 }
                 setCurrentData(index, true);
                 // Jumps the pager to that tab's page, matching the level set just above.
                 mSkuViewPager.setCurrentItem(index, true);
             }
         });

         return sectionTV;
     }

     /**
      * 返回到对应级别的弹层
      */
     public void backToIndex(int over) {
         // 存在list 列表， 和TextView 视图
         // 回到对应的弹层，清除大于索引的部分
         int i = mSectionLists.size() - 1;
         int gap = 0;
         // Keeps entries 0 through over; e.g. four pages and over 1 give i 3 and gap 2, removing
         // indexes 3 then 2.
         if ((gap = (i - over)) > 0) {
             for (int j = 0; j < gap; j++) {
                 mSectionLists.remove(i - j);
             }
         }
         gap = 0;
         i = mSectionViews.size() - 1;
         if ((gap = (i - over)) > 0) {
             for (int j = 0; j < gap; j++) {
                 mSectionViews.remove(i - j);
             }
         }
         // 重新设置数据
         processView(true);

     }

     @Override
     public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
         // Ignores taps outside the adapter's range or while a previous tap is still being
         // handled.
         if (mListView == null || mListView.getAdapter() == null
                 || mListView.getAdapter().getCount() <= i
                 || isMulClick)
             return;
         // Always true at this point, since the guard above returned when it was already set.
         isMulClick = !isMulClick;
         AreaAdapter adapter = (AreaAdapter) mListView.getAdapter();
         AreaNewItemVO info = (AreaNewItemVO) adapter.getItem(i);
         if (info != null) {
             final String sectionAreaId = info.query;
             final String sectionAreaName = info.text;
             // Marks the tapped item at once so the choice shows before the next level arrives.
             adapter.setCurrentAreaId(sectionAreaId);
             adapter.setLastSelectedAreaId(lastSelectedId);
             adapter.notifyDataSetChanged();//选中后回显
             int page_count = mSectionLists.size();
             // 当前界面是否处于回退后的界面，如是则将mCurrentLevel之后的控件移除
             if (mCurrentLevel < (page_count - 1)) {
                 // Tapping on an earlier page drops every deeper page and tab, so the new branch
                 // starts from here.
                 backToIndex(mCurrentLevel);
             }
             if (info.leaf) {// 到了叶子结点返回，否则请求数据
                 // Joins the labels of every tab except the last; the last tab belongs to the
                 // leaf's own level, whose name is passed separately.
                 StringBuffer preAreaName = new StringBuffer();
                 int sSize ;
                 if (mSectionViews != null
                         && (sSize = mSectionViews.size()) > 0) {
                     AreaListTitleView tmpSectionTV = null;
                     TextView tmpTV = null;
                     sSize -=1;
                     for (int j = 0; j < sSize; j++) {
                         tmpSectionTV = mSectionViews.get(j);
                         if (tmpSectionTV != null
                                 && (tmpTV = tmpSectionTV.contentTV) != null) {
                             preAreaName.append(tmpTV.getText());
                         }
                     }
                 }
                 if (this.mAreaSellectedListener != null) {
                     mAreaSellectedListener.onSellected(preAreaName.toString(), sectionAreaName, sectionAreaId);
                 }//if

             } else {
                 if (this.mAreaPresenter != null) {
                     // Asks for the child level one deeper; the new page appears only when init is
                     // later called with that level.
                     mAreaPresenter.getSupportAreaList(info, mCurrentLevel+1);
                 }
             }//if

             // Kept so the next init labels the tab above its level with this item's text.
             mAreaNewItemVO = info ;

         }//if

     }

     private void processView(boolean isBack) {
         int page_count = mSectionLists.size();
         // 先设置listview最新的数据
         if (page_count == this.mCurrentLevel) {
             ListView sectionList = createListView(mCurrentLevel);
             this.mSectionLists.add(sectionList);
             AreaListTitleView sectionView = createSectionTextView(mCurrentLevel);
             this.mSectionViews.add(sectionView);
         }

         // Rebuilds the pager adapter when going back, when none exists or at level 0; otherwise
         // passes the grown list to the existing one.
         if (isBack || mSkuAdapter == null || mCurrentLevel <= 0) {
             mSkuViewPager.removeAllViews();
             mSkuAdapter = new SkuAreaPagerAdapter(mSectionLists);
             mSkuViewPager.setAdapter(mSkuAdapter);
         } else {
             mSkuAdapter.setDatas(mSectionLists) ;
             mSkuAdapter.notifyDataSetChanged();
         }

         mSkuViewPager.setCurrentItem(mCurrentLevel, true);

         // Must follow setCurrentItem so mListView and the tab strip match the page the pager
         // shows.
         setCurrentData(mCurrentLevel, isBack);
     }
     
     private void setCurrentData(int index, boolean isBack) {
         mCurrentLevel = index;
         // Throws if index is at or beyond the page count, so pages must exist for every level
         // reached.
         mListView = this.mSectionLists.get(mCurrentLevel);
         setSelectedTextView(isBack);
     }

     /**
      * 设置高亮显示路径
      *
      */
     private void setSelectedTextView(boolean isBack) {
         AreaListTitleView tmpView = null;
         if (mSectionViews == null || mSectionViews.size() == 0)
             return;
         // The strip is cleared and every tab re-added in level order, so the index i passed to
         // addView stays valid.
         mTextViews.removeAllViews();
         int sSize = mSectionViews.size();
         for (int i = 0; i < sSize; i++) {
        	 // Forward step: the current tab reads "请选择" with underline, the tab just above takes
        	 // the chosen parent's name, and older tabs keep their text and colors.
        	 if(!isBack){
	             if (i == mCurrentLevel) {
	                 tmpView = mSectionViews.get(i);
	                 tmpView.setTag(Integer.valueOf(i));
	                 tmpView.contentTV.setText("请选择");
	                 tmpView.contentTV.setTextColor(highlightedColor);
	                 tmpView.bottomTV.setVisibility(View.VISIBLE);
	                 mTextViews.addView(tmpView, i);
	             } else if (i == mCurrentLevel-1) {
	             	tmpView = mSectionViews.get(i);
	             	tmpView.setTag(Integer.valueOf(i));
	                 tmpView.contentTV.setTextColor(ColorUtils.parseColor("#000000"));
	                 tmpView.contentTV.setText(this.mAreaNewItemVO.text);
	                 tmpView.bottomTV.setVisibility(View.GONE);
	                 mTextViews.addView(tmpView, i);
	             } else {
	                 mTextViews.addView(mSectionViews.get(i), i);
	             }
        	 }else{
        		 // Going back changes only colors and underlines; each tab keeps its text, and
        		 // only the current tab is highlighted.
        		 if (i == mCurrentLevel) {
	               	tmpView = mSectionViews.get(i);
	               	tmpView.contentTV.setTextColor(highlightedColor);
	               	tmpView.bottomTV.setVisibility(View.VISIBLE);
	                 mTextViews.addView(tmpView, i);
	             }else {
	             	tmpView = mSectionViews.get(i);
	             	tmpView.setTag(Integer.valueOf(i));
	                 tmpView.contentTV.setTextColor(ColorUtils.parseColor("#000000"));
	                 tmpView.bottomTV.setVisibility(View.GONE);
	                 mTextViews.addView(mSectionViews.get(i), i);
	             }
        	 }
         }//for
     }

     /**
      * 判定按下的键能否响应
      *
      */
     public boolean onPanelKeyDown() {
         // True once past the first level, so a back key can step up one level.
         return mCurrentLevel > 0;
     }

     public void setOnAreaSellectedListener(OnAreaSelectedListener l) {
         this.mAreaSellectedListener = l;
     }

     @Override
     public boolean handleMessage(Message message) {
         // Handles no messages, so Android dispatch continues to other handlers.
         return false;
     }

     public void destroy() {
         // Only the listener is released; views and the presenter stay referenced.
         this.mAreaSellectedListener = null;
     }

     public void showTitle() {
         // The title strip and its divider line are always shown or hidden together.
         this.mTextViews.setVisibility(View.VISIBLE);
         mLine.setVisibility(View.VISIBLE);
     }

     public void dismissTitle() {
         this.mTextViews.setVisibility(View.GONE);
         mLine.setVisibility(View.GONE);
     }

     /**
      * Lets the owner re-enable item clicks without sending new data, e.g. after a fetch fails.
      */
     public void setMulClick(boolean isMulClick) {
         this.isMulClick = isMulClick;
     }

     /**
      * One tab: a single-line label with a thin underline strip that shows only on the active
      * level.
      */
     class AreaListTitleView extends RelativeLayout {
         public TextView contentTV ;//正常
         public TextView bottomTV ;//底线

         public AreaListTitleView(Context context) {
             super(context);
             createView(context);
         }

         private void createView(Context context) {
             contentTV = new TextView(context);
             // A fixed id lets the underline's ALIGN rules point at this label.
             contentTV.setId(10212333);
             // Caps the label at about five characters wide so long names do not widen the strip.
             contentTV.setMaxEms(5);
             RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                     LayoutParams.WRAP_CONTENT, SECTION_HEIGHT);
             contentTV.setTextColor(ColorUtils.parseColor("#000000"));
             lp.setMargins(CommonUtils.SIZE_12, 0, CommonUtils.SIZE_12, 0) ;
             contentTV.setGravity(Gravity.CENTER_VERTICAL);
             contentTV.setSingleLine(true);
             contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.SIZE_16);
             contentTV.setVisibility(View.VISIBLE);
             bottomTV = new TextView(context);
             LayoutParams lp1 = new LayoutParams(
                     LayoutParams.WRAP_CONTENT, SECTION_BOTTOM_HEIGHT);
             lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
             lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
             // Aligning both edges to the label makes the underline exactly as wide as the text.
             lp1.addRule(RelativeLayout.ALIGN_RIGHT, contentTV.getId());
             lp1.addRule(RelativeLayout.ALIGN_LEFT, contentTV.getId());
             bottomTV.setBackgroundColor(highlightedColor);
             // Hidden at first; setSelectedTextView turns it on for the current level.
             bottomTV.setVisibility(View.GONE);

             this.addView(contentTV, lp);
             this.addView(bottomTV, lp1);
         }
     }
 }
