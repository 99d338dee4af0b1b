/*
 * Binds a grid of category images with captions, and for one data type an end banner, then sends
 * taps to hybrid pages. itemType picks the source: 1 reads TmsImageItemInList cats, up to 6, and 4
 * reads TmsImageItemStandalone items, up to 8, plus the banner. bindDataToHolder refills hrefs and
 * names in display order. The click listeners map a tapped view back to that order through its
 * index in imgIds. imageCategorySetupTBS reads catId and tagId from the tapped href to build the
 * click analytics.
 */
package com.taobao.ishopping.adapter.viewholder.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.adapter.HomeGoodsRecyclerLayoutAdapter;
import com.taobao.ishopping.adapter.model.IDataBlock;
import com.taobao.ishopping.adapter.viewholder.IDataBinder;
import com.taobao.ishopping.service.pojo.index.list.HomeBaseItem;
import com.taobao.ishopping.service.pojo.index.list.TmsImageItemInList;
import com.taobao.ishopping.service.pojo.index.list.TmsImageItemStandalone;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * itemType must be set before bindDataToHolder, because it decides the casts and the caps.
 */
public class ImageTextViewHolder extends RecyclerView.ViewHolder implements IDataBinder {
    /*当前适配器所使用的数据类型，列表式还是独立式*/
    public int itemType;
    /*引导图及末尾横幅的控件id*/
    private final List<Integer> imgIds = Arrays.asList( R.id.img1,
            R.id.  img2, R.id. img3,
            R.id. img4, R.id. img5,
            R.id. img6, R.id. img7,
            R.id. img8, R.id. banner_end );
    /*可能字符描述的数量、这里预先定义最多 */
    private final int[] txtIds = { R.id.txt1, R.id.txt2,R.id. txt3,
               R.id.txt4,    R.id.txt5,
             R.id.  txt6,      R.id.txt7,
             R.id.  txt8 };
    /*引导图对应的跳转链接和名称*/
    public List<String> hrefs = new ArrayList<String>( 9 );
    /**
     * Parallel to hrefs: the same index gives the same tile.
     */
    public List<String> names = new ArrayList<String>( 9 );
    /*最多显示9个引导图的引用*/
    public List<ImageView> images = new ArrayList<ImageView>( 9 );
    /**
     * images and texts keep only views found in the layout, in id order. The bind indexes them by
     * item position, so the layout must hold at least as many views as items shown.
     */
    public List<TextView> texts = new ArrayList<TextView>( 8 );

    private HomeGoodsRecyclerLayoutAdapter mAdapter;

    /**
     * banner_end is also the last entry in imgIds, so when the layout has it, the banner is in
     * images as well.
     */
    public final ImageView banner;



    public ImageTextViewHolder( final View itemView, HomeGoodsRecyclerLayoutAdapter adapter ) {
        super( itemView );
        mAdapter = adapter;
        for ( int i = 0; i < imgIds.size(); i++ ) {
            ImageView image = (ImageView) itemView.findViewById( imgIds.get( i ) );
            if ( image != null )
                images.add( image );
        }
        for ( int i = 0; i < txtIds.length; i++ ) {
            TextView text = (TextView) itemView.findViewById( txtIds[ i ] );
            if ( text != null )
                texts.add( text );
        }
        banner = (ImageView) itemView.findViewById( R.id.banner_end );
    }

    @Override
    public void bindDataToHolder( IDataBlock block ) {
        bindDataToHolder( (HomeBaseItem) block );
    }

    public void bindDataToHolder( final HomeBaseItem data ) {
        int size;

        // Cleared first so that taps can't resolve to links from a previous bind.
        hrefs.clear();
        names.clear();
        // An itemType other than 1 or 4 binds nothing beyond clearing the lists.
        if ( itemType == 1 ) {
            TmsImageItemInList item = (TmsImageItemInList) data;
            List<TmsImageItemInList.TmsCat> items = item.getData().getCats();
            // Example: 10 cats show 6. Slots past size are left untouched and keep whatever they
            // showed before.
            size = items.size() > 6 ? 6 : items.size();
            for ( int i = 0; i < size; i++ ) {
                String url = CommonUtil.urlAddHttp( items.get( i )
                        .getImg() );
                // A null URL skips loading, so that view keeps its previous image.
                if ( url != null )
                    ImageLoaderHelper.displayImageOriginal( url, images.get( i ) );
                texts.get( i ).setText( items.get( i ).getText() );
                hrefs.add( items.get( i ).getHref() );
                names.add( items.get( i ).getText() );
                images.get( i ).setOnClickListener( imagesInListClickListener );
            }
        } else if ( itemType == 4 ) {
            TmsImageItemStandalone item = (TmsImageItemStandalone) data;
            List<TmsImageItemStandalone.ImageItem> items = item.getItems();
            size = items.size() > 8 ? 8 : items.size();
            for ( int i = 0; i < size; i++ ) {
                String url = CommonUtil.urlAddHttp( items.get( i )
                        .getImg() );
                if ( url != null )
                    ImageLoaderHelper.displayImageOriginal( url, images.get( i ) );
                texts.get( i ).setText( items.get( i ).getText() );
                hrefs.add( items.get( i ).getHref() );
                names.add( items.get( i ).getText() );
                images.get( i ).setOnClickListener( imageStandaloneClickListener );
            }
            // With no banner, the image, tag and listener are all cleared, so a recycled holder
            // doesn't show or open an old banner.
            if ( item.getBanner() != null ) {
                String url = CommonUtil.urlAddHttp( item.getBanner().getImg() );
                if ( url != null )
                    ImageLoaderHelper.displayImageOriginal( url, banner );
                banner.setTag( item );
                banner.setOnClickListener( bannerClickListener );
            } else {
                banner.setImageDrawable( null );
                banner.setTag( null );
                banner.setOnClickListener( null );
            }
        }
    }

    View.OnClickListener imagesInListClickListener = new View.OnClickListener() {
        @Override
        public void onClick( View view ) {
            // Example: a tap on img3 gives index 2. The size check ignores slots that were not
            // filled in this bind.
            int index = imgIds.indexOf( view.getId() );
            if ( index < hrefs.size() ) {
                String property = String.format( "a310p.7936934.categoryicon.%s", index );
                CommonUtil.updateNextPageProperties( property, null );
                imageCategorySetupTBS( 1, index );
                String url = hrefs.get( index );
                mAdapter.goToHybridDefault( url );
            }
        }
    };

    View.OnClickListener imageStandaloneClickListener = new View.OnClickListener() {
        @Override
        public void onClick( View view ) {
            int index = imgIds.indexOf( view.getId() );
            if ( index < hrefs.size() ) {
                String property = String.format( "a310p.7936934.categoryicon.%s", index );
                CommonUtil.updateNextPageProperties( property, null );
                imageCategorySetupTBS( 4, index );
                String url = hrefs.get( index );
                mAdapter.goToHybridDefault( url );
            }
        }
    };

    View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick( View view ) {
            TmsImageItemStandalone item = (TmsImageItemStandalone) view.getTag();

            if ( item != null ) {
                // The tag holds the whole standalone item, and the banner's own href is read from
                // it when the banner is tapped.
                mAdapter.goToHybridDefault( item.getBanner().getHref() );
            }
        }
    };

    /**
     * Parses the tapped href's query for catId and tagId. Any exception, such as a malformed URI,
     * prints the stack trace and sends no event. Example: catId=5, tagId=7, name "Shoes" at index
     * 2 sends "catId=5,tagId=7,name=Shoes" as CategoryIcon2.
     */
    private void imageCategorySetupTBS( int dataType, int item ) {
        String catId = null;
        String tagId = null;
        try {
            List<NameValuePair> params = URLEncodedUtils.parse( new URI( hrefs.get( item ) ),
                    "UTF-8" );
            for ( NameValuePair param : params ) {
                if ( "catId".equals( param.getName() ) ) {
                    catId = param.getValue();
                } else if ( "tagId".equals( param.getName() ) ) {
                    tagId = param.getValue();
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            return;
        }
        String name = names.get( item );
        StringBuilder builder = new StringBuilder();
        if (catId != null)
            builder.append( String.format( "catId=%s", catId ) );
        if (tagId != null) {
            if (builder.length() > 0)
                builder.append( "," );
            builder.append( String.format( "tagId=%s", tagId ) );
        }
        // A comma is added only when a catId or tagId part comes before the name.
        if (builder.length() > 0)
            builder.append( "," );
        builder.append( String.format( "name=%s", name ) );
        String paras = builder.toString();
        TBS.Adv.ctrlClicked( "Page_Guang_Guang", CT.Button, "CategoryIcon" + item, paras );
    }
}
