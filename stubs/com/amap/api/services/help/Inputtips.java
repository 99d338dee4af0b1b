// Stand-in for the map SDK's input tips over the POI data file: the places whose name or
// address holds the typed text, delivered on the main thread with code 0.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The map SDK gets its tips from its web service over the network, but this stub never does: each
 * request starts a new thread that searches only the local POI data file, with the query's keyword
 * and city.
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Tip> tips = new ArrayList<Tip>();
                for (PoiItem item : PoiData.get(context).search(query.keyword, query.city)) {
                    tips.add(new Tip(item.getTitle(), item.getAdName(), item.getLatLonPoint()));
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetInputtips(tips, 0);
                        }
                    }
                });
            }
        }, "Inputtips").start();
    }
}
