/*
 * Share entry that waits until the user is logged in, then opens ShareSessionActivity with the
 * item's title, shortened text, image and link as extras, so the user can pick an IM session to
 * share into. The share framework reads the plugin key through getSharePluginInfo. It skips the
 * prepare step because needPrepare returns false, and then calls share.
 */
package com.taobao.ishopping.thirdparty.share.plugins;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.ishopping.biz.login.UserLogin;
import com.taobao.ishopping.im.activity.ShareSessionActivity;
import com.taobao.ishopping.util.CommonUtil;

public class GuangPlugin implements ISharePlugin {

    public static final String PLUGIN_KEY = "guang_plugin";

    /**
     * Length limit passed to CommonUtil.subTextString for the shared text.
     */
    private static final int GUANG_LEN_LIMIT = 120;

    protected SharePluginInfo mPluginInfo;

    /**
     * 该方法返回该分享入口的相关信息，包括唯一的插件 Key（方便管理分享插件）
     */
    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryService) {
        // Created once and reused; only the key is set, with no name or icon.
        if (mPluginInfo == null) {
            mPluginInfo = new SharePluginInfo();
            mPluginInfo.mPluginKey = PLUGIN_KEY;
        }
        return mPluginInfo;
    }

    /**
     * 该方法由前置方法 needPrepare 进行触发，对于那些前置需要一定耗时而导致出现界面卡
     * 顿的分享入口，可以通过前置回调来操作UI；
     * 操作完毕之后，会回调到该接口， 进行UI恢复；
     *
     * @param shareInfo 分享内容
     * @param context   上下文
     * @return 返回值表示前置回调回来之后需要进行什么样的操作
     * @see ISharePlugin#needPrepare(ShareInfo, Context)
     */
    public int prepare(ShareInfo shareInfo, Context context) {
        return 0;
    }

    /**
     * @param shareInfo 分享内容
     * @param context   分享发起的具体上下文
     * @param cb        分享事件回调，取决于所支持的回调
     * @return true 表示分享功能已经支持或者启动
     *         false 表示该插件不支持此分享
     */
    @Override
    public boolean share(final ShareInfo shareInfo, final Context context, IShareCallback cb) {
        // The intent is built only inside the login success callback, so nothing opens if login
        // does not succeed.
        UserLogin.instance().needLogin(new LoginCallBack() {
            @Override
            public void onSuccess() {
                Intent shareIntent = new Intent(context, ShareSessionActivity.class);
                shareIntent.putExtra("title", shareInfo.mTitle);
                if (!TextUtils.isEmpty(shareInfo.mContent)) {
                    // The truncated text is written back into shareInfo.mContent, so the caller's
                    // ShareInfo is changed as well.
                    shareInfo.mContent = CommonUtil.subTextString(shareInfo.mContent,
                    GUANG_LEN_LIMIT);
                    shareIntent.putExtra("text", shareInfo.mContent);
                } else {
                    // Null or empty content becomes an empty string extra rather than being left
                    // out.
                    shareIntent.putExtra("text", "");
                }
                shareIntent.putExtra("image", shareInfo.mImageUrl);
                // The link is taken from mVideoUrl, not mUrl.
                shareIntent.putExtra("url", shareInfo.mVideoUrl);
                context.startActivity(shareIntent);

            }
        });

        // Returns true right away, before login finishes; the callback cb is never used.
        return true;
    }

    /**
     * 该方法返回该分享插件的话，将会被首先回调，并给到客户端窗口；
     * 客户端能够拿到相关信息及功能对象实例
     *
     * @return true 表示只需要客户端准备分享
     * false 表示不需要给客户端，由底层直接触发动作
     */
    public boolean needPrepare(ShareInfo shareInfo, Context context) {
        return false;
    }
}
