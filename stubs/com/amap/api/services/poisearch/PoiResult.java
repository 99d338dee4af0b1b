// Stand-in for the map SDK's POI search result: one page of places for a query.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {

    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;
    private final int pageCount;

    PoiResult(PoiSearch.Query query, List<PoiItem> pois, int pageCount) {
        this.query = query;
        this.pois = new ArrayList<PoiItem>(pois);
        this.pageCount = pageCount;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    public int getPageCount() {
        return pageCount;
    }
}
