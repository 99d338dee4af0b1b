/*
 * A Fragment that passes its lifecycle and activity-result callbacks to one EffectController,
 * which it creates with the fragment itself. Callers hand the image snapshot and bitmap to that
 * controller and can fetch it through getController. onCreateView inflates the filter layout and
 * gives the root view and the inflater to the controller before returning the view.
 */
package com.taobao.guang.publish.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.guang.R;
import com.taobao.guang.controller.BaseController;
import com.taobao.guang.controller.EffectController;
import com.taobao.guang.publish.bean.ImageSnapshot;

public class EffectFragment extends Fragment {

    /**
     * Created at field initialization, so setImageSnapshot and setBitmap can be called before the
     * fragment is attached.
     */
    private EffectController mEffectController = new EffectController();

    public BaseController getController() {
        return mEffectController;
    }

    public void setImageSnapshot(ImageSnapshot imageSnapshot) {
        mEffectController.setImageSnapshot(imageSnapshot);
    }

    public void setBitmap(Bitmap bitmap) {
        mEffectController.setBitmap(bitmap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEffectController.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mEffectController.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.guang_publish_filter, container, false);
        mEffectController.onCreateView(rootView, inflater);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The controller is torn down before super.onDestroy runs.
        mEffectController.onDestory();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mEffectController.onActivityResult(requestCode, resultCode, data);
    }
}
