/*
 * Acts as a host activity that builds one ActivityProxy per instance by reflection and forwards
 * each lifecycle, key, window and result callback to it. The proxy class name is static, so every
 * instance shares it: it comes from setActivityProxyClsName or, if that is unset, from a string
 * resource on first use. attachBaseContext is the earliest point the proxy is created. onCreate
 * then pushes the stored flags into the proxy before the proxy's onCreate runs. When no proxy
 * exists, every forward is skipped and plain activity behaviour remains.
 */
package com.taobao.ishopping.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.taobao.ishopping.minicommon.R;

public class BaseActivity extends AppCompatActivity {
    /**
     * Must be set before an activity's attachBaseContext to apply to it; once this is non-null,
     * the resource is never read.
     */
    private static String sActivityProxyClsName = null;
    private ActivityProxy activityProxy = null;
    /**
     * The flags are kept here as well, so values set before the proxy exists can be passed on in
     * onCreate.
     */
    private boolean mIsNeedUT = true;
    private boolean mIsBlockLifecyle = false;

    public static void setActivityProxyClsName(String clsName) {
        sActivityProxyClsName = clsName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Normally a no-op, since attachBaseContext already built the proxy; it only retries if
        // that attempt left the proxy null.
        initProxy(this);
        if (activityProxy != null) {
            activityProxy.setNeedUT(mIsNeedUT);
            activityProxy.setBlockLifecyle(mIsBlockLifecyle);
            activityProxy.onCreate(savedInstanceState);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (activityProxy != null) {
            activityProxy.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (activityProxy != null) {
            activityProxy.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activityProxy != null) {
            activityProxy.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activityProxy != null) {
            activityProxy.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (activityProxy != null) {
            activityProxy.onStop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (activityProxy != null) {
            activityProxy.onNewIntent(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (activityProxy != null) {
            activityProxy.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityProxy != null) {
            activityProxy.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The proxy gets the first chance. Only when it returns false does the default handling
        // run, so true from the proxy consumes the key.
        return (activityProxy != null && activityProxy.onKeyDown(keyCode, event)) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (activityProxy != null && activityProxy.onKeyUp(keyCode, event)) ? true : super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Unlike the key callbacks, the default back handling runs first and the proxy is only
        // notified afterwards, so it cannot prevent the default back action.
        super.onBackPressed();
        if (activityProxy != null) {
            activityProxy.onBackPressed();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (activityProxy != null) {
            activityProxy.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (activityProxy != null) {
            activityProxy.onDetachedFromWindow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityProxy != null) {
            activityProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before the activity has its own base context, so initProxy must use newBase
        // for its resource lookup. The proxy may then wrap or replace the context passed to super.
        initProxy(newBase);
        super.attachBaseContext(activityProxy != null ? activityProxy.attachBaseContext(newBase) : newBase);
    }

    public void setNeetUT(boolean isNeedUT) {
        mIsNeedUT = isNeedUT;
        if (activityProxy != null) {
            activityProxy.setNeedUT(isNeedUT);
        }
    }

    public void setBlockLifecyle(boolean isBlock) {
        mIsBlockLifecyle = isBlock;
        if (activityProxy != null) {
            activityProxy.setBlockLifecyle(isBlock);
        }
    }

    private void initProxy(Context context) {
        if (activityProxy == null) {
            if (sActivityProxyClsName == null) {
                // Read from the supplied context; an empty or blank resource value leaves the
                // activity without a proxy.
                sActivityProxyClsName = context.getResources().getString(R.string.guang_base_activity_proxy_name);
            }
            if (sActivityProxyClsName != null && !sActivityProxyClsName.trim().equals("")) {
                try {
                    Class<?> cls = Class.forName(sActivityProxyClsName);
                    // Any failure here, such as an unknown class name or a class that is not an
                    // ActivityProxy, is printed and leaves the proxy null, so the next initProxy
                    // call tries again.
                    activityProxy = (ActivityProxy) cls.newInstance();
                    activityProxy.setActivity(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
