/*
 * Hosts a web page as one tab of a module-paged screen, placing the web view built by the parent
 * fragment inside a layout that adds a colored toolbar and a title. Arguments that lack a "URL"
 * entry are filled from getDefaultBundle, which subclasses can override. The mIsLoadContent flag
 * decides whether onIntoPage must load url: creating the view sets it, and resetLoadContent clears
 * it so the next visit loads the page again.
 */
package com.taobao.ishopping.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.frame.IModulePage;
import com.taobao.ishopping.thirdparty.windvane.GlueWebViewFragment;

public class WebTabFragment extends GlueWebViewFragment implements IModulePage {
    public String TAG = getClass().getSimpleName();

    /**
     * Set by onCreateView and onIntoPage, cleared by resetLoadContent, and read by onIntoPage to
     * avoid loading the same page twice.
     */
    private boolean mIsLoadContent;

    public WebTabFragment() {
        setArguments(getDefaultBundle());
    }

    @Override
    public void setArguments(Bundle args) {
        // Defaults are merged only into a non-null bundle without "URL", so an explicit URL is
        // never overwritten; here getDefaultBundle returns null, so nothing is added unless a
        // subclass overrides it.
        if (args != null && args.getString("URL") == null) {
            Bundle bundle = getDefaultBundle();
            if (bundle != null) args.putAll(bundle);
        }
        super.setArguments(args);
    }

    protected Bundle getDefaultBundle() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        disableTBSTrack();
        // The parent's web view is created first, then added into the frame of the inflated
        // container, and that container becomes the returned root.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_windvane_container, container, false);
        ViewGroup fly = (ViewGroup) viewGroup.findViewById(R.id.browser_fragment_layout);
        fly.addView(view);

        final Toolbar toolbar = (Toolbar) viewGroup.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        TextView title = (TextView) viewGroup.findViewById(R.id.title);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setText(getPageTitle());

        // Marking content as loaded here means the first onIntoPage after view creation does not
        // call loadUrl again.
        mIsLoadContent = true;
        return viewGroup;
    }

    @Override
    public int getPageIcon() {
        return 0;
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public void onIntoPage() {
        if (!mIsLoadContent) {
            mIsLoadContent = true;
            getWebView().loadUrl(url);
        }
    }

    @Override
    public void onLeavePage() {

    }

    public void resetLoadContent() {
        mIsLoadContent = false;
        getWebView().loadUrl("");
    }
}
