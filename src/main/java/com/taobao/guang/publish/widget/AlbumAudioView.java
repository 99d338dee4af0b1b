/*
 * Provides a comment field plus a voice-note slot that switches between a record button and a
 * player. Tapping the record button starts an AudioRecorder; a successful, non-empty recording is
 * kept in mAudioResult and uploaded through FileUploadMgr. Only when the upload finishes does the
 * view store the server response as mAudioUrl and switch to the player. Upload callbacks post
 * their UI work through the view's Handler, and the delete button returns to the recorder and
 * clears the result, the player and the URL. The host is expected to forward onActivityResult,
 * which is passed on to the recorder once one exists.
 */
package com.taobao.guang.publish.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.taobao.guang.R;
import com.taobao.guang.publish.ui.AudioPlayView;
import com.taobao.guang.publish.utils.DialogUtils;
import com.taobao.guang.publish.utils.Logger;
import com.taobao.interact.audiorecorder.AudioRecordCallback;
import com.taobao.interact.audiorecorder.AudioRecorder;
import com.taobao.interact.audiorecorder.AudioResult;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.io.File;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class AlbumAudioView extends LinearLayout implements View.OnClickListener {

    /**
     * Child 0 holds the record button and child 1 holds the player, as chosen by showAudioRecoder
     * and showAudioPlayer.
     */
    private ViewSwitcher mAudioSwitcherView;
    private TIconFontTextView mAudioRecoderView;
    private AudioPlayView mAudioPlayView;
    private EditText mCommentInput;
    /**
     * Created lazily on the first record tap, reused on later taps, and dropped on detach.
     */
    private AudioRecorder mAudioRecorder;
    /**
     * Set as soon as a recording passes the file check, before its upload completes. It is cleared
     * on delete, on upload error and on detach.
     */
    private AudioResult mAudioResult;
    /**
     * Server response of the last finished upload; it is null until then and after delete.
     */
    private String mAudioUrl;

    public AlbumAudioView(Context context) {
        super(context);
        init(context);
    }

    public AlbumAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors run this, which inflates the layout into this view and wires both the
     * record button and the delete button to onClick.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.guang_album_list_header_audio, this);
        mAudioSwitcherView = (ViewSwitcher)findViewById(R.id.vs_audio);
        mAudioRecoderView = (TIconFontTextView)findViewById(R.id.tv_audio_recoder);
        mAudioRecoderView.setOnClickListener(this);
        mCommentInput = (EditText)findViewById(R.id.et_album_input);
        mAudioPlayView = (AudioPlayView)findViewById(R.id.rl_audio_play);

        View deleteBtn = findViewById(R.id.fl_delete);
        deleteBtn.setOnClickListener(this);

    }

    public void setHintText(String text) {
        if (mCommentInput != null) {
            mCommentInput.setHint(text);
        }
    }

    /**
     * Returns null only when the input was not found in the layout.
     */
    public String getText() {
        return mCommentInput != null ? mCommentInput.getText().toString() : null;
    }

    public AudioResult getAudioResult() {
        return mAudioResult;
    }

    public String getAudioUploadUrl() {
        return mAudioUrl;
    }

    @Override
    public void onClick(View v) {
        // Delete logs the tap, shows the record button, drops the result, releases the player and
        // forgets the URL, so afterwards getAudioResult and getAudioUploadUrl both return null.
        int id = v.getId();
        if (id == R.id.tv_audio_recoder) {
            callAudioRecoder(getContext());

        } else if (id == R.id.fl_delete) {
            TBS.Adv.ctrlClicked("Page_Guang_Report", CT.Button,
                                "ClickDelVoice");
            showAudioRecoder();
            if (mAudioResult != null) {
                mAudioResult = null;
            }
            if (mAudioPlayView != null) {
                mAudioPlayView.unInit();
            }
            mAudioUrl = null;

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After detach, the next record tap creates a fresh recorder because this reference is
        // cleared.
        if (mAudioRecorder != null) {
            mAudioRecorder = null;
        }

        if (mAudioResult != null) {
            mAudioResult = null;
        }
    }

    /**
     * 显示录音机
     */
    private void showAudioRecoder() {
        if (mAudioSwitcherView != null) {
            mAudioSwitcherView.setDisplayedChild(0);
        }

    }

    /**
     * 显示音频播放器
     */
    private void showAudioPlayer() {
        if (mAudioSwitcherView != null) {
            mAudioSwitcherView.setDisplayedChild(1);
        }

    }

    /**
     * 初始化播放器
     */
    private void initAudioPlay(AudioResult mAudioResult) {
        // Does nothing when there is no result or the result has no path. The duration handed to
        // setTime is the result's time divided by 1000.
        if (mAudioPlayView != null && mAudioResult != null) {
            final String path = mAudioResult.getPath();
            if (!TextUtils.isEmpty(path)) {
                mAudioPlayView.init(path);
                mAudioPlayView.setTime(mAudioResult.getTime() / 1000);

            }

        }
    }

    /**
     * 初始化录音机并开始录音
     */
    private void callAudioRecoder(Context context) {
        if (mAudioRecorder == null) {
            mAudioRecorder = new AudioRecorder(context);
        }

        // Recording is started before the callback is registered, and each tap registers a new
        // callback on the same recorder.
        mAudioRecorder.record();

        TBS.Adv.ctrlClicked("Page_Guang_Report", CT.Button,
                            "ClickAddVoice");

        mAudioRecorder.registerRecordCallback(new AudioRecordCallback() {

            @Override
            public void onResult(AudioResult result) {
                // A successful result still needs a file that exists and is non-empty. A missing
                // or empty file is reported with the permission message, the same one used for
                // MEDIARECORDER_FAILED.
                if (result != null) {
                    Logger.d("AlbumAudioView onResult=" + result.toString());
                    if (result.isSuccess()) {
                        final File file = new File(result.getPath());
                        if (file.exists() && file.length() > 0) {
                            // The result is stored before the upload starts, so getAudioResult
                            // returns it while the upload runs, until onError clears it.
                            mAudioResult = result;
                            uploadAudio2(result);

                        } else {
                            Toast.makeText(AlbumAudioView.this.getContext(),
                                           AlbumAudioView.this.getContext().getString(
                                                                                      R.string.guang_publish_audio_permisson),
                                           Toast.LENGTH_LONG).show();
                        }

                    } else {
                        String reason = result.getReason();
                        // Failure reasons are compared ignoring case: a recorder failure shows the
                        // permission message, TOO_SHORT shows its own message, CANCEL shows
                        // nothing, and any other reason shows the generic failure message.
                        if ("MEDIARECORDER_FAILED".equalsIgnoreCase(reason)) {
                            Toast.makeText(AlbumAudioView.this.getContext(),
                                           AlbumAudioView.this.getContext().getString(
                                                                                      R.string.guang_publish_audio_permisson),
                                           Toast.LENGTH_LONG).show();

                        } else if ("TOO_SHORT".equalsIgnoreCase(reason)) {
                            Toast.makeText(AlbumAudioView.this.getContext(),
                                           AlbumAudioView.this.getContext().getString(
                                                                                      R.string.guang_publish_audio_too_short),
                                           Toast.LENGTH_LONG).show();

                        } else if ("CANCEL".equalsIgnoreCase(reason)) {
                            // cancelled by the user, nothing to show
                        } else {
                            Toast.makeText(AlbumAudioView.this.getContext(),
                                           AlbumAudioView.this.getContext().getString(
                                                                                      R.string.guang_publish_audio_fail),
                                           Toast.LENGTH_LONG).show();

                        }

                    }

                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only once a recorder exists, that is, after the first record tap.
        if (mAudioRecorder != null) {
            mAudioRecorder.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 上传录音文件
     */
    private void uploadAudio2(final AudioResult audioResult) {
        // Uploads the recording file under the biz code guang. Each UI change in the listener is
        // posted to the view's Handler, which is null when the view is not attached; in that case
        // the dialog, the player switch and the toast are skipped.
        if (audioResult != null) {
            UploadFileInfo mUploadFileInfo = new UploadFileInfo();
            mUploadFileInfo.setBizCode("guang");
            final String filePath = audioResult.getPath();
            Logger.d("uploadAudio filePath=" + filePath);
            mUploadFileInfo.setFilePath(filePath);
            FileUploadMgr mgr = FileUploadMgr.getInstance();
            mgr.addTask(mUploadFileInfo, new FileUploadBaseListener() {

                @Override
                public void onStart() {
                    // The progress dialog shown here is dismissed in the posted runnables of
                    // onFinish and onError.
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                DialogUtils.showProgressDialog(getContext());
                            }
                        });
                    }
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFinish(UploadFileInfo uploadFile, String serverResponse) {
                    // The URL is stored at once, while showing and initialising the player waits
                    // for the posted runnable.
                    mAudioUrl = serverResponse;

                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                DialogUtils.dismissProgressDialog();
                                showAudioPlayer();
                                initAudioPlay(audioResult);
                            }
                        });
                    }
                }

                @Override
                public void onFinish(String serverResponse) {}

                @Override
                public void onError(String code, String errorInfo) {}


                @Override
                public void onError(String errType, String code, String errorInfo) {

                    // Clearing the result on error makes getAudioResult return null, while the
                    // switcher stays on the record button so the user can record again.
                    mAudioResult = null;

                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                DialogUtils.dismissProgressDialog();
                                Toast.makeText(AlbumAudioView.this.getContext(),
                                               AlbumAudioView.this.getContext().getString(
                                                                                          R.string.guang_publish_upload_audio_fail),
                                               Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * While a finger is on the comment input, the given parent is asked not to intercept touches,
     * and the request is lifted on ACTION_UP. Returning false leaves the event to the EditText's
     * own handling.
     */
    public void setRequestDisallowInterceptTouchEvent(final ViewGroup viewGroup) {
        if (mCommentInput != null) {
            mCommentInput.setOnTouchListener(new OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) 
                        viewGroup.requestDisallowInterceptTouchEvent(false);
                    else 
                        viewGroup.requestDisallowInterceptTouchEvent(true);
                    
                    return false;
                }
            });
        }
    }

}
