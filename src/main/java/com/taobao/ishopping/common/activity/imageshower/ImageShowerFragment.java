/*
 * Shows image URLs from the fragment arguments in a swipeable gallery. Double-tap toggles the
 * selected image's zoom. Single tap asks the host to close through OnFinishUiCallback. Long press
 * opens a dialog whose save button fetches the current image at a screen-height size through
 * Phenix. The fetched image is written as a JPEG to external storage and inserted into the media
 * store. The gallery, adapter, dialog and toast are created together in onCreateView and shared by
 * the gesture and click handlers.
 */
package com.taobao.ishopping.common.activity.imageshower;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.view.CustomImageView;
import com.taobao.ishopping.common.view.GalleryAdapter;
import com.taobao.ishopping.common.view.PicGallery;
import com.taobao.ishopping.minicommon.R;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.util.ImageStrategyDecider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ImageShowerFragment extends Fragment {

    private PicGallery mGallery;
    private GalleryAdapter mGalleryAdapter;
    private Dialog mDialog;
    private TextView mSaveBtn;
    private TextView mCancelBtn;
    /**
     * A single toast is reused and its text is replaced for each result, so repeated messages
     * update one toast.
     */
    private Toast mToast;
    /**
     * May stay null, in which case a single tap does nothing.
     */
    private OnFinishUiCallback mCallback;

    public interface OnFinishUiCallback{
        void onFinishShowerUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.guang_common_activity_image_shower, null);

        mGallery = (PicGallery)contentView.findViewById(R.id.shower_gallery);
        mGallery.setVerticalFadingEdgeEnabled(false);
        mGallery.setHorizontalFadingEdgeEnabled(false);
        // The detector feeds SimpleGesture, which handles zoom, close and save.
        mGallery.setDetector(new GestureDetector(getActivity(), new SimpleGesture()));

        mGalleryAdapter = new GalleryAdapter(getActivity());
        mGallery.setAdapter(mGalleryAdapter);

        //save bitmap dlg
        mDialog = new Dialog(getActivity(), R.style.guang_common_dialog);
        mDialog.setContentView(R.layout.guang_common_activity_image_shower_dialog);
        mSaveBtn = (TextView) mDialog.findViewById(R.id.im_dialog_save);
        mCancelBtn = (TextView) mDialog.findViewById(R.id.im_dialog_cancel);
        mSaveBtn.setOnClickListener(mOnClickListener);
        mCancelBtn.setOnClickListener(mOnClickListener);

        mToast = Toast.makeText(getActivity(), "图片保存成功", Toast.LENGTH_SHORT);

        // Must run after the adapter is attached, because it fills the adapter and sets the
        // selection.
        readParams();

        return contentView;
    }

    /**
     * Shared by both dialog buttons and dispatched by view id. Save does not dismiss here;
     * saveImageToGallery dismisses the dialog after writing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.im_dialog_save) {
                savePicture();
            } else if (id == R.id.im_dialog_cancel) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // save picture
    private void savePicture() {
        // The screen height is used as both target dimensions: a 1920 px tall screen requests a
        // 1920x1920 image from ImageStrategyDecider.
        int imgSize = getActivity().getResources().getDisplayMetrics().heightPixels;

        // Takes the URL at the adapter's current position and adds the http scheme through
        // urlAddHttp before sizing.
        String url = MiniCommonUtil.urlAddHttp(mGalleryAdapter.getItem(mGalleryAdapter.getCurpos()));
        url = ImageStrategyDecider.decideUrl(url, imgSize, imgSize, null);

        Phenix.instance().with(getActivity())
                .load(url)
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                        mToast.setText("图片保存失败");
                        mToast.show();
                        return true;
                    }
                })
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        // Skips intermediate results, so only a final, non-null drawable is saved.
                        if(event.getDrawable() != null && !event.isIntermediate()){
                            BitmapDrawable bitmap = event.getDrawable();
                            saveImageToGallery(getActivity(), bitmap.getBitmap());
                        }
                        return true;
                    }
                })
                .fetch();

    }

    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is the current time in milliseconds, e.g. 1500000000000.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the maximum JPEG quality.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            mToast.setText("图片保存失败");
            mToast.show();
            mDialog.dismiss();
            return;
        } finally {
            // Closes the stream whether or not the write succeeded.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 其次把文件插入到系统图库
        try {
            // Copies the saved file into the system image store with the file name as its title.
            // Any failure, such as missing storage permission, shows the permission hint toast
            // instead.
            MediaStore.Images.Media.insertImage(
                    context.getContentResolver(), file.getAbsolutePath(),
                    fileName, null);
            mToast.setText("图片保存成功");
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
            mToast.setText("图片保存失败，请确认权限是否打开");
            mToast.show();
        }
        // Reached after either outcome of the media store insert.
        mDialog.dismiss();
    }

    private void readParams() {
        // Arguments are parsed by NavHelper.ImageShowerPage. Any exception from parsing or
        // decoding is logged and leaves the gallery empty.
        Bundle bundle = getArguments();
        try {
            NavHelper.ImageShowerPage imageShowerPage = NavHelper.ImageShowerPage.parse(bundle);
            // imageFrom 1 carries a list: picUrls is HexUtil-decoded into a JSON string array, and
            // the gallery opens at currentShowIndex. Any other value shows only picUrl.
            if (imageShowerPage.imageFrom == 1) {
                int currentIndex = imageShowerPage.currentShowIndex;
                String jsonString = imageShowerPage.picUrls;
                List<String> picUrls = JSON.parseArray(HexUtil.decode(jsonString), String.class);
                mGalleryAdapter.setData(picUrls);
                mGallery.setSelection(currentIndex);
            } else {    //只有当前一张图
                String currentPic = imageShowerPage.picUrl;
                List<String> list = new LinkedList<String>();
                list.add(currentPic);
                mGalleryAdapter.setData(list);
            }
        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }
    }

    public void setOnFinishUiCallback(OnFinishUiCallback callback){
        mCallback = callback;
    }

    /**
     * Gesture handling for the gallery: double-tap zoom, single-tap close and long-press save
     * dialog.
     */
    private class SimpleGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View view = mGallery.getSelectedView();
            if (view instanceof CustomImageView) {
                CustomImageView imageView = (CustomImageView) view;
                // Above the minimum zoom, a double tap zooms out to the minimum at the tap point;
                // otherwise it zooms in to the double-click maximum.
                if (imageView.getScale() > imageView.getMiniZoom()) {
                    imageView.zoomTo(imageView.getMiniZoom(), e.getX(), e.getY());
                } else {
                    imageView.zoomTo(imageView.getDoubleClickMaxZoom(), e.getX(), e.getY());
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The callback is skipped once the activity is destroyed.
            if (!MiniCommonUtil.checkActivityDestroy(getActivity())) {
                if(mCallback!= null) {
                    mCallback.onFinishShowerUI();
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // show save dialog
            Window window = mDialog.getWindow();
            window.setWindowAnimations(R.style.guang_common_dialog_animstyle);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            // The offsets are applied through onWindowAttributesChanged before the dialog is
            // shown, with y set to the screen height.
            wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            mDialog.onWindowAttributesChanged(wl);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();

            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高度
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            // The width is set after show() and applied with setAttributes, making the dialog as
            // wide as the screen.
            lp.width = display.getWidth(); // 宽度设置为屏幕宽度
            mDialog.getWindow().setAttributes(lp); // 设置生效

        }
    }
}
