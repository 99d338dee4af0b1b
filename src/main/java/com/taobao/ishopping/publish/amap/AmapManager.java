/*
 * Wraps the AMap location and search services behind one shared instance: locate requests a single
 * high-accuracy fix, and searchBoundPOI, searchPoiByKey and tipsRequest start asynchronous
 * lookups. Results come back through anonymous listener fields: a fix becomes a LatLonPoint plus
 * the location's ad code for the LocationListener, and POI or tip results are converted into
 * AmapPoiItem lists for the single SearchListener set by registerSearchListener. The search
 * listener has to be registered before results arrive, or they are dropped. onDestory clears both
 * listeners and stops the location client, while the instance itself stays usable.
 */
package com.taobao.ishopping.publish.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class AmapManager {

    /**
     * Created by the first getInstance call; later calls return it and ignore the context they
     * pass.
     */
    private static AmapManager instance;
    private Context mContext;
    public AMapLocationClient mLocationClient;
    private AMapLocationClientOption locationOption;
    /**
     * The latest POI query; onPoiSearched drops any result whose query does not equal this one, so
     * only the newest search reaches the listener.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    private LocationListener locationListener;
    private SearchListener searchListener;

    private AmapManager(Context mContext){
        this.mContext=mContext;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static AmapManager getInstance(Context context){
        if(context==null){
            throw new IllegalArgumentException("mContext is null!");
        }
        if(instance==null){
            instance=new AmapManager(context);
        }
        return instance;
    }

    /**
     * A null listener keeps the previously set one. Any earlier client is stopped and destroyed
     * before a new one is built, so each call starts a fresh single-fix request.
     */
    public void locate(LocationListener listener){
        if(listener!=null){
            locationListener=listener;
        }
        if(null != mLocationClient){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(mContext);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        locationOption.setOnceLocation(true);
        //设置定位参数
        mLocationClient.setLocationOption(locationOption);
        // 设置定位监听
        mLocationClient.setLocationListener(aMaplocationListener);
        // 启动定位
        mLocationClient.startLocation();
    }

    AMapLocationListener aMaplocationListener=new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Error code 0 is the success case; a failed fix triggers no callback.
            if(aMapLocation!=null&&aMapLocation.getErrorCode()==0){
                if(locationListener!=null&&aMapLocation!=null){
                    LatLonPoint latLonPoint=new LatLonPoint(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                    // The location's ad code is what the listener receives as its cityCode
                    // argument.
                    locationListener.callback(latLonPoint,aMapLocation.getAdCode());
                }
            }
        }
    };

    /**
     * Each call replaces query and poiSearch, so a page still in flight from an earlier call is
     * ignored once it returns; the caller pages by calling again with the next pageNum.
     */
    public void searchBoundPOI(LatLonPoint latLonPoint,int pageNum){
        query = new PoiSearch.Query("", "");// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型
        query.setPageSize(30);// 设置每页最多返回多少条poiItem
        query.setPageNum(pageNum);//设置查询页码
        poiSearch = new PoiSearch(mContext, query);
        //构建 PoiSearch 的 SearchBound 对象，设置周边搜索的中心点以及半径（米）
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 3000));
        poiSearch.setOnPoiSearchListener(poiSearchListener);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * Takes only the first page of up to 100 results within cityCode, with no paging or search
     * bound as in searchBoundPOI.
     */
    public void searchPoiByKey (String key,String cityCode){
        query = new PoiSearch.Query(key, "", cityCode);// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型
        query.setPageSize(100);// 设置每页最多返回多少条poiItem
        query.setPageNum(1);//设置查询页码
        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(poiSearchListener);
        poiSearch.searchPOIAsyn();
    }

    PoiSearch.OnPoiSearchListener poiSearchListener=new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {
            // i is the result code; only 0 is converted and passed on, any other code is ignored.
            if(i==0){
                if(poiResult!=null&& poiResult.getQuery()!=null){
                    if(poiResult.getQuery().equals(query)){
                        List<PoiItem> poiItems=poiResult.getPois();
                        List<AmapPoiItem> amapPoiItemList=new ArrayList<AmapPoiItem>();
                        for(PoiItem poiItem:poiItems){
                            AmapPoiItem amapPoiItem=new AmapPoiItem();
                            amapPoiItem.setPoiId(poiItem.getPoiId());
                            amapPoiItem.setTitle(poiItem.getTitle());
                            // The POI snippet text is used as the address shown in the list.
                            amapPoiItem.setAddress(poiItem.getSnippet());
                            // Items without a point keep the default 0.0 for both coordinates.
                            if(poiItem.getLatLonPoint()!=null){
                                amapPoiItem.setLongitude(poiItem.getLatLonPoint().getLongitude());
                                amapPoiItem.setLatitude(poiItem.getLatLonPoint().getLatitude());
                            }
                            amapPoiItemList.add(amapPoiItem);
                        }

                        if(searchListener!=null){
                            searchListener.callback(amapPoiItemList);
                        }
                    }
                }
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
        }
    };

    /**
     * Tips go to the same SearchListener as POI searches, but carry no poiId and are not checked
     * against a newer request.
     */
    public void tipsRequest(String key,String cityCode){
        InputtipsQuery inputquery = new InputtipsQuery(key, cityCode);
        Inputtips inputTips = new Inputtips(mContext, inputquery);
        inputTips.setInputtipsListener(inputtipsListener);
        inputTips.requestInputtipsAsyn();
    }

    Inputtips.InputtipsListener inputtipsListener=new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> list, int i) {
            if(i==0){
                List<AmapPoiItem> amapPoiItemList=new ArrayList<AmapPoiItem>();
                for(Tip tip:list){
                    AmapPoiItem amapPoiItem=new AmapPoiItem();
                    amapPoiItem.setTitle(tip.getName());
                    // The tip's district stands in for the address.
                    amapPoiItem.setAddress(tip.getDistrict());
                    if(tip.getPoint()!=null){
                        amapPoiItem.setLongitude(tip.getPoint().getLongitude());
                        amapPoiItem.setLatitude(tip.getPoint().getLatitude());
                    }
                    amapPoiItemList.add(amapPoiItem);
                }
                if(searchListener!=null){
                    searchListener.callback(amapPoiItemList);
                }
            }
        }
    };


    /**
     * The singleton stays alive after this, so locate and registerSearchListener can set it up
     * again.
     */
    public void onDestory(){
       if(locationListener!=null){
           locationListener=null;
         }
        unRegisterSearchListener();
        if(null != mLocationClient){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * A null argument is ignored; only one listener is held, so a new one replaces the old.
     */
    public void registerSearchListener(SearchListener listener){
        if(listener!=null){
            this.searchListener = listener;
        }

    }
    public void unRegisterSearchListener(){
        if(searchListener!=null){
            searchListener=null;
        }
    }



    public interface LocationListener {
        public void callback(LatLonPoint latLonPoint, String cityCode);
    }

    public interface SearchListener{
        public void callback(List<AmapPoiItem> amapPoiItemList);
    }
}
