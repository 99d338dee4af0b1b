/*
 * Tab page that shows a WebView page inside a wrapper layout with a colored toolbar and title.
 * Default arguments from getDefaultBundle fill in any argument bundle that lacks a URL, both at
 * construction and on later setArguments calls. Creating the view marks the content as loaded.
 * After that, onIntoPage reloads only once resetLoadContent has blanked the page and cleared the
 * flag, so returning to the tab does not otherwise reload it.
 */
package com.taobao.ishopping.main.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.ishopping.common.thirdparty.windvane.GlueWebViewFragment;
import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.ui.frame.TabPage;

public class WebTabFragment extends GlueWebViewFragment implements TabPage{
    public String TAG = getClass().getSimpleName();
    private boolean mIsLoadContent;

    public WebTabFragment() {
        setArguments(getDefaultBundle());
    }

    /**
     * Defaults are merged only when args exists and has no URL string. Bundle.putAll overwrites
     * shared keys, so args {title:A} with defaults {URL:u, title:B} ends with title B. A null args
     * is passed through unchanged.
     */
    @Override
    public void setArguments(Bundle args) {
        if (args != null && args.getString("URL") == null) {
            Bundle bundle = getDefaultBundle();
            if (bundle != null) {
                args.putAll(bundle);
            }
        }
        super.setArguments(args);
    }

    /**
     * Returning null here makes the constructor and setArguments add no defaults.
     */
    protected Bundle getDefaultBundle() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        disableTBSTrack();
        // The inherited web view is created first and placed inside browser_fragment_layout of the
        // wrapper, which is what this method returns instead of the bare view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.common_fragment_windvane_container, container, false);
        ViewGroup browserLayout = (ViewGroup) viewGroup.findViewById(R.id.browser_fragment_layout);
        browserLayout.addView(view);

        Toolbar toolbar = (Toolbar) viewGroup.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.guang_common_colorPrimary));
        TextView textView = (TextView) viewGroup.findViewById(R.id.title);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setText(getPageTitle());

        // Creating the view counts as loading, so the first onIntoPage after this does not load
        // the URL again.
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
            if(getWebView() != null){
                getWebView().loadUrl(url);
            }
        }
    }

    @Override
    public void onLeavePage() {

    }

    /**
     * Loading an empty URL blanks the page. With the flag cleared, the next onIntoPage loads the
     * inherited url again if the web view still exists.
     */
    public void resetLoadContent(){
        mIsLoadContent = false;
        if(getWebView() != null){
            getWebView().loadUrl("");
        }
    }
}
