/*
 * Screen that launches the video recorder and player activities with different extras and shows
 * the recorder's outcome. Results do not come back through onActivityResult. Instead the recorder
 * sends a local broadcast with either file paths or an error code, and the receiver, registered in
 * onCreate and removed in onDestroy, writes it into the text view. The video path from the last
 * success is kept in a field so a later click can play it, and one handler resets the first-use
 * guide flags in shared preferences.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends Activity {

    private TextView tv_filepath;
    private String videoPath;
    private String coverPath;
    private String videoUrl;
    private String coverUrl;
    private String videoId;

    /**
     * Handles only the two actions added in registerBoradcastReceiver; a success overwrites
     * videoPath and coverPath, while an error just shows its code.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.taobao.taorecorder.action.success_action")){
                videoPath = intent.getStringExtra("videoPath");
                coverPath = intent.getStringExtra("coverPath");

                tv_filepath.setText("videoPath:"+videoPath+"\r\n"+
                        "coverPath:"+coverPath+"\r\n");
            }else if(action.equals("com.taobao.taorecorder.action.error_action")){
                String errorcode =intent.getStringExtra("errorCode");
                tv_filepath.setText("errorcode:"+errorcode);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taorecorder_activity_main);
        tv_filepath = (TextView)findViewById(R.id.tv_filepath);
        tv_filepath.setText("heihei");
        registerBoradcastReceiver();
    }

    @Override
    protected void onDestroy(){
        // Uses the same application-context LocalBroadcastManager as registration, so the receiver
        // stops getting results once the screen is gone.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Each recordvideoN method takes a View argument, the signature of a click handler. This one
     * passes no extras and uses a custom slide transition.
     */
    public void recordvideo0(View v){
        Intent intent = new Intent(MainActivity.this, TaoRecordVideoActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.taorecorder_push_left_in, R.anim.taorecorder_push_left_out);
    }

    public void recordvideo1(View v){
        Intent intent = new Intent(MainActivity.this, TaoRecordVideoActivity.class);
        Bundle bundle = new Bundle();
        // Asks the recorder for maxDuration 9000 and quality "low".
        bundle.putInt("maxDuration",9000);
        bundle.putCharSequence("quality","low");
        intent.putExtras(bundle);
        startActivity(intent);
//此处无返回值，在broadcastreceiver中

    }

    public void recordvideo2(View v){
        Intent intent = new Intent(MainActivity.this, TaoRecordVideoActivity.class);
        Bundle bundle=new Bundle();//实例化bundle
        bundle.putInt("maxDuration",60000);
        intent.putExtras(bundle);
        startActivity(intent);
        //此处无返回值，在broadcastreceiver中
    }

    public void recordvideo3(View v){
        // Does not start recording; it only re-arms the guide flags.
        resetGuideFirst();
    }

    public void recordvideo4(View v){
        Intent intent = new Intent(MainActivity.this, TaoWVPlayRecordVideoActivity.class);
        Bundle bundle = new Bundle();
        // videoPath is null until a success broadcast has arrived.
        bundle.putCharSequence("videoPath", videoPath);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void recordvideo5(View v){
        String videoUrl = "http://vodcdn.video.example/oss/video/6f2dbaea1b8f94cf328412d573f2eae2/video.mp4";
        Intent intent = new Intent(MainActivity.this, XianyuVideoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putCharSequence("videoUrl", videoUrl);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void recordvideo6(View v){
        Intent intent = new Intent(MainActivity.this, XianyuVideoScrollActivity.class);
        startActivity(intent);
    }
    
    //需要引导页显示需要支持设置SharePreference的值
    private void resetGuideFirst(){
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so both flags are saved before
        // the method returns.
        SharedPreferences settingsfile = getSharedPreferences("taorecorder_first_guide",0);
        SharedPreferences.Editor editor = settingsfile.edit();
        editor.putBoolean("is_shortvideo_first_guide", true);
        editor.putBoolean("is_longvideo_first_guide", true);
        editor.commit();
    }

    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.taobao.taorecorder.action.success_action");
        myIntentFilter.addAction("com.taobao.taorecorder.action.error_action");
        //注册广播
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

}
