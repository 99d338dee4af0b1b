/*
 * Hosts the image preview fragment, built from this activity's intent extras, and closes when the
 * shared Observable calls updata. On recreation the fragment restored under the tag "imagePreview"
 * is reused; otherwise a new one is added.
 */
package com.taobao.interact.publish.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.taobao.interact.publish.fragment.ImagePreviewFragment;
import com.taobao.interact.publish.utils.Observable;
import com.taobao.interact.publish.utils.Observer;

public class ImagePreviewActivity extends BaseFragmengActivity implements
		Observer {
	ImagePreviewFragment mImagePreviewFragment;
	private Observable mObservable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Holo_NoActionBar);
		mObservable = Observable.getInstance();
		mObservable.addObserver(this);
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState != null) {
			mImagePreviewFragment = (ImagePreviewFragment) fm
					.findFragmentByTag("imagePreview");
		}
		if (mImagePreviewFragment == null) {
			mImagePreviewFragment = ImagePreviewFragment.newInstance(getIntent()
					.getExtras());
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(android.R.id.content, mImagePreviewFragment,
					"imagePreview");
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackPressed() {
		// The fragment is told first, so it can act before the default back handling closes the
		// activity.
		mImagePreviewFragment.onBackToPrevious();
		super.onBackPressed();
	}

	@Override
	public void updata() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removing this observer keeps the singleton from notifying, and finishing, a destroyed
		// activity.
		mObservable.deleteObserver(this);
		super.onDestroy();
	}

}
