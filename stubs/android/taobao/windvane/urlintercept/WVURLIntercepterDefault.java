// Stand-in for the WindVane web container: the default URL intercepter. Phone, SMS and mail links
// go to the platform's apps; web URLs stay in the web view.
package android.taobao.windvane.urlintercept;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.webview.WVWebView;

public class WVURLIntercepterDefault implements WVURLIntercepterInterface {

    @Override
    public boolean shouldOverrideUrlLoading(Context context, WVWebView view, String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("tel:") || lower.startsWith("sms:") || lower.startsWith("smsto:") || lower.startsWith("mailto:")) {
            Intent intent = new Intent(lower.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        }
        return false;
    }
}
