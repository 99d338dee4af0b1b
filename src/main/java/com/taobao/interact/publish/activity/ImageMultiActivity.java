/*
 * Hosts the multi-image selection fragment and closes when the shared Observable calls updata. The
 * fragment is looked up by tag first, so a recreated activity reuses the one the fragment manager
 * restored instead of adding a duplicate. Finish is gated by the fragment, so neither the user nor
 * a notification closes the screen unless the fragment allows it.
 */
package com.taobao.interact.publish.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.interact.publish.fragment.ImageMultiFragment;
import com.taobao.interact.publish.utils.Observable;
import com.taobao.interact.publish.utils.Observer;

public class ImageMultiActivity extends BaseFragmengActivity implements Observer {
	private ImageMultiFragment mImageMultiFragment;
	private Observable mObservable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Holo_NoActionBar);
		super.onCreate(savedInstanceState);
		mObservable = Observable.getInstance();
		mObservable.addObserver(this);
		FragmentManager fm = getSupportFragmentManager();
		mImageMultiFragment = (ImageMultiFragment) fm.findFragmentByTag("imageMulti");
		if (mImageMultiFragment == null) {
			mImageMultiFragment = new ImageMultiFragment(); 
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(android.R.id.content, mImageMultiFragment, "imageMulti");
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void finish() {
		//控制多图选择界面的退出
		if(mImageMultiFragment.isFinishable()){
			super.finish();
		}
	}

	@Override
	public void updata() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering stops the singleton Observable from holding this destroyed activity and
		// calling finish on it.
		mObservable.deleteObserver(this);
		super.onDestroy();
	}
}
