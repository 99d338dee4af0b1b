/*
 * Applies a ListView style read from StyleManager onto a ListView. Either render overload resolves
 * a style key to a map of attribute names and values, or renderSpecilObject takes such a map
 * directly; both hand off to renderView. renderView walks the map and sets each attribute it
 * knows, then passes the same map to the base ViewRender. The listener's start and finish
 * callbacks surround the whole pass.
 */
package com.tmall.stylekit.render;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.HackResourceUtils;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 用于ListView的UI样式
 */
public class ListViewRender extends ViewRender {
    /**
     * Attribute names that renderView compares against the style map's keys; keys matching none of
     * them are left to the base ViewRender.
     */
    protected final String cacheColorHint = "cacheColorHint";
    protected final String dividerHeight = "dividerHeight";
    protected final String divider = "divider";
    protected final String fadingEdge = "fadingEdge";
    protected final String scrollbars = "scrollbars";
    protected final String fastScrollEnabled = "fastScrollEnabled";
    protected final String scrollbarStyle = "scrollbarStyle";
    protected final String stackFromBottom = "stackFromBottom";
    protected final String fadeScrollbars = "fadeScrollbars";
    protected final String scrollingCache = "scrollingCache";
    protected final String listSelector = "listSelector";

    @Override
    public void render(Object obj, String key, IRenderObjectListener listener) {
        // Uses "" as the group key, so the style is looked up in whatever group map StyleManager
        // returns for "".
        render(obj, "", key, listener);
    }

    @Override
    public void render(Object obj, String groupKey, String key, IRenderObjectListener listener) {
        if (!(obj instanceof ListView)) {
            return;
        }

        ListView listView = (ListView) obj;

        if (listView != null) {

            // Translates the key through StyleManager's key map and falls back to the raw key when
            // there is no mapping: for example, an unmapped "homeList" is looked up as "homeList"
            // itself.
            String des = StyleManager.getInstance().getKeyMap().get(key);
            if (TextUtils.isEmpty(des)) {
                des = key;
            }

            HashMap<String, Object> map = (HashMap) StyleManager.getInstance().getGroupResourceMap(groupKey).get(des);

            // A missing or empty style means no listener callbacks fire and the view is left as it
            // is.
            if (map == null || map.size() == 0) {
                return;
            }

            renderView(listView, map, listener);
        }

    }

    @Override
    public void renderSpecilObject(Object obj, HashMap<String, Object> StyleMap, IRenderObjectListener listener) {
        if (!(obj instanceof ListView)) {
            return;
        }

        ListView listView = (ListView) obj;
        if (listView != null && StyleMap != null && StyleMap.size() != 0) {
            renderView(listView, StyleMap, listener);
        }
    }

    protected void renderView(ListView listView, HashMap<String, Object> StyleMap, IRenderObjectListener listener) {
        if (listView == null || StyleMap == null || StyleMap.size() == 0) {
            return;
        }

        if (listener != null) {
            listener.renderObjectStart(listView);
        }

        // HashMap iteration order is unspecified, so attributes are applied in no fixed order.
        for (Iterator<Map.Entry<String, Object>> it = StyleMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            // String.valueOf turns a null key into "null", so only an empty-string key is skipped
            // here.
            String key = String.valueOf(entry.getKey());
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Object vaule = entry.getValue();
            try {
                if (cacheColorHint.equals(key)) {
                    listView.setCacheColorHint(HackResourceUtils.getColor(String.valueOf(vaule)));
                } else if (dividerHeight.equals(key)) {
                    // The value is read through toString, so both the Integer 8 and the String "8"
                    // give 8; a non-numeric value throws NumberFormatException, which the catch
                    // below logs before moving on to the next entry.
                    listView.setDividerHeight(Integer.parseInt(vaule.toString()));
                } else if (divider.equals(key)) {
                    // divider is not applied here
                } else if (fadingEdge.equals(key)) {
                    setFadingEdge(listView, Integer.parseInt(vaule.toString()));
                } else if (scrollbars.equals(key)) {
                    setScrollbars(listView, Integer.parseInt(vaule.toString()));
                } else if (fastScrollEnabled.equals(key)) {
                    // This cast needs a real Boolean: a String "true" throws ClassCastException
                    // and a null value fails on unboxing, and the catch logs both.
                    listView.setFastScrollEnabled((Boolean) vaule);
                } else if (scrollbarStyle.equals(key)) {
                    setScrollbarStyle(listView, Integer.parseInt(vaule.toString()));
                } else if (stackFromBottom.equals(key)) {
                    listView.setStackFromBottom((Boolean) vaule);
                } else if (fadeScrollbars.equals(key)) {
                    listView.setScrollbarFadingEnabled((Boolean) vaule);
                } else if (scrollingCache.equals(key)) {
                    listView.setScrollingCacheEnabled((Boolean) vaule);
                } else if (listSelector.equals(key)) {
                    // The selector becomes a solid ColorDrawable of the resolved color, not a
                    // state-list drawable.
                    listView.setSelector(new ColorDrawable(HackResourceUtils.getColor(String.valueOf(vaule))));
                }
            } catch (Throwable e) {
                // Catching per entry means one bad value only skips that attribute and does not
                // stop the rest.
                LogUtils.printStackTrace(e);
            }

        }

        // The base class gets null instead of the listener, so it is not handed the caller's
        // callbacks; it receives the full map, including keys already handled here.
        super.renderView(listView, StyleMap, null);

        if (listener != null) {
            listener.renderObjectFinish(listView);
        }
    }

    private void setFadingEdge(ListView listView, int vaule) {
        // Mapping: 1 is vertical only, 2 is horizontal only, 3 is both, and any other number turns
        // both fading edges off. For example, "3" parses to 3 and enables both.
        switch (vaule) {
            case 1:
                listView.setHorizontalFadingEdgeEnabled(false);
                listView.setVerticalFadingEdgeEnabled(true);
                break;
            case 2:
                listView.setHorizontalFadingEdgeEnabled(true);
                listView.setVerticalFadingEdgeEnabled(false);
                break;
            case 3:
                listView.setHorizontalFadingEdgeEnabled(true);
                listView.setVerticalFadingEdgeEnabled(true);
                break;
            default:
                listView.setHorizontalFadingEdgeEnabled(false);
                listView.setVerticalFadingEdgeEnabled(false);
                break;

        }
    }

    private void setScrollbars(ListView listView, int vaule) {
        // Mapping: 1 is vertical only, 2 is horizontal only, and any other number, 3 included,
        // disables both scroll bars.
        switch (vaule) {
            case 1:
                listView.setHorizontalScrollBarEnabled(false);
                listView.setVerticalScrollBarEnabled(true);
                break;
            case 2:
                listView.setHorizontalScrollBarEnabled(true);
                listView.setVerticalScrollBarEnabled(false);
                break;
            default:
                listView.setHorizontalScrollBarEnabled(false);
                listView.setVerticalScrollBarEnabled(false);
                break;
        }
    }

    private void setScrollbarStyle(ListView listView, int vaule) {
        // Mapping: 1 is inside inset, 2 is outside overlay, 3 is outside inset, and any other
        // value falls back to inside overlay.
        switch (vaule) {
            case 1:
                listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                break;
            case 2:
                listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                break;
            case 3:
                listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
                break;
            default:
                listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                break;
        }
    }
}
