/*
 * Hosts the album fragment full screen and routes lifecycle events to it: a new intent makes it
 * refill its photos and activity results are handed to it. Back opens a confirm dialog instead of
 * closing at once, and destroying the activity clears the shared snapshot cache, so selections do
 * not outlive this screen. Page appear and disappear events are reported in onResume and onPause.
 */
package com.taobao.guang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.guang.GuangContextCache;
import com.taobao.guang.R;
import com.taobao.guang.publish.fragment.AlbumFragment;
import com.taobao.guang.publish.utils.Logger;
import com.ut.mini.UTAnalytics;

/**
 * 相册页面
 */
public class AlbumActivity extends FragmentActivity {
	
	private AlbumFragment mAlbumFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_NoBackgroundAndTitle_NoActionBar);
		mAlbumFragment = AlbumFragment.newInstance(1);
		// commitAllowingStateLoss lets the replace go through even if the activity state was
		// already saved.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, mAlbumFragment, "album")
				.commitAllowingStateLoss();
	}
	
	/**
	 * When the activity is brought back with a new intent instead of being recreated, the existing
	 * fragment reloads its photos.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.d("AlbumActivity onNewIntent()");
		mAlbumFragment.fillPhotos();
	}

	private void showExitDialog() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.guang_publish))
				.setMessage(getString(R.string.guang_publish_confirm))
				.setPositiveButton(
						getString(R.string.guang_publish_confim_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming closes the activity, which in turn clears the shared
								// cache in onDestroy.
								finish();
							}
						})
				.setNegativeButton(
						getString(R.string.guang_publish_confirm_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	/**
	 * Forwards every result to the fragment, whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		mAlbumFragment.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GuangContextCache.getInstance().destory();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d("AlbumActivity onSaveInstanceState()");
    }

    @Override
    protected void onResume() {
		super.onResume();
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "Page_Guang_Report");
	}

    @Override
    protected void onPause() {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
        super.onPause();
    }
    
    
}
