/*
 * Default proxy that copies URI query parameters into the intent's extras and reports spm and scm
 * tracking values for the next page. When tracking is on, it also reports page appear and
 * disappear around resume and pause. Its other callbacks do nothing, and the key handlers return
 * false so the host keeps its default behaviour.
 */
package com.taobao.ishopping.common.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseActivityProxy extends ActivityProxy {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Params are copied first, so updateSpm can find them among the extras.
        parseIntentParams(getActivity().getIntent());
        updateSpm();
    }

    private void parseIntentParams(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            Map<String, String> params = StringUtil.getUrlParams(uri.toString());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each param becomes a string extra, overwriting any existing extra with the
                    // same key.
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private void updateSpm() {
        if (isNeedUT()) {
            Intent intent = getActivity().getIntent();
            String spm = intent.getStringExtra("spm");
            // Extras take priority over the URI. For example, with no spm extra and a URI query of
            // spm=abc, spm becomes abc.
            if (spm == null && intent.getData() != null) {
                spm = intent.getData().getQueryParameter("spm");
            }
            String scm = intent.getStringExtra("scm");
            if (scm == null && intent.getData() != null) {
                scm = intent.getData().getQueryParameter("scm");
            }
            // Tracking is updated only when spm was found; scm may still be null and is stored as
            // null.
            if (spm != null) {
                Map<String, String> utMap = new HashMap<String, String>();
                Uri uri = intent.getData();
                if (uri != null) {
                    try {
                        // All verified URI params are collected first, then spm and scm overwrite
                        // any same-named entries. A parse failure is printed, and the update still
                        // goes out with just spm and scm.
                        Map<String, String> map = StringUtil.getUrlParams(MiniCommonUtil.verifyUri(uri.toString()));
                        utMap.putAll(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                utMap.put("spm", spm);
                utMap.put("scm", scm);
                UserTracker.updateNextPageProperties(utMap);
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        if (isNeedUT()) {
            UserTracker.pageAppear(getActivity());
        }
    }

    @Override
    public void onPause() {
        if (isNeedUT()) {
            UserTracker.pageDisappear(getActivity());
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only fills the new intent's extras; the tracking values are not updated here.
        parseIntentParams(intent);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public Context attachBaseContext(Context newBase) {
        return newBase;
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
