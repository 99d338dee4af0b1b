/*
 * Screen for picking a nearby point of interest and returning it to the caller as a result.
 * onCreate reads coordinates, a city code and a selected POI id from the intent. With usable
 * coordinates it requests the first page of POIs around them from AmapManager; otherwise it
 * locates the device first. Every search result arrives through one listener that fills
 * poiItemList, the list the adapter shows, and the isKeySearch flag decides whether results
 * replace or extend it and whether scrolling to the bottom fetches the next page. Tapping a row
 * packs that POI into an intent via NavWrapper.getDataIntent and finishes.
 */
package com.taobao.ishopping.publish.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.activity.BaseActivity;
import com.taobao.ishopping.common.iconify.IconDrawable;
import com.taobao.ishopping.common.iconify.IconValue;
import com.taobao.ishopping.ishopping_publish_core.view.SearchView;
import com.taobao.ishopping.ishopping_publish_core.view.recycleview.DividerItemDecoration;
import com.taobao.ishopping.ishopping_publish_core.view.recycleview.FullyLinearLayoutManager;
import com.taobao.ishopping.ishopping_publish_core.view.recycleview.OnRcvScrollListener;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.nav.NavWrapper;
import com.taobao.ishopping.publish.R;
import com.taobao.ishopping.publish.adapter.LocationAdapter;
import com.taobao.ishopping.publish.amap.AmapManager;
import com.taobao.ishopping.publish.amap.AmapPoiItem;

import java.util.ArrayList;
import java.util.List;

public class LocationPickActivity extends BaseActivity{

    private LocationAdapter locationAdapter;
    private List<AmapPoiItem> poiItemList;
    /**
     * Page number for bound searches. It starts at 1, grows by one each time the list hits bottom,
     * and returns to 1 when keyword search is cancelled.
     */
    private int pageSize = 1;
    private Context mContext;
    RecyclerView mRecyclerView;
    SearchView searchView;
    /**
     * Set by any keyword input and cleared only by cancel. While it is set, results replace the
     * list and bottom scrolling fetches nothing.
     */
    private boolean isKeySearch;
    private LatLonPoint currLatLonPoint;
    private String currCityCode;
    private String selectedPoi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ishopping_publish_activity_location_pick);
        initViews();
        mContext = this;
        try {
            Intent intent = getIntent();
            NavHelper.LocationPickPage locationPickPage = NavHelper.LocationPickPage.parse(intent);
            double latitude = locationPickPage.latitude;
            double longitude = locationPickPage.longitude;
            // Zero stands for a missing value, which the parse helpers also produce for empty
            // text. If either coordinate is 0, the device is located instead.
            if (latitude != 0 && longitude != 0) {
                currLatLonPoint = new LatLonPoint(latitude, longitude);
            }
            currCityCode = locationPickPage.cityCode;
            selectedPoi = locationPickPage.poiId;
            // The list and the search listener are set up before the first search below, so its
            // results have a list and adapter to land in.
            initRecyclerView();
            registerSearchListener();
            registerRcvScrollListener();
            if (currLatLonPoint != null) {
                AmapManager.getInstance(mContext).searchBoundPOI(currLatLonPoint, pageSize);
            } else {
                againLocate();// 再重新定位
            }
            registerKeySearchListener();
        } catch (Exception e) {
        }
    }

    private void initViews(){
        mRecyclerView = (RecyclerView) findViewById(R.id.publish_recycler_view);
        searchView = (SearchView) findViewById(R.id.publish_search_view);
        // Toolbar setup failures are swallowed, so the list still works without a styled action
        // bar.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);

            TextView title = (TextView) findViewById(R.id.title);
            title.setText(getString(R.string.ishopping_publish_edit_location_title));
            IconDrawable mIconDrawable = new IconDrawable(IShoppingApplication.getApplication(),
                    IconValue.parseIcon("{icon_androidfanhui}"))
                    .actionBarSize().color(Color.BLACK);
            if (mIconDrawable != null) {
                actionBar.setHomeAsUpIndicator(mIconDrawable);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();// 点击返回键
                }
            });
        } catch (Throwable e) {

        }
    }

    private void initRecyclerView(){
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        poiItemList = new ArrayList<AmapPoiItem>();
        // The adapter shares poiItemList, so the search listener changes it in place and only
        // needs notifyDataSetChanged.
        locationAdapter = new LocationAdapter(this, poiItemList, selectedPoi);
        mRecyclerView.setAdapter(locationAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        locationAdapter.setmOnItemClickListener(new LocationAdapter.OnRecyclerViewItemaClickListener() {
            @Override
            public void onItemClick(View view, AmapPoiItem data) {
                // Shows the tick on the tapped row. The pick is then returned with RESULT_OK,
                // carrying address, title and coordinates as string extras.
                view.findViewById(R.id.publish_location_item_selected).setVisibility(View.VISIBLE);
                NavHelper.LocationPickPage locationPickPage = new NavHelper.LocationPickPage();
                locationPickPage.address = data.getAddress();
                locationPickPage.title = data.getTitle();
                locationPickPage.latitude = data.getLatitude();
                locationPickPage.longitude = data.getLongitude();
                Intent intent = NavWrapper.getDataIntent(locationPickPage);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void registerSearchListener() {
        AmapManager.getInstance(this).registerSearchListener(new AmapManager.SearchListener() {
            @Override
            public void callback(final List<AmapPoiItem> poiItems) {
                // While keyword input is active, results replace the list. Otherwise,
                // bound-search pages are appended, which is how scrolling accumulates results.
                if (isKeySearch) {
                    poiItemList.clear();
                }
                for (AmapPoiItem poiItem : poiItems) {
                    poiItemList.add(poiItem);
                }
                locationAdapter.notifyDataSetChanged();
            }
        });
    }

    private void registerRcvScrollListener() {
        // isKeySearch is still false when this runs from onCreate, so the listener is installed.
        // The check inside onBottom is what stops paging during keyword search.
        if (!isKeySearch) {
            mRecyclerView.setOnScrollListener(new OnRcvScrollListener() {
                @Override
                public void onBottom() {
                    super.onBottom();
                    if (currLatLonPoint != null && !isKeySearch) {
                        // Pre-increment: the first bottom reached after page 1 requests page 2. A
                        // known location is required, so nothing pages before locating succeeds.
                        AmapManager.getInstance(mContext).searchBoundPOI(currLatLonPoint, ++pageSize);
                    }
                }
            });
        }
    }

    private void againLocate() {
        AmapManager.getInstance(this).locate(new AmapManager.LocationListener() {
            @Override
            public void callback(LatLonPoint latLonPoint,
                                 String cityCode) {
                // A null location leaves the list empty and keeps the previous city code.
                if (latLonPoint != null) {
                    currLatLonPoint = latLonPoint;
                    currCityCode = cityCode;
                    AmapManager.getInstance(mContext).searchBoundPOI(latLonPoint, pageSize);
                }
            }
        });
    }

    private void registerKeySearchListener() {
        searchView.registerSearchViewListener(new SearchView.KeySearchListener() {
            @Override
            public void onSearch(String keyString) {
                // Both submitting and typing switch to keyword mode, so the next result set
                // replaces the bound-search list.
                isKeySearch = true;
                if (!android.text.TextUtils.isEmpty(keyString)) {
                    AmapManager.getInstance(mContext).searchPoiByKey(keyString.trim(), currCityCode);
                }
            }

            @Override
            public void onTextChange(String keyString) {
                isKeySearch = true;
                if (!android.text.TextUtils.isEmpty(keyString)) {
                    AmapManager.getInstance(mContext).tipsRequest(keyString, currCityCode);
                }
            }

            @Override
            public void onCancle() {
                // Restarts paging from page 1. The list is emptied and isKeySearch reset, so the
                // page-1 results replace the keyword matches and later pages are appended.
                pageSize = 1;
                isKeySearch = false;
                poiItemList.clear();
                locationAdapter.notifyDataSetChanged();
                if (currLatLonPoint != null) {
                    AmapManager.getInstance(mContext).searchBoundPOI(currLatLonPoint, pageSize);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Releases the map manager on every finish, including the one after a pick, once the
        // activity's own finish has run.
        AmapManager.getInstance(this).onDestory();
    }

    @Override
    protected void onDestroy() {
        pageSize = 0;
        super.onDestroy();
    }
}
