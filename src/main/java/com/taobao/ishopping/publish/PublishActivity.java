/*
 * Starts a new post by routing to one of three pickers chosen by the type extra, recording the
 * choice in the shared PublishContextCache draft. onCreate resets the draft and copies group,
 * source, user and type into it. It then opens the item selection web page, launches the gallery
 * through a remote publish service, or starts the video recorder. Gallery results arrive through a
 * remote callback and video results through onActivityResult; both save into the draft and open
 * PublishEditActivity. The activity finishes itself after handing off, and also when the gallery
 * or recorder returns without a result.
 */
package com.taobao.ishopping.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.taobao.interact.publish.service.IPublish;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.PublishClient;
import com.taobao.ishopping.publish.activity.PublishEditActivity;
import com.taobao.ishopping.thirdparty.windvane.HybridWVActivity;
import com.taobao.ishopping.util.Constants;
import com.taobao.login4android.Login;
import com.taobao.taorecorder.TaoRecordVideoActivity;

import java.util.LinkedList;
import java.util.List;

public class PublishActivity extends Activity {
    /**
     * Request code matched in onActivityResult to recognise the recorder's answer.
     */
    private static final int REQUEST_CODE_FOR_VIDEO_RECORD = 0x131;
    /**
     * Set by the gallery callback; onRestart reads it to decide whether the user came back without
     * picking anything.
     */
    private boolean isResultSuc = false;
    private boolean isCallCalley = false;
    private String mGroupId;
    private String mType;
    private String mFrom;
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears any leftover draft first so values from an earlier post do not carry into this
        // one; the setters below then fill it again.
        PublishContextCache.getInstance().destory();

        Intent intent = getIntent();

        mGroupId = intent.getStringExtra("gId");
        // Falls back to the groupid extra when gId is missing; the group name is read only
        // alongside gId, so the fallback leaves the cached name null after the reset above.
        if (mGroupId == null) {
            mGroupId = intent.getStringExtra("groupid");
        } else {
            String groupName = intent.getStringExtra("gName");
            PublishContextCache.getInstance().setGroupName(groupName);
        }

        mType = intent.getStringExtra("type");
        mFrom = intent.getStringExtra("from");
        PublishContextCache.getInstance().getPublishItems().setFrom(mFrom);
        PublishContextCache.getInstance().getPublishItems().setUser(Login.getUserId());
        PublishContextCache.getInstance().getPublishItems().setGroup(mGroupId);
        PublishContextCache.getInstance().getPublishItems().setStype(mType);

        // Type strings map to publishType values: 1 gives 0 (item page), 7 gives 1 (gallery) and 8
        // gives 2 (video); any other type launches nothing.
        if ("1".equals(mType)) {
            //打开选择宝贝页面
            PublishContextCache.getInstance().setPublishType(0);
            callBaobei();
        } else if ("7".equals(mType)) {
            PublishContextCache.getInstance().setPublishType(1);
            //启动相册程序
            callGalley();
        } else if ("8".equals(mType)) {
            //启动录制程序
            PublishContextCache.getInstance().setPublishType(2);
            callVideo();
        }
    }

    public void loadBaobeiPage() {
        Intent intent = new Intent(this, HybridWVActivity.class);
        intent.setData(Uri.parse(Constants.H5_PAGE_SELECT_BAOBEI));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putBoolean("wv_enable_actionbar", true);
        bundle.putBoolean("wv_show_left_back", true);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing right after starting means the web page replaces this activity instead of
        // returning to it.
        finish();
    }

    private void callBaobei() {
        loadBaobeiPage();

    }

    private void callVideo() {
        Intent intent = new Intent(this, TaoRecordVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("maxDuration", 60 * 1000);//视频拍摄最大长度为60s
        intent.putExtras(bundle);
        // Started for a result so onActivityResult can pick up the recorded file under
        // REQUEST_CODE_FOR_VIDEO_RECORD.
        startActivityForResult(intent, REQUEST_CODE_FOR_VIDEO_RECORD);
    }

    private void callGalley() {
        try {
            // The client gets the shared configuration, which allows multi-select of up to nine
            // images.
            IPublish mPublish = new PublishClient(this, Configuration.getInstance().getConfiguration());
            mPublish.callGallery();
            // The callback acts only on a non-empty list while the activity is not finishing; it
            // marks success before saving, so onRestart will not end the flow.
            mPublish.registerRemoteCallback(new IServiceCallBack.Stub() {
                @Override
                public void onResult(List<com.taobao.interact.publish.service.Image> result) throws RemoteException {
                    if (result != null && !result.isEmpty()) {
                        if (!PublishActivity.this.isFinishing()) {
                            PublishActivity.this.isResultSuc = true;
                            saveImageToData(result);
                            startEditActivity();
                        }
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            // If the service call fails, the flow is abandoned by finishing at once.
            finish();
        }
        // Set after the gallery call, so the next onRestart finishes this activity if no result
        // came.
        isCallCalley = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isCallCalley) {
            // Coming back from the gallery without a successful result ends the flow; the flag is
            // cleared either way, so only the first restart after a launch is judged.
            if (!isResultSuc) {
                finish();
            }
            isCallCalley = false;
        }
    }

    private void startEditActivity() {
        Intent intent = new Intent(this, PublishEditActivity.class);
        startActivity(intent);
        finish();
    }

    private void saveImageToData(List<com.taobao.interact.publish.service.Image> result) {
        // i always equals the list size before insertion, so add(i, ...) appends and keeps the
        // gallery order; for example, three results become entries 0, 1 and 2.
        int i = 0;
        List<Image> newList = new LinkedList<Image>();
        for (com.taobao.interact.publish.service.Image galleryImage : result) {
            Image image = new Image();
            // Every picked image starts as a non-cover entry holding the gallery's image path.
            image.setCover(false);
            image.setUrl(galleryImage.getImagePath());
            newList.add(i, image);
            i++;
        }
        PublishContextCache.getInstance().getPublishItems().setImage(newList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_CODE_FOR_VIDEO_RECORD == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // A RESULT_OK answer is read for tempVideoPath in its extras; the path goes to the
                // cache, while the draft gets a freshly created Video object.
                String tempPath = data.getExtras().getString("tempVideoPath");
                Video video = new Video();
                PublishContextCache.getInstance().setVideoUrl(tempPath);
                PublishContextCache.getInstance().getPublishItems().setVideo(video);
                Intent intent = new Intent(this, PublishEditActivity.class);
                startActivity(intent);
            } else {
                // Cancelling or failing the recording discards the whole draft.
                PublishContextCache.getInstance().destory();
            }

            // Finishes in both cases so this activity never stays behind after the recorder
            // answers.
            finish();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
