/*
 * Entry screen of the publish flow. It reads the launch parameters, resets and refills the shared
 * PublishContextCache, then hands off by type to an item page, the gallery or a video recorder.
 * onActivityResult carries only a successful recording on to the edit page and closes the screen
 * otherwise. The gallery branch instead relies on a remote callback plus two flags checked in
 * onRestart.
 */
package com.taobao.ishopping.ishopping_publish_core;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.taobao.interact.publish.service.IPublish;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.PublishClient;
import com.taobao.ishopping.common.activity.BaseActivity;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.user.UserManager;

import java.util.LinkedList;
import java.util.List;

public class PublishActivity extends BaseActivity {

    /**
     * These request codes tell returning pages apart in onActivityResult. Only the video-record
     * code gets its own handling; every other code closes the activity.
     */
    private static final int REQUEST_CODE_FOR_IMAGE = 303;
    private static final int REQUEST_CODE_FOR_BAOBEI = 304;
    private static final int REQUEST_CODE_FOR_VIDEO_RECORD = 305;
    private static final int REQUEST_CODE_FOR_VIDEO_PUBLISH = 306;
    private String mUserId, mGroupId, mType;
    private String mFrom;
    private boolean isResultSuc = false;
    private boolean isCallCalley = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //parse scheme params
        PublishContextCache.getInstance().destory();
        // The shared cache was reset just above, so values from an earlier publish session do not
        // leak into this one before it is refilled from the launch intent.
        Intent intent = getIntent();
        NavHelper.PublishPage publishPage = NavHelper.PublishPage.parse(getIntent());
        mGroupId = publishPage.gId;
        // gId wins when present, and only then is the group name stored. Otherwise groupid is
        // used, which may itself be null.
        if (mGroupId == null) {
            mGroupId = publishPage.groupid;
        } else {
            String groupName = publishPage.gName;
            PublishContextCache.getInstance().setGroupName(groupName);
        }
        mType = publishPage.type;
        mFrom = publishPage.form;
        PublishContextCache.getInstance().getPublishItems().setFrom(mFrom);
        PublishContextCache.getInstance().getPublishItems().setUser(UserManager.getInstance().getUserId());
        PublishContextCache.getInstance().getPublishItems().setGroup(mGroupId);
        PublishContextCache.getInstance().getPublishItems().setStype(mType);
        //发布逻辑切分

        if ("1".equals(mType)) {
            // "1" selects publish type 0 and the item page, "7" selects type 1 and the gallery,
            // and "8" selects type 2 and the recorder. Any other value falls through to
            // resolveIntent, and the activity closes when that handles nothing.
            PublishContextCache.getInstance().setPublishType(0);
            callBaobei();
        } else if ("7".equals(mType)) {
            PublishContextCache.getInstance().setPublishType(1);
            callGalley();
        } else if ("8".equals(mType)) {
            PublishContextCache.getInstance().setPublishType(2);
            callVideo();
        } else {
            boolean isProcess = resolveIntent(intent);
            if (!isProcess) {
                finish();
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resolveIntent(intent);
    }

    /**
     * Returns true only when it has started finishing the activity: either after forwarding to
     * routerPageUrl, or because routerFinish reads true. For each key the URI query parameter is
     * checked before the string extra.
     */
    private boolean resolveIntent(Intent intent) {
        boolean isProcess = false;
        //是否直接路由出去
        String routerPageUrl = intent.getData() != null ? intent.getData().getQueryParameter("routerPageUrl") : null;
        if (routerPageUrl == null) {
            routerPageUrl = intent.getStringExtra("routerPageUrl");
        }
        if (routerPageUrl != null) {
            isProcess = true;
            NavHelper.forwardUrl(this, routerPageUrl, false);
            finish();
        } else {
            String routerFinish = intent.getData() != null ? intent.getData().getQueryParameter("routerFinish") : null;
            if (routerFinish == null) {
                routerFinish = intent.getStringExtra("routerFinish");
            }
            boolean shoulFinish = false;
            try {
                // parseBoolean gives true only for "true" in any letter case, and false for null
                // or any other text, so a missing flag keeps the activity open.
                shoulFinish = Boolean.parseBoolean(routerFinish);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (shoulFinish) {
                isProcess = true;
                finish();
            }
        }
        return isProcess;
    }

    public void loadBaobeiPage() {
        String url = "https://h5.publish.example/guang/app_selectitem.html?fromPub=true";
        NavHelper.forwardForResult(this, url, REQUEST_CODE_FOR_BAOBEI);
    }

    private void callBaobei() {
        loadBaobeiPage();
    }

    private void callVideo() {
        String url = "http://video.publish.example/av/guangrecorder.html";
        NavHelper.forwardForResult(this, url, REQUEST_CODE_FOR_VIDEO_RECORD);
    }

    private void callGalley() {
        IPublish mPublish;
        try {
            mPublish = new PublishClient(this, Configuration.getInstance().getConfiguration());
            mPublish.callGallery();
            mPublish.registerRemoteCallback(new IServiceCallBack.Stub() {

                @Override
                public void onResult(List<com.taobao.interact.publish.service.Image> list) throws RemoteException {
                    // Null or empty results are ignored, and so is a result that arrives after the
                    // activity began finishing.
                    if (list != null && !list.isEmpty()) {
                        if (!isFinishing()) {
                            isResultSuc = true;
                            saveImageToData(list);
                            startEditActivity();
                        }
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            finish();
        }
        //请求结束后前往编辑页面
        isCallCalley = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user comes back from the gallery. If the callback has not set isResultSuc
        // by then, the pick is treated as abandoned and the page closes. The flag is cleared so
        // that later restarts, such as returning from the edit page, do not close it.
        if (isCallCalley) {
            if (!isResultSuc) {
                finish();
            }
            isCallCalley = false;
        }
    }

    private void startEditActivity() {

        String url = "http://h5.publish.example/guang/publish2.html";
        NavHelper.forwardForResult(this, url, REQUEST_CODE_FOR_IMAGE);

    }

    /**
     * Copies each gallery path into a new Image with cover off. i always equals the list size, so
     * add(i, ...) appends and keeps the gallery order: three picks become entries 0, 1 and 2. The
     * result replaces any image list already in the publish item.
     */
    private void saveImageToData(List<com.taobao.interact.publish.service.Image> list) {
        int i = 0;
        List<Image> image = new LinkedList<>();
        for (com.taobao.interact.publish.service.Image temp : list) {
            Image tempPublish = new Image();
            tempPublish.setCover(false);
            tempPublish.setUrl(temp.getImagePath());
            image.add(i, tempPublish);
            i++;
        }
        PublishContextCache.getInstance().getPublishItems().setImage(image);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A successful recording stores its temp path in the cache, attaches an empty Video and
        // opens the edit page. Any other result code clears the cache and closes the activity.
        if (REQUEST_CODE_FOR_VIDEO_RECORD == requestCode) {
            switch (resultCode) {
                case RESULT_OK:
                    String tempVideoPath = data.getExtras().getString("tempVideoPath");
                    Video video = new Video();
                    PublishContextCache.getInstance().setVideoUrl(tempVideoPath);
                    PublishContextCache.getInstance().getPublishItems().setVideo(video);
                    NavHelper.forwardForResult(this, "http://h5.publish.example/guang/publish2.html", REQUEST_CODE_FOR_VIDEO_PUBLISH);
                    break;
                default:
                    PublishContextCache.getInstance().destory();
                    finish();
                    break;
            }
            return;
        }
        // Every other request code, including the item page, image edit and video publish results,
        // ends the activity whatever the result code.
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
