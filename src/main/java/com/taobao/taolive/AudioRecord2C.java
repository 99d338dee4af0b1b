/*
 * Captures microphone PCM through Android's AudioRecord and hands each block to native code
 * together with a native object handle. open chooses the format and allocates one direct buffer
 * sized to the platform minimum. start begins recording and launches a thread that loops reading
 * into that buffer and calling onAudioFrame. stop clears the volatile started_ flag, which the
 * caller and the loop thread share, then stops recording and joins the thread; close releases the
 * recorder. Calls are expected in the order open, start, stop, close.
 */
package com.taobao.taolive;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class AudioRecord2C implements Serializable{
    private static final String TAG = "AVSDK";
	private android.media.AudioRecord record_ = null;
	private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	private ByteBuffer record_buffer_ = null; 
	private Thread record_thd_ = null;
	private volatile boolean started_ = false;
	/**
	 * Opaque handle from native code, passed back unchanged with every audio block.
	 */
	private long pointer_ = 0; //object in c++ side
	
	public AudioRecord2C(long pointer){
		pointer_ = pointer;
	}
	
    @SuppressLint("NewApi")
    public int open(int freq, int channels, int sample_bytes)
    {
    	Log.e(TAG, "open audio, freq: "+freq+", channels: "+channels);
    	// Channel counts other than 1 or 2 keep the previous setting, which starts as mono;
    	// sample_bytes other than 1 or 2 likewise keep the current encoding.
    	if(channels == 1)
    		channelConfig = AudioFormat.CHANNEL_IN_MONO;  
    	else if(channels == 2)
    		channelConfig = AudioFormat.CHANNEL_IN_STEREO; 
    	if(sample_bytes == 2)
    		audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    	else if(sample_bytes == 1)
    		audioEncoding = AudioFormat.ENCODING_PCM_8BIT;
    	
    	int record_buf_size = AudioRecord.getMinBufferSize(freq, channelConfig, audioEncoding);
    	Log.e(TAG, "record_buf_size: "+record_buf_size );	
    	
    	record_ = new AudioRecord(MediaRecorder.AudioSource.MIC, freq, channelConfig, audioEncoding, record_buf_size);
    	// A direct buffer lets native code reach its memory through JNI; its capacity equals the
    	// minimum size, so every read asks for exactly that many bytes.
    	record_buffer_ = ByteBuffer.allocateDirect(record_buf_size);
    	
        return 0;	
    }
    
    public int close()
    {
        Log.e(TAG, "close audio");
        if(record_ != null)
        {
        	record_.release();
        	record_ = null;
        }
        return 0;		
    }
    
    /**
     * Requires open to have run first, since record_ is used without a null check.
     */
    public int start()
    {
    	// started_ is set here, before the recording thread begins running.
    	if(started_ == false)
    	{
    		Log.e(TAG, "start audio");
    		started_ = true;
    		// Recording starts before the thread does, so the loop's first read hits an active
    		// recorder.
    		record_.startRecording();
    		record_thd_ = new RecordThread();
    		record_thd_.start();
    	}
    	
    	return 0;
    }
    
    public int stop()
    {
    	if(started_ == true)
    	{
    		Log.e(TAG, "stop audio");
    		// The flag is cleared first so the loop exits after its current read; join then waits
    		// for the last onAudioFrame call to finish before stop returns.
    		started_ = false;
    		record_.stop();
    		try{
    			record_thd_.join();
    		}
    		catch (Exception e){
    			e.printStackTrace();
    		}
    	}
    	
    	return 0;		
    }

	class RecordThread extends Thread implements Serializable {
        public void run() {
			while(started_)
			{
				// len is whatever read returns, including negative error codes, and is forwarded
				// as is.
				int len = record_.read(record_buffer_, record_buffer_.capacity());
				onAudioFrame(record_buffer_, len, pointer_);
			}
		}
	}
	
	private native void onAudioFrame(ByteBuffer pcm, int len, long pointer);	
}
