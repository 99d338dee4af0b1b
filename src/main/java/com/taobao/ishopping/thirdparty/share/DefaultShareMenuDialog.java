/*
 * Shows a share menu whose rows each send the same page data through one share plugin. The
 * constructor finds the rows, hides the three rows whose apps are not installed, registers up to
 * eight plugins in a fixed order and attaches click handlers. show() refreshes and snapshots the
 * plugin list, and hides the street row unless the JSON set through setParaJson carries
 * share_from. A click fills a fresh ShareInfo from that JSON, dismisses the dialog and shares
 * through the plugin at the row's fixed index in the snapshot, using a callback that only logs
 * each stage.
 */
package com.taobao.ishopping.thirdparty.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.shareframework.IShareFramework;
import com.alibaba.android.shareframework.ShareFrameworkService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.taobao.ishopping.R;
import com.taobao.ishopping.thirdparty.share.plugins.CopyPlugin;
import com.taobao.ishopping.thirdparty.share.plugins.GuangPlugin;
import com.taobao.ishopping.thirdparty.share.plugins.QRCodePlugin;
import com.taobao.ishopping.thirdparty.share.plugins.QqPlugin;
import com.taobao.ishopping.thirdparty.share.plugins.StreetsPlugin;
import com.taobao.ishopping.thirdparty.share.plugins.TaoCodePlugin;
import com.taobao.ishopping.thirdparty.share.plugins.WeiXinPlugin;
import com.taobao.ishopping.thirdparty.share.plugins.WeiboPlugin;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.HybridUtil;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.util.Toaster;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Project : iShopping<br>
 * Description : DefaultShareMenuDialog<br>
 */
public class DefaultShareMenuDialog extends ShareMenuDialog implements View.OnClickListener {
    private View copyRl;
    private View qrCodeRl;
    private View taoCodeRl;
    private View guangRl;
    private View weixinRl;
    private View qqRl;
    private View weiboRl;
    private View streetRl;
    /**
     * Set by isViewGone; these flags also decide whether the matching row gets a click listener.
     */
    private boolean isQQInstalled;
    private boolean isWeixinInstalled;
    private boolean isWeiboInstalled;
    private Context mContext;
    IShareFramework mShareFramework = new ShareFrameworkService();
    /**
     * Set only in show(), so onClick depends on show() having run first; onClick indexes it by the
     * row's fixed position.
     */
    private List<SharePluginInfo> mList;
    ShareInfo shareInfo = null;
    /**
     * The source of every shared field. When it is null, each share row shows an error toast, and
     * show() hides the street row.
     */
    private JSONObject paraJson;
    String shareFrom = "";

    /**
     * The order matters: views must be found before they are hidden or given listeners, and the
     * install checks must run before setOnClickListener reads their flags.
     */
    public DefaultShareMenuDialog(Context context) {
        super(context);
        mContext = context;
        initView();
        isViewGone();
        regiserPlugin();
        setOnClickListener();
    }

    private void initView() {
        copyRl = findViewById(R.id.copy_rl);
        qrCodeRl = findViewById(R.id.qr_code_rl);
        taoCodeRl = findViewById(R.id.tao_code_rl);
        guangRl = findViewById(R.id.guang_rl);
        weixinRl = findViewById(R.id.weixin_rl);
        qqRl = findViewById(R.id.qq_rl);
        weiboRl = findViewById(R.id.weibo_rl);
        streetRl = findViewById(R.id.street_rl);
    }

    private void isViewGone() {
        // Each check uses the target app's package name. A hidden row also gets no listener,
        // because setOnClickListener reads the same flags.
        isWeixinInstalled = CommonUtil.isApkInstall(mContext, "com.tencent.mm");
        if (!isWeixinInstalled) {
            weixinRl.setVisibility(View.GONE);
        }

        isQQInstalled = CommonUtil.isApkInstall(mContext, "com.tencent.mobileqq");
        if (!isQQInstalled) {
            qqRl.setVisibility(View.GONE);
        }

        isWeiboInstalled = CommonUtil.isApkInstall(mContext, "com.sina.weibo");
        if (!isWeiboInstalled) {
            weiboRl.setVisibility(View.GONE);
        }
    }

    /**
     * Registration order fixes the indices onClick uses: copy 0, QR code 1, tao code 2, streets 3,
     * guang 4, WeiXin 5, QQ 6, Weibo 7. This holds only if getPluginInfos lists plugins in
     * registration order.
     */
    private void regiserPlugin() {
        mShareFramework = new ShareFrameworkService();
        mShareFramework.registerSharePlugin(new CopyPlugin());
        mShareFramework.registerSharePlugin(new QRCodePlugin());
        mShareFramework.registerSharePlugin(new TaoCodePlugin());
        mShareFramework.registerSharePlugin(new StreetsPlugin());
        mShareFramework.registerSharePlugin(new GuangPlugin());
        mShareFramework.registerSharePlugin(new WeiXinPlugin());
        mShareFramework.registerSharePlugin(new QqPlugin());
        try {
            // The Weibo plugin needs an Activity. If mContext is not one, or init throws, the
            // failure is logged and only seven plugins are registered, so a later Weibo click hits
            // the index check in onClick and shows share_error.
            WeiboPlugin weiboPlugin = new WeiboPlugin((Activity) mContext);
            weiboPlugin.init();
            mShareFramework.registerSharePlugin(weiboPlugin);
        } catch (Exception ex) {
            LogTimber.e("weibo register is fail! " + ex.getMessage());
        }
    }

    private void setOnClickListener() {
        copyRl.setOnClickListener(this);
        qrCodeRl.setOnClickListener(this);
        taoCodeRl.setOnClickListener(this);
        guangRl.setOnClickListener(this);
        streetRl.setOnClickListener(this);
        if (isWeixinInstalled) {
            weixinRl.setOnClickListener(this);
        }
        if (isQQInstalled) {
            qqRl.setOnClickListener(this);
        }
        if (isWeiboInstalled) {
            weiboRl.setOnClickListener(this);
        }
    }

    @Override
    public void show() {
        super.show();
        // Plugin info is refreshed against the current context on each show, and mList is
        // re-snapshotted from it.
        mShareFramework.updatePluginInfos(getContext());
        mList = mShareFramework.getPluginInfos();
        View view = findViewById(R.id.cancel_btn);
        // The cancel listener is reattached on every show; it only dismisses.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        try {
            // A null paraJson goes into the same catch as a missing share_from key, so both cases
            // hide the street row. Nothing here makes the row visible again, so setParaJson must
            // be called before show() for it to appear.
            if (paraJson == null) {
                throw new JSONException("paraJson is null");
            }
            shareFrom = paraJson.getString("share_from");
        } catch (JSONException e) {
			streetRl.setVisibility(View.GONE);
        }
    }

    public void setParaJson(JSONObject paraJson) {
        this.paraJson = paraJson;
    }

    @Override
    public void onClick(View v) {
        // Only the eight rows wired in setOnClickListener reach here; position is the plugin index
        // that each case picks.
        int position = 0;
        // A fresh ShareInfo per click keeps fields from an earlier share out of this one.
        shareInfo = new ShareInfo();
        switch (v.getId()) {
            case R.id.copy_rl:
                position = 0;
                try {
                    // In each case, a null paraJson aborts without dismissing or sharing. A
                    // missing key only shows a toast: sharing still goes ahead with the fields set
                    // before the failing key, except street, which then neither dismisses nor shares.
                    if (paraJson == null) {
                        Toaster.show(mContext, mContext.getString(R.string.share_error));
                        return;
                    }
                    shareInfo.mContent = paraJson.getString("text");
                    shareInfo.mUrl = paraJson.getString("url");
                } catch (JSONException e) {
                    LogTimber.e(e.getMessage());
                    Toaster.show(mContext, mContext.getString(R.string.copy_error));
                }
                break;
            case R.id.qr_code_rl:
                position = 1;
                try {
                    if (paraJson == null) {
                        Toaster.show(mContext, mContext.getString(R.string.share_error));
                        return;
                    }
                    shareInfo.mUrl = paraJson.getString("url");
                } catch (JSONException e) {
                    LogTimber.e(e.getMessage());
                    Toaster.show(mContext, mContext.getString(R.string.qr_error));
                }
                break;
            case R.id.tao_code_rl:
                position = 2;
                try {
                    if (paraJson == null) {
                        Toaster.show(mContext, mContext.getString(R.string.share_error));
                        return;
                    }
                    // Example: JSON with url and text but no image sets mUrl, mVideoUrl and
                    // mContent, then fails on image, shows tao_code_error and still shares with
                    // mImageUrl unset.
                    shareInfo.mUrl = paraJson.getString("url");
                    shareInfo.mVideoUrl = paraJson.getString("url");
                    shareInfo.mContent = paraJson.getString("text");
                    shareInfo.mImageUrl = paraJson.getString("image");
                } catch (JSONException e) {
                    LogTimber.e(e.getMessage());
                    Toaster.show(mContext, mContext.getString(R.string.tao_code_error));
                }
                break;
            case R.id.street_rl:
                position = 3;
                try {
                    if (paraJson == null) {
                        Toaster.show(mContext, mContext.getString(R.string.share_error));
                        return;
                    }
                    // getLong also accepts numeric strings, so "42" gives 42; the forward URL
                    // built from sid and uid goes into mVideoUrl.
                    long uid = paraJson.getLong("uid");
                    long sid = paraJson.getLong("sid");
                    shareInfo.mVideoUrl = HybridUtil.getFarwardUrl(sid, uid);
                } catch (JSONException e) {
                    LogTimber.e(e.getMessage());
                    Toaster.show(mContext, mContext.getString(R.string.share_street_error));
                    return;
                }
                break;
            case R.id.guang_rl:
                position = 4;
                try {
                    if (paraJson == null) {
                        Toaster.show(mContext, mContext.getString(R.string.share_error));
                        return;
                    }
                    // The guang row is the only one that also sends a title; url is copied into
                    // both mUrl and mVideoUrl.
                    shareInfo.mTitle = paraJson.getString("title");
                    shareInfo.mContent = paraJson.getString("text");
                    shareInfo.mUrl = paraJson.getString("url");
                    shareInfo.mVideoUrl = paraJson.getString("url");
                    shareInfo.mImageUrl = paraJson.getString("image");
                } catch (JSONException e) {
                    LogTimber.e(e.getMessage());
                    Toaster.show(mContext, mContext.getString(R.string.share_guang_chat_error));
                }
                break;
            case R.id.weixin_rl:
                position = 5;
                try {
                    if (paraJson == null) {
                        Toaster.show(mContext, mContext.getString(R.string.share_error));
                        return;
                    }
                    // Fills the same fields as the tao code row, in the same order, so a missing
                    // key stops the filling at that point.
                    shareInfo.mUrl = paraJson.getString("url");
                    shareInfo.mVideoUrl = paraJson.getString("url");
                    shareInfo.mContent = paraJson.getString("text");
                    shareInfo.mImageUrl = paraJson.getString("image");
                } catch (JSONException e) {
                    LogTimber.e(e.getMessage());
                    Toaster.show(mContext, mContext.getString(R.string.tao_code_error));
                }
                break;
            case R.id.qq_rl:
                position = 6;
                try {
                    if (paraJson == null) {
                        Toaster.show(mContext, mContext.getString(R.string.share_error));
                        return;
                    }
                    shareInfo.mUrl = paraJson.getString("url");
                    shareInfo.mVideoUrl = paraJson.getString("url");
                    shareInfo.mContent = paraJson.getString("text");
                    shareInfo.mImageUrl = paraJson.getString("image");
                } catch (JSONException e) {
                    LogTimber.e(e.getMessage());
                    Toaster.show(mContext, mContext.getString(R.string.tao_code_error));
                }
                break;
            case R.id.weibo_rl:
                position = 7;
                try {
                    if (paraJson == null) {
                        Toaster.show(mContext, mContext.getString(R.string.share_error));
                        return;
                    }
                    // Unlike the other rows, a missing key here shows the generic share_error
                    // toast.
                    shareInfo.mUrl = paraJson.getString("url");
                    shareInfo.mContent = paraJson.getString("text");
                    // The image URL gets a size suffix: with imgWidth 970, an image value X
                    // becomes urlAddHttp(X) + "_970x970Q75.jpg_.webp". The launcher icon is set as
                    // the thumbnail.
                    int imgWidth = 970;
                    String url = CommonUtil.urlAddHttp(paraJson.getString("image")) + "_" + imgWidth + "x" + imgWidth + "Q75.jpg_.webp";
                    shareInfo.mImageUrl = url;
                    shareInfo.mThumbResId = R.drawable.ic_launcher;
                } catch (JSONException e) {
                    LogTimber.e(e.getMessage());
                    Toaster.show(mContext, mContext.getString(R.string.share_error));
                }
                break;

            default:
                break;
        }
        // The dialog closes before sharing, so both the bounds check and the plugin's own UI run
        // after it is gone.
        dismiss();
        // Guards against a shorter plugin list. For example, seven entries, after Weibo failed to
        // register, put position 7 out of range.
        if (position >= mList.size()) {
            Toaster.show(mContext, mContext.getString(R.string.share_error));
            return;
        }
        SharePluginInfo pluginInfo = mList.get(position);

        // The callback only logs each stage; a failure code is not reported to the user here.
        mShareFramework.share(pluginInfo.mPluginKey, shareInfo, mContext, new IShareCallback() {

            @Override
            public void onSharePrepare() {
                LogTimber.i("shareFramework", "onSharePrepare");
            }

            @Override
            public void onShareStart() {
                LogTimber.i("shareFramework", "onShareStart");
            }

            @Override
            public void onShareFinish() {
                LogTimber.i("shareFramework", "onShareFinish");
            }

            @Override
            public void onShareFail(int errorcode) {
                LogTimber.i("shareFramework", "onShareFail");
            }
        });


    }
}
