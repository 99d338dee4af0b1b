/*
 * Lets the user compose a post made of goods, photos or a video, together with a description, a
 * target group and an optional location, then uploads any pending media and publishes the post.
 * The draft lives in the PublishContextCache singleton, which the fragments also use and which
 * onCreate restores from. The publish type chooses which tabs and fragments are shown. Publishing
 * is a chain of callbacks: checkIsPublish, then uploadImage counting down the local images, then
 * the video steps (auth, rename, upload, sync) when a video exists, then publishToServer, and
 * every failure calls stopPublish. isKeepContextCache decides whether onPause and onDestroy tear
 * down the cached draft and the hybrid page.
 */
package com.taobao.ishopping.publish.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.guang.entity.publish.PublishResponse;
import com.taobao.guang.mtop.EasyMtop;
import com.taobao.guang.publish.utils.DialogUtils;
import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseActivity;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.biz.mtop.envconfig.EnvUtil;
import com.taobao.ishopping.publish.Good;
import com.taobao.ishopping.publish.Image;
import com.taobao.ishopping.publish.Location;
import com.taobao.ishopping.publish.PublishContextCache;
import com.taobao.ishopping.publish.PublishItem;
import com.taobao.ishopping.publish.Video;
import com.taobao.ishopping.publish.fragment.LocationDisplayFragment;
import com.taobao.ishopping.publish.fragment.UploadImageFragment;
import com.taobao.ishopping.ishopping_publish_core.fragment.VideoFragment;
import com.taobao.ishopping.publish.model.AmapPoiItem;
import com.taobao.ishopping.publish.util.StringToMD5;
import com.taobao.ishopping.publish.video.IVideoService;
import com.taobao.ishopping.publish.video.VideoInterfaceImpl;
import com.taobao.ishopping.publish.video.VideoUpload;
import com.taobao.ishopping.thirdparty.windvane.HybridWVActivity;
import com.taobao.ishopping.thirdparty.windvane.WVNavHelper;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.Constants;
import com.taobao.ishopping.view.iconify.IconDrawable;
import com.taobao.ishopping.view.iconify.IconValue;
import com.taobao.login4android.Login;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taorecorder.util.FileUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives selectedPoi from the location fragment and addImage/delImage from the image fragments,
 * and uses them to refresh the tab labels and counts.
 */
public class PublishEditActivity extends BaseActivity
        implements LocationDisplayFragment.OnFragmentInteractionListener,UploadImageFragment.OnFragmentInteractionListener {
    private View tabPics;
    private View tabVideo;
    private View tabItem;
    private View tabLocation;
    private ImageView picsImg;
    private TextView picsTxt;
    private ImageView videoImg;
    private TextView videoTxt;
    private ImageView itemImg;
    private TextView itemTxt;
    private ImageView locationImg;
    private TextView locationTxt;
    private View syncGroup;
    private ImageView publish_sync_group_tag;
    private TextView publish_sync_group_desc;
    private EditText publish_desc;
    private View publish;

    /**
     * Created in initFragment only for the current publish type; the rest stay null, and
     * switchFragment ignores a null target, so tapping the tab of a fragment that was never built
     * only changes the highlight.
     */
    private Fragment videoFragment;
    private Fragment picsUploadImgFragment;
    private Fragment itemUploadImgFragemnt;
    private Fragment locationDisplayFragment;

    /**
     * True while the user leaves this screen only for a moment (location tab, group picker, adding
     * images), so onPause and onDestroy keep the draft and the hybrid page. The publish button,
     * the exit dialog's confirm button and onDestroy set it back to false.
     */
    private boolean isKeepContextCache;
    /**
     * The fragment currently visible in the container; switchFragment hides it before showing
     * another one.
     */
    private Fragment mCurrFragment;

    /**
     * initViews must run first because initTabDisplay writes to toolBartitle and the tab views it
     * looks up. recover runs last so the cached description and group fill the fresh fields.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_edit);
        initViews();
        initTabDisplay(getIntent());
        setTabClickListener();
        recover();
    }

    /**
     * 取消发布页面恢复
     */
    private void recover() {
        // Puts back a description and group name still held in the cache and moves the cursor to
        // the end of the restored text.
        if (! TextUtils.isEmpty(PublishContextCache.getInstance().getPublishItems().getDescript())) {
            publish_desc.setText(PublishContextCache.getInstance().getPublishItems().getDescript());
            publish_desc.setSelection(PublishContextCache.getInstance().getPublishItems().getDescript().length());
        }

        if (! TextUtils.isEmpty(PublishContextCache.getInstance().getGroupName())) {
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
        publish.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Discards the draft once this screen is left. The description is copied into the
                // cache first because both checkIsPublish and the JSON payload read it from there.
                isKeepContextCache = false;
                PublishContextCache.getInstance()
                        .getPublishItems()
                        .setDescript(publish_desc.getText()
                                .toString());
                if (checkIsPublish()) {
                    upload();
                }
            }
        });

        //限制描述字数不超过500
        TextWatcher TextWatcher = new TextWatcher() {
            private CharSequence temp;

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {
                if (temp.length() > 500) {
                    Toast.makeText(PublishEditActivity.this, "您输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                    s.delete(500, s.length());
                    publish_desc.setText(s);
                    publish_desc.setSelection(500);
                }
            }
        };
        publish_desc.addTextChangedListener(TextWatcher);
    }

    /**
     * Number of images still to upload. uploadImage sets it, remote images and finished uploads
     * decrement it, and the decrement that reaches zero starts uploadVideo.
     */
    private int uploadCnt = 0;

    /**
     * Shows the progress dialog and disables the publish button before the chain starts, so a
     * second tap cannot start another chain; every failure path ends in stopPublish.
     */
    private void upload() {
        startPublish();
        uploadImage();
    }

    /**
     * With no video in the draft the chain skips straight to publishing.
     */
    private void uploadVideo() {
        Video temp = PublishContextCache.getInstance().getPublishItems().getVideo();
        if (temp == null) {
            publishToServer();
        } else {
            realUploadVideo();
        }
    }

    private void realUploadVideo() {
        //获取上传的签名
        videoAuth();
    }

    /**
     * Signs the upload request: user id, the environment key (daily builds use another one), appId
     * 0 and a millisecond timestamp are joined with colons and hashed with StringToMD5. The string
     * in the successful response is used as the file name in uploadVideoToOSS.
     */
    private void videoAuth() {

        long ts = new Date().getTime();
        String ftype = "mp4";
        Long appId = 0L;

        String privateKey = "YOUR_APP_SECRET";
        if (EnvUtil.isDaily()) {
            privateKey = "YOUR_DAILY_APP_SECRET";
        }
        String userId = Login.getUserId();
        String str = userId + ":" + privateKey + ":" + appId + ":" + ts;
        String sgn = StringToMD5.StringToMD5(str);

        VideoInterfaceImpl.getInstance().uploadAuth(appId, ts, sgn, ftype, new BaseUiCallback<IVideoService.uploadAuthResponse>() {
            @Override
            public void onSuccess(IVideoService.uploadAuthResponse baseInfo) {
                // Success needs both the suc flag and an errorCode of 0; any other reply ends the
                // publish with a toast.
                if (baseInfo.suc && Integer.parseInt(baseInfo.errorCode) == 0) {
                    uploadVideoToOSS(baseInfo.getData());
                } else {
                    stopPublish();
                    Toast.makeText(PublishEditActivity.this, "上传视频失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(IVideoService.uploadAuthResponse baseInfo) {
                stopPublish();
                Toast.makeText(PublishEditActivity.this, "上传视频失败，请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(IVideoService.uploadAuthResponse baseInfo) {
                stopPublish();
                Toast.makeText(PublishEditActivity.this, "上传视频失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Renames the recorded file, in its own directory, to the name the server issued, saves the
     * new path in the cache and uploads it. If the rename fails, the publish stops before any
     * upload.
     */
    private void uploadVideoToOSS(String file) {
        String path = PublishContextCache.getInstance().getVideoUrl();
        File tmpFile = new File(path);
        File newFile = new File(tmpFile.getParentFile(), file);
        if (!tmpFile.renameTo(newFile)) {
            stopPublish();
            Toast.makeText(PublishEditActivity.this, "上传视频失败，请重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        PublishContextCache.getInstance().setVideoUrl(newFile.getAbsolutePath());
        newFile.length();
        VideoUpload.uploadFileByPath(newFile.getAbsolutePath(), new FileUploadBaseListener() {
            @Override public void onStart() {

            }

            @Override public void onProgress(int i) {

            }

            @Override
            public void onFinish(UploadFileInfo uploadFileInfo, String s) {
                // Stores the path the upload reports and goes on to syncUploadInfo, which reads
                // this path for the file name and size.
                PublishContextCache.getInstance().setVideoUrl(uploadFileInfo.getFilePath());
                syncUploadInfo();
            }

            @Override public void onFinish(String s) {

            }

            @Override public void onError(String s, String s1, String s2) {
                stopPublish();
                Toast.makeText(PublishEditActivity.this, "上传视频失败，请重试！", Toast.LENGTH_SHORT).show();

            }

            @Override public void onError(String s, String s1) {
            }
        });
    }

    /**
     * Tells the server about the uploaded video. It uses a new timestamp and a signature built the
     * same way as in videoAuth, plus the file name, size and a cover URL. The id in the response
     * becomes the video's vid before publishToServer runs.
     */
    private void syncUploadInfo() {
        File videoFile = new File(PublishContextCache.getInstance().getVideoUrl());
        //通知服务器此次上传信息
        IVideoService.VideoInfo videoInfo = new IVideoService.VideoInfo();
        videoInfo.appId = 0L;
        videoInfo.ts = new Date().getTime();
        videoInfo.fname = videoFile.getName();
        // The cover is the first entry of the image list, so this step expects at least one image
        // in the draft.
        videoInfo.coverImgUrl = PublishContextCache.getInstance().getPublishItems().getImage().get(0).getUrl();

        String privateKey = "YOUR_APP_SECRET";
        if (EnvUtil.isDaily()) {
            privateKey = "YOUR_DAILY_APP_SECRET";
        }
        String userId = Login.getUserId();
        String str = userId + ":" + privateKey + ":" + videoInfo.appId + ":" + videoInfo.ts;
        videoInfo.sgn = StringToMD5.StringToMD5(str);

        videoInfo.ftype = "mp4";
        videoInfo.title = "爱逛街";
        videoInfo.size = videoFile.length();
        VideoInterfaceImpl.getInstance().syncUploadInfo(videoInfo, new BaseUiCallback<IVideoService.syncUploadInfoResponse>() {
            @Override
            public void onSuccess(IVideoService.syncUploadInfoResponse baseInfo) {
                long vid = baseInfo.getData().id;
                PublishContextCache.getInstance().getPublishItems().getVideo().setVid(vid);
                publishToServer();
            }

            @Override
            public void onFailed(IVideoService.syncUploadInfoResponse baseInfo) {
                Toast.makeText(PublishEditActivity.this, "上传视频失败，请重试！", Toast.LENGTH_SHORT).show();
                stopPublish();
            }

            @Override
            public void onError(IVideoService.syncUploadInfoResponse baseInfo) {
                Toast.makeText(PublishEditActivity.this, "上传视频失败，请重试！", Toast.LENGTH_SHORT).show();
                stopPublish();
            }
        });
    }

    /**
     * Example: three images, one already remote. The loop brings uploadCnt from 3 to 2 and starts
     * two uploads, and the second upload to finish brings it to 0 and calls uploadVideo. If all
     * images are remote or the list is empty, the check after the loop continues the chain.
     */
    private void uploadImage() {
        //图片为null
        if (PublishContextCache.getInstance().getPublishItems().getImage() == null) {
            uploadVideo();
        } else {
            uploadCnt = PublishContextCache.getInstance().getPublishItems().getImage().size();
            for (Image image : PublishContextCache.getInstance().getPublishItems().getImage()) {
                if (image.getUrl().startsWith("http") || image.getUrl().startsWith("https")) {
                    uploadCnt--;
                } else {
                    uploadSingleImage(image);
                }
            }
            if (uploadCnt == 0) {
                uploadVideo();
            }
        }
    }

    /**
     * 单张上传
     *
     * @param image
     */
    private void uploadSingleImage(final Image image) {
        // Uploads one local file under biz code "guang". On success the image URL is replaced with
        // the returned one, so the publish JSON carries remote URLs. A failed image never
        // decrements uploadCnt, so the chain stops at that point.
        UploadFileInfo mUploadFileInfo = new UploadFileInfo();
        mUploadFileInfo.setBizCode("guang");
        String filePath = image.getUrl();
        mUploadFileInfo.setFilePath(filePath);
        FileUploadMgr.getInstance().addTask(mUploadFileInfo, new FileUploadBaseListener() {
            @Override public void onStart() {
            }

            @Override public void onProgress(int i) {
            }

            @Override public void onFinish(UploadFileInfo uploadFileInfo, String s) {
                //上传成功的逻辑
                image.setUrl(s);
                uploadCnt--;
                if (uploadCnt == 0) {
                    uploadVideo();
                }
            }

            @Override public void onFinish(String s) {
            }

            @Override public void onError(String s, String s1, String s2) {
                //上传失败的逻辑，给出失败提示
                Toast.makeText(PublishEditActivity.this, "上传图片失败，请重试！", Toast.LENGTH_SHORT).show();
                stopPublish();
            }

            @Override public void onError(String s, String s1) {
            }
        });
    }

    private void setTabClickListener() {
        tabPics.setOnClickListener(onClickListener);
        tabVideo.setOnClickListener(onClickListener);
        tabItem.setOnClickListener(onClickListener);
        tabLocation.setOnClickListener(onClickListener);
        syncGroup.setOnClickListener(onClickListener);
    }

    /**
     * 设置toolbar
     */
    private void initToolbar() {
        // Makes the toolbar the action bar with a black back icon. A tap on the navigation icon
        // goes through onBackPressed, so it shows the same exit dialog. Any exception while
        // setting this up is swallowed.
        try{
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            toolBartitle = (TextView) findViewById(R.id.title);

            mIconDrawable = new IconDrawable(IShoppingApplication.getGlobalContext(),
                    IconValue.parseIcon("{icon_androidfanhui}")).actionBarSize().color(Color.BLACK);
            if (mIconDrawable != null) {
                actionBar.setHomeAsUpIndicator(mIconDrawable);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }catch (Throwable e ) {

        }

    }

    private IconDrawable mIconDrawable;
    TextView toolBartitle;

    /**
     * 初始化tab显示
     *
     * @param intent
     */
    private void initTabDisplay(Intent intent) {
        // Publish type 0 is goods only (photo and video tabs hidden), 1 is photos (video tab
        // hidden) and 2 is video (photo tab hidden); any other value finishes the activity. Each
        // type parses the "items" extra into goods. A CurTabType of -1 means no tab was picked yet
        // and defaults to the type's own tab; a value kept in the cache, such as 0 after switching
        // to goods, is restored instead.
        int type = PublishContextCache.getInstance().getPublishType();
        switch (type) {
            case 0:
                String strUrl = intent.getStringExtra("items");
                //这里加获取宝贝逻辑
                getBaobeiFromUrl(strUrl);
                toolBartitle.setText(getString(R.string.publish_tab_title) + getString(R.string.publish_edit_item));
                tabPics.setVisibility(View.GONE);
                tabVideo.setVisibility(View.GONE);
                if (PublishContextCache.getInstance().getCurTabType() == -1) {
                    PublishContextCache.getInstance().setCurTabType(0);
                }
                //更新tab状态
                itemImg.setImageResource(R.drawable.publish_product_added);
                itemTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
                setItemTabNum();
                //初始化fragment
                initFragment(0);
                break;
            case 1:
                String strPicsUrl = intent.getStringExtra("items");
                getBaobeiFromUrl(strPicsUrl);
                toolBartitle.setText(getString(R.string.publish_tab_title) + getString(R.string.publish_edit_pic));
                tabVideo.setVisibility(View.GONE);
                if (PublishContextCache.getInstance().getCurTabType() == -1) {
                    PublishContextCache.getInstance().setCurTabType(1);
                }
                //更新tab状态
                switch (PublishContextCache.getInstance().getCurTabType()) {
                    case 0:
                        itemImg.setImageResource(R.drawable.publish_product_added);
                        itemTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
                        setItemTabNum();
                        setPicTabNum();
                        //初始化fragment
                        initFragment(1);
                        break;
                    default:
                        picsImg.setImageResource(R.drawable.publish_picture_added);
                        picsTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
                        setPicTabNum();
                        setItemTabNum();
                        //初始化fragment
                        initFragment(1);
                        break;
                }
                break;
            case 2:
                try {
                    String strItemUrl = intent.getStringExtra("items");
                    getBaobeiFromUrl(strItemUrl);
                } catch (Exception e) {

                }
                toolBartitle.setText(getString(R.string.publish_tab_title) + getString(R.string.publish_edit_video));
                tabPics.setVisibility(View.GONE);
                if (PublishContextCache.getInstance().getCurTabType() == -1) {
                    PublishContextCache.getInstance().setCurTabType(2);
                }
                //更新tab状态
                switch (PublishContextCache.getInstance().getCurTabType()) {
                    case 0:
                        itemImg.setImageResource(R.drawable.publish_product_added);
                        itemTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
                        setItemTabNum();
                        //初始化fragment
                        initFragment(2);
                        break;
                    default:
                        videoImg.setImageResource(R.drawable.publish_video_added);
                        videoTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
                        setItemTabNum();
                        //初始化fragment
                        initFragment(2);
                        break;
                }
                break;
            default:
                finish();
                break;
        }

        //地理位置逻辑
        Location location = PublishContextCache.getInstance().getPublishItems().getLocation();
        if (location != null) {
            AmapPoiItem item = new AmapPoiItem();
            item.setAddress(location.getAddress());
            item.setLatitude(Double.parseDouble(location.getLatitude()));
            item.setLongitude(Double.parseDouble(location.getLongitude()));
            item.setTitle(location.getName());
            selectedPoi(item);
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragment(int type) {
        // Builds the fragments the publish type needs and adds only the one for the current tab,
        // recording it in mCurrFragment. The location fragment is added later, on its first
        // switchFragment.
        switch (type) {
            case 0:
                itemUploadImgFragemnt = UploadImageFragment.newInstance(0, 0);
                locationDisplayFragment = LocationDisplayFragment.newInstance(null);
                loadDefaultFragment(itemUploadImgFragemnt);
                mCurrFragment = itemUploadImgFragemnt;
                break;
            case 1:
                picsUploadImgFragment = UploadImageFragment.newInstance(1, 1);
                itemUploadImgFragemnt = UploadImageFragment.newInstance(1, 0);
                locationDisplayFragment = LocationDisplayFragment.newInstance(null);
                switch (PublishContextCache.getInstance().getCurTabType()) {
                    case 0:
                        loadDefaultFragment(itemUploadImgFragemnt);
                        mCurrFragment = itemUploadImgFragemnt;
                        break;
                    default:
                        loadDefaultFragment(picsUploadImgFragment);
                        mCurrFragment = picsUploadImgFragment;
                        break;
                }
                break;
            case 2:
                videoFragment = VideoFragment.newInstance();
                itemUploadImgFragemnt = UploadImageFragment.newInstance(2, 0);
                locationDisplayFragment = LocationDisplayFragment.newInstance(null);
                switch (PublishContextCache.getInstance().getCurTabType()) {
                    // Both fragments are added here, with the video one hidden. mCurrFragment marks
                    // the item fragment as the one the next switch hides.
                    case 0:
                        loadDefaultFragment(videoFragment);
                        getSupportFragmentManager().beginTransaction().hide(videoFragment).commit();
                        loadDefaultFragment(itemUploadImgFragemnt);
                        mCurrFragment = itemUploadImgFragemnt;
                        break;
                    default:
                        loadDefaultFragment(videoFragment);
                        mCurrFragment = videoFragment;
                        break;
                }

                break;
        }
    }

    /**
     * 清除选中效果
     */
    private void clearTabSelected() {
        // Resets all four tabs to the unselected look so that setTabSelected can then highlight
        // exactly one of them.
        int unTabColor = getResources().getColor(R.color.text_color_light_black);
        picsImg.setImageResource(R.drawable.publish_picutre_unadded);
        picsTxt.setTextColor(unTabColor);
        videoImg.setImageResource(R.drawable.publish_video_unadded);
        videoTxt.setTextColor(unTabColor);
        itemImg.setImageResource(R.drawable.publish_product_unadded);
        itemTxt.setTextColor(unTabColor);
        locationImg.setImageResource(R.drawable.publish_location_unadded);
        locationTxt.setTextColor(unTabColor);
    }

    /**
     * 设置选中效果
     *
     * @param img
     * @param txt
     */
    private void setTabSelected(ImageView img, TextView txt, int resId) {
        img.setImageResource(resId);
        txt.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Tab taps store the current tab in the cache (1 photos, 2 video, 0 goods); addImage, delImage
     * and a rebuilt activity read that value. The location tap does not change it. Location and
     * group taps keep the draft because the user will come back.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            clearTabSelected();
            int vId = v.getId();
            if (vId == R.id.publish_tab_pics) {
                setTabSelected(picsImg, picsTxt, R.drawable.publish_picture_added);
                PublishContextCache.getInstance().setCurTabType(1);
                switchFragment(picsUploadImgFragment);
            } else if (vId == R.id.publish_tab_video) {
                setTabSelected(videoImg, videoTxt, R.drawable.publish_video_added);
                PublishContextCache.getInstance().setCurTabType(2);
                switchFragment(videoFragment);
            } else if (vId == R.id.publish_tab_item) {
                setTabSelected(itemImg, itemTxt, R.drawable.publish_product_added);
                PublishContextCache.getInstance().setCurTabType(0);
                switchFragment(itemUploadImgFragemnt);
            } else if (vId == R.id.publish_tab_location) {
                isKeepContextCache = true;
                setTabSelected(locationImg, locationTxt, R.drawable.publish_location_added);
                switchFragment(locationDisplayFragment);
            } else if (vId == R.id.publish_sync_group_ly) {
                isKeepContextCache = true;
                loadGroupPage();
            }
        }
    };

    /**
     * 加载fragment
     *
     * @param fragment
     */
    private void loadDefaultFragment(Fragment fragment) {
        // Adds the fragment without hiding anything; callers hide other fragments themselves where
        // needed.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    /**
     * 切换fragment
     *
     * @param to
     */
    private void switchFragment(Fragment to) {
        // Does nothing if either fragment is null or the target is already shown. A target's first
        // visit adds it, and later visits only show it, so its state is kept between tabs.
        if (to != null && mCurrFragment != null) {
            FragmentManager fm = this.getSupportFragmentManager();
            if (to != mCurrFragment) {
                if (!to.isAdded()) {
                    fm.beginTransaction().hide(mCurrFragment).add(R.id.fragment_container, to).commit();
                } else {
                    fm.beginTransaction().hide(mCurrFragment).show(to).commit();
                }
                mCurrFragment = to;
            }
        }
    }

    /**
     * Finds the HybridWVActivity instance tracked by the application's activity manager by class
     * name, then removes it from the manager and finishes it.
     */
    private void destroyBaobeiPage() {
        String clsName = "com.taobao.ishopping.thirdparty.windvane.HybridWVActivity";
        Activity act = IShoppingApplication.getActivityManager()
                .getActivity(clsName);
        if (act != null) {
            IShoppingApplication.getActivityManager().removeActivity(act);
            act.finish();
        }
    }

    /**
     * The hybrid page is closed only when the draft is not being kept.
     */
    @Override protected void onPause() {
        super.onPause();
        if (!isKeepContextCache) {
            destroyBaobeiPage();
        }
    }

    /**
     * Unless the draft is kept, the cache is discarded and the temporary files in the video
     * directory are cleared. The flag is then reset to false.
     */
    @Override protected void onDestroy() {
        if (!isKeepContextCache) {
            PublishContextCache.getInstance().destory();
            FileUtils.clearTempFiles(FileUtils.getVideoDir(PublishContextCache.getInstance().getPublishItems().getVideo() == null ? null : PublishContextCache.getInstance().getPublishItems().getVideo().getUrl()));
        }
        isKeepContextCache = false;
        super.onDestroy();
    }

    /**
     * Back never finishes directly; it always asks for confirmation through showExitDialog.
     */
    @Override public void onBackPressed() {
        showExitDialog();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * 发布检查逻辑
     *
     * @return true：通过检查，可以发布，false：为通过检查
     */
    private boolean checkIsPublish() {
        // Checks run in order (group, description, then the content for the publish type), and the
        // first one that fails shows its message and returns false. A video post needs both a
        // Video object and a non-empty video path; unknown types pass.
        boolean flag = false;
        PublishItem item = PublishContextCache.getInstance().getPublishItems();
        if (TextUtils.isEmpty(item.getGroup())) {
            showErrGroupTip();
        } else if (TextUtils.isEmpty(item.getDescript())) {
            Toast.makeText(this, "请先添加描述", Toast.LENGTH_SHORT).show();
        } else {
            //单独再check下宝贝或者图片
            if (PublishContextCache.getInstance().getPublishType() == 0) {
                if (item.getGoods() == null || item.getGoods().size() == 0) {
                    Toast.makeText(this, "请至少添加一个宝贝", Toast.LENGTH_SHORT).show();
                } else {
                    flag = true;
                }
            } else if (PublishContextCache.getInstance().getPublishType() == 1) {
                if (item.getImage() == null || item.getImage().size() == 0) {
                    Toast.makeText(this, "请至少添加一张照片", Toast.LENGTH_SHORT).show();
                } else {
                    flag = true;
                }
            } else if (PublishContextCache.getInstance().getPublishType() == 2) {
                if (item.getVideo() == null || TextUtils.isEmpty(PublishContextCache.getInstance().getVideoUrl())) {
                    Toast.makeText(this, "请先添加视频", Toast.LENGTH_SHORT).show();
                } else {
                    flag = true;
                }
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 发布
     */
    private void publishToServer() {
        // Goods posts with more than one good get stype "6". The video URL is blanked, so the
        // local path is not serialized; the video is sent by the vid set in syncUploadInfo. The
        // whole item is serialized with fastjson into the single "params" field.
        final PublishItem item = PublishContextCache.getInstance().getPublishItems();
        if (PublishContextCache.getInstance().getPublishType() == 0
                && item.getGoods() != null
                && item.getGoods().size() > 1) {
            item.setStype("6");
        }

        if (PublishContextCache.getInstance().getPublishItems().getVideo() != null) {
            PublishContextCache.getInstance().getPublishItems().getVideo().setUrl("");
        }

        Map<String, String> params = new HashMap<>();
        String strParams = JSON.toJSONString(item);
        params.put("params", strParams);

        //开始发布
        EasyMtop.get(this)
                .apiAndVersionIs("com.taobao.phenix.publish.publishItem", "3.0")
                .needEcode(true)
                .needSession(true)
                .setParamer(params)
                .setRemoteListener(new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        Toast.makeText(PublishEditActivity.this, "系统错误，请重试", Toast.LENGTH_SHORT).show();
                        stopPublish();
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo dataObj, Object o) {
                        // On success it opens the group's H5 page by appending the group id to the
                        // base URL, then closes this screen.
                        stopPublish();
                        Toast.makeText(PublishEditActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                        String groupId = PublishContextCache.getInstance().getPublishItems().getGroup();
                        Bundle mBundle = new Bundle();
                        mBundle.putBoolean("wv_show_left_back", true);
                        mBundle.putString("wv_actionbar_title",
                                PublishEditActivity.this.getResources().getString(R.string.app_name));
                        WVNavHelper.gotoHybridWVActivity(PublishEditActivity.this, Constants.H5_PAGE_GROUP + groupId,
                                mBundle);
                        PublishEditActivity.this.finish();
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        stopPublish();
                        // Shows the server's message when one is given, otherwise a generic
                        // failure toast.
                        String retMsg = mtopResponse.getRetMsg();
                        if (!TextUtils.isEmpty(retMsg)) {
                            Toast.makeText(PublishEditActivity.this, mtopResponse.getRetMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PublishEditActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).startRequest(PublishResponse.class);
    }

    /**
     * 获取宝贝信息 id & url
     */
    private void getBaobeiFromUrl(String strItems) {
        // Parses a JSON array of objects with "id" and "image". Each entry adds a Good holding the
        // id and a non-cover Image, whose URL goes through urlAddHttp, to the cache's image list.
        // Existing entries are cleared only when a goods list already exists. Null input leaves
        // the cache alone. A JSON error stops the loop and keeps the images parsed so far.
        List<Image> image = PublishContextCache.getInstance().getImageUrl();
        if (strItems != null) {
            PublishItem publishItem = PublishContextCache.getInstance().getPublishItems();
            List<Good> goods;
            if (publishItem.getGoods() == null) {
                goods = new LinkedList<>();
            } else {
                goods = publishItem.getGoods();
                goods.clear();
                image.clear();
            }
            try {
                JSONArray arry = new JSONArray(strItems);
                for (int i = 0; i < arry.length(); i++) {
                    JSONObject jsonObject = (JSONObject) arry.opt(i);
                    long Id = jsonObject.getLong("id");
                    String url = jsonObject.getString("image");
                    Image img = new Image();
                    Good good = new Good();
                    img.setUrl(CommonUtil.urlAddHttp(url));
                    img.setCover(false);
                    good.setId(String.valueOf(Id));
                    image.add(img);
                    goods.add(good);
                }
                publishItem.setGoods(goods);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 进入选择页面
     */
    public void loadGroupPage() {
        // Opens the group selection H5 page with request code 1; onActivityResult handles the
        // reply.
        Intent intent = new Intent(this, HybridWVActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("wv_enable_actionbar", true);
        bundle.putBoolean("wv_show_left_back", true);
        intent.putExtras(bundle);
        Uri uri = Uri.parse(Constants.H5_PAGE_SELECT_GROUP);
        intent.setData(uri);
        startActivityForResult(intent, 1);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The "data" extra holds JSON with "id" and "name". The id becomes the post's group and
        // the name is cached for recover and shown in the tip. The result code is not checked, and
        // malformed JSON is ignored.
        if (requestCode == 1) {
            if (data != null) {
                String groupID = data.getStringExtra("data");
                JSONObject jb = null;
                try {
                    jb = new JSONObject(groupID);
                    String groupName = jb.getString("name");
                    groupID = jb.getString("id");
                    PublishContextCache.getInstance().getPublishItems().setGroup(groupID);
                    PublishContextCache.getInstance().setGroupName(groupName);
                    showGroupTip(groupName);
                } catch (JSONException e) {
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the chosen group's name in blue with the "added" icon.
     */
    private void showGroupTip(String groupName) {
        publish_sync_group_tag.setImageResource(R.drawable.publish_group_added);
        publish_sync_group_desc.setText(groupName);
        publish_sync_group_desc.setTextColor(getResources().getColor(R.color.text_color_light_blue));
    }

    /**
     * Shown when a publish is tried without a group.
     */
    private void showErrGroupTip() {
        publish_sync_group_tag.setImageResource(R.drawable.publish_group_unadded);
        publish_sync_group_desc.setText("还未选择同步的群");
        publish_sync_group_desc.setTextColor(getResources().getColor(R.color.colorRed));
    }

    private boolean hasSetGroup() {
        return ! TextUtils.isEmpty(PublishContextCache.getInstance().getPublishItems().getGroup()) ? true : false;
    }

    /**
     * The goods count comes from the cache's image URL list, which getBaobeiFromUrl fills with one
     * entry per good.
     */
    private void setItemTabNum() {
        if (PublishContextCache.getInstance().getImageUrl() != null) {
            int num = PublishContextCache.getInstance().getImageUrl().size();
            setTabItemNum(itemTxt, num, 0);
        }
    }

    private void setPicTabNum() {
        if (PublishContextCache.getInstance().getPublishItems() != null &&
                PublishContextCache.getInstance().getPublishItems().getImage() != null) {
            int num = PublishContextCache.getInstance().getPublishItems().getImage().size();
            setTabItemNum(picsTxt, num, 1);
        }
    }

    /**
     * 显示tab数统
     *
     * @param num
     */
    private void setTabItemNum(TextView txtView, int num, int type) {
        String tabPrefixTxt = "";
        switch (type) {
            case 0:
                tabPrefixTxt = getString(R.string.publish_edit_item);
                break;
            case 1:
                tabPrefixTxt = getString(R.string.publish_edit_pic);
                break;
            case 2:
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
     * A null item or an empty title resets the tab to its default label; otherwise the title is
     * passed through subTextString with a limit of 12.
     */
    @Override public void selectedPoi(AmapPoiItem amapPoiItem) {
        if (amapPoiItem == null || TextUtils.isEmpty(amapPoiItem.getTitle())) {
            locationTxt.setText(getString(R.string.publish_edit_location));
        } else {
            locationTxt.setText(CommonUtil.subTextString(amapPoiItem.getTitle(), 12));
        }
    }

    /**
     * Marks the draft to be kept. On the goods tab a non-empty description is first saved to the
     * cache, then the count on the active tab is refreshed.
     */
    @Override public void addImage() {
        isKeepContextCache = true;
        switch (PublishContextCache.getInstance().getCurTabType()) {
            case 1:
                setPicTabNum();
                break;
            case 0:
                if (!TextUtils.isEmpty(publish_desc.getText().toString())) {
                    PublishContextCache.getInstance()
                            .getPublishItems()
                            .setDescript(publish_desc.getText().toString());
                }
                setItemTabNum();
                break;
        }
    }

    /**
     * Only refreshes the count label of the active tab.
     */
    @Override public void delImage(int pos) {
        switch (PublishContextCache.getInstance().getCurTabType()) {
            case 1:
                setPicTabNum();
                break;
            case 0:
                setItemTabNum();
                break;
        }
    }

    /**
     * Lets callers outside this class control the teardown done in onPause and onDestroy.
     */
    public void setKeepContextCache(boolean isKeepContextCache) {
        this.isKeepContextCache = isKeepContextCache;
    }

    /**
     * Confirming clears the keep flag and finishes, so onDestroy discards the draft; cancelling
     * only closes the dialog. The buttons and the message view are styled after show() because
     * AlertDialog only gives out its buttons once the dialog has been shown.
     */
    private void showExitDialog() {

        AlertDialog mExitFollowDialog = new AlertDialog.Builder(this).setMessage(
                getString(R.string.publish_cancel_tip))
                .setPositiveButton(getString(R.string.publish_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isKeepContextCache = false;
                        PublishEditActivity.this.finish();
                    }
                }).setNegativeButton(getString(R.string.publish_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        mExitFollowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mExitFollowDialog.show();
        Button confirmButton = mExitFollowDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        confirmButton.setTextColor(getResources().getColor(R.color.chat_link_color));
        Button cancelButton = mExitFollowDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setTextColor(getResources().getColor(R.color.chat_link_color));

        TextView messageView = (TextView) mExitFollowDialog.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
    }

    /**
     * Pairs with stopPublish: the progress dialog and the disabled button last until the chain
     * either succeeds or fails.
     */
    private void startPublish() {
        DialogUtils.showProgressDialog(this, R.string.publish_processing);
        publish.setClickable(false);
    }

    private void stopPublish() {
        DialogUtils.dismissProgressDialog();
        publish.setClickable(true);
    }
}
