/*
 * Turns a URL into a VIEW intent, finds an activity for it inside one package (the given one, or
 * the app's own), and starts it, optionally gating the start on login. Each instance keeps its
 * context, working intent and rewriter, while the authenticator, page-switch listener and
 * pending-login navigator are static and shared by every instance. Callers must call from() before
 * to(). When a target needs login and the user is not logged in, to() pins the resolved component,
 * registers itself as the pending navigator and calls the authenticator. A later
 * loginFinshAndForward() on any instance reaches that pending navigator, which rewrites, reports
 * and starts the stored intent.
 */
package com.alibaba.wukong.im;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.navigator.Authenticator;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.navigator.PageSwitchListener;

import java.util.List;

public class NavigatorImpl implements Navigator {
    /**
     * Static, so setting it through any instance affects all of them; while null, login-gated
     * targets are refused.
     */
    private static Authenticator authenticator;
    private static PageSwitchListener switchListener;
    /**
     * Holds the one navigator waiting for login; each new login-gated switch replaces it, and it
     * is cleared after forwarding.
     */
    private static Navigator pendingLoginNavigator;

    /**
     * Kept from the latest to() call so loginFinshAndForward can apply the same rewriter later.
     */
    private IntentRewriter intentRewriter;
    /**
     * The package-restricted intent being launched; it is replaced by whatever the rewriter
     * returns.
     */
    private Intent intent;
    private Context mContext;


    @Override
    public Navigator from(Context context) {
        return attachContext(context);
    }

    public NavigatorImpl attachContext(Context context) {
        mContext = context;
        return this;
    }

    @Override
    public void to(String url) {
        to(url, null, null);
    }

    @Override
    public void to(String url, String packageName) {
        to(url, packageName, null);
    }

    @Override
    public boolean to(String url, String packageName, IntentRewriter intentRewriter) {
        // from() must have attached a context first; otherwise this throws instead of returning
        // false.
        if (mContext == null) {
            throw new RuntimeException("please call from method first");
        }

        if (TextUtils.isEmpty(url)) {
            Log.e("Navigator", "app starts a null-url switch");
            return false;
        }

        this.intentRewriter = intentRewriter;

        Uri uri = Uri.parse(url);
        // This local intent never gets a package, so the fallback path below can launch it without
        // the package restriction.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);

        // Copied so that setting the package changes only the field's intent and not the local
        // one.
        this.intent = new Intent(intent);
        if (!TextUtils.isEmpty(packageName)) {
            this.intent.setPackage(packageName);
        } else {
            this.intent.setPackage(mContext.getPackageName());
        }

        PackageManager manager = mContext.getPackageManager();
        List<ResolveInfo> activities;

        // Resolved filters are requested so each match's categories can be inspected below.
        activities = manager.queryIntentActivities(this.intent,
                PackageManager.GET_META_DATA | PackageManager.GET_RESOLVED_FILTER);
        if (activities != null && activities.size() != 0) {
            // Remove activities whose filter declares the DEFAULT category.
            for (int i = activities.size(); i > 0; --i) {
                // Iterating from the end means removing index i-1 never shifts an entry that is
                // still to be visited.
                ResolveInfo ri = activities.get(i - 1);
                if (ri.filter != null && ri.filter.hasCategory(Intent.CATEGORY_DEFAULT))
                    activities.remove(i - 1);
            }
        }

        // If every match declared DEFAULT, or nothing matched, query again with
        // MATCH_DEFAULT_ONLY; DEFAULT activities are thus used only when no other match remains.
        if (activities == null || activities.size() == 0) {
            activities = manager.queryIntentActivities(this.intent, PackageManager.MATCH_DEFAULT_ONLY
                    | PackageManager.GET_META_DATA);
        }

        if (activities == null || activities.size() == 0) {
            // With an explicit package the switch stops here; no unrestricted launch is attempted.
            if (!TextUtils.isEmpty(packageName)) {
                return false;
            }

            // Launches the unrestricted local intent so the system may pick an activity from any
            // package; any exception, such as having no handler, yields false.
            try {
                Intent result = null;

                if (intentRewriter != null) {
                    result = intentRewriter.onIntentRewrite(intent);
                } else {
                    result = intent;
                }

                this.intent = result;
                mContext.startActivity(result);
                return true;
            } catch (Exception e) {
                Log.w("Navigator", "there is no Activity for the switch. url:" + url);
                return false;
            }
        }

        // The first remaining match is used and the rest are ignored.
        ResolveInfo info = activities.get(0);
        // A logged-in user skips the login check.
        if (authenticator != null && authenticator.isLogin()) {
            launchActivity(info.activityInfo, this.intent, intentRewriter);
            return true;
        }

        // Login is required if the activity's meta-data or the url's query sets "Navlogin".
        boolean needLogin = false;
        if (info.activityInfo.metaData != null) {
            needLogin |= info.activityInfo.metaData.getBoolean("Navlogin");
        }

        try {
            // parseBoolean is true only for "true" in any letter case, and a missing parameter
            // gives false; for example "?Navlogin=TRUE" sets needLogin.
            needLogin |= Boolean.parseBoolean(uri.getQueryParameter("Navlogin"));
        } catch (Exception e) {
            Log.e("Navigator", "" + e.getMessage());
        }

        if (!needLogin) {
            launchActivity(info.activityInfo, this.intent, intentRewriter);
            return true;
        }

        if (authenticator == null) {
            Log.e("Navigator", "Activity need login. But Authenticator is not setted.");
            return false;
        }

        // Pinning the component lets the later forward start exactly the activity resolved now;
        // the rewriter runs at forward time instead.
        this.intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        pendingLoginNavigator = this;
        authenticator.login(mContext);
        // Returns true even though the target starts only after login completes.
        return true;
    }

    @Override
    public void loginFinshAndForward() {
        // Only the navigator that started the login forwards its pending intent.
        if (pendingLoginNavigator != this) {
            // Any instance delegates to the pending one; with nothing pending the call does
            // nothing.
            if (pendingLoginNavigator != null) {
                pendingLoginNavigator.loginFinshAndForward();
            }
            return;
        }

        if (intentRewriter != null) {
            intent = intentRewriter.onIntentRewrite(intent);
        }

        if (switchListener != null) {
            switchListener.onPageSwitch(intent.getData().toString());
        }

        mContext.startActivity(intent);
        // Cleared only after startActivity returns, so if it throws, the navigator stays pending.
        pendingLoginNavigator = null;
    }

    private void launchActivity(ActivityInfo activityInfo, Intent intent, IntentRewriter intentRewriter) {
        // The component is set before rewriting, so the rewriter receives an explicit target.
        this.intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));

        if (intentRewriter != null) {
            this.intent = intentRewriter.onIntentRewrite(this.intent);
        }

        if (switchListener != null) {
            switchListener.onPageSwitch(this.intent.getData().toString());
        }

        mContext.startActivity(this.intent);
    }

    @Override
    public void setLoginProcesser(Authenticator authenticator) {
        // Written to a static field, so this replaces the authenticator for every instance.
        NavigatorImpl.authenticator = authenticator;
    }

    @Override
    public void setPageSwitchListener(PageSwitchListener listener) {
        switchListener = listener;
    }
}
