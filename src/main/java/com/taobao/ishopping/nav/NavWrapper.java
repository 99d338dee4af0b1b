/*
 * Base for page descriptors whose subclasses supply a URL and declare fields as page parameters.
 * An instance wraps a Nav built in init, which must run before start, startLongUrl or any with*
 * call, because all of them use that Nav. The static helpers move parameters by reflection over
 * the subclass's own declared fields. getUrlLink and getDataIntent read every non-null field as a
 * string, into a query string or into intent extras. intentParams2Clazz, through setFieldValue,
 * writes bundle values back into fields of the same name, parsing numbers with the parse helpers.
 */
package com.taobao.ishopping.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.ishopping.common.mtop.UrlTransform;

import java.lang.reflect.Field;
import java.util.Set;

public abstract class NavWrapper {

    public abstract String getUrl();

    private Nav nav;
    private Context context;

    /**
     * Keeps the context because forResult checks that it is an Activity.
     */
    public void init(final Context mContext) {
        context = mContext;
        nav = Nav.from(mContext);
    }

    public void start() {
        String url = getUrl();
        // An empty or null URL is silently ignored, so nothing is navigated.
        if (!TextUtils.isEmpty(url)) {
            nav.toUri(url);
        }
    }

    public void startLongUrl() {
        String srcUrl = getUrl();
        // Navigation happens only in onSuccess with a non-empty URL. On failure nothing is opened
        // and no error is reported.
        UrlTransform.needLongUrl(srcUrl, new UrlTransform.IUrlCallBack() {
            @Override
            public void onSuccess(String longUrl) {
                if (!TextUtils.isEmpty(longUrl)) {
                    nav.toUri(longUrl);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }


    public NavWrapper withCategory(String category) {
        nav.withCategory(category);
        return this;
    }

    public NavWrapper withExtras(Bundle extras) {
        nav.withExtras(extras);
        return this;
    }

    public NavWrapper withFlags(int flags) {
        nav.withFlags(flags);
        return this;
    }

    /**
     * Result requests need an Activity context. Any other context throws before the Nav is
     * touched.
     */
    public NavWrapper forResult(int request_code) {
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("Only valid from Activity, but from " + context);
        }
        nav.forResult(request_code);
        return this;
    }

    public NavWrapper allowEscape() {
        nav.allowEscape();
        return this;
    }

    public NavWrapper disallowLoopback() {
        nav.disallowLoopback();
        return this;
    }


    public NavWrapper disableTransition() {
        nav.disableTransition();
        return this;
    }

    public NavWrapper skipPreprocess() {
        nav.skipPreprocess();
        return this;
    }


    public static String getUrlLink(String baseUri, NavWrapper wrapperPage) {
        StringBuffer sb = null;
        String urlLink = null;
        Class<?> clazz = wrapperPage.getClass();
        baseUri = baseUri.endsWith("?") ? baseUri : baseUri + "?";
        sb = new StringBuffer(baseUri);

        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            try {
                Object o = field.get(wrapperPage);
                if (null != o) {
                    sb.append(fieldName).append("=").append(Uri.encode(o.toString()));
                    sb.append("&");
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        urlLink = sb.toString();
        // Drops the trailing separator. If no field was appended, the bare "?" is dropped too,
        // even one that came with baseUri.
        if (urlLink.endsWith("&")) {
            urlLink = urlLink.substring(0, urlLink.lastIndexOf("&"));
        }
        if (urlLink.endsWith("?")) {
            urlLink = urlLink.substring(0, urlLink.lastIndexOf("?"));
        }
        return urlLink;
    }


    /**
     * A null or empty bundle leaves the page unchanged. Each key is handled on its own: keys
     * without a matching field, null values (toString throws) and unparsable numbers are skipped
     * silently.
     */
    public static void intentParams2Clazz(final Bundle bundle, NavWrapper wrapperPage) {
        if (null == bundle || bundle.isEmpty()) {
            return;
        }
        Set<String> paramNames = bundle.keySet();
        for (String paramName : paramNames) {
            try {
                String paramValue = bundle.get(paramName).toString();
                setFieldValue(wrapperPage, paramName, paramValue);
            } catch (Exception e) {
            }
        }
    }


    private static void setFieldValue(NavWrapper wrapperPage, final String paramName, final String paramValue) {
        try {
            Field field = wrapperPage.getClass().getDeclaredField(paramName);
            if (field != null) {
                field.setAccessible(true);
                // Matches on the type's string form, for example "int" for a primitive and "class
                // java.lang.Integer" for its box. Fields of any other type, such as boolean, are
                // left untouched.
                String type = field.getGenericType().toString();
                if (type.equals("class java.lang.String")) {
                    field.set(wrapperPage, paramValue);
                } else if (type.equals("int") || type.equals("class java.lang.Integer")) {
                    field.set(wrapperPage, NavWrapper.parseInteger(paramValue));
                } else if (type.equals("long") || type.equals("class java.lang.Long")) {
                    field.set(wrapperPage, NavWrapper.parseLong(paramValue));
                } else if (type.equals("float") || type.equals("class java.lang.Float")) {
                    field.set(wrapperPage, NavWrapper.parseFloat(paramValue));
                } else if (type.equals("double") || type.equals("class java.lang.Double")) {
                    field.set(wrapperPage, NavWrapper.parseDouble(paramValue));
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Mirror of getUrlLink for intents: each non-null declared field becomes a String extra, so
     * numbers arrive as text and the reader must parse them. Returns null for a null page.
     */
    public static Intent getDataIntent(Object wrapperPage) {
        Intent intent = null;
        if (wrapperPage != null) {
            intent = new Intent();
            Class<?> clazz = wrapperPage.getClass();
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String fieldName = field.getName();
                try {
                    Object o = field.get(wrapperPage);
                    if (null != o) {
                        intent.putExtra(fieldName, o.toString());
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return intent;
    }


    /**
     * Empty or null text yields 0. Other text that is not a decimal integer throws
     * NumberFormatException, which setFieldValue swallows. The three helpers below follow the same
     * rule.
     */
    public static Integer parseInteger(String rawParamValue) {
        return TextUtils.isEmpty(rawParamValue) ? 0 : Integer.parseInt(rawParamValue, 10);
    }

    public static Long parseLong(String rawParamValue) {
        return TextUtils.isEmpty(rawParamValue) ? 0 : Long.parseLong(rawParamValue);
    }

    public static Float parseFloat(String rawParamValue) {
        return TextUtils.isEmpty(rawParamValue) ? 0 : Float.parseFloat(rawParamValue);
    }

    public static Double parseDouble(String rawParamValue) {
        return TextUtils.isEmpty(rawParamValue) ? 0 : Double.parseDouble(rawParamValue);
    }


}
