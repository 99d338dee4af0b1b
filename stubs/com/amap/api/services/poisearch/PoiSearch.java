// Stand-in for the map SDK's POI search over the places of the POI data file: by keyword (and
// city), or around a point within a radius, nearest first; pages of pageSize, numbered from 1.
// Results reach the listener on the main thread with code 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The map SDK runs its POI searches on its web service over the network, but this stub searches
 * only the local POI data file on a new thread for each call; with a bound set, it keeps the
 * keyword matches within the radius and sorts them by distance.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;
        /**
         * This stub stores the type but never reads it, so results are not narrowed by category.
         * In the map SDK this argument is the POI category that the search is limited to.
         */
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type) {
            this(keyword, type, null);
        }

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCity() {
            return city;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = search();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(result, 0);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    PoiResult search() {
        List<PoiItem> found = new ArrayList<PoiItem>(PoiData.get(context).search(query.keyword, query.city));
        if (bound != null) {
            final LatLonPoint center = bound.center;
            List<PoiItem> near = new ArrayList<PoiItem>();
            for (PoiItem item : found) {
                if (center.distanceTo(item.getLatLonPoint()) <= bound.radiusInMeters) {
                    near.add(item);
                }
            }
            Collections.sort(near, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(center.distanceTo(a.getLatLonPoint()), center.distanceTo(b.getLatLonPoint()));
                }
            });
            found = near;
        }
        int size = Math.max(1, query.pageSize);
        int from = (Math.max(1, query.pageNum) - 1) * size;
        List<PoiItem> page = from >= found.size() ? new ArrayList<PoiItem>()
                : found.subList(from, Math.min(found.size(), from + size));
        return new PoiResult(query, page, (found.size() + size - 1) / size);
    }
}
