// Stand-in for the WindVane web container: the error view shown over a web view whose page failed.
package android.taobao.windvane.webview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

public class WVUIModel {
    private final WVWebView mWebView;
    private View mErrorView;

    public WVUIModel(WVWebView webView) {
        mWebView = webView;
    }

    public void setErrorView(View errorView) {
        if (mErrorView != null) {
            mWebView.removeView(mErrorView);
        }
        mErrorView = errorView;
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            mWebView.addView(errorView, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        }
    }

    public void showErrorPage() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideErrorPage() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }
}
