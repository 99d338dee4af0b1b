/*
 * Drives both directions of the password flow. check stores the activity in the static
 * checkParent, reads trimmed clipboard text, and sends it to TaoPasswordSharePhrase for a remote
 * check only if it holds both required keywords. On success it shows a TaoPasswordCheckDialog
 * filled with the returned TaoPasswordVO and then clears the clipboard. share asks the same phrase
 * class for share text, swaps one app-name string for another, and shows a TaoPasswordShareDialog,
 * or shows a failure toast when no text comes back. readFromClipboard and clearClipBoard read the
 * clipboard service through checkParent, so it must be set before they run; check resets it to
 * null on every exit.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.business;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.R;
import com.taobao.ishopping.common.thirdparty.clipboardshare.bean.TaoPasswordResponse;
import com.taobao.ishopping.common.thirdparty.clipboardshare.bean.TaoPasswordVO;
import com.taobao.ishopping.common.thirdparty.clipboardshare.contacts.TaoPasswordItem;
import com.taobao.ishopping.common.thirdparty.clipboardshare.contacts.TaoPasswordListener;
import com.taobao.ishopping.common.thirdparty.clipboardshare.contacts.TaoPasswordSharePhrase;
import com.taobao.ishopping.common.thirdparty.clipboardshare.contacts.TaoPasswordShareType;
import com.taobao.ishopping.common.thirdparty.clipboardshare.view.TaoPasswordCheckDialog;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class TaoPassword {

    /**
     * Non-null only while a check is in progress; set before each clipboard helper runs and nulled
     * on every exit path of check.
     */
    private static Activity checkParent = null;

    /**
     * 检查剪切板并弹出淘口令识别窗口
     *
     * @param parent 上下文
     */
    public static void check(final Activity parent) {

        if (parent == null) {
            return;
        }
        // Set before reading because readFromClipboard gets the clipboard service from this field.
        checkParent = parent;
        String shareContent = "";
        try {
            // On an exception shareContent stays ""; readFromClipboard may also return null, and
            // the pre-check rejects both.
            shareContent = readFromClipboard();
        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }

        if (!preCheckTaoPassword(shareContent)) {
            checkParent = null;
            return;
        }

        TaoPasswordSharePhrase sharePhrase = new TaoPasswordSharePhrase();
        sharePhrase.checkTaoPasswordWithShareContent(shareContent, new IRemoteBaseListener() {

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // The reply can arrive after the activity has started finishing; no dialog is
                // shown then.
                if (parent.isFinishing()) {
                    checkParent = null;
                    return;
                }
                // Restored to this callback's activity, since another check may have changed the
                // static while this request was pending.
                checkParent = parent;
                // The cast assumes this callback is only given a TaoPasswordResponse.
                TaoPasswordResponse passwordDO = (TaoPasswordResponse) baseOutDo;
                TaoPasswordVO shareItem = passwordDO.getData();
                TaoPasswordCheckDialog checkDialog = TaoPasswordCheckDialog.getInstance(checkParent);
                checkDialog.fillShareItem(shareItem);
                checkDialog.show();

                //调用检测后清空剪切板
                TaoPassword.clearClipBoard();
                checkParent = null;
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // Errors only reset the shared activity; the user sees nothing.
                checkParent = null;
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                checkParent = null;
            }
        });
    }


    /**
     * 弹出淘口令分享窗口；
     *
     * @param parent   上下文
     * @param shareReq 要分享的内容实体
     */
    public static void share(Activity parent, TaoPasswordItem shareReq, String pic) {

        // Returns silently on a null activity or item. The share text comes back from the call
        // directly, and null means generation failed; the listener callbacks here only log.
        if (parent == null || shareReq == null) {
            return;
        }

        TaoPasswordSharePhrase sharePhrase = new TaoPasswordSharePhrase();
        String shareContent = sharePhrase.shareTaoPasswordWithShareContent(parent, shareReq, new TaoPasswordListener() {

            //淘口令生成失败
            @Override
            public void onFailed(String msg) {

            }

            //分享成功
            @Override
            public void onSuccess() {
                LogTimber.d("shareTaoPasswordWithShareContent succeeds.");
            }

            //取消分享事件
            @Override
            public void onCancel() {
                LogTimber.d("shareTaoPasswordWithShareContent cancels.");
            }

            //淘口令复制剪切板成功
            @Override
            public void onDidCopied(String passwordContent, String validDate) {
                LogTimber.d("shareTaoPasswordWithShareContent onDidCopied.");
            }

            //click
            @Override
            public void onClick(TaoPasswordShareType shareType) {
                LogTimber.d("shareTaoPasswordWithShareContent onClick.");
            }

            //failed click
            @Override
            public void onFailedClicked(String msg) {
                LogTimber.d("shareTaoPasswordWithShareContent onFailedClick.");
            }
        });

        if (null != shareContent) {
            // Replaces every occurrence of the taobao_app string with the
            // taobao_app_or_ishopping_app string before the dialog is shown.
            shareContent = shareContent.replace(IShoppingApplication.getApplication().getResources().getString(R.string.taobao_app), IShoppingApplication.getApplication().getResources().getString(R.string.taobao_app_or_ishopping_app));
        }
        if (shareContent != null) {
            TaoPasswordShareDialog dialog = new TaoPasswordShareDialog(parent, shareContent, pic);
            dialog.show();
        } else {
            Toast.makeText(IShoppingApplication.getApplication(), IShoppingApplication.getApplication().getResources().getString(R.string.taopassword_generation_failure), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从系统剪切板读取内容
     */
    private static String readFromClipboard() {

        // 得到剪贴板管理器
        ClipboardManager cm = (ClipboardManager) checkParent.getSystemService(Context.CLIPBOARD_SERVICE);

        // Returns the trimmed text of the first clip item, or null when there is no clip, no item,
        // or an item without text.
        if (cm.hasPrimaryClip()) {
            final ClipData cd = cm.getPrimaryClip();
            int count = cd.getItemCount();
            if (count > 0) {
                ClipData.Item item = cd.getItemAt(0);
                if (item != null && item.getText() != null) {
                    return item.getText().toString().trim();
                }
            }
        }

        return null;
    }


    /**
     * 清空系统粘贴板
     */
    private static void clearClipBoard() {
        // Overwrites the clip with a single space, and only when a clip with at least one item
        // exists; failures are logged, not thrown.
        try {
            ClipboardManager cm = (ClipboardManager) checkParent.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm.hasPrimaryClip()) {
                ClipData cd = cm.getPrimaryClip();
                int count = cd.getItemCount();
                if (count > 0) {
                    cm.setText(" ");
                }
            }
        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }
    }

    /**
     * Returns true only when text contains both the taobao_app string and the full-width "￥";
     * null, empty, or text missing either keyword gives false.
     */
    private static boolean preCheckTaoPassword(String text) {

        boolean result = false;

        if (text == null || text.isEmpty()) {
            return result;
        }

        String[] keywords = {IShoppingApplication.getApplication().getResources().getString(R.string.taobao_app), "￥"};

        for (String keyword : keywords) {
            if (!text.contains(keyword)) {
                return result;
            }
        }

        result = true;
        return result;
    }
}
