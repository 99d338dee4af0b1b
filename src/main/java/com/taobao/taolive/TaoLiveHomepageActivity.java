/*
 * Screen that sets its layout, shows a logo and an up button in the action bar, and adds a single
 * VideoMainFragment to the container. On each resume it reports its page name to the analytics
 * tracker.
 */
package com.taobao.taolive;

import android.os.Bundle;

import com.taobao.taolive.ui.VideoMainFragment;
import com.taobao.taolive.utils.TrackUtils;
import com.ut.mini.UTAnalytics;

public class TaoLiveHomepageActivity extends CustomBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taolive_activity_homepage);

		// Any exception here, such as a missing action bar, is swallowed so that the screen still
		// loads.
		try{
			getSupportActionBar().setLogo(R.drawable.taolive_logo);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("");
		} catch (Exception e) {
		}

		VideoMainFragment fragment = new VideoMainFragment();
		// After recreation the fragment manager restores the old fragment, so the new instance is
		// added only when no fragment with this tag exists.
		if(getSupportFragmentManager().findFragmentByTag("VideoMainFragment") == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.taolive_fragment_container, fragment, "VideoMainFragment").commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, TrackUtils.PAGE_TAOLIVE);
	}
	
}
