/*
 * A bound Android service plays audio for clients, with one MediaPlayer per string id kept in a
 * static synchronized pool. Clients use the AIDL binder: they register callback listeners by id,
 * then call play for a local path (prepared synchronously) or playWithUrl (prepared
 * asynchronously). Playback starts only after transient audio focus is granted, and completion
 * resets the player and gives up focus. Phone calls and audio focus changes drive pauseAll,
 * resumeAll and stopAll across every id in the pool, and onDestroy removes the phone hooks and
 * releases every player.
 */
package com.taobao.interact.mediaplayer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.taobao.ishopping.common.util.LogTimber;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MediaPlayerService extends Service {
		private static final String TAG = "MediaPlayerService";
		/**
		 * Static, so the pool outlives any one service instance in the process. It is keyed by the
		 * client-chosen id, and a null id is a usable key because HashMap allows it. Iterating its
		 * key set needs a lock on the map itself, which pauseAll, resumeAll and stopAll take.
		 */
		static Map<String, MediaPlayer> mMediaPlayerPool = Collections.synchronizedMap(new HashMap<String, MediaPlayer>());
		private PhoneReceiver mPhoneReceiver;
		private MyPhoneStateListener mPhoneStateListener;
		AudioManager mAudioManager;
		MyOnAudioFocusChangeListener onAudioFocusChangeListener;
		IMediaPlayerService.Stub mBinder = new IMediaPlayerService.Stub() {
			// One flag for the whole binder, not one per id: pausing any player sets it, starting
			// any player clears it, and isPausing reports it for every id.
			boolean isPausing;
			// Client callbacks keyed by id. The native listeners look them up when they fire, so a
			// listener registered after play is still used if it arrives before the callback.
			Map<String, OnCompletionListener> mCompleteListenerPool = Collections.synchronizedMap(new HashMap<String, OnCompletionListener>());;
			Map<String, OnPreparedListener> mPreparedListenerPool = Collections.synchronizedMap(new HashMap<String, OnPreparedListener>());;

			/*
			 * 播放url中的音频
			 */
			@Override
			public void playWithUrl(String url, final String id)
					throws RemoteException {
				// The first use of an id creates its player; later calls reuse it.
				if(!mMediaPlayerPool.containsKey(id)) {
					mMediaPlayerPool.put(id, new MediaPlayer());
				}
				final MediaPlayer mMediaPlayer = mMediaPlayerPool.get(id);

				if(mMediaPlayer != null) {
					// Each call replaces the earlier completion listener on this player.
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							OnCompletionListener onCompletionListener = mCompleteListenerPool.get(id);
							if(onCompletionListener != null) {
								try {
									onCompletionListener.onCompletion(id);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
							// reset returns the player to the idle state so the next play can set
							// a new data source. Abandoning focus lets other apps return to full
							// volume.
							mp.reset();
							mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
						}
					});

					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					try {
						try {
							// A player that still holds a source (it was not reset) throws
							// IllegalStateException here. Resetting and retrying once covers that
							// case; a second failure goes to the outer catch and is only printed.
							mMediaPlayer.setDataSource(url);
						} catch (IllegalStateException e) {
							mMediaPlayer.reset();
							mMediaPlayer.setDataSource(url);
						}
						mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								OnPreparedListener onPreparedListener = mPreparedListenerPool.get(id);
								if(onPreparedListener != null) {
									try {
										onPreparedListener.onPrepared(id);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
								// Requests transient focus that lets other apps duck. The result
								// is a request code, not a volume. Only a granted request starts
								// playback, so a refused request leaves the player prepared but
								// silent.
								int streamVolume = mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
								if(streamVolume == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
									mMediaPlayer.start();
									isPausing = false;
								}
							}
						});
						// Returns at once. onPrepared above runs later, when the stream is ready,
						// so network loading does not block the binder thread.
						mMediaPlayer.prepareAsync();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			/*
			 * 播放本地音频
			 * filePath 音频路径
			 * id 音频id
			 * */
			@Override
			public void play(String filePath, final String id) throws RemoteException {
				if(!mMediaPlayerPool.containsKey(id)) {
					mMediaPlayerPool.put(id, new MediaPlayer());
				}
				final MediaPlayer mMediaPlayer = mMediaPlayerPool.get(id);
				if(mMediaPlayer!= null) {
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							OnCompletionListener onCompletionListener = mCompleteListenerPool.get(id);
							if(onCompletionListener != null) {
								try {
									onCompletionListener.onCompletion(id);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
							mp.reset();
							mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
						}
					});
					try {
						try {
							mMediaPlayer.setDataSource(filePath);
						} catch (IllegalStateException e) {
							mMediaPlayer.reset();
							mMediaPlayer.setDataSource(filePath);
						}
						// Blocks the calling binder thread until the local file is ready. An
						// IOException for an unreadable path is caught below and only printed.
						mMediaPlayer.prepare();
						mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								OnPreparedListener onPreparedListener = mPreparedListenerPool.get(id);
								if(onPreparedListener != null) {
									try {
										onPreparedListener.onPrepared(id);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
								int streamVolume = mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
								if(streamVolume == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
									mMediaPlayer.start();
									isPausing = false;
								}
							}
						});
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void pause(String id) throws RemoteException {

				MediaPlayer mMediaPlayer = mMediaPlayerPool.get(id);
				// Only a playing player is paused, so pausing an idle or already paused id leaves
				// the shared flag unchanged.
				if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					isPausing = true;
				}

			}

			@Override
			public void stop(String id)
					throws RemoteException {
				MediaPlayer mMediaPlayer = mMediaPlayerPool.get(id);
				if(mMediaPlayer != null) {
					// stop followed by reset brings the player back to idle, so the same id can
					// play a new source. Focus is given up even if other ids are still playing.
					mMediaPlayer.stop();
					mMediaPlayer.reset();
					mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
				}
			}

			@Override
			public void resume(String id)
					throws RemoteException {
				MediaPlayer mMediaPlayer = mMediaPlayerPool.get(id);
				// Starts any player that is not playing, whether it is paused or only prepared;
				// the shared flag is not checked.
				if(mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
					mMediaPlayer.start();
					isPausing = false;
				}
			}

			@Override
			public void reset(String id)
					throws RemoteException {
				MediaPlayer mMediaPlayer = mMediaPlayerPool.get(id);
				if(mMediaPlayer != null) {
					mMediaPlayer.reset();
				}
			}

			@Override
			public boolean isPlaying(String id)
					throws RemoteException {
				MediaPlayer mMediaPlayer = mMediaPlayerPool.get(id);
				// Returns false for an id with no player.
				return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
			}

			@Override
			public boolean isPausing(String id)
					throws RemoteException {
				// The id is ignored; every id gets the one shared flag.
				return isPausing;
			}

			@Override
			public int getDuration(String id) throws RemoteException {
				MediaPlayer mMediaPlayer = mMediaPlayerPool.get(id);
				// Duration in milliseconds as MediaPlayer reports it, or 0 when the id has no
				// player.
				return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
			}

			@Override
			public int getCurrentPosition(String id) throws RemoteException {
				MediaPlayer mMediaPlayer = mMediaPlayerPool.get(id);
				return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
			}

			@Override
			public void setLooping(boolean looping, String id) throws RemoteException {
				MediaPlayer mMediaPlayer = mMediaPlayerPool.get(id);
				if(mMediaPlayer != null) {
					mMediaPlayer.setLooping(looping);
				}
			}

			@Override
			public void setVolume(float leftVolume, float rightVolume, String id) throws RemoteException {
				MediaPlayer mMediaPlayer = mMediaPlayerPool.get(id);
				if(mMediaPlayer != null) {
					mMediaPlayer.setVolume(leftVolume, rightVolume);
				}
			}

			@Override
			public void setOnCompletionListener(OnCompletionListener onCompletionListener, final String id)
					throws RemoteException {
				// Replaces any earlier listener for this id. A null listener is stored and then
				// skipped by the completion callback.
				mCompleteListenerPool.put(id, onCompletionListener);
			}

			@Override
			public void setOnPreparedListener(OnPreparedListener onPreparedListener, String id)
					throws RemoteException {
				mPreparedListenerPool.put(id, onPreparedListener);
			}

			@Override
			public void setOnErrorListener(final OnErrorListener listener, final String id)
					throws RemoteException {
				// MediaPlayerClient sets this listener before its first play, so the player may not
				// exist yet.
				if(!mMediaPlayerPool.containsKey(id)) {
					mMediaPlayerPool.put(id, new MediaPlayer());
				}
				MediaPlayer mMediaPlayer = mMediaPlayerPool.get(id);
				// Unlike the completion and prepared listeners, this one is set directly on the
				// player object, so it goes away when release discards that player. A failed
				// remote call returns false, which MediaPlayer treats as an unhandled error and
				// follows with the completion callback.
				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						boolean result = false;
						try {
							result = listener.onError(id , what, extra);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						return result;
					}
				});
			}

			@Override
			public void release(String id) throws RemoteException {
				MediaPlayer mMediaPlayer = mMediaPlayerPool.get(id);
				if(mMediaPlayer != null) {
					mMediaPlayer.release();
				}
				// Removes the id from all three pools even when it had no player, so a later play
				// for that id starts with a new player and no listeners.
				mMediaPlayerPool.remove(id);
				mCompleteListenerPool.remove(id);
				mPreparedListenerPool.remove(id);
			}
		};


		@Override
		public void onCreate() {
			super.onCreate();

			//注册广播
			//广播接收者
			mPhoneReceiver = new PhoneReceiver();
			//注册广播，拨打电话意图
			IntentFilter intentFilter = new IntentFilter();
			// The outgoing-call broadcast pauses everything as soon as a call is dialled.
			intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
			registerReceiver(mPhoneReceiver, intentFilter);

			mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			onAudioFocusChangeListener = new MyOnAudioFocusChangeListener();

			TelephonyManager mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			mPhoneStateListener = new MyPhoneStateListener();
			// Call-state changes drive pauseAll and resumeAll; onDestroy removes this listener
			// with LISTEN_NONE.
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		public class PhoneReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					pauseAll();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}

		class MyPhoneStateListener extends PhoneStateListener {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				switch (state) {
				// When the call ends, resumeAll runs. It resumes non-playing players only while
				// the shared pause flag is set.
				case TelephonyManager.CALL_STATE_IDLE:
					try {
						resumeAll();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					//电话已断开
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					//拨电中
					try {
						pauseAll();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					//响铃
					try {
						pauseAll();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}
		/**
		 * One listener is shared by every player's focus request and abandon calls, so a single
		 * focus change acts on all ids.
		 */
		class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

			@Override
			public void onAudioFocusChange(int focusChange) {
				switch (focusChange) {
				//重新获取长时间焦点
				case AudioManager.AUDIOFOCUS_GAIN:
					try {
						resumeAll();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
					//长时间丢失焦点
				case AudioManager.AUDIOFOCUS_LOSS:
					try {
						stopAll();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
					//暂时失去焦点
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					//短暂丢失焦点，别的应用想临时获得焦点
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					try {
						pauseAll();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}

		@Override
		public void onDestroy() {
			if(mPhoneReceiver != null) {
				// The receiver and call listener are removed first; then every player is released
				// and its id dropped from the pools.
				unregisterReceiver(mPhoneReceiver);
				mPhoneReceiver = null;
			}
			if(mPhoneStateListener != null) {
				((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
				mPhoneStateListener = null;
			}
			try {
				releaseAll();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			super.onDestroy();
		}

		/**
		 * Makes the player for the id in the "id" extra. The platform calls onBind once per intent,
		 * extras not compared, so play, playWithUrl and setOnErrorListener also make the player of
		 * an id that has none; every other binder method does nothing, or returns false or 0, for
		 * ids without one.
		 */
		@Override
		public IBinder onBind(Intent intent) {
			try{
				String id = intent.getStringExtra("id");
				if(!mMediaPlayerPool.containsKey(id)) {
					MediaPlayer mediaPlayer = new MediaPlayer();
					mMediaPlayerPool.put(id, mediaPlayer);
				}
			}catch(Exception e){
				// A failure here is only logged, and the binder is still returned.
				LogTimber.e(e.getMessage());
			}
			return mBinder;
		}

	public void pauseAll() throws RemoteException {
		Set<String> keys = mMediaPlayerPool.keySet();
		// Iterating a synchronized map's key set is not atomic, so the loop holds the map's own
		// lock, the same one its put and remove use. Binder calls made inside take that lock
		// again, which Java allows for the same thread.
		synchronized (mMediaPlayerPool) {
			for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
				String id = iterator.next();
				// Only playing players are paused, so any pause here sets the shared flag that
				// resumeAll later checks.
				if(mBinder.isPlaying(id)) {
					mBinder.pause(id);
				}
			}
		}
	}

	public void resumeAll() throws RemoteException {
		Set<String> keys = mMediaPlayerPool.keySet();
		synchronized (mMediaPlayerPool) {
			for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
				String id = iterator.next();
				// The flag is the same for every id, so when it is set, resume runs for every id
				// in the pool. That starts every player not currently playing, not just the ones
				// pauseAll paused.
				if(mBinder.isPausing(id)) {
					mBinder.resume(id);
				}
			}
		}
	}

	public void stopAll() throws RemoteException {
		Set<String> keys = mMediaPlayerPool.keySet();
		synchronized (mMediaPlayerPool) {
			for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
				String id = iterator.next();
				// stop runs for every player, playing or not, and focus is abandoned once per id.
				mBinder.stop(id);
			}
		}
	}

	public void releaseAll() throws RemoteException {
		// release removes entries from the pool, so iterate over a copy
		Set<String> keys = new HashSet<String>(mMediaPlayerPool.keySet());
		for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
			String id = iterator.next();
			// Each release also removes the id from the player pool and both listener pools.
			mBinder.release(id);
		}
	}
}
