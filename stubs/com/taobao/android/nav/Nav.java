// Stand-in for the Nav router library: resolves a URL to an activity of this app through the
// manifest's intent filters (ACTION_VIEW, category DEFAULT) and starts it, with the URL's query
// parameters as String extras.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class Nav {
    private static final String TAG = "Nav";

    private final Context mContext;
    private final Intent mIntent = new Intent(Intent.ACTION_VIEW);
    private int mRequestCode = -1;
    private boolean mAllowEscape;
    private boolean mDisallowLoopback;
    private boolean mDisableTransition;

    private Nav(Context context) {
        mContext = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    public Nav withCategory(String category) {
        mIntent.addCategory(category);
        return this;
    }

    public Nav withExtras(Bundle extras) {
        if (extras != null) {
            mIntent.putExtras(extras);
        }
        return this;
    }

    public Nav withFlags(int flags) {
        mIntent.addFlags(flags);
        return this;
    }

    public Nav forResult(int requestCode) {
        if (!(mContext instanceof Activity)) {
            throw new IllegalStateException("Only valid from Activity, but from " + mContext);
        }
        mRequestCode = requestCode;
        return this;
    }

    public Nav allowEscape() {
        mAllowEscape = true;
        return this;
    }

    public Nav disallowLoopback() {
        mDisallowLoopback = true;
        return this;
    }

    public Nav disableTransition() {
        mDisableTransition = true;
        return this;
    }

    /**
     * This stub has no preprocessors, so this call changes nothing. The Nav library runs its
     * registered preprocessors on each navigation unless this is called.
     */
    public Nav skipPreprocess() {
        return this;
    }

    public boolean toUri(NavUri navUri) {
        return toUri(navUri.build());
    }

    public boolean toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.trim();
        if (url.startsWith("//")) {
            url = "http:" + url;
        } else if (!url.contains("://")) {
            url = "http://" + url;
        }
        return toUri(Uri.parse(url));
    }

    public boolean toUri(Uri uri) {
        if (uri == null || mContext == null) {
            return false;
        }
        Intent intent = new Intent(mIntent);
        intent.setData(uri);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                if (!intent.hasExtra(name)) {
                    intent.putExtra(name, uri.getQueryParameter(name));
                }
            }
        }
        if (!mAllowEscape) {
            intent.setPackage(mContext.getPackageName());
        }
        List<ResolveInfo> targets = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (targets == null || targets.isEmpty()) {
            Log.w(TAG, "No activity for " + uri);
            return false;
        }
        ResolveInfo target = targets.get(0);
        if (mDisallowLoopback && mContext instanceof Activity
                && mContext.getClass().getName().equals(target.activityInfo.name)) {
            return false;
        }
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        try {
            if (mRequestCode >= 0) {
                ((Activity) mContext).startActivityForResult(intent, mRequestCode);
            } else {
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            }
            if (mDisableTransition && mContext instanceof Activity) {
                ((Activity) mContext).overridePendingTransition(0, 0);
            }
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "Failed to open " + uri, e);
            return false;
        }
    }
}
