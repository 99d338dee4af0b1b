/*
 * Runs the share-password flow from a test-entry tap. It fills a TaoPasswordItem with fixed
 * business, source, url and text fields and shares it through TaoPasswordSharePhrase with a
 * listener that only logs. It then checks the code the share call returned, right away and without
 * waiting for any listener callback.
 */
package com.taobao.ishopping.thirdparty.test;

import android.util.Log;
import android.view.View;

import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.taobao.ishopping.common.thirdparty.clipboardshare.contacts.TaoPasswordItem;
import com.taobao.ishopping.common.thirdparty.clipboardshare.contacts.TaoPasswordListener;
import com.taobao.ishopping.common.thirdparty.clipboardshare.contacts.TaoPasswordSharePhrase;
import com.taobao.ishopping.common.thirdparty.clipboardshare.contacts.TaoPasswordShareType;

@UITestCase(groupName = "淘口令")
public class TaoPasswordSharePhraseTest extends DefaultTestCase {

    @Override
    public void onClickDelegate(View view) {
        final TaoPasswordSharePhrase taoPasswordSharePhrase = new TaoPasswordSharePhrase();
        TaoPasswordItem item = new TaoPasswordItem();
        item.businessId = "IS";
        item.sourceType = "other";
        item.url = "http://www.shop.example";
        item.text = "testTaoPassword";
        // The inherited context may be unset here, so the tapped view's context is used instead.
        // That context is stored back into the field, so it stays there for later taps.
        if (context == null) {
            context = view.getContext();
        }
        // The code returned here is what the check call below receives; the listener only writes
        // log lines and has no effect on it.
        String code = taoPasswordSharePhrase.shareTaoPasswordWithShareContent(context, item, new TaoPasswordListener() {

            @Override
            public void onFailed(String errorMessage) {
                Log.i("TaoPasswordTest", errorMessage);
            }

            @Override
            public void onSuccess() {
                Log.i("TaoPasswordTest", "shareTaoPasswordWithShareContent succeeds.");
            }

            @Override
            public void onCancel() {
                Log.i("TaoPasswordTest", "shareTaoPasswordWithShareContent cancels.");
            }

            @Override
            public void onDidCopied(String text, String validDate) {
                Log.i("TaoPasswordTest", "shareTaoPasswordWithShareContent onDidCopied.");
            }

            @Override
            public void onClick(TaoPasswordShareType taoPasswordShareType) {
                Log.i("TaoPasswordTest", "shareTaoPasswordWithShareContent onClick.");
            }

            @Override
            public void onFailedClicked(String longUrl) {
                Log.i("TaoPasswordTest", "shareTaoPasswordWithShareContent onFailedClick.");
            }
        });
        // A null listener is passed, so this test does not observe whatever the check reports.
        taoPasswordSharePhrase.checkTaoPasswordWithShareContent(code, null);
    }

    @Override
    public String getName() {
        return "淘口令";
    }

}
