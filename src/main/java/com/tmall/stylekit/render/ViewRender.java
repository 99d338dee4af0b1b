/*
 * Applies a style map of attribute names to values to an Android View: visibility, alpha,
 * backgrounds, border, corner radius, gradient, size, margin, padding and RelativeLayout
 * alignment. render turns a style key into a resource key through StyleManager's key map and
 * fetches that key's map from a group. renderSpecilObject takes a map directly. Both hand the map
 * to renderView. renderView applies visibility, alpha and image backgrounds during its loop; it
 * collects size, margin, padding, alignment and drawable settings and applies them once the loop
 * ends. Listener start and finish callbacks wrap the whole run. The static helpers resolve one
 * resource string and set it on a view, text view or image view.
 */
package com.tmall.stylekit.render;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tmall.stylekit.datatype.BackgroundColorSelector;
import com.tmall.stylekit.datatype.BorderSelector;
import com.tmall.stylekit.datatype.GradientColorVO;
import com.tmall.stylekit.datatype.MarginVO;
import com.tmall.stylekit.datatype.PaddingVO;
import com.tmall.stylekit.drawable.CustomDrawable;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.HackResourceUtils;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViewRender extends ObjectRender {

    /**
     * Attribute keys matched against the style map's keys; the paired names (width/layoutWidth,
     * margin/marginSpace, borderWidth/borderNormalWidth and so on) take the same branch in
     * renderView.
     */
    protected final String visible = "visible";
    protected final String background_selector = "backgroundSelector";
    protected final String backgroundColor = "backgroundColor";

    protected final String backgroundImage = "backgroundImage";

    /**
     * When both names of a pair are in one map, the entry iterated last wins, and HashMap
     * iteration order does not follow insertion order.
     */
    protected final String width = "width";
    protected final String layout_width = "layoutWidth";
    protected final String height = "height";
    protected final String layout_height = "layoutHeight";

    protected final String padding = "padding";
    protected final String margin = "margin";
    protected final String marginSpace = "marginSpace";

    protected final String borderNormalWidth = "borderNormalWidth";
    protected final String borderWidth = "borderWidth";
    protected final String borderColor = "borderColor";
    protected final String borderNormalColor = "borderNormalColor";

    protected final String border_selector = "borderSelector";

    protected final String corner_radius = "cornerRadius";
    protected final String gradientBackgroundColor = "gradientBackgroundColor";
    protected final String alpha = "alpha";

    /**
     * Holds a 1..9 position value, turned into RelativeLayout rules by getHorizontalAlign and
     * getVercialAlign and ignored for every other parent type.
     */
    protected final String align = "align";

    public ViewRender() {

    }

    @Override
    public void render(Object object, String stylekey, IRenderObjectListener listener) {
        // Uses an empty group code; what that group holds is decided by
        // StyleManager.getGroupResourceMap.
        render(object, "", stylekey, listener);
    }

    @Override
    public void render(Object object, String groupCode, String stylekey, IRenderObjectListener listener) {
        if (object instanceof View) {
            View view = (View) object;
            // A missing or empty mapping falls back to the given key, so callers may pass either a
            // mapped alias or the resource key itself.
            String keyName = StyleManager.getInstance().getKeyMap().get(stylekey);
            if (TextUtils.isEmpty(keyName)) {
                keyName = stylekey;
            }
            // The value stored under keyName is expected to be a HashMap of attribute name to
            // value; a null or empty map leaves the view untouched and fires no listener
            // callbacks.
            HashMap<String, Object> map = (HashMap) StyleManager.getInstance().getGroupResourceMap(groupCode).get(keyName);
            if (view != null && map != null && map.size() != 0) {
                renderView(view, map, listener);
            }
        }
    }

    @Override
    public void renderSpecilObject(Object object, HashMap<String, Object> bodyMap, IRenderObjectListener listener) {
        if (object instanceof View) {
            View v = (View) object;
            if (v != null && bodyMap != null && bodyMap.size() != 0) {
                renderView(v, bodyMap, listener);
            }
        }
    }

    protected void renderView(View view, HashMap<String, Object> bodyMap, IRenderObjectListener listener) {

        if (view != null && bodyMap != null && bodyMap.size() != 0) {
            // renderObjectStart runs before any attribute is applied, and renderObjectFinish runs
            // only after layout, padding and background, so a listener sees the whole run as one
            // unit.
            if (listener != null) {
                listener.renderObjectStart(view);
            }
            Iterator<Map.Entry<String, Object>> iter = bodyMap.entrySet().iterator();
            // These locals are filled in the loop and used only after it, so the order of keys in
            // the map does not affect size, margin, padding or alignment, and border width can be
            // added to the size.
            int m_width = 0;
            int m_height = 0;
            int m_weight = 0;
            int border_width = 0;
            // 0 means no alignment; getHorizontalAlign and getVercialAlign return 0 for it, so no
            // rule is added.
            int m_align = 0;

            MarginVO mMarginVO = null;
            PaddingVO mPaddingVO = null;
            // Created lazily by the first drawable-related key, so colors, border, corner and
            // gradient from separate entries all build up in one drawable that is set once at the
            // end.
            CustomDrawable customDrawable = null;

            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String t_key = String.valueOf(entry.getKey());
                if (TextUtils.isEmpty(t_key)) {
                    continue;
                }
                Object t_value = entry.getValue();
                // Each entry has its own try, so a bad value, such as non-numeric text for visible
                // or a padding value that is not a JSONObject, is logged and skipped while the
                // remaining entries still apply.
                try {

                    if (visible.equals(t_key)) {
                        // The integer is read as 0 for GONE, -1 for INVISIBLE and anything else,
                        // such as 1 or 2, for VISIBLE.
                        setVisible(view, Integer.parseInt(t_value.toString()));
                    } else if (alpha.equals(t_key)) {
                        view.setAlpha(Float.parseFloat(t_value.toString()));
                    } else if (backgroundColor.equals(t_key)) {
                        if (null == customDrawable) {
                            customDrawable = new CustomDrawable();
                        }
                        customDrawable.setBackgroundColor(HackResourceUtils.getColor(t_value.toString()));
                    } else if (backgroundImage.equals(t_key)) {
                        String value = t_value.toString();
                        // Only "@drawable/" references are resolved here and set at once. Any
                        // other string goes to the listener registered with StyleManager and is
                        // dropped if none is registered. If a CustomDrawable is also built, it is
                        // set after the loop and replaces this background.
                        if (value.startsWith("@drawable/")) {
                            setBackground(view, HackResourceUtils.getDrawable(value));
                        } else {
                            if (StyleManager.getInstance().getListener() != null) {
                                StyleManager.getInstance().getListener().setBackgroundDrawable(view, t_value.toString());
                            }
                        }
                    } else if (layout_width.equals(t_key) || width.equals(t_key)) {
                        // The value is resolved to pixels; it stays 0 when the key is absent,
                        // which setLayout reads as "leave the width alone".
                        m_width = HackResourceUtils.getDimensionPixelSize(t_value.toString());
                    } else if (layout_height.equals(t_key) || height.equals(t_key)) {
                        m_height = HackResourceUtils.getDimensionPixelSize(t_value.toString());
                    } else if (padding.equals(t_key)) {
                        mPaddingVO = StyleManager.getInstance().convertJsonString2Object((JSONObject) t_value, PaddingVO.class);
                    } else if (margin.equals(t_key) || marginSpace.equals(t_key)) {
                        mMarginVO = StyleManager.getInstance().convertJsonString2Object((JSONObject) t_value, MarginVO.class);
                    } else if (borderWidth.equals(t_key) || borderNormalWidth.equals(t_key)) {
                        // The width is kept for setLayout even when it is not positive, but it is
                        // stored on the drawable only when it is above 0.
                        border_width = HackResourceUtils.getDimensionPixelSize(t_value.toString());
                        if (border_width > 0) {
                            if (null == customDrawable) {
                                customDrawable = new CustomDrawable();
                            }
                            customDrawable.setBorderWidth(border_width);
                        }
                    } else if (borderColor.equals(t_key) || borderNormalColor.equals(t_key)) {

                        if (null == customDrawable) {
                            customDrawable = new CustomDrawable();
                        }
                        customDrawable.setBorderColor(HackResourceUtils.getColor(t_value.toString()));

                    } else if (corner_radius.equals(t_key)) {

                        if (null == customDrawable) {
                            customDrawable = new CustomDrawable();
                        }
                        customDrawable.setCornerRadius(HackResourceUtils.getDimensionPixelSize(t_value.toString()));

                    } else if (border_selector.equals(t_key)) {
                        // 描边选择器
                        BorderSelector borderColorSelector = StyleManager.getInstance().convertJsonString2Object(
                                (JSONObject) t_value, BorderSelector.class);
                        // A null conversion result skips the branch, so no drawable is created for
                        // it.
                        if (borderColorSelector != null) {
                            if (null == customDrawable) {
                                customDrawable = new CustomDrawable();
                            }
                            // 设置普通描边颜色
                            customDrawable.setBorderNormalColor(HackResourceUtils.getColor(borderColorSelector.borderNormalColor));
                            // 设置选中描边颜色
                            customDrawable.setBorderSelectedColor(HackResourceUtils.getColor(borderColorSelector.borderSelectedColor));
                            // 设置高亮描边颜色
                            customDrawable.setBorderPressedColor(HackResourceUtils.getColor(borderColorSelector.borderHighlightedColor));
                            // 设置disable描边颜色
                            customDrawable.setBorderUnEnableColor(HackResourceUtils.getColor(borderColorSelector.borderDisabledColor));
                        }
                    } else if (background_selector.equals(t_key)) {
                        // 背景选择器
                        BackgroundColorSelector backgroundColorSelector = StyleManager.getInstance().convertJsonString2Object(
                                (JSONObject) t_value, BackgroundColorSelector.class);
                        if (backgroundColorSelector != null) {
                            if (null == customDrawable) {
                                customDrawable = new CustomDrawable();
                            }
                            // 设置普通背景颜色
                            customDrawable.setBackgroundNormalColor(HackResourceUtils.getColor(backgroundColorSelector.backgroundNormalColor));
                            // 设置选中背景颜色
                            customDrawable.setBackgroundSelectedColor(HackResourceUtils.getColor(backgroundColorSelector.backgroundSelectedColor));
                            // 设置高亮背景颜色
                            customDrawable.setBackgroundPressedColor(HackResourceUtils.getColor(backgroundColorSelector.backgroundHighlightedColor));
                            // 设置不可用背景颜色
                            customDrawable.setBackgroundUnEnableColor(HackResourceUtils.getColor(backgroundColorSelector.backgroundDisabledColor));
                        }
                    } else if (gradientBackgroundColor.equals(t_key)) {

                        // This branch has no null check, so a null result throws inside the try
                        // and is logged, after the drawable may already have been created.
                        GradientColorVO mGradientColorVO = StyleManager.getInstance().convertJsonString2Object(
                                (JSONObject) t_value, GradientColorVO.class);
                        if (null == customDrawable) {
                            customDrawable = new CustomDrawable();
                        }
                        customDrawable.setTopBackgroundColor(HackResourceUtils.getColor(mGradientColorVO.topColor));
                        customDrawable.setBottomBackgroundColor(HackResourceUtils.getColor(mGradientColorVO.bottomColor));

                    } else if (align.equals(t_key)) {
                        // Stored as given; values outside 1..9 produce no RelativeLayout rule.
                        m_align = Integer.parseInt(t_value.toString());
                    }
                } catch (Throwable e) {
                    // The failure is printed and the loop goes on to the next entry.
                    LogUtils.printStackTrace(e);
                }
            }

            // 边框宽度也算在内
            setLayout(view, m_width, m_height, border_width, m_weight, m_align, mMarginVO);

            // Padding is applied after layout params; the two do not depend on each other.
            if (mPaddingVO != null) {
                setPadding(view, mPaddingVO);
            }
            if (customDrawable != null) {
                // getTMDrawable builds the final background for this view from all collected
                // settings; being set last, it overrides any background set in the loop.
                setBackground(view, customDrawable.getTMDrawable(view));
            }
            if (listener != null) {
                listener.renderObjectFinish(view);
            }
        }
    }

    private void setVisible(View view, int visible_value) {
        switch (visible_value) {
            case 0: // GONE
                view.setVisibility(View.GONE);
                break;
            case -1: // INVISIBLE
                view.setVisibility(View.INVISIBLE);
                break;
            default: // VISIBLE
                view.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * align 仅用于 RelativeLayout，转换为对应的 Rule
     */
    private void setLayout(View view, int width, int height, int borderWidth, int weight, int align, MarginVO marginVO) {
        // The parent's type decides which LayoutParams subclass the current params are cast to and
        // filled in. A view with no parent gets plain MarginLayoutParams, and only when a margin
        // was given.
        View parentView = (View) view.getParent();
        // 边框宽度也算在内
        int mWidth = width;
        int mHeight = height;
        // The border is added only to positive sizes, so a width of 100 px with a 2 px border
        // becomes 102, while 0 and negative sizes keep their value.
        if (mWidth > 0) {
            mWidth += borderWidth;
        }

        if (mHeight > 0) {
            mHeight += borderWidth;
        }

        if (parentView != null) {
            if (parentView instanceof LinearLayout) {
                // Existing params are reused so that fields not in the style survive. A view
                // without params starts from WRAP_CONTENT in both directions.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                // This accepts MATCH_PARENT (-1), WRAP_CONTENT (-2) and positive sizes but rejects
                // 0, so a width absent from the map (still 0) keeps the current width.
                if (mWidth >= LayoutParams.WRAP_CONTENT && mWidth != 0) {
                    params.width = mWidth;
                }
                if (mHeight >= LayoutParams.WRAP_CONTENT && mHeight != 0) {
                    params.height = mHeight;
                }
                // Each margin string is resolved to pixels; all four sides are set together, so a
                // side missing from the margin object takes whatever getDimensionPixelSize returns
                // for it.
                if (marginVO != null) {
                    params.setMargins(HackResourceUtils.getDimensionPixelSize(marginVO.marginLeft),
                            HackResourceUtils.getDimensionPixelSize(marginVO.marginTop),
                            HackResourceUtils.getDimensionPixelSize(marginVO.marginRight),
                            HackResourceUtils.getDimensionPixelSize(marginVO.marginBottom));
                }

                if (weight > 0.0f) {
                    params.weight = weight;
                }

                view.setLayoutParams(params);
            } else if (parentView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                if (mWidth >= LayoutParams.WRAP_CONTENT && mWidth != 0) {
                    params.width = mWidth;
                }
                if (mHeight >= LayoutParams.WRAP_CONTENT && mHeight != 0) {
                    params.height = mHeight;
                }
                // Example: align 5 gives CENTER_HORIZONTAL and CENTER_VERTICAL, and align 9 gives
                // ALIGN_PARENT_RIGHT and ALIGN_PARENT_BOTTOM. Rules are only added, never removed,
                // so a rule the params already hold stays in place.
                int hAligin = getHorizontalAlign(align);
                int vAligin = getVercialAlign(align);
                if (hAligin != 0) {
                    params.addRule(hAligin);
                }
                if (vAligin != 0) {
                    params.addRule(vAligin);
                }

                if (marginVO != null) {
                    params.setMargins(HackResourceUtils.getDimensionPixelSize(marginVO.marginLeft),
                            HackResourceUtils.getDimensionPixelSize(marginVO.marginTop),
                            HackResourceUtils.getDimensionPixelSize(marginVO.marginRight),
                            HackResourceUtils.getDimensionPixelSize(marginVO.marginBottom));
                }
                view.setLayoutParams(params);
            } else if (parentView instanceof FrameLayout) {

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                if (mWidth >= LayoutParams.WRAP_CONTENT && mWidth != 0) {
                    params.width = mWidth;
                }
                if (mHeight >= LayoutParams.WRAP_CONTENT && mHeight != 0) {
                    params.height = mHeight;
                }

                // Gravity is set to TOP for every FrameLayout child styled here, replacing any
                // gravity the params already had, whether or not the style names an alignment.
                params.gravity = Gravity.TOP;

                if (marginVO != null) {
                    params.setMargins(HackResourceUtils.getDimensionPixelSize(marginVO.marginLeft),
                            HackResourceUtils.getDimensionPixelSize(marginVO.marginTop),
                            HackResourceUtils.getDimensionPixelSize(marginVO.marginRight),
                            HackResourceUtils.getDimensionPixelSize(marginVO.marginBottom));
                }

                view.setLayoutParams(params);
            } else if (parentView instanceof ListView) {
                // For ListView children only width and height are applied; margin and align are
                // not used.
                ListView.LayoutParams params = (ListView.LayoutParams) view.getLayoutParams();
                if (params == null) {
                    params = new ListView.LayoutParams(ListView.LayoutParams.WRAP_CONTENT,
                            ListView.LayoutParams.WRAP_CONTENT);
                }
                if (mWidth >= LayoutParams.WRAP_CONTENT && mWidth != 0) {
                    params.width = mWidth;
                }
                if (mHeight >= LayoutParams.WRAP_CONTENT && mHeight != 0) {
                    params.height = mHeight;
                }
                view.setLayoutParams(params);
            }
        } else {
            // Without a parent there are no typed params to reuse, so a new MarginLayoutParams
            // starts from WRAP_CONTENT. Width and height alone, with no margin, are not applied to
            // a detached view.
            if (marginVO != null) {
                try {

                    MarginLayoutParams marginparams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,
                            MarginLayoutParams.WRAP_CONTENT);
                    if (mWidth >= LayoutParams.WRAP_CONTENT && mWidth != 0) {
                        marginparams.width = mWidth;
                    }
                    if (mHeight >= LayoutParams.WRAP_CONTENT && mHeight != 0) {
                        marginparams.height = mHeight;
                    }
                    if (marginVO != null) {
                        marginparams.setMargins(HackResourceUtils.getDimensionPixelSize(marginVO.marginLeft),
                                HackResourceUtils.getDimensionPixelSize(marginVO.marginTop),
                                HackResourceUtils.getDimensionPixelSize(marginVO.marginRight),
                                HackResourceUtils.getDimensionPixelSize(marginVO.marginBottom));
                    }
                    // Any Throwable from building or setting these params is discarded without
                    // logging, unlike the per-entry errors in renderView.
                    view.setLayoutParams(marginparams);
                } catch (Throwable e) {

                }

            }

        }

    }

    /**
     * 设置padding
     */
    private void setPadding(View view, PaddingVO paddingVO) {
        // All four sides are set at once, each resolved to pixels through HackResourceUtils.
        view.setPadding(HackResourceUtils.getDimensionPixelSize(paddingVO.paddingLeft),
                HackResourceUtils.getDimensionPixelSize(paddingVO.paddingTop),
                HackResourceUtils.getDimensionPixelSize(paddingVO.paddingRight),
                HackResourceUtils.getDimensionPixelSize(paddingVO.paddingBottom));
    }

    /**
     * align is read as a 3×3 grid numbered 1..9 from the top left. The column gives the horizontal
     * rule: 1, 4 and 7 align left, 2, 5 and 8 center, and 3, 6 and 9 align right. Any value
     * outside 1..9 returns 0.
     */
    private int getHorizontalAlign(int align) {
        int alignValue = 0;
        if (align > 0 && align <= 9) {
            switch (align) {
                case 3:
                case 6:
                case 9:
                    alignValue = RelativeLayout.ALIGN_PARENT_RIGHT;
                    break;
                case 2:
                case 5:
                case 8:
                    alignValue = RelativeLayout.CENTER_HORIZONTAL;
                    break;
                case 1:
                case 4:
                case 7:
                    alignValue = RelativeLayout.ALIGN_PARENT_LEFT;
                    break;
            }
        }
        return alignValue;
    }

    /**
     * The row gives the vertical rule: 1–3 align top, 4–6 center vertically and 7–9 align bottom,
     * so align 6 means right edge and vertically centered.
     */
    private int getVercialAlign(int align) {
        int alignValue = 0;
        if (align > 0 && align <= 9) {
            switch (align) {
                case 2:
                case 3:
                case 1:
                    alignValue = RelativeLayout.ALIGN_PARENT_TOP;
                    break;
                case 5:
                case 6:
                case 4:
                    alignValue = RelativeLayout.CENTER_VERTICAL;
                    break;
                case 8:
                case 9:
                case 7:
                    alignValue = RelativeLayout.ALIGN_PARENT_BOTTOM;
                    break;
            }
        }
        return alignValue;
    }

    /**
     * The static helpers below each resolve one resource string through HackResourceUtils and set
     * it on the view, without a style map or listener.
     */
    public static void renderBackgroundDrawable(View view, String value) {
        setBackground(view, HackResourceUtils.getDrawable(value));
    }

    public static void renderBackgroundResource(View view, String value) {
        setBackgroundResource(view, HackResourceUtils.getDrawableResourceId(value));
    }

    public static void renderBackgroundColor(View view, String value) {
        view.setBackgroundColor(HackResourceUtils.getColor(value));
    }

    public static void renderTextColor(TextView textview, String value) {
        textview.setTextColor(HackResourceUtils.getColor(value));
    }

    public static void renderTextSize(TextView textview, String value) {
        // The size is passed as raw pixels (COMPLEX_UNIT_PX), so the dimension resolved by
        // HackResourceUtils is not scaled a second time as sp.
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, HackResourceUtils.getDimension(value));
    }

    public static void renderTextValue(TextView textview, String value) {
        textview.setText(HackResourceUtils.getString(value));
    }

    public static void renderImageDrawable(ImageView imageView, String value) {
        imageView.setImageDrawable(HackResourceUtils.getDrawable(value));
    }

    public static void renderImageResource(ImageView imageView, String value) {
        imageView.setImageResource(HackResourceUtils.getDrawableResourceId(value));
    }

    public static void renderImageColor(ImageView imageView, String value) {
        // The resolved color is wrapped in a ColorDrawable so it can be used as the image content
        // rather than as a tint.
        imageView.setImageDrawable(new ColorDrawable(HackResourceUtils.getColor(value)));
    }

    private static void setBackground(View view, Drawable drawable) {
        if (view != null && drawable != null) {
            // View.setBackground exists from API level 16; older levels use setBackgroundDrawable.
            // A null view or drawable changes nothing, so a failed lookup leaves the current
            // background in place.
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    private static void setBackgroundResource(View view, int resId) {
        // A resource id of 0 is ignored, so an unresolved name leaves the background unchanged.
        if (view != null && resId != 0) {
            view.setBackgroundResource(resId);
        }
    }

}
