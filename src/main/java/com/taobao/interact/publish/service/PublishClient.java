/*
 * Opens the picker screens for a caller and turns the picker's result broadcast into a list of
 * Image for the registered callback. The constructor hands the config to the shared
 * ConfigurationManager. Each open registers the result receiver, and the receiver unregisters
 * itself on the first broadcast, so each opening yields at most one result. A callback registered
 * after opening still gets the result if it is set before the broadcast arrives.
 */
package com.taobao.interact.publish.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;

import com.taobao.interact.publish.activity.ImageCaptrueActivity;
import com.taobao.interact.publish.activity.ImageMultiActivity;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.constants.Constants;
import com.taobao.guang.publish.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the picker with the given config and hands the images it returns (the result broadcast
 * of the picker screens) to the registered callback, once.
 */
public class PublishClient implements IPublish {

    private final Context mContext;
    private IServiceCallBack mCallBack;

    private final BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is unregistered first, before the callback check, so it is removed even
            // when no callback is set; the application context matches the one it was registered
            // on.
            mContext.getApplicationContext().unregisterReceiver(this);
            ArrayList<ImageSnapshot> snapshots = intent.getParcelableArrayListExtra(Constants.KEY_IMAGESNAPSHOT);
            if (mCallBack == null) {
                return;
            }
            try {
                mCallBack.onResult(toImages(snapshots));
            } catch (RemoteException e) {
                Logger.e("onResult: " + e);
            }
        }
    };

    public PublishClient(Context context, PublishConfig config) {
        mContext = context;
        ConfigurationManager.getInstance().init(config);
    }

    @Override
    public void callGallery() throws RemoteException {
        open(ImageMultiActivity.class);
    }

    @Override
    public void callCamera() throws RemoteException {
        open(ImageCaptrueActivity.class);
    }

    @Override
    public void registerRemoteCallback(IServiceCallBack callBack) throws RemoteException {
        mCallBack = callBack;
    }

    private void open(Class<? extends Activity> screen) {
        // From API 33 the not-exported flag keeps broadcasts from other apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.getApplicationContext().registerReceiver(mResultReceiver,
                    new IntentFilter(Constants.BROADCAST_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.getApplicationContext().registerReceiver(mResultReceiver,
                    new IntentFilter(Constants.BROADCAST_ACTION));
        }
        Intent intent = new Intent(mContext, screen);
        // A non-Activity context has no task to start the screen in, so a new task is asked for.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /** Null stays null; otherwise one Image per snapshot, in order. */
    static List<Image> toImages(List<ImageSnapshot> snapshots) {
        // A broadcast without the extra gives null snapshots, which reach the callback as null.
        if (snapshots == null) {
            return null;
        }
        List<Image> images = new ArrayList<Image>(snapshots.size());
        for (ImageSnapshot snapshot : snapshots) {
            Image image = new Image();
            image.setImagePath(snapshot.getPath());
            image.setThumbPath(snapshot.getThumbnails());
            // The sticker list is passed on, not copied.
            image.setStickerIds(snapshot.getStickerIds());
            images.add(image);
        }
        return images;
    }
}
