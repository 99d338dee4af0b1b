/*
 * Applies the parent-positioning parts of a style to a RelativeLayout by adding rules to its own
 * layout params. The style map is found through StyleManager by key, or passed to
 * renderSpecilObject directly. renderView then turns each recognised true flag into one layout
 * rule. It hands the whole map on to the base ViewRender and wraps the pass in the listener's
 * start and finish callbacks.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 用于RelativeLayout的UI样式
 */
public class RelativeLayoutRender extends ViewRender {
    /**
     * Keys that are style-map names, spelled exactly as they must appear in the map,
     * "layoutCenterHrizontal" included.
     */
    protected final String layout_centerHrizontal = "layoutCenterHrizontal";
    protected final String layout_centerVertical = "layoutCenterVertical";
    protected final String layout_centerInParent = "layoutCenterInParent";
    protected final String layout_alignParentTop = "layoutAlignParentTop";
    protected final String layout_alignParentBottom = "layoutAlignParentBottom";
    protected final String layout_alignParentRight = "layoutAlignParentRight";
    protected final String layout_alignParentLeft = "layoutAlignParentLeft";

    @Override
    public void render(Object obj, String key, IRenderObjectListener listener) {
        render(obj, "", key, listener);
    }

    @Override
    public void render(Object obj, String groupKey, String key, IRenderObjectListener listener) {
        if (!(obj instanceof RelativeLayout)) {
            return;
        }

        RelativeLayout relativeLayout = (RelativeLayout) obj;

        if (relativeLayout != null) {
            // Resolution matches ListViewRender: the key is mapped through StyleManager's key map,
            // and an empty result falls back to the key itself.
            String des = StyleManager.getInstance().getKeyMap().get(key);
            if (TextUtils.isEmpty(des)) {
                des = key;
            }

            HashMap<String, Object> map = (HashMap) StyleManager.getInstance().getGroupResourceMap(groupKey).get(des);

            if (map == null || map.size() == 0) {
                return;
            }

            renderView(relativeLayout, map, listener);
        }

    }

    @Override
    public void renderSpecilObject(Object obj, HashMap<String, Object> StyleMap, IRenderObjectListener listener) {
        if (!(obj instanceof RelativeLayout)) {
            return;
        }

        RelativeLayout relativeLayout = (RelativeLayout) obj;

        if (relativeLayout != null && StyleMap != null && StyleMap.size() != 0) {
            renderView(relativeLayout, StyleMap, listener);
        }
    }

    protected void renderView(RelativeLayout relativeLayout, HashMap<String, Object> StyleMap, IRenderObjectListener listener) {
        if (relativeLayout == null || StyleMap == null || StyleMap.size() == 0) {
            return;
        }

        if (listener != null) {
            listener.renderObjectStart(relativeLayout);
        }
        for (Iterator<Map.Entry<String, Object>> it = StyleMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            String key = String.valueOf(entry.getKey());
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Object vaule = entry.getValue();
            try {
                // Parsed for every entry before the key is checked: only a string equal to "true"
                // in any letter case gives true. A null value throws here, and the catch logs it
                // and skips that entry.
                boolean enable = Boolean.parseBoolean(vaule.toString());
                if (layout_centerHrizontal.equals(key)) {
                    // A false flag adds nothing and removes no existing rule, so a rule already on
                    // the params stays in force.
                    if (enable) {
                        // The cast needs the view's own params to be RelativeLayout.LayoutParams,
                        // so the view must sit inside a RelativeLayout parent. Any other params
                        // type throws ClassCastException, which is caught and logged.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                        if (lp != null) {
                            // In the Android API, -1 is RelativeLayout.TRUE, the value that
                            // switches a verb rule on.
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                            // The modified params are set back so the view picks up the new rule
                            // and requests a layout.
                            relativeLayout.setLayoutParams(lp);
                        }
                    }
                    continue;
                } else if (layout_centerVertical.equals(key)) {
                    // Unlike the horizontal branch, this and the later branches fetch and cast the
                    // params before testing the flag, so a wrong params type is logged even when
                    // the value is false.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                    if (lp != null) {
                        if (enable) {
                            lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                            relativeLayout.setLayoutParams(lp);
                        }
                    }
                    continue;
                } else if (layout_centerInParent.equals(key)) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                    if (lp != null) {
                        if (enable) {
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                            relativeLayout.setLayoutParams(lp);
                        }
                    }
                    continue;
                } else if (layout_alignParentRight.equals(key)) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                    if (lp != null) {
                        if (enable) {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                            relativeLayout.setLayoutParams(lp);
                        }
                    }
                    continue;
                } else if (layout_alignParentTop.equals(key)) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                    if (lp != null) {
                        if (enable) {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                            relativeLayout.setLayoutParams(lp);
                        }
                    }
                    continue;
                } else if (layout_alignParentBottom.equals(key)) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                    if (lp != null) {
                        if (enable) {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                            relativeLayout.setLayoutParams(lp);
                        }
                    }
                    continue;
                } else if (layout_alignParentLeft.equals(key)) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                    if (lp != null) {
                        if (enable) {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                            relativeLayout.setLayoutParams(lp);
                        }
                    }
                    continue;
                }
            } catch (Throwable e) {
                LogUtils.printStackTrace(e);
            }

        }

        // The complete map, recognised keys included, goes to the base renderer for general view
        // attributes, with null in place of the listener.
        super.renderView(relativeLayout, StyleMap, null);

        if (listener != null) {
            // Finish fires only after the base renderer has run, so the listener sees the view
            // with all attributes applied.
            listener.renderObjectFinish(relativeLayout);
        }
    }
}
