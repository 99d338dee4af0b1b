/*
 * Draws a live recording-level wave. Each repaint reads the attached MediaRecorder's peak
 * amplitude, averages it with the previous reading and scales it through AudioWaveGenerator. It
 * then draws dotted vertical bars at the points of a moving sine wave across the view's width. A
 * Handler reposts a Runnable every 50 ms to invalidate the view. startTimer begins that loop, and
 * stopTimer, also run on detach, cancels it.
 */
package com.taobao.taobao.audio.audiorecorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaRecorder;
import android.os.Handler;
import android.taobao.windvane.util.TaoLog;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.taobao.audio.util.AudioWaveGenerator;

import java.util.TimerTask;

public class AudioWaveView extends View{

    private static final int REPAINT = 1000;
    private Paint paint1 = new Paint();
    private MediaRecorder mediaRecorder;
    private TimerTask task;
    private Handler mHandler;
    /**
     * Raw amplitude from the previous frame, kept so each frame can be averaged with the one
     * before.
     */
    private int mAmp = 0;

    public AudioWaveView(Context context) {
        super(context);
        init();
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint1.setColor(Color.argb(100, 51, 51, 51));
        paint1.setStrokeWidth(3);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setAntiAlias(true);
        mHandler = new Handler();
    }

    public void setMediaRecorder(MediaRecorder mediaRecorder) {
        this.mediaRecorder = mediaRecorder;
    }

    @Override
    public void onDraw(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void draw(Canvas canvas){
        try{
            canvas.drawColor(Color.WHITE);
            int amp = 0;
            if(mediaRecorder != null){
                int current = mediaRecorder.getMaxAmplitude();
                // For example, previous 6000 and current 12000 give 9000, which adjustAmp turns
                // into about 57.
                int tmp = (mAmp + current)/2;
                amp = AudioWaveGenerator.adjustAmp(tmp);
				// Stores the raw reading, not the averaged one, so the average always spans
				// exactly two frames.
				mAmp = current;
            }

            long currenttime = System.currentTimeMillis();
            int midHight = canvas.getHeight() / 2;

            // With no recorder, amp stays 0, so only the fixed edge heights and the 10 px floor
            // show.
            drawDoubleLine(30 + currenttime, 30, amp, canvas, paint1, midHight);
        }catch (Throwable e){
            // Any failure during drawing is only logged, so a frame drawn while the view is being
            // torn down is skipped instead of crashing.
            TaoLog.d("AudioWave", "AudioWave draw when surfaceview destory");
        }
    }
    
    public void drawDoubleLine(long currenttime, int dense, int hight, Canvas canvas, Paint paint, int mid_hight) {
        Point pair[] = AudioWaveGenerator.generateWavePoints(currenttime, dense, canvas.getWidth(), mid_hight, hight);
        for (int i = 0; i < pair.length; i++) {
            // Turns each y into its distance from the middle plus 10, so every bar is at least 10
            // px tall.
            pair[i].y = Math.abs(pair[i].y - mid_hight) + 10;
        }
        for (int i = 0; i < pair.length; i++) {
            // Alternates lopsided bars: even points reach half-height above the middle and full
            // height below, odd points the reverse.
            if (i % 2 == 0)
                drawDotLine(pair[i].x, mid_hight - pair[i].y / 2, mid_hight + pair[i].y, paint1, canvas);
            else 
                drawDotLine(pair[i].x, mid_hight - pair[i].y, mid_hight + pair[i].y / 2, paint1, canvas);

        }
    }

    private void drawDotLine(int x, int y1, int y2, Paint paint, Canvas canvas) {
        // Dots are 5 px apart, from y1 up to but not including y2.
        for (int i = y1; i < y2; i += 5)
            canvas.drawPoint(x, i, paint);
    }
	
    //定时刷新界面
    private Runnable mdrawThread = new Runnable() {
        @Override
        public void run() {
            if (mHandler != null) {
                invalidate();
                // Reschedules itself only while mHandler is non-null, so once stopTimer clears the
                // handler a run already underway posts no further runs.
                mHandler.postDelayed(mdrawThread, 50);
            }
        }
    };

    public void startTimer() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(mdrawThread, 50);
    }

    public void stopTimer() {
        if (mHandler != null) {
            // Removes any pending run before dropping the handler, so no invalidate fires after
            // stopping.
            mHandler.removeCallbacks(mdrawThread);
            mHandler = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }

}
