/*
 * Parses a URI for the resource locator and exposes its parts. digest accepts only three hosts and
 * keeps the path segments. The getters read that stored state, so they need a successful digest
 * first.
 */
package com.taobao.ishopping.thirdparty.resourcelocator;

import android.net.Uri;

import com.alibaba.android.resourcelocator.IUriProcessor;

import java.util.List;

/**
 * Project : iShopping<br>
 * Description : UriProcessor<br>
 */
public class UriProcessor implements IUriProcessor {
    Uri uri;
    List<String> pathFrags;

    @Override
    public boolean digest(String aUri) {
        try {
            uri = Uri.parse(aUri);
            // The host match is exact. For example, a URI on the first host with path
            // /guang/detail and query id=1 gives the segments [guang, detail]. getResourceType
            // then returns the page-resource processor key, getResourceName returns detail, and
            // getParameter("id") returns 1.
            if (uri.getHost().equals("h5.m.taobao.com") ||
                uri.getHost().equals("h5.wapa.taobao.com") ||
                uri.getHost().equals("wapp.wapa.taobao.com")) {
                pathFrags = uri.getPathSegments();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getResourceType() {
        return !pathFrags.isEmpty() && pathFrags.get(0).equals("guang") ? "service_rl_page_resource_processor" : null;
    }

    @Override
    public String getResourceName() {
        return pathFrags.size() > 1 ? pathFrags.get(1) : null;
    }

    @Override
    public String getParameter(String aParameterName) {
        return uri.getQueryParameter(aParameterName);
    }

    @Override
    public String[] getFragments() {
        return null;
    }
}
