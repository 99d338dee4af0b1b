/*
 * Share entry that turns the shared item into a TaoPasswordItem and hands it to TaoPassword.share,
 * together with the host Activity and the flag held in mFlag. The item gets a fixed business id
 * and source type, shortened text, an image and a link. QqPlugin and WeiXinPlugin reuse share and
 * differ only in key, name and flag.
 */
package com.taobao.ishopping.thirdparty.share.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseActivity;
import com.taobao.ishopping.thirdparty.clipboardshare.business.TaoPassword;
import com.taobao.ishopping.thirdparty.clipboardshare.contacts.TaoPasswordItem;
import com.taobao.ishopping.util.CommonUtil;

public class TaoCodePlugin implements ISharePlugin {

    public static final String PLUGIN_KEY = "tao_code_plugin";

    /**
     * Limit passed to CommonUtil.subTextString for the item text.
     */
    private static final int TAO_CODE_LEN_LIMIT = 60;

    protected SharePluginInfo mPluginInfo;

    /**
     * Null in this class; subclasses set it in getSharePluginInfo, and it is passed as-is to
     * TaoPassword.share.
     */
    protected String mFlag = null;

    /**
     * 该方法返回该分享入口的相关信息，包括占位名称和唯一的插件 Key（方便管理分享插件）
     */
    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryService) {
        if (mPluginInfo == null) {
            mPluginInfo = new SharePluginInfo();
            mPluginInfo.mPluginKey = PLUGIN_KEY;
            mPluginInfo.mName = "淘口令";
            mPluginInfo.mIconResource = R.drawable.share_tao_code;
        }
        return mPluginInfo;
    }

    /**
     * 该方法由前置方法 needPrepare 进行触发，对于那些前置需要一定耗时而导致出现界面卡顿的分享入口， 可以通过前置回调来操作UI；
     * 操作完毕之后，会回调到该接口， 进行UI恢复；
     */
    @Override
    public int prepare(ShareInfo shareInfo, Context context) {
        return 0;
    }

    /**
     * @return true 表示分享功能已经支持或启动 false 表示该插件不支持此分享
     */
    @Override
    public boolean share(ShareInfo shareInfo, Context context, IShareCallback cb) {
        // Refuses to share from a finishing or destroyed Activity; isDestroyed is only checked on
        // API 17 and up, where it exists.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return false;
            }
        }
        TaoPasswordItem item = new TaoPasswordItem();
        item.businessId = "IS";
        item.sourceType = "other";
        // Null or empty content becomes an empty string; unlike GuangPlugin, shareInfo itself is
        // left unchanged.
        if (!TextUtils.isEmpty(shareInfo.mContent)) {
            item.text = CommonUtil.subTextString(shareInfo.mContent, TAO_CODE_LEN_LIMIT);
        } else {
            item.text = "";
        }
        item.picUrl = shareInfo.mImageUrl;
        // The link comes from mVideoUrl.
        item.url = shareInfo.mVideoUrl;

        // The context is cast to BaseActivity, so callers must pass a BaseActivity; any other
        // Context throws ClassCastException here.
        TaoPassword.share((BaseActivity)context, item, mFlag);
        return true;
    }

    /**
     * 该方法返回该分享插件的话，将会被首先回调，并给到客户端窗口； 客户端能够拿到相关信息及功能对象实例
     *
     * @return true 表示只需要客户端准备分享 false 表示不需要给客户端，由底层直接触发动作
     */
    @Override
    public boolean needPrepare(ShareInfo shareInfo, Context context) {
        return false;
    }
}
