// Part of the map SDK stand-in: the places that POI search and input tips search, read once
// from the app's asset amap/pois.json (a list of {id, name, address, lat, lon, adcode, district}).
package com.amap.api.services.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiData {

    public static final String ASSET = "amap/pois.json";

    private static PoiData instance;

    private final List<PoiItem> items;

    private PoiData(List<PoiItem> items) {
        this.items = Collections.unmodifiableList(items);
    }

    public static synchronized PoiData get(Context context) {
        if (instance == null) {
            instance = new PoiData(load(context));
        }
        return instance;
    }

    private static List<PoiItem> load(Context context) {
        List<PoiItem> items = new ArrayList<PoiItem>();
        try {
            InputStream in = context.getAssets().open(ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                items.add(new PoiItem(o.getString("id"), new LatLonPoint(o.getDouble("lat"), o.getDouble("lon")),
                        o.getString("name"), o.optString("address"), o.optString("adcode"), o.optString("district")));
            }
        } catch (IOException e) {
            // no data file: every search finds nothing
        } catch (JSONException e) {
            throw new IllegalStateException(ASSET + ": " + e.getMessage(), e);
        }
        return items;
    }

    public List<PoiItem> all() {
        return items;
    }

    public PoiItem nearest(double latitude, double longitude) {
        LatLonPoint here = new LatLonPoint(latitude, longitude);
        PoiItem best = null;
        double bestDistance = Double.MAX_VALUE;
        for (PoiItem item : items) {
            double d = here.distanceTo(item.getLatLonPoint());
            if (d < bestDistance) {
                best = item;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Places whose name or address holds the keyword, in the city (an adcode or its prefix) if given. */
    public List<PoiItem> search(String keyword, String city) {
        List<PoiItem> found = new ArrayList<PoiItem>();
        for (PoiItem item : items) {
            boolean inCity = city == null || city.length() == 0 || item.getAdCode().startsWith(cityPrefix(city));
            boolean matches = keyword == null || keyword.length() == 0 || item.getTitle().contains(keyword)
                    || item.getSnippet().contains(keyword);
            if (inCity && matches) {
                found.add(item);
            }
        }
        return found;
    }

    /** A district adcode (6 digits) names its city by the first 4. */
    private static String cityPrefix(String city) {
        return city.length() == 6 ? city.substring(0, 4) : city;
    }
}
