/*
 * Opens the filter screen for one image. The image is either the cached snapshot at the index
 * passed in the intent or, when that index is missing or out of range, a fresh pick from the
 * gallery through the publish client. Either way the image path is decoded in an ObtainBitmapTask
 * and the bitmap is shown in an EffectFragment, and a null bitmap closes the activity. The from
 * and type parameters of the launching URI go into the shared cache, and onRestart finishes the
 * activity if the user came back from the gallery without choosing anything.
 */
package com.taobao.guang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.taobao.guang.GuangContextCache;
import com.taobao.guang.R;
import com.taobao.guang.entity.NavEntity;
import com.taobao.guang.publish.bean.ImageSnapshot;
import com.taobao.guang.publish.configuration.ConfigurationManager;
import com.taobao.guang.publish.fragment.EffectFragment;
import com.taobao.guang.publish.task.ObtainBitmapTask;
import com.taobao.guang.publish.utils.GuangConfig;
import com.taobao.guang.publish.utils.Logger;
import com.taobao.guang.publish.utils.Utils;
import com.taobao.interact.publish.service.IPublish;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.Image;
import com.taobao.interact.publish.service.PublishClient;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜页面
 */
public class EffectActivity extends FragmentActivity {

	public static final String KEY_IMAGE_SNAPSHOT = "key_image_snapshot";
	private EffectFragment effectFragment;
	/**
	 * Set when the gallery callback delivers at least one image; read in onRestart.
	 */
	private boolean isResultSuc = false;
	/**
	 * True while a gallery pick started by callGalley has not yet been checked in onRestart.
	 */
	private boolean isCallCalley = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_NoBackgroundAndTitle_NoActionBar);
		Intent intent = getIntent();
		try {
			String ttid = intent.getStringExtra("GUANG_TTID");
			if (ttid != null) {
				GuangConfig.setTtid(ttid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// -1 marks that no index was given; it fails the range check below and leads to the
		// gallery.
		int position = -1;
		try {
			position = intent.getIntExtra(KEY_IMAGE_SNAPSHOT, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		List<ImageSnapshot> list = GuangContextCache.getInstance()
				.getImageSnapshots();
		ImageSnapshot curImage = null;
		// Example: with three cached snapshots, positions 0 to 2 pick an image, while 3 or -1
		// leave curImage null.
		if(list != null && list.size() != 0 && position >= 0 && position < list.size()){
			curImage = GuangContextCache.getInstance().getImageSnapshots().get(position);
		}
		// Clears stale snapshots and navigation data before a fresh gallery pick; parseNavEntity
		// runs afterwards so the entity it stores survives.
		if (curImage == null) {
			GuangContextCache.getInstance().destory();
		}

		// 解析导航过来的参数
		parseNavEntity(intent);

		if (curImage != null) {
			obtainBitmap(curImage);
		} else {
			callGalley();
		}
	}

	/**
	 * Only builds an entity when the intent carries a URI. Empty parameters keep the entity's
	 * defaults, and a non-numeric type is logged and ignored.
	 */
	private void parseNavEntity(Intent intent) {
		if(intent != null){
			Uri uri = intent.getData();
			if(uri != null){
				String from = uri.getQueryParameter("from");
				String type = uri.getQueryParameter("type");
				NavEntity navEntity = new NavEntity();
				if(!TextUtils.isEmpty(from)){
					navEntity.setFrom(from);
				}
				if(!TextUtils.isEmpty(type)){
					try {
						navEntity.setType(Integer.parseInt(type));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				GuangContextCache.getInstance().setNavEntity(navEntity);
				Logger.d("EffectActivity from=" + from + " type=" + type + "; NavEntity=" + navEntity.toString());
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.d("EffectActivity onRestart");
		// Coming back without a result means the pick was cancelled, so the page closes; the flag
		// is then cleared so later restarts do not close it.
		if (isCallCalley) {
			if (!isResultSuc) {
				finish();
			}
			isCallCalley = false;
		}
	}

	private void callGalley() {
		try {
			IPublish mPublish = new PublishClient(this, ConfigurationManager
					.getInstance().getConfiguration());
			mPublish.callGallery();
			mPublish.registerRemoteCallback(new IServiceCallBack.Stub() {
				@Override
				public void onResult(List<Image> images) throws RemoteException {
					// Ignores empty results and results that arrive after the activity has started
					// finishing.
					if (images != null && !images.isEmpty()) {
						if (isFinishing()) {
							return;
						}
						isResultSuc = true;
						Logger.d("EffectActivity onResult " + images.size());
						ArrayList<ImageSnapshot> list = new ArrayList<ImageSnapshot>();
						Utils.buildImageSnapshots(images, list);
						// Only the first picked image is opened, but all of them are appended to
						// the shared cache.
						ImageSnapshot imageSnapshot = list.get(0);
						obtainBitmap(imageSnapshot);
						GuangContextCache.getInstance().getImageSnapshots()
								.addAll(list);
					}
				}
			});
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Reset after the request is sent, so each gallery trip counts as unsuccessful until
		// onResult says otherwise.
		isResultSuc = false;
		isCallCalley = true;
	}

	private void obtainBitmap(final ImageSnapshot imageSnapshot) {
		if (imageSnapshot == null) {
			return;
		}
		ObtainBitmapTask obtainBitmapTask = new ObtainBitmapTask(this) {
			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				if (result == null) {
					finish();
				} else {
					addFilterFragment(result, imageSnapshot);
				}
			}
		};
		obtainBitmapTask.execute(imageSnapshot.getPath());
	}

	private void addFilterFragment(Bitmap bitmap,final ImageSnapshot imageSnapshot) {
		effectFragment = new EffectFragment();
		effectFragment.setBitmap(bitmap);
		effectFragment.setImageSnapshot(imageSnapshot);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// Adds rather than replaces; commitAllowingStateLoss lets this run even if the decode
		// finishes after the state was saved.
		fragmentTransaction.add(android.R.id.content, effectFragment, "effect");
		fragmentTransaction.commitAllowingStateLoss();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// only request code 1 is forwarded to the effect fragment
		if (requestCode == 1 && data != null) {
			effectFragment.onActivityResult(requestCode, resultCode, data);
		}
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
