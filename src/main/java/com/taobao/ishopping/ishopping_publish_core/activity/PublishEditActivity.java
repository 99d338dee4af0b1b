/*
 * Runs the screen where a user edits and publishes a post: a description, a list of items,
 * pictures or a video, a location and a target group. The publish type held in the
 * PublishContextCache singleton decides which tabs and fragments are shown. All draft data lives
 * in that singleton, so fragments, this activity and pages opened for a result share it.
 * Publishing is a chain of asynchronous steps: check the draft, upload local images, then
 * authorize, upload and register a video if there is one, and finally send the serialized
 * PublishItem. Every failure ends in stopPublish, which re-enables the button.
 */
package com.taobao.ishopping.ishopping_publish_core.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.ishopping.common.activity.BaseActivity;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.ProgressDialogUtils;
import com.taobao.ishopping.ishopping_publish_core.Good;
import com.taobao.ishopping.ishopping_publish_core.Image;
import com.taobao.ishopping.ishopping_publish_core.Location;
import com.taobao.ishopping.ishopping_publish_core.PublishContextCache;
import com.taobao.ishopping.ishopping_publish_core.PublishItem;
import com.taobao.ishopping.ishopping_publish_core.R;
import com.taobao.ishopping.ishopping_publish_core.Video;
import com.taobao.ishopping.ishopping_publish_core.fragment.LocationDisplayFragment;
import com.taobao.ishopping.ishopping_publish_core.fragment.UploadImageFragment;
import com.taobao.ishopping.ishopping_publish_core.fragment.VideoFragment;
import com.taobao.ishopping.ishopping_publish_core.util.FileUtils;
import com.taobao.ishopping.ishopping_publish_core.util.StringToMD5;
import com.taobao.ishopping.ishopping_publish_core.video.IVideoService;
import com.taobao.ishopping.ishopping_publish_core.video.VideoUpload;
import com.taobao.ishopping.mtop.Api;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.user.UserManager;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;
import mtopsdk.mtop.util.MtopConvert;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Also receives callbacks from the location and image-upload fragments: selectedPoi updates the
 * location tab, and addImage and delImage refresh the tab counts.
 */
public class PublishEditActivity extends BaseActivity implements LocationDisplayFragment.OnFragmentInteractionListener, UploadImageFragment.OnFragmentInteractionListener {
    private View tabPics, tabVideo, tabItem, tabLocation, publish, syncGroup;
    private ImageView picsImg, videoImg, itemImg, locationImg, publish_sync_group_tag;
    private TextView picsTxt, videoTxt, itemTxt, locationTxt, publish_sync_group_desc;
    TextView toolBartitle;
    private EditText publish_desc;
    /**
     * Stays null when initTabDisplay hits an unknown publish type and finishes the screen, so
     * switchFragment then does nothing.
     */
    private Fragment mCurrFragment; //当前显示的选项卡 用来做hide
    /**
     * initFragment creates only the fragments that the current publish type uses. The others stay
     * null, and switchFragment ignores null targets.
     */
    private Fragment picsUploadImgFragment, itemUploadImgFragemnt, locationDisplayFragment; //选项卡Fragment
    private VideoFragment videoFragment;
    /**
     * Set true when the user leaves for the group page, the location tab or an image pick. Set
     * false on publish, on finish and on confirming exit.
     */
    private boolean isKeepContextCache;
    /**
     * Images still to upload in the current attempt. uploadImage() recomputes it, and each
     * finished upload (on its upload thread) decrements it; at zero the video step starts.
     */
    private final AtomicInteger uploadCnt = new AtomicInteger();
    /**
     * Shown by startPublish and dismissed by stopPublish. The two calls bracket one publish
     * attempt.
     */
    private ProgressDialogUtils mProgressDialog = new ProgressDialogUtils();

    /**
     * Order matters here. initViews must run first because initTabDisplay writes to the title and
     * tab views. recover runs last and refills the description and group label from the cache.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ishopping_publish_edit);
        initViews();
        initTabDisplay(getIntent());
        setTabClickListener();
        recover();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent rebuilds the tab layout and fragments from its item list.
        // loadDefaultFragment replaces whatever the container held before.
        super.onNewIntent(intent);
        initTabDisplay(intent);
    }

    /**
     * Restores the draft after recreation or a return. The description text comes from the cached
     * PublishItem, and the group label comes from the cached group name.
     */
    private void recover() {
        if (!TextUtils.isEmpty(PublishContextCache.getInstance().getPublishItems().getDescript())) {
            publish_desc.setText(PublishContextCache.getInstance().getPublishItems().getDescript());
            // Places the cursor at the end of the restored text.
            publish_desc.setSelection(PublishContextCache.getInstance().getPublishItems().getDescript().length());
        }
        if (!TextUtils.isEmpty(PublishContextCache.getInstance().getGroupName())) {
            showGroupTip(PublishContextCache.getInstance().getGroupName());
        }
    }

    private void initViews() {
        initToolbar();
        tabPics = findViewById(R.id.publish_tab_pics);
        tabVideo = findViewById(R.id.publish_tab_video);
        tabItem = findViewById(R.id.publish_tab_item);
        tabLocation = findViewById(R.id.publish_tab_location);

        picsImg = (ImageView) findViewById(R.id.publish_pics_img);
        picsTxt = (TextView) findViewById(R.id.publish_pics_txt);
        videoImg = (ImageView) findViewById(R.id.publish_video_img);
        videoTxt = (TextView) findViewById(R.id.publish_video_txt);
        itemImg = (ImageView) findViewById(R.id.publish_item_img);
        itemTxt = (TextView) findViewById(R.id.publish_item_txt);
        locationImg = (ImageView) findViewById(R.id.publish_location_img);
        locationTxt = (TextView) findViewById(R.id.publish_location_txt);

        syncGroup = findViewById(R.id.publish_sync_group_ly);
        publish_sync_group_tag = (ImageView) findViewById(R.id.publish_sync_group_tag);
        publish_sync_group_desc = (TextView) findViewById(R.id.publish_sync_group_desc);

        publish_desc = (EditText) findViewById(R.id.publish_desc);
        publish = findViewById(R.id.publish);

        // The description is copied into the cached PublishItem before checking, because
        // checkIsPublish reads it from there and publishToServer serializes it from there.
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isKeepContextCache = false;
                PublishContextCache.getInstance().getPublishItems().setDescript(publish_desc.getText().toString());

                if (checkIsPublish()) {
                    upload();
                }
            }

        });


        // Caps the description at 500 characters. onTextChanged keeps the latest text in temp, and
        // afterTextChanged trims any excess.
        TextWatcher TextWatcher = new TextWatcher() {
            private CharSequence temp;
            final int charMaxNum = 500;//限制最大输入数

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Read before trimming. It decides which characters past the limit are removed.
                int editEnd = publish_desc.getSelectionEnd();
                // Example: pasting so that the text is 510 long with the cursor at 510 deletes 500
                // to 510. With the cursor at 300, it deletes from 500 to the end.
                if (temp.length() > charMaxNum) {
                    Toast.makeText(PublishEditActivity.this, "您输入的字数已经超过了限制！",
                            Toast.LENGTH_SHORT).show();
                    // 光标不在超出部分时截掉末尾多余的字
                    s.delete(charMaxNum, editEnd > charMaxNum ? editEnd : s.length());
                    // Writing s back fires this watcher again with the trimmed text. The cursor is
                    // then set at the limit.
                    publish_desc.setText(s);
                    publish_desc.setSelection(charMaxNum);
                }
            }
        };
        publish_desc.addTextChangedListener(TextWatcher);

    }

    /**
     * startPublish must come first, so the button is disabled and a non-cancellable dialog is up
     * before any upload begins. That keeps one attempt running at a time.
     */
    private void upload() {
        startPublish();
        uploadImage();// 单张上传
    }


    /**
     * Reached only after every image is remote. With no video, the post goes out at once.
     * Otherwise the auth, upload and sync steps must finish first, because publishToServer needs
     * the vid from the sync step.
     */
    private void uploadVideo() {
        Video video = PublishContextCache.getInstance().getPublishItems().getVideo();
        if (video == null) {
            publishToServer();
        } else {
            realUploadVideo();
        }
    }

    private void realUploadVideo() {
        videoAuth();
    }


    /**
     * Builds the upload signature as the MD5 of "userId:appSecret:appId:timestamp". The timestamp
     * is milliseconds since the epoch. syncUploadInfo builds its signature the same way with its
     * own fresh timestamp.
     */
    private void videoAuth() {
        long timeStamp = new Date().getTime();
        String videoType = "mp4";
        Long appId = 118L;
        String appSecret = "YOUR_APP_SECRET";
        String userId = UserManager.getInstance().getUserId();
        String sgn = StringToMD5.StringToMD5(new StringBuilder(userId).append(":").append(appSecret).append(":").append(appId).append(":").append(timeStamp).toString());
        uploadAuth(appId, timeStamp, sgn, videoType);
    }

    /**
     * Sends appId, ts, sgn and ftype as the JSON data of the upload auth API call. A successful
     * reply carries the file name under which the video must be uploaded.
     */
    private void uploadAuth(Long appId, Long ts, String sgn, String ftype) {
        JSONObject params = new JSONObject();
        params.put("appId", appId);
        params.put("ts", ts);
        params.put("sgn", sgn);
        params.put("ftype", ftype);
        // Each callback returns early once MiniCommonUtil.checkActivityDestroy reports the screen
        // gone. This keeps toasts and button changes away from a closed activity.
        IRemoteBaseListener listener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                // 授权成功后上传视频
                if (MiniCommonUtil.checkActivityDestroy(PublishEditActivity.this)) {
                    return;
                }
                // Parses the raw response bytes into the auth response type.
                final IVideoService.uploadAuthResponse baseInfo = (IVideoService.uploadAuthResponse) MtopConvert.jsonToOutputDO(response.getBytedata(),IVideoService.uploadAuthResponse.class);
                // Both the suc flag and a zero errorCode are needed. Integer.parseInt throws on a
                // null or non-numeric errorCode.
                if (baseInfo.getData().suc && Integer.parseInt(baseInfo.getData().errorCode) == 0) {
                    // uploadVideoToOSS copies the whole video file before uploading, so it runs on
                    // its own thread. The nested data value is the granted upload name.
                    new Thread() {
                        @Override
                        public void run() {
                            uploadVideoToOSS(baseInfo.getData().getData());
                        }
                    }.start();
                } else {
                    // Refused auth ends the attempt and lets the user press publish again.
                    stopPublish();
                    Toast.makeText(PublishEditActivity.this, "上传视频失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                if (MiniCommonUtil.checkActivityDestroy(PublishEditActivity.this)) {
                    return;
                }
                stopPublish();
                Toast.makeText(PublishEditActivity.this, "上传视频失败，请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSystemError(int errorCode, MtopResponse response, Object handler) {
                if (MiniCommonUtil.checkActivityDestroy(PublishEditActivity.this)) {
                    return;
                }
                stopPublish();
                Toast.makeText(PublishEditActivity.this, "上传视频失败，请重试！", Toast.LENGTH_SHORT).show();
            }

        };

        MtopRequest request = new MtopRequest();
        request.setApiName(Api.mtop_taobao_svideo_uploadAuth.api);
        request.setVersion(Api.mtop_taobao_svideo_uploadAuth.version);
        request.setData(JSONObject.toJSONString(params));
        RemoteBusiness.build(request).registeListener(listener).startRequest();
    }

    /**
     * Runs on the thread started after auth. It copies the local video next to itself under the
     * granted name, uploads the copy, then hands off to syncUploadInfo. Only the three-argument
     * onError and the two-argument onFinish overloads act. The other overloads are empty.
     */
    private void uploadVideoToOSS(final String uploadName) {
        String localVideoPath = PublishContextCache.getInstance().getVideoUrl(); //本地视频路径
        File localVideoFile = new File(localVideoPath);
        // The copy sits in the same directory as the source video, so only its name changes.
        final File uploadFile = new File(localVideoFile.getParentFile(), uploadName);//上传文件
        // The user's original file is left in place. Only the copy is uploaded and later deleted.
        FileUtils.copyFile(localVideoFile.getAbsolutePath(), uploadFile.getAbsolutePath());
        uploadFile.length();
        VideoUpload.uploadFileByPath(uploadFile.getAbsolutePath(), new FileUploadBaseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int i) {

            }


            @Override
            public void onFinish(UploadFileInfo uploadFileInfo, String videoUrl) {

                // Only the uploaded file's name and size are sent on, so fname matches the name
                // granted by auth. They are read before the copy is deleted.
                syncUploadInfo(uploadFileInfo.getFilePath());

                // 删除拷贝文件
                DispatchUtil.getGlobalQueue(GlobalQueuePriority.BACK_GROUND).async(new Runnable() {
                    @Override
                    public void run() {
                        // Deletion runs on the background dispatch queue, separate from the sync
                        // request that was just started.
                        FileUtils.deleteFile(uploadFile.getAbsolutePath());
                    }
                });

            }

            @Override
            public void onError(String s, String s1, String s2) {
                // Called on the upload thread; the toast and the button need the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopPublish();
                        Toast.makeText(PublishEditActivity.this, "上传视频失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onError(String s, String s1) {

            }

            @Override
            public void onFinish(String s) {

            }
        });
    }


    /**
     * Gathers the registration data for the uploaded video. The cover is the first image of the
     * PublishItem, so that list must be non-null and non-empty here. By this point uploadImage has
     * already replaced each local image path with its uploaded URL, so the cover is a remote URL.
     */
    private void syncUploadInfo(String filePath) {
        File localVideoFile = new File(filePath);
        IVideoService.VideoInfo info = new IVideoService.VideoInfo();
        info.appId = 118L;
        // A new timestamp, not the one used for auth, so the signature is recomputed to match it.
        info.ts = new Date().getTime();
        info.fname = localVideoFile.getName();
        info.coverImgUrl = PublishContextCache.getInstance().getPublishItems().getImage().get(0).getUrl();
        String appSecret = "YOUR_APP_SECRET";
        String userId = UserManager.getInstance().getUserId();
        info.sgn = StringToMD5.StringToMD5(new StringBuilder(userId).append(":").append(appSecret).append(":").append(info.appId).append(":").append(info.ts).toString());
        info.ftype = "mp4";
        info.title = "爱逛街";
        info.size = localVideoFile.length();

        SyncInfo(info);
    }

    /**
     * Registers the uploaded file with the sync API. On success, the id the server returns becomes
     * the video's vid. publishToServer then sends the post.
     */
    private void SyncInfo(IVideoService.VideoInfo videoInfo) {
        JSONObject params = new JSONObject();
        params.put("appId", videoInfo.appId);
        params.put("ts", videoInfo.ts);
        params.put("sgn", videoInfo.sgn);
        params.put("ftype", videoInfo.ftype);
        params.put("fname", videoInfo.fname);
        params.put("title", videoInfo.title);
        params.put("coverImgUrl", videoInfo.coverImgUrl);
        params.put("desc", videoInfo.desc);
        params.put("groupId", videoInfo.groupId);
        params.put("tags", videoInfo.tags);
        params.put("playLogo", videoInfo.playLogo);
        params.put("size", videoInfo.size);

        IRemoteBaseListener listener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                if (MiniCommonUtil.checkActivityDestroy(PublishEditActivity.this)) {
                    return;
                }
                // Parses the sync response. Its nested data holds the server id of the video.
                final IVideoService.syncUploadInfoResponse baseInfo = (IVideoService.syncUploadInfoResponse) MtopConvert.jsonToOutputDO(response.getBytedata(),IVideoService.syncUploadInfoResponse.class);
                long vid = baseInfo.getData().getData().id;
                // Stored before publishToServer serializes the PublishItem, so the vid goes out
                // with the post.
                PublishContextCache.getInstance().getPublishItems().getVideo().setVid(vid);
                publishToServer();
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                // This failure path also re-enables the publish button through stopPublish.
                Toast.makeText(PublishEditActivity.this, "上传视频失败，请重试！", Toast.LENGTH_SHORT).show();
                stopPublish();
            }

            @Override
            public void onSystemError(int errorCode, MtopResponse response, Object handler) {
                if (MiniCommonUtil.checkActivityDestroy(PublishEditActivity.this)) {
                    return;
                }
                Toast.makeText(PublishEditActivity.this, "上传视频失败，请重试！", Toast.LENGTH_SHORT).show();
                stopPublish();
            }

        };

        MtopRequest request = new MtopRequest();
        request.setApiName(Api.mtop_taobao_svideo_syncUploadInfo.api);
        request.setVersion(Api.mtop_taobao_svideo_syncUploadInfo.version);
        request.setData(JSONObject.toJSONString(params));
        RemoteBusiness.build(request).registeListener(listener).startRequest();
    }

    /**
     * With no image list, it skips straight to the video step.
     */
    private void uploadImage() {
        if (PublishContextCache.getInstance().getPublishItems().getImage() == null) {
            uploadVideo();
        } else {
            // The count starts at the full list size plus one for this loop and is lowered for
            // each skipped image. It can only reach zero once every image is either skipped or
            // finished and the loop is done, so uploadVideo() starts once, from whichever comes
            // last. Example: 3 images, 1 already remote, gives 4 then 3 in the loop and 2 after
            // it. The two onFinish calls bring it to 0 and start uploadVideo().
            uploadCnt.set(PublishContextCache.getInstance().getPublishItems().getImage().size() + 1);
            for (Image image : PublishContextCache.getInstance().getPublishItems().getImage()) {
                // A URL starting with http is treated as already remote, which covers https too.
                // It counts as done without any upload.
                if (image.getUrl().startsWith("http") || image.getUrl().startsWith("https")) {
                    uploadCnt.decrementAndGet();
                    continue;
                }
                // Starts an asynchronous upload. Its onFinish does the matching decrement.
                uploadSingleImage(image);
            }

            // Removes the extra one held during the loop. This reaches zero here only when nothing
            // was left uploading.
            if (uploadCnt.decrementAndGet() == 0) {
                uploadVideo();
            }
        }
    }

    /**
     * Queues one local file with FileUploadMgr under the "guang" biz code. On finish, the returned
     * URL replaces the image's local path in place, so later steps see remote URLs. On error, it
     * does not decrement uploadCnt, so that attempt never reaches uploadVideo. A later click
     * resets the count in uploadImage.
     */
    private void uploadSingleImage(final Image image) {
        UploadFileInfo mUploadFileInfo = new UploadFileInfo();
        mUploadFileInfo.setBizCode("guang");
        String filePath = image.getUrl();
        mUploadFileInfo.setFilePath(filePath);
        FileUploadMgr.getInstance().addTask(mUploadFileInfo, new FileUploadBaseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(String s1, String s, String s2) {
                // The early return also skips the toast and stopPublish for a closed screen.
                if (MiniCommonUtil.checkActivityDestroy(PublishEditActivity.this)) {
                    return;
                }
                // Called on the upload thread; the toast and the button need the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PublishEditActivity.this, "上传图片失败，请重试！", Toast.LENGTH_SHORT).show();
                        stopPublish();
                    }
                });
            }

            @Override
            public void onError(String s1, String s) {
            }

            @Override
            public void onFinish(UploadFileInfo uploadFileInfo, String s) {
                if (MiniCommonUtil.checkActivityDestroy(PublishEditActivity.this)) {
                    return;
                }
                // This changes the shared Image object inside the cached PublishItem. That is the
                // same object later serialized by publishToServer.
                image.setUrl(s);
                if (uploadCnt.decrementAndGet() == 0) {
                    uploadVideo();
                }
            }

            @Override
            public void onFinish(String s) {

            }
        });
    }

    /**
     * All five views share onClickListener, which dispatches on the view id.
     */
    private void setTabClickListener() {
        tabPics.setOnClickListener(onClickListener);
        tabVideo.setOnClickListener(onClickListener);
        tabItem.setOnClickListener(onClickListener);
        tabLocation.setOnClickListener(onClickListener);
        syncGroup.setOnClickListener(onClickListener);
    }


    /**
     * The toolbar's own title is turned off because toolBartitle shows the screen title instead.
     * The navigation arrow routes to onBackPressed, so it also asks for confirmation. Any error
     * while setting up the toolbar is swallowed.
     */
    private void initToolbar() {
        try {

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            toolBartitle = (TextView) findViewById(R.id.title);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            actionBar.setHomeAsUpIndicator(R.drawable.guang_icon_back_black);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


        } catch (Throwable e) {
        }
    }

    /**
     * Returns the items field that NavHelper parses from the intent. getBaobeiFromUrl expects it
     * to be a JSON array string, and it may be null.
     */
    private String getUrlFromIntent(Intent intent){

        NavHelper.PublishEditPage publishEditPage = NavHelper.PublishEditPage.parse(intent);
        String url = publishEditPage.items;
        return url;
    }

    /**
     * Publish type 0 shows items only and hides the pictures and video tabs. Type 1 adds pictures
     * and hides video. Type 2 adds video and hides pictures. Any other type finishes the screen. A
     * curTabType of -1 means no tab has been chosen yet, and it is then set to the type's own tab.
     * A value kept from earlier is respected instead.
     */
    private void initTabDisplay(Intent intent) {

        // Read from the cache, not the intent, so a new intent cannot change the mode.
        int publishType = PublishContextCache.getInstance().getPublishType();

        switch (publishType) {

            case 0:

                getBaobeiFromUrl(getUrlFromIntent(intent));

                toolBartitle.setText(getString(R.string.ishopping_publish_tab_title) + getString(R.string.ishopping_publish_edit_item));
                tabPics.setVisibility(View.GONE);
                tabVideo.setVisibility(View.GONE);
                if (PublishContextCache.getInstance().getCurTabType() == -1) {
                    PublishContextCache.getInstance().setCurTabType(0);
                }
                itemImg.setImageResource(R.drawable.ishopping_publish_product_added);
                itemTxt.setTextColor(getResources().getColor(R.color.guang_common_colorPrimary));
                // 设置TAB宝贝个数
                setItemTabNum();
                initFragment(0);
                break;
            case 1:

                getBaobeiFromUrl(getUrlFromIntent(intent));
                toolBartitle.setText(getString(R.string.ishopping_publish_tab_title) + getString(R.string.ishopping_publish_edit_pic));
                tabVideo.setVisibility(View.GONE);
                if (PublishContextCache.getInstance().getCurTabType() == -1) {
                    PublishContextCache.getInstance().setCurTabType(1);
                }
                // Case 0 means the item tab was the current tab. The default case highlights the
                // pictures tab. Both cases refresh both counts.
                switch (PublishContextCache.getInstance().getCurTabType()) {
                    case 0:
                        itemImg.setImageResource(R.drawable.ishopping_publish_product_added);
                        itemTxt.setTextColor(getResources().getColor(R.color.guang_common_colorPrimary));
                        // 设置TAB宝贝个数
                        setItemTabNum();
                        // 设置TAB图片个数
                        setPicTabNum();
                        initFragment(1);
                        break;
                    default:
                        picsImg.setImageResource(R.drawable.ishopping_publish_picture_added);
                        picsTxt.setTextColor(getResources().getColor(R.color.guang_common_colorPrimary));
                        // 设置TAB图片个数
                        setPicTabNum();
                        // 设置TAB宝贝个数
                        setItemTabNum();
                        initFragment(1);

                }
                break;
            case 2:
                // In video mode a failure while reading the item list is ignored, and the tabs are
                // still laid out.
                try{
                    getBaobeiFromUrl(getUrlFromIntent(intent));
                }catch (Exception e){

                }

                toolBartitle.setText(getString(R.string.ishopping_publish_tab_title) + getString(R.string.ishopping_publish_edit_video));
                tabPics.setVisibility(View.GONE);
                if (PublishContextCache.getInstance().getCurTabType() == -1) {
                    PublishContextCache.getInstance().setCurTabType(2);
                }
                switch (PublishContextCache.getInstance().getCurTabType()) {
                    case 0:
                        itemImg.setImageResource(R.drawable.ishopping_publish_product_added);
                        itemTxt.setTextColor(getResources().getColor(R.color.guang_common_colorPrimary));
                        // 设置TAB宝贝个数
                        setItemTabNum();
                        initFragment(2);
                        break;
                    default:
                        videoImg.setImageResource(R.drawable.ishopping_publish_video_added);
                        videoTxt.setTextColor(getResources().getColor(R.color.guang_common_colorPrimary));
                        // 设置TAB宝贝个数
                        setItemTabNum();
                        initFragment(2);
                        break;
                }
                break;
            default:
                finish();
                break;
        }

        // Restores the location label from a location already held in the draft.
        Location location = PublishContextCache.getInstance().getPublishItems().getLocation();
        if (location != null) {
            selectedPoi(location.getName());
        }

    }

    /**
     * Creates a fresh set of fragments on every call. The first UploadImageFragment argument
     * follows the publish type, and the second follows the tab value used by curTabType (0 for
     * items, 1 for pictures). The location fragment is only created here. It enters the container
     * the first time its tab is clicked.
     */
    private void initFragment(int publishType) {
        switch (publishType) {
            case 0:
                itemUploadImgFragemnt = UploadImageFragment.newInstance(0, 0);
                locationDisplayFragment = LocationDisplayFragment.newInstance();
                loadDefaultFragment(itemUploadImgFragemnt);
                mCurrFragment = itemUploadImgFragemnt;
                break;
            case 1:
                picsUploadImgFragment = UploadImageFragment.newInstance(1, 1);
                itemUploadImgFragemnt = UploadImageFragment.newInstance(1, 0);
                locationDisplayFragment = LocationDisplayFragment.newInstance();

                // 根据进入的类型显示不同初始化的Fragment
                switch (PublishContextCache.getInstance().getCurTabType()) {
                    case 0:
                        loadDefaultFragment(itemUploadImgFragemnt);
                        mCurrFragment = itemUploadImgFragemnt;
                        break;
                    default:
                        loadDefaultFragment(picsUploadImgFragment);
                        mCurrFragment = picsUploadImgFragment;
                }
                break;
            case 2:
                videoFragment = VideoFragment.newInstance();
                itemUploadImgFragemnt = UploadImageFragment.newInstance(2, 0);
                locationDisplayFragment = LocationDisplayFragment.newInstance();
                switch (PublishContextCache.getInstance().getCurTabType()) {
                    case 0:
                        loadDefaultFragment(videoFragment);
                        // Both the video and item fragments must be added so that switchFragment
                        // can later show or hide either one. The video fragment is loaded and
                        // hidden, and the item fragment is added on top.
                        getSupportFragmentManager().beginTransaction().hide(videoFragment).commitAllowingStateLoss();
                        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, itemUploadImgFragemnt).commitAllowingStateLoss();
                        mCurrFragment = itemUploadImgFragemnt;
                        break;
                    default:
                        loadDefaultFragment(videoFragment);
                        mCurrFragment = videoFragment;
                }
                break;
        }
    }

    /**
     * Resets all four tabs to their unselected icon and color. The click handler calls this before
     * highlighting the chosen tab.
     */
    private void clearTabSelected() {
        int colorNormal = getResources().getColor(R.color.guang_common_text_color_light_black);
        picsImg.setImageResource(R.drawable.ishopping_publish_picutre_unadded);
        picsTxt.setTextColor(colorNormal);
        videoImg.setImageResource(R.drawable.ishopping_publish_video_unadded);
        videoTxt.setTextColor(colorNormal);
        itemImg.setImageResource(R.drawable.ishopping_publish_product_unadded);
        itemTxt.setTextColor(colorNormal);
        locationImg.setImageResource(R.drawable.ishopping_publish_location_unadded);
        locationTxt.setTextColor(colorNormal);
    }

    private void setTabSelected(ImageView selectedImg, TextView selectedTxt, int resId) {
        selectedImg.setImageResource(resId);
        selectedTxt.setTextColor(getResources().getColor(R.color.guang_common_colorPrimary));
    }

    /**
     * Replaces whatever the container holds, such as the tabs restored on recreation or added for
     * an earlier intent. commitAllowingStateLoss does not throw if state has already been saved,
     * which can happen when onNewIntent runs.
     */
    private void loadDefaultFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }


    /**
     * Hides the current fragment and then adds the target on its first visit or shows it later.
     * Fragments keep their state across tab changes because they are never replaced. Clicking the
     * current tab, or a tab whose fragment is null, does nothing.
     */
    private void switchFragment(Fragment fragment) {
        if (fragment == null || mCurrFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragment != mCurrFragment) {
            if (!fragment.isAdded()) {
                fragmentManager.beginTransaction().hide(mCurrFragment).add(R.id.fragment_container, fragment).commitAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().hide(mCurrFragment).show(fragment).commitAllowingStateLoss();
            }
            mCurrFragment = fragment;
        }
    }

    @Override
    public void finish() {
        super.finish();
        isKeepContextCache = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back never closes the screen directly. It always opens the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Checks run in a fixed order: group, then description, then content for the publish type.
     * Type 0 needs at least one good, type 1 at least one image, and type 2 a Video plus a local
     * video path. Only a missing group changes the group label, shown in red. The other failures
     * show a toast. A type outside 0 to 2 passes the content check.
     */
    private boolean checkIsPublish() {
        boolean result = false;
        PublishItem publishItem = PublishContextCache.getInstance().getPublishItems();

        if (TextUtils.isEmpty(publishItem.getGroup())) {
            showErrGroupTip();
        } else if (TextUtils.isEmpty(publishItem.getDescript())) {
            Toast.makeText(this, "请先添加描述", Toast.LENGTH_SHORT).show();
        } else {
            if (PublishContextCache.getInstance().getPublishType() == 0) {
                if (publishItem.getGoods() == null || publishItem.getGoods().size() == 0) {
                    Toast.makeText(this, "请至少添加一个宝贝", Toast.LENGTH_SHORT).show();
                    return result;
                }
            } else if (PublishContextCache.getInstance().getPublishType() == 1) {
                if (publishItem.getImage() == null || publishItem.getImage().size() == 0) {
                    Toast.makeText(this, "请至少添加一张照片", Toast.LENGTH_SHORT).show();
                    return result;
                }
            } else if (PublishContextCache.getInstance().getPublishType() == 2) {
                if (publishItem.getVideo() == null || TextUtils.isEmpty(PublishContextCache.getInstance().getVideoUrl())) {
                    Toast.makeText(this, "请先添加视频", Toast.LENGTH_SHORT).show();
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Sends the whole draft as one request. For publish type 0 with more than one good, stype is
     * set to "6" first. The video's url is blanked before serialization.
     */
    private void publishToServer() {
        PublishItem publishItem = PublishContextCache.getInstance().getPublishItems();
        if (PublishContextCache.getInstance().getPublishType() == 0) {
            if (publishItem.getGoods() != null && publishItem.getGoods().size() > 1) {
                publishItem.setStype("6");
            }
        }
        if (PublishContextCache.getInstance().getPublishItems().getVideo() != null) {
            PublishContextCache.getInstance().getPublishItems().getVideo().setUrl("");
        }
        JSONObject map = new JSONObject();
        // The PublishItem becomes a JSON string under "params", and that map is serialized again.
        // The request data therefore holds JSON nested as a string.
        map.put("params", JSON.toJSONString(publishItem));

        IRemoteBaseListener listener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                if (MiniCommonUtil.checkActivityDestroy(PublishEditActivity.this)) {
                    return;
                }
                // On success: stop the progress UI, show a toast, forward to the router page with
                // clear-top and a bundle holding the new group page URL, then close this screen.
                stopPublish();
                Toast.makeText(PublishEditActivity.this, "发布成功。优质内容会被推荐上首页哦~", Toast.LENGTH_SHORT).show();
                String groupId = PublishContextCache.getInstance().getPublishItems().getGroup();
                final String rounterUrl ="http://h5.m.taobao.com/guang/publishedit.html";
                final String  jumpUrl = "https://h5.m.taobao.com/guang/group.html?hide=true&gId=" + groupId;
                Bundle bundle = new Bundle();
                bundle.putString("routerPageUrl", jumpUrl);
                NavHelper.forwardUrl(PublishEditActivity.this, rounterUrl,Intent.FLAG_ACTIVITY_CLEAR_TOP,bundle);
                finish();
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                if (MiniCommonUtil.checkActivityDestroy(PublishEditActivity.this)) {
                    return;
                }
                stopPublish();
                // The server's message is shown when there is one. Otherwise a generic failure
                // text is shown.
                String retMsg = mtopResponse.getRetMsg();
                if(!TextUtils.isEmpty(retMsg)){
                    Toast.makeText(PublishEditActivity.this, mtopResponse.getRetMsg(), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(PublishEditActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onSystemError(int errorCode, MtopResponse response, Object handler) {
                if (MiniCommonUtil.checkActivityDestroy(PublishEditActivity.this)) {
                    return;
                }
                Toast.makeText(PublishEditActivity.this, "系统错误，请重试", Toast.LENGTH_SHORT).show();
                stopPublish();
            }

        };

        MtopRequest request = new MtopRequest();
        request.setApiName("com.taobao.phenix.publish.publishItem");
        request.setVersion("3.0");
        request.setData(JSONObject.toJSONString(map));
        // Marks the request as needing ecode signing and the user's session, as the Mtop request
        // flags provide.
        request.setNeedEcode(true);
        request.setNeedSession(true);
        RemoteBusiness.build(request).registeListener(listener).startRequest();
    }


    /**
     * Sets curTabType to 1 for pictures, 2 for video and 0 for items. The location tab leaves
     * curTabType alone, so addImage and delImage keep following the last content tab. The group
     * entry opens the group picker instead of switching fragments.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearTabSelected();
            int id = v.getId();
            if (id == R.id.publish_tab_pics) {
                setTabSelected(picsImg, picsTxt, R.drawable.ishopping_publish_picture_added);
                PublishContextCache.getInstance().setCurTabType(1);
                switchFragment(picsUploadImgFragment);
            } else if (id == R.id.publish_tab_video) {
                setTabSelected(videoImg, videoTxt, R.drawable.ishopping_publish_video_added);
                PublishContextCache.getInstance().setCurTabType(2);
                switchFragment(videoFragment);
            } else if (id == R.id.publish_tab_item) {
                setTabSelected(itemImg, itemTxt, R.drawable.ishopping_publish_product_added);
                PublishContextCache.getInstance().setCurTabType(0);
                switchFragment(itemUploadImgFragemnt);
            } else if (id == R.id.publish_tab_location) {
                isKeepContextCache = true;
                setTabSelected(locationImg, locationTxt, R.drawable.ishopping_publish_location_added);
                switchFragment(locationDisplayFragment);
            } else if (id == R.id.publish_sync_group_ly) {
                isKeepContextCache = true;
                loadGroupPage();
            }
        }
    };

    /**
     * Request code 1 marks the group picker result in onActivityResult.
     */
    public void loadGroupPage() {
        NavHelper.forwardForResult(this, "https://h5.m.taobao.com/guang/my_groups.html", 1);
    }

    /**
     * Parses a JSON array of objects with "id" and "image". Each entry adds an Image (not a cover,
     * URL passed through MiniCommonUtil.urlAddHttp) to the cache's image list and a Good with the
     * id as a string. Example: two entries give two images and two goods, so the item tab reads
     * with "(2)". A null url changes nothing.
     */
    private void getBaobeiFromUrl(String url) {

        List<Image> list = PublishContextCache.getInstance().getImageUrl();

        if (url != null) {

            List<Good> goods;
            PublishItem publishItem = PublishContextCache.getInstance().getPublishItems();

            // The lists are cleared only when the draft already has goods, so a repeated intent
            // replaces them instead of adding to them.
            if (publishItem.getGoods() == null) {
                goods = new LinkedList<Good>();
            } else {
                goods = publishItem.getGoods();
                goods.clear();
                list.clear();
            }
            String para = url;
            try {
                JSONArray jsonArray = new JSONArray(para);
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject jsonObject = (org.json.JSONObject) jsonArray.opt(i);
                    long id = jsonObject.getLong("id");
                    String imageurl = jsonObject.getString("image");
                    Image image = new Image();
                    Good good = new Good();
                    image.setUrl(MiniCommonUtil.urlAddHttp(imageurl));
                    image.setCover(false);
                    good.setId(String.valueOf(id));
                    list.add(image);
                    goods.add(good);
                }
                publishItem.setGoods(goods);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Request code 1 is the group picker. Its "data" extra is JSON with a name and an id. The id
     * becomes the draft's group, and the name is cached for recover and shown. Any other request
     * code is passed to the location fragment. Null data or bad JSON leave the group unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                String group = data.getStringExtra("data");
                try {
                    org.json.JSONObject object = new org.json.JSONObject(group);
                    String groupName = object.getString("name");
                    String groupId = object.getString("id");
                    PublishContextCache.getInstance().getPublishItems().setGroup(groupId);
                    PublishContextCache.getInstance().setGroupName(groupName);
                    showGroupTip(groupName);
                } catch (JSONException e) {
                }
            }
        } else {
            if (locationDisplayFragment != null) {
                locationDisplayFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the chosen group: the added icon, the group name and the blue text color.
     */
    private void showGroupTip(String groupName) {
        publish_sync_group_tag.setImageResource(R.drawable.ishopping_publish_group_added);
        publish_sync_group_desc.setText(groupName);
        publish_sync_group_desc.setTextColor(getResources().getColor(R.color.guang_common_text_color_light_blue));
    }

    /**
     * Shown when publishing without a group: the unadded icon and red prompt text.
     */
    private void showErrGroupTip() {
        publish_sync_group_tag.setImageResource(R.drawable.ishopping_publish_group_unadded);
        publish_sync_group_desc.setText("还未选择同步的群");
        publish_sync_group_desc.setTextColor(getResources().getColor(R.color.guang_common_colorRed));
    }

    /**
     * Uses the same test as the first step of checkIsPublish.
     */
    private boolean hasSetGroup() {
        return !TextUtils.isEmpty(PublishContextCache.getInstance().getPublishItems().getGroup());
    }


    /**
     * The item count comes from the cache's image URL list, which getBaobeiFromUrl fills with one
     * entry per item.
     */
    private void setItemTabNum() {
        if (PublishContextCache.getInstance().getImageUrl() != null) {
            int tabNum = PublishContextCache.getInstance().getImageUrl().size();
            setTabItemNum(itemTxt, tabNum, 0);
        }
    }

    /**
     * The picture count comes from the draft's image list. Nothing changes when that list is null.
     */
    private void setPicTabNum() {
        if (PublishContextCache.getInstance().getPublishItems() != null && PublishContextCache.getInstance().getPublishItems().getImage() != null) {
            int tabNum = PublishContextCache.getInstance().getPublishItems().getImage().size();
            setTabItemNum(picsTxt, tabNum, 1);
        }
    }

    /**
     * Type 0 uses the item label and type 1 the picture label. Any other type gives an empty
     * prefix. Example: num 3 with type 0 shows the item label followed by "(3)". A num of 0 shows
     * the bare label.
     */
    private void setTabItemNum(TextView txtView, int num, int type) {
        String tabPrefixTxt = "";
        switch (type) {
            case 0:
                tabPrefixTxt = getString(R.string.ishopping_publish_edit_item);
                break;
            case 1:
                tabPrefixTxt = getString(R.string.ishopping_publish_edit_pic);
                break;
            default:
                break;
        }
        if (num != 0) {
            StringBuilder sb = new StringBuilder(128);
            sb.append(tabPrefixTxt).append("(").append(num).append(")");
            txtView.setText(sb.toString());
        } else {
            txtView.setText(tabPrefixTxt);
        }
    }

    /**
     * A non-empty title is shortened with subTextString at 12. A null or empty title restores the
     * default location label.
     */
    @Override
    public void selectedPoi(String title) {
        if (title != null && !TextUtils.isEmpty(title)) {
            locationTxt.setText(MiniCommonUtil.subTextString(title, 12));
        } else {
            locationTxt.setText(getString(R.string.ishopping_publish_edit_location));
        }
    }

    /**
     * Sets the keep flag first. On the item tab, a non-empty description is saved to the draft and
     * the item count refreshed. On the pictures tab, the picture count is refreshed. On the video
     * tab, nothing else happens.
     */
    @Override
    public void addImage() {
        isKeepContextCache = true;
        switch (PublishContextCache.getInstance().getCurTabType()) {
            case 0:
                if (!TextUtils.isEmpty(publish_desc.getText().toString())) {
                    PublishContextCache.getInstance().getPublishItems().setDescript(publish_desc.getText().toString());
                }
                setItemTabNum();
                break;
            case 1:
                setPicTabNum();
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the count for the current content tab only. The position argument is not read.
     */
    @Override
    public void delImage(int position) {
        switch (PublishContextCache.getInstance().getCurTabType()) {
            case 0:
                setItemTabNum();
                break;
            case 1:
                setPicTabNum();
                break;
            default:
                break;
        }
    }

    /**
     * Lets other code set the same flag this activity changes around navigation and publishing.
     */
    public void setKeepContextCache(boolean isKeep) {
        isKeepContextCache = isKeep;
    }

    /**
     * Confirming clears the keep flag and forwards to the router page with clear-top and a
     * routerFinish flag. Cancel only dismisses.
     */
    private void showExitDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.ishopping_publish_cancel_tip)).setPositiveButton(getString(R.string.ishopping_publish_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isKeepContextCache = false;
                        Bundle bundle = new Bundle();
                        bundle.putString("routerFinish","true");
                        NavHelper.forwardUrl(PublishEditActivity.this, "http://h5.m.taobao.com/guang/publishedit.html",Intent.FLAG_ACTIVITY_CLEAR_TOP,bundle);
                    }
                }).setNegativeButton(getString(R.string.ishopping_publish_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Must be requested before show, since window features cannot be changed once the dialog's
        // content exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.show();
        // Button colors are set after show because AlertDialog creates its buttons only when
        // shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.ishopping_publish_alertBtn_color));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.ishopping_publish_alertBtn_color));

        TextView dialogText = (TextView) dialog.findViewById(android.R.id.message);
        dialogText.setGravity(Gravity.CENTER);
    }

    /**
     * The dialog cannot be cancelled and the button stops taking clicks, so a second publish
     * cannot start until stopPublish.
     */
    private void startPublish() {
        ProgressDialog dialog = mProgressDialog.showProgressDialog(this,R.string.ishopping_publish_processing);
        dialog.setCancelable(false);
        publish.setClickable(false);
    }

    /**
     * Called at the end of every attempt, both on success and on each failure path, so the user
     * can retry.
     */
    private void stopPublish() {
        mProgressDialog.dismissProgressDialog();
        publish.setClickable(true);
    }
}
