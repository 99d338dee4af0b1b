/*
 * Registers the main module with the module framework through its annotation, which names a
 * launcher fragment class, a launch level and an id. On init it logs and then maps four fragment
 * classes to tracking page names and codes through UserTracker. onClearMemory only logs.
 */
package com.taobao.ishopping.main;

import android.content.Context;

import com.taobao.android.moduleconfig.api.ModuleConfig;
import com.taobao.ishopping.common.module.Module;
import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.main.ui.feeds.FeedsFragment;
import com.taobao.ishopping.main.ui.group.GroupFragment;
import com.taobao.ishopping.main.ui.recommend.RecommendFragment;
import com.taobao.ishopping.main.ui.user.UserFragment;

@ModuleConfig(
    config = { "initLevel=", "launcher=com.taobao.ishopping.main.ui.MainFragment", "launchLevel=-1" },
    id = 5
)
public class MainModule implements Module {

    private final String TAG = MainModule.class.getSimpleName();

    // Called by the module framework; the Context argument is not used here.
    @Override
    public void onInit(Context context) {
        LogTimber.w("onInit");
        initUTrack();
    }

    @Override
    public void onClearMemory(Context context) {
        LogTimber.w("onClearMemory");
    }

    // Each registration keys on the fragment's fully qualified class name, so renaming or moving
    // one of these fragments changes the key it is tracked under.
    private void initUTrack(){
        UserTracker.registTrackPage(FeedsFragment.class.getName(),"Page_Guang_Home", "a310p.7936930.0.0");
        UserTracker.registTrackPage(RecommendFragment.class.getName(),"Page_Guang_Guang", "a310p.7936934.0.0");
        UserTracker.registTrackPage(UserFragment.class.getName(),"Page_Guang_Me", "a310p.7403375.0.0");
        UserTracker.registTrackPage(GroupFragment.class.getName(),"Page_Guang_Street", "a310p.7742762.0.0");
    }

}
