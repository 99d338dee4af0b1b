/*
 * Opens an item detail screen from intent extras, or from a data URI whose sid, uid, gid and spm
 * query parameters parseIntent first copies into extras. onCreate requires non-zero sid and uid,
 * creates the main detail fragment from them, places it as the whole content view and registers
 * the H5AudioPlayer plugin with the WindVane plugin manager. Back presses and image recycle or
 * resume events go to that fragment first.
 */
package com.taobao.ishopping.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.Menu;
import android.view.MenuItem;

import com.taobao.ishopping.activity.BaseActivity;
import com.taobao.ishopping.base.IRecyleImageContainner;
import com.taobao.ishopping.thirdparty.windvane.plugins.H5AudioPlayer;
import com.taobao.ishopping.util.ImageLoaderHelper;

public class DetailActivity extends BaseActivity implements IRecyleImageContainner {
	private DetailMainFragment     mDetailMainFragment;
	private String spm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Must run before the extras are read below, because it is what turns URI query parameters
        // into the sid, uid, gid and spm extras.
        this.parseIntent(getIntent());

        try {
        	Intent intent = this.getIntent();
        	// Missing extras read as 0; a gid of 0 is passed on, but a zero sid or uid ends the
        	// activity.
        	Long sid = intent.getLongExtra("sid", 0L);
        	Long uid = intent.getLongExtra("uid", 0L);
        	Long gid = intent.getLongExtra("gid", 0L);
        	Long itemid = intent.getLongExtra("itemid", 0L);
        	String scm = intent.getStringExtra("scm");
            spm = intent.getStringExtra("spm");

        	if (sid.longValue() ==0 || uid.longValue() == 0) {
        		this.getActivity().finish();
        		// Returning here also skips the plugin registration at the end of onCreate, which
        		// otherwise runs even when the block above throws.
        		return;
        	}
        	mDetailMainFragment = DetailMainFragment.newInstance(sid, uid, gid);
            mDetailMainFragment.setSpm(spm);
            // commitAllowingStateLoss lets the transaction proceed even after the activity state
            // has been saved.
            getSupportFragmentManager().beginTransaction().replace(
                    android.R.id.content, mDetailMainFragment,
                    "detail").commitAllowingStateLoss();

        }catch (Exception e) {
            e.printStackTrace();
        }

        WVPluginManager.registerPlugin("H5AudioPlayer", H5AudioPlayer.class);
	}

    /**
     * Long.parseLong throws on a missing or non-numeric value, which skips the remaining puts. If
     * gid is absent, it is not stored and later reads as 0.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            try {
                if (intent.getData() != null) {
                    String sid_str = intent.getData().getQueryParameter("sid");
                    String uid_str = intent.getData().getQueryParameter("uid");
                    String gid_str = intent.getData().getQueryParameter("gid");
                    String spm = intent.getData().getQueryParameter("spm");
                    intent.putExtra("sid", Long.parseLong(sid_str));
                    intent.putExtra("uid", Long.parseLong(uid_str));
                    if (gid_str != null) {
                        intent.putExtra("gid", Long.parseLong(gid_str));
                    }
                    intent.putExtra("spm", spm);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The fragment may consume the back press; default handling runs only when it returns
		// false or was never created.
		if (mDetailMainFragment == null || !mDetailMainFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRecyleImage() {
		if (mDetailMainFragment != null) {
			mDetailMainFragment.recyleImage();
		}
		// The shared memory cache is cleared even when no fragment exists.
		ImageLoaderHelper.clearMemoryCache();
	}

	@Override
	public void onResumeImage() {
		if (mDetailMainFragment != null) {
			mDetailMainFragment.resumeImage();
		}
	}
}
