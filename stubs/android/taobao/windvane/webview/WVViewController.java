// Stand-in for the WindVane web container: the layout that holds a web view and loads its URL.
package android.taobao.windvane.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WVViewController extends LinearLayout {
    protected Context mContext;
    protected WVWebView mWebView;
    protected boolean isInited;
    protected ParamsParcelable mParams;

    public WVViewController(Context context) {
        super(context);
        mContext = context;
    }

    public WVViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public WVViewController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /** Makes the web view unless a subclass has made it already. */
    public void initWithParams(ParamsParcelable params) {
        mParams = params == null ? new ParamsParcelable() : params;
        setOrientation(VERTICAL);
        if (mWebView == null) {
            mWebView = new WVWebView(mContext);
            addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        isInited = true;
    }

    public WVWebView getWebview() {
        return mWebView;
    }

    public void loadUrl(String url, byte[] postData) {
        if (mWebView == null || url == null) {
            return;
        }
        if (postData != null) {
            mWebView.postUrl(url, postData);
        } else {
            mWebView.loadUrl(url);
        }
    }

    public void destroy() {
        if (mWebView != null) {
            removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
