/*
 * Shows one snapshot's thumbnail in a square cell and uploads the image through FileUploadMgr when
 * its state is READY or FAILED. The upload callbacks update the snapshot's state, url and size,
 * and post start, progress, error and finish messages to a Handler tied to the view's thread.
 * handleMessage turns those messages into a progress bar and an error overlay. Because show() can
 * rebind the cell to another snapshot, handleMessage drops messages whose snapshot is not the one
 * currently shown. Tapping the error overlay queues the upload again.
 */
package com.taobao.guang.publish.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.guang.R;
import com.taobao.guang.publish.bean.ImageSnapshot;
import com.taobao.guang.publish.ui.SquareLayout;
import com.taobao.guang.publish.ui.VerticalProgressBar;
import com.taobao.guang.publish.utils.BitmapUtils;
import com.taobao.guang.publish.utils.ImageLoaderUtils;
import com.taobao.guang.publish.utils.Logger;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class PhotoItemView extends SquareLayout implements Handler.Callback, View.OnClickListener {

  /**
   * Message codes that carry upload events from the listener to handleMessage.
   */
  private final static int KEY_START = 100;
  private final static int KEY_PROGRESS = 101;
  private final static int KEY_ERROR = 102;
  private final static int KEY_FINISH = 103;
  private TUrlImageView mTUrlImageView;
  private VerticalProgressBar mProgressBar;
  private View mStatuView;
  /**
   * Built with this view as its callback, on the Looper of the thread that constructs the view.
   */
  private Handler mHandler;
  /**
   * The snapshot last passed to show(); it filters incoming messages and is the target of a retry.
   */
  private ImageSnapshot mImageSnapshot;

  public PhotoItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public PhotoItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PhotoItemView(Context context) {
    super(context);
    init();
  }

  private void init() {
    mHandler = new Handler(this);
    LayoutInflater.from(getContext()).inflate(R.layout.guang_album_list_header_photos_photo_item, this, true);
    mTUrlImageView = (TUrlImageView) findViewById(R.id.iv_photo);

    mProgressBar = (VerticalProgressBar) findViewById(R.id.pic_progressbar);
    // A scale of 100 matches the percentage values that onProgress reports.
    mProgressBar.setMax(100);

    mStatuView = findViewById(R.id.photo_upload_err);
    // The error overlay is also the retry button (see onClick).
    mStatuView.setOnClickListener(this);
  }

  public void show(final ImageSnapshot imageSnapshot) {
    if (imageSnapshot != null) {
      mImageSnapshot = imageSnapshot;
      ImageLoaderUtils.displayImage(imageSnapshot.getThumbnails(), mTUrlImageView);
      Logger.d("show imageView=" + mTUrlImageView.hashCode() + " " + imageSnapshot.getThumbnails());

      ImageSnapshot.UPLOAD_STATE uploadState = imageSnapshot.getUploadState();
      // UPLOADING and COMPLETE snapshots are only redisplayed, so rebinding a cell does not start
      // a second upload.
      if (uploadState == ImageSnapshot.UPLOAD_STATE.FAILED || uploadState == ImageSnapshot.UPLOAD_STATE.READY) {
        uploadSingleImage(imageSnapshot);
      }
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  /**
   * 上传一张图片
   */
  private void uploadSingleImage(final ImageSnapshot imageSnapshot) {
    final UploadFileInfo mUploadFileInfo = new UploadFileInfo();
    mUploadFileInfo.setBizCode("guang");

    String filePath = imageSnapshot.getCompoundPath();
    // TextUtils.isEmpty covers both null and "", so the original path is used whenever there is no
    // compound path.
    if (TextUtils.isEmpty(filePath)) {
      filePath = imageSnapshot.getPath();
    }

    Logger.d("uploadSingleImage filePath ===" + filePath);

    mUploadFileInfo.setFilePath(filePath);

    // Marked UPLOADING before it is queued, so another show() of the same snapshot does not queue
    // a second task, and a fast upload's COMPLETE or FAILED on the upload thread is not overwritten.
    imageSnapshot.setUploadState(ImageSnapshot.UPLOAD_STATE.UPLOADING);
    FileUploadMgr.getInstance().addTask(mUploadFileInfo, new FileUploadBaseListener() {
      @Override
      public void onStart() {

        Logger.d("uploadSingleImage onStart " + imageSnapshot.getPath() + " " + PhotoItemView.this.getClass().hashCode());
        // Set again when the task actually starts; the message carries the snapshot so that
        // handleMessage can match it.
        imageSnapshot.setUploadState(ImageSnapshot.UPLOAD_STATE.UPLOADING);
        //上报UI线程,开始上传
        mHandler.obtainMessage(KEY_START, imageSnapshot).sendToTarget();
      }

      @Override
      public void onProgress(int progress) {
        Logger.d("uploadSingleImage onProgress =" + progress);
        //上报UI线程,当前进度
        mHandler.obtainMessage(KEY_PROGRESS, progress, 0, imageSnapshot).sendToTarget();
      }

      @Override
      public void onFinish(UploadFileInfo uploadFileInfo, String url) {
        Logger.d("uploadSingleImage onFinish path=" + uploadFileInfo.getFilePath() + " url=" + url);
        //上报UI线程,上传完毕
        mHandler.obtainMessage(KEY_FINISH, imageSnapshot).sendToTarget();
        imageSnapshot.setUrl(url);
        //保存图片的宽和高
        BitmapFactory.Options options = BitmapUtils.getOptions(uploadFileInfo.getFilePath());
        imageSnapshot.setImageHeight(options.outHeight);
        imageSnapshot.setImageWidth(options.outWidth);
        // Set last: a publish on the main thread sends the COMPLETE images with their url and size.
        imageSnapshot.setUploadState(ImageSnapshot.UPLOAD_STATE.COMPLETE);
      }

      @Override
      public void onError(String errType, String code, String info) {
        Logger.d("uploadSingleImage onError errType=" + errType + " errCode=" + code + " s2=" + info);
        // The state is FAILED before the message is posted, so a later show() or retry sees
        // FAILED.
        imageSnapshot.setUploadState(ImageSnapshot.UPLOAD_STATE.FAILED);
        mHandler.obtainMessage(KEY_ERROR, imageSnapshot).sendToTarget();
      }

      @Override
      public void onFinish(String url) {
        // The two-argument overloads only log; the state changes happen in the variants above.
        Logger.d("onFinish 2");
      }

      @Override
      public void onError(String code, String info) {
        Logger.d("onError 2");
      }

    });
  }

  @Override public void onClick(View v) {
    int vId = v.getId();
    //点击重传
    if (vId == R.id.photo_upload_err) {
      // The retry targets the currently bound snapshot.
      uploadSingleImage(mImageSnapshot);
    }
  }

  @Override public boolean handleMessage(Message msg) {
    // Messages for a snapshot this cell no longer shows are ignored.
    if (msg.obj != mImageSnapshot) {
      return false;
    }
    int what = msg.what;
    if (what == KEY_START) {
      mProgressBar.setVisibility(View.VISIBLE);
      // The bar counts down: it starts full and shows 100 minus the progress, so 30% uploaded
      // displays 70.
      mProgressBar.setProgress(100);
      mStatuView.setVisibility(View.GONE);
    } else if (what == KEY_PROGRESS) {
      mProgressBar.setProgress(100 - msg.arg1);
    } else if (what == KEY_ERROR) {
      mProgressBar.setVisibility(View.GONE);
      mStatuView.setVisibility(View.VISIBLE);
    } else if (what == KEY_FINISH) {
      mProgressBar.setVisibility(View.GONE);
      mStatuView.setVisibility(View.GONE);
    }
    // Returning false lets the Handler's own handleMessage run as well.
    return false;
  }
}
