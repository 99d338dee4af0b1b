/*
 * Implements MainTabService with no behavior: showModulePage ignores its anchor and both queries
 * always return false.
 */
package com.taobao.ishopping.service.defaultImpl;

import android.support.v4.app.Fragment;

import com.taobao.ishopping.service.MainTabService;

public class MainTabServiceImpl implements MainTabService {

    @Override
    public void showModulePage(final String anchor) {

    }

    @Override
    public boolean isShowLoading() {
        return false;
    }

    @Override
    public boolean isShowInPage(Fragment context) {return false;}

}
