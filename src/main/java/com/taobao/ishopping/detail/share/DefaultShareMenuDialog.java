/*
 * Bottom share menu that maps each tapped row to a share plugin and hands that plugin a ShareInfo
 * filled from the caller's string map. The constructor finds the rows, hides those for apps that
 * are not installed, then registers the plugins and indexes their infos by key in mSharePlugins.
 * show(Map) must run before any row is tapped, because it stores the parameters that onClick
 * reads. onClick closes the dialog, picks the key and fields for the tapped row, and calls the
 * share framework, whose callbacks only log.
 */
package com.taobao.ishopping.detail.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.shareframework.IShareFramework;
import com.alibaba.android.shareframework.ShareFrameworkService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.MiniHybridUtil;
import com.taobao.ishopping.common.util.Toaster;
import com.taobao.ishopping.detail.R;
import com.taobao.ishopping.detail.share.plugins.CopyPlugin;
import com.taobao.ishopping.detail.share.plugins.GuangPlugin;
import com.taobao.ishopping.detail.share.plugins.QRCodePlugin;
import com.taobao.ishopping.detail.share.plugins.QqPlugin;
import com.taobao.ishopping.detail.share.plugins.StreetsPlugin;
import com.taobao.ishopping.detail.share.plugins.TaoCodePlugin;
import com.taobao.ishopping.detail.share.plugins.WeiXinPlugin;
import com.taobao.ishopping.detail.share.plugins.WeiboPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultShareMenuDialog extends ShareMenuDialog implements
		View.OnClickListener {
	/**
	 * Set by show; while it is still null, onClick shows an error toast and shares nothing.
	 */
	private Map<String, String> mShareParams;
	private View copyRl, qrCodeRl, taoCodeRl, guangRl, weixinRl, qqRl,
			weiboRl, streetRl;
	IShareFramework mShareFramework = new ShareFrameworkService();
	/**
	 * Plugin infos keyed by their mPluginKey; filled once in regiserPlugin and read in onClick
	 * with the DetailAppConstants keys.
	 */
	private Map<String, SharePluginInfo> mSharePlugins;
	private Context mContext;
	/**
	 * Holds the share_from value from the last show call; only the value detail keeps the street
	 * row visible.
	 */
	String shareFrom = "";

	public DefaultShareMenuDialog(Context context) {
		super(context);
		mContext = context;
		// initView depends on the layout already set by the ShareMenuDialog constructor, which is
		// why findViewById finds the rows here.
		initView();
		regiserPlugin();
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
		// All eight rows share this dialog as their listener, and onClick tells them apart by view
		// id.
		copyRl.setOnClickListener(this);
		qrCodeRl.setOnClickListener(this);
		taoCodeRl.setOnClickListener(this);
		guangRl.setOnClickListener(this);
		streetRl.setOnClickListener(this);
		weixinRl.setOnClickListener(this);
		qqRl.setOnClickListener(this);
		weiboRl.setOnClickListener(this);

		View cancelBtn = findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The weixin, qq and weibo rows are hidden when their package is not installed, so those
		// plugins can only be picked on devices that have them.
		boolean isWeixinInstalled = MiniCommonUtil.isApkInstall(mContext,
				"com.tencent.mm");
		if (!isWeixinInstalled) {
			weixinRl.setVisibility(View.GONE);
		}
		boolean isQQInstalled = MiniCommonUtil.isApkInstall(mContext,
				"com.tencent.mobileqq");
		if (!isQQInstalled) {
			qqRl.setVisibility(View.GONE);
		}
		boolean isWeiboInstalled = MiniCommonUtil.isApkInstall(mContext,
				"com.sina.weibo");
		if (!isWeiboInstalled) {
			weiboRl.setVisibility(View.GONE);
		}
	}

	private void regiserPlugin() {
		mShareFramework = new ShareFrameworkService();
		// 拷贝
		mShareFramework.registerSharePlugin(new CopyPlugin());
		// 二维码
		mShareFramework.registerSharePlugin(new QRCodePlugin());
		// 淘口令
		mShareFramework.registerSharePlugin(new TaoCodePlugin());
		// 街拍
		mShareFramework.registerSharePlugin(new StreetsPlugin());
		// 逛逛
		mShareFramework.registerSharePlugin(new GuangPlugin());
		// 微信
		mShareFramework.registerSharePlugin(new WeiXinPlugin());
		// QQ
		mShareFramework.registerSharePlugin(new QqPlugin());
		// 微博
		try {
			// The cast needs the context to be an Activity. If it is not, or if init throws, the
			// error is logged and Weibo is left unregistered while the other plugins stay.
			WeiboPlugin weiboPlugin = new WeiboPlugin((Activity) mContext);
			weiboPlugin.init();
			mShareFramework.registerSharePlugin(weiboPlugin);
		} catch (Exception e) {
			LogTimber.e("weibo register is fail! " + e.getMessage());
		}
		// Runs after all registrations, and the returned infos are then indexed by mPluginKey; a
		// later duplicate key replaces an earlier one.
		mShareFramework.updatePluginInfos(getContext());
		List<SharePluginInfo> list = mShareFramework.getPluginInfos();
		mSharePlugins = new HashMap<String, SharePluginInfo>();
		for (SharePluginInfo info : list) {
			mSharePlugins.put(info.mPluginKey, info);
		}
	}

	public void show(Map<String, String> shareParams) {
		super.show();
		mShareParams = shareParams;
		// Parameters are stored after super.show(). A map without share_from yields null, which
		// fails the equals check and hides the street row.
		shareFrom = mShareParams.get("share_from");
		if(!"detail".equals(shareFrom)){
			// Nothing here makes the row visible again, so once hidden it stays hidden for this
			// dialog instance.
			streetRl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The menu closes on every tap, before any check, so error toasts appear with the menu
		// already gone.
		dismiss();
		if (mShareParams == null) {
			Toaster.show(mContext, mContext.getString(R.string.share_error));
			return;
		}
		// Each branch sets the plugin key and copies only the map entries that plugin uses; absent
		// keys leave those fields null.
		String mShareKey = "";
		ShareInfo mShareInfo = new ShareInfo();
		int id = v.getId();
		if (id == R.id.copy_rl) {// 拷贝
			mShareKey = DetailAppConstants.PLUGIN_KEY_COPY;
			mShareInfo.mContent = mShareParams.get("text");
			mShareInfo.mUrl = mShareParams.get("url");
		} else if (id == R.id.qr_code_rl) {// 二维码
			mShareKey = DetailAppConstants.PLUGIN_KEY_QR_CODE;
			mShareInfo.mUrl = mShareParams.get("url");
		} else if (id == R.id.tao_code_rl) {// 淘口令
			mShareKey = DetailAppConstants.PLUGIN_KEY_TAO_CODE;
			mShareInfo.mUrl = mShareParams.get("url");
			// Several branches copy url into mVideoUrl as well as mUrl, so the plugin gets the
			// link in both fields.
			mShareInfo.mVideoUrl = mShareParams.get("url");
			mShareInfo.mContent = mShareParams.get("text");
			mShareInfo.mImageUrl = mShareParams.get("image");
		} else if (id == R.id.street_rl) {// 街拍
			mShareKey = DetailAppConstants.PLUGIN_KEY_STREET;
			try{
				// uid and sid must parse as longs. For example, uid 12 and sid 34 give
				// getFarwardUrl(34, 12), while a missing or non-numeric value throws, shows the
				// street error toast and returns without sharing.
				long fansId = Long.parseLong(mShareParams.get("uid"));
				long sourceId = Long.parseLong(mShareParams.get("sid"));
				mShareInfo.mVideoUrl = MiniHybridUtil.getFarwardUrl(sourceId, fansId);
			}catch(Exception e){
				LogTimber.e(e.getMessage());
				Toaster.show(mContext, mContext.getString(R.string.share_street_error));
				return;
			}
		} else if (id == R.id.guang_rl) {// 逛逛
			mShareKey = DetailAppConstants.PLUGIN_KEY_GUANG;
			mShareInfo.mTitle = mShareParams.get("title");
			mShareInfo.mContent = mShareParams.get("text");
			mShareInfo.mUrl = mShareParams.get("url");
			mShareInfo.mVideoUrl = mShareParams.get("url");
			mShareInfo.mImageUrl = mShareParams.get("image");
		} else if (id == R.id.weixin_rl) {// 微信
			mShareKey = DetailAppConstants.PLUGIN_KEY_WEIXIN;
			mShareInfo.mUrl = mShareParams.get("url");
			mShareInfo.mVideoUrl = mShareParams.get("url");
			mShareInfo.mContent = mShareParams.get("text");
			mShareInfo.mImageUrl = mShareParams.get("image");
		} else if (id == R.id.qq_rl) {// QQ
			mShareKey = DetailAppConstants.PLUGIN_KEY_QQ;
			mShareInfo.mUrl = mShareParams.get("url");
			mShareInfo.mVideoUrl = mShareParams.get("url");
			mShareInfo.mContent = mShareParams.get("text");
			mShareInfo.mImageUrl = mShareParams.get("image");
		} else if (id == R.id.weibo_rl) {// 微博
			mShareKey = DetailAppConstants.PLUGIN_KEY_WEIBO;
			mShareInfo.mUrl = mShareParams.get("url");
			mShareInfo.mContent = mShareParams.get("text");
			// Only this branch passes the image through urlAddHttp and sets a drawable thumbnail.
			mShareInfo.mImageUrl = MiniCommonUtil.urlAddHttp(mShareParams
					.get("image"));
			mShareInfo.mThumbResId = R.drawable.ic_launcher;
		} else {
			// Ids other than the eight rows share nothing.
			return;
		}
		// The framework receives the key from the looked-up info; the callback only logs stage
		// names and drops errCode on failure.
		SharePluginInfo mSharePluginInfo = mSharePlugins.get(mShareKey);
		mShareFramework.share(mSharePluginInfo.mPluginKey, mShareInfo, mContext,
				new IShareCallback() {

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
					public void onShareFail(int errCode) {
						LogTimber.i("shareFramework", "onShareFail");
					}
				});
	}
}
