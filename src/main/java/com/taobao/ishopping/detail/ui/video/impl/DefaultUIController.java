/*
 * Drives an on-screen media controller for a player. It builds its views through an
 * IControllerGenerator, forwards clicks and seek drags to an IPlayerController, and refreshes the
 * time labels and bars from the player. A MessageHandler schedules two messages: FADE_OUT hides
 * the controls after a timeout, and SHOW_PROGRESS polls the player every second while playback is
 * not paused. While the controls are hidden, a thin progress bar shows the progress instead.
 * attachToParent must run first, and setPlayerController must run before any poll, click or seek.
 * detachedFromParent drops the views, the player and any pending messages.
 */
package com.taobao.ishopping.detail.ui.video.impl;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.taobao.ishopping.detail.ui.video.callback.OnVideoControlListener;
import com.taobao.ishopping.detail.ui.video.interf.ControllerHolder;
import com.taobao.ishopping.detail.ui.video.interf.IControllerGenerator;
import com.taobao.ishopping.detail.ui.video.interf.IPlayerController;
import com.taobao.ishopping.detail.ui.video.interf.UIController;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class DefaultUIController implements UIController {
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	private IPlayerController mPlayerController;

	private ImageView mPauseButton;
	private ImageView mFullScreenButton;
	private SeekBar mSeekBar;
	private TextView mEndTimeTv;
	private TextView mCurrentTimeTv;
	private ProgressBar mProgressBar;

	/**
	 * True while the full controls are visible. setProgress updates the time labels and seek bar
	 * when this is true, and the thin progress bar when it is false.
	 */
	private boolean mShowing;
	/**
	 * True when playback is treated as paused. While it is set, no SHOW_PROGRESS poll runs and
	 * show() arms no fade-out. It starts true on attach and is changed through setPlayState.
	 */
	private boolean mOnPause;
	private View mControllerView;
	/**
	 * Milliseconds the controls stay visible after an interaction before FADE_OUT hides them.
	 */
	private static final int sDefaultTimeout = 5000;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	/**
	 * Created lazily by show() and by the toggle methods, and set to null on detach so the next
	 * use builds a fresh one.
	 */
	private Handler mHandler;
	private IControllerGenerator mUIGenerator;

	private OnVideoControlListener mControlListener;
	/**
	 * Drawable ids copied from the ControllerHolder: the pause image shows while playing and the
	 * start image shows while paused.
	 */
	private int mPauseBtnResId;
	private int mStartBtnResId;
	private int mFullScreenResId;
	private int mUnFullScreenResId;

	public DefaultUIController(IControllerGenerator generator) {
		if (generator == null) {
			throw new IllegalArgumentException("DefaultUIController() generator == null");
		}
		mUIGenerator = generator;
	}

	@Override
	public void setPlayerController(IPlayerController controller) {
		mPlayerController = controller;
	}

	@Override
	public void attachToParent(ViewGroup layout) {
		View controllerView = initControllerView(layout);
		layout.addView(controllerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// The controls start visible and paused, so nothing is scheduled until a handler exists
		// and playback is marked as playing.
		mShowing = true;
		mOnPause = true;
	}

	@Override
	public void detachedFromParent() {
		// Calls that need the player or the views must wait for a new attachToParent after this.
		mPlayerController = null;
		mSeekBar = null;
		mEndTimeTv = null;
		mCurrentTimeTv = null;
		mPauseButton = null;
		mFullScreenButton = null;
		mFormatBuilder = null;
		mFormatter = null;
		// Pending fade and progress messages are removed before the handler is dropped; otherwise
		// they could still fire hide() or a poll on this detached controller.
		if (mHandler != null) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler = null;
		}

		if (mControllerView != null) {
			// Only the controller layout's children are removed; the inflated root stays in the
			// parent's hierarchy.
			if (mControllerView instanceof ViewGroup) {
				((ViewGroup) mControllerView).removeAllViews();
			}
			mControllerView = null;
		}
	}

	private View initControllerView(ViewGroup parent) {
		// The generator's holder decides which views exist, and each view is null-checked below,
		// so a holder without, for example, a seek bar still works.
		ControllerHolder holder = mUIGenerator.generateMediaController(parent);
		mPauseBtnResId = holder.pauseResId;
		mStartBtnResId = holder.startResId;
		mFullScreenResId = holder.fullscreenResId;
		mUnFullScreenResId = holder.unFullscreenResId;

		// mControllerView is the part that show() and hide() toggle, while the returned
		// parentLayout is the view added to the parent.
		mControllerView = holder.controllerLayout;
		mPauseButton = holder.pauseButton;
		if (mPauseButton != null) {
			mPauseButton.setOnClickListener(mPauseListener);
		}

		mFullScreenButton = holder.fullScreenButton;
		if (mFullScreenButton != null) {
			mFullScreenButton.setOnClickListener(mFullscreenListener);
		}

		mSeekBar = holder.seekBar;
		if (mSeekBar != null) {
			mSeekBar.setOnSeekBarChangeListener(mSeekListener);
			// Both bars use a 0 to 1000 scale: setProgress maps position/duration to per-mille,
			// and the seek listener maps back with duration * progress / 1000.
			mSeekBar.setMax(1000);
		}

		mProgressBar = holder.progressBar;
		if (mProgressBar != null) {
			mProgressBar.setMax(1000);
		}

		mEndTimeTv = holder.totalTimeTv;
		mCurrentTimeTv = holder.currentTimeTv;
		// One reusable builder backs the Formatter, and stringForTime clears it before each
		// format.
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		return holder.parentLayout;
	}

	@Override
	public void show() {
		this.show(sDefaultTimeout);
	}

	/**
	 * A timeout of zero or less, or a paused player, shows the controls with no fade-out and stops
	 * progress polling. The seek drag passes -1 to keep the controls up.
	 */
	public void show(int timeout) {
		if (!mShowing) {
			mShowing = true;
			if (mControllerView != null) {
				mControllerView.setVisibility(View.VISIBLE);
			}
			// The thin bar is hidden while the full controls are visible; hide() does the reverse.
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
		}
		if (mHandler == null) {
			mHandler = new MessageHandler(this);
		}

		if (timeout > 0 && !mOnPause) {
			// Starts the progress poll at once and replaces any earlier FADE_OUT, so the timeout
			// counts from this call.
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
			Message msg = mHandler.obtainMessage(FADE_OUT);
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		} else {
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler.removeMessages(FADE_OUT);
		}
	}

	@Override
	public void hide() {
		mShowing = false;
		if (mControllerView != null) {
			mControllerView.setVisibility(View.GONE);
		}
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		if (mHandler != null) {
			// Polling continues while the controls are hidden only if there is a thin bar to
			// update and playback is not paused.
			if (mProgressBar != null && !mOnPause) {
				mHandler.sendEmptyMessage(SHOW_PROGRESS);
			} else {
				mHandler.removeMessages(SHOW_PROGRESS);
			}
		}
	}

	@Override
	public void toggle() {
		if (!mShowing) {
			show(sDefaultTimeout);
		} else {
			hide();
		}
	}

	/**
	 * Example: 3725000 ms gives 3725 s, which is hours 1, minutes 2, seconds 5, so the result is
	 * "01:02:05". Under an hour the hours are dropped: 125000 ms gives "02:05".
	 */
	public String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}

	private void setProgress() {
		int position = mPlayerController.getCurrentPosition();
		int duration = mPlayerController.getDuration();
		int progress = 0;
		int buffer = 0;
		// A duration of zero or less leaves both values at 0 and skips the ratio. Example:
		// position 30000 of 120000 ms gives progress 250 of 1000, and a buffer percentage of 40
		// becomes secondary progress 400.
		if (duration > 0) {
			progress = (int) (1000.0f * (1.0f * position / duration));
			buffer = mPlayerController.getBufferPercentage();
		}

		if (mShowing) {
			if (mEndTimeTv != null) {
				mEndTimeTv.setText(stringForTime(duration));
			}
			if (mCurrentTimeTv != null) {
				mCurrentTimeTv.setText(stringForTime(position));
			}
			if (mSeekBar != null) {
				mSeekBar.setProgress(progress);
				mSeekBar.setSecondaryProgress(buffer * 10);
			}
		} else {
			if (mProgressBar != null) {
				mProgressBar.setProgress(progress);
				mProgressBar.setSecondaryProgress(buffer * 10);
			}
		}

	}

	private OnClickListener mPauseListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			togglePlayState();
		}
	};

	private OnClickListener mFullscreenListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			toggleFullScreenState();
		}
	};

	private void toggleFullScreenState() {
		// After the toggle, the fade-out restarts so the controls stay visible for a full timeout
		// after the tap.
		mPlayerController.toggleFullScreen();

		if (mHandler == null) {
			mHandler = new MessageHandler(this);
		}
		Message msg = mHandler.obtainMessage(FADE_OUT);
		mHandler.removeMessages(FADE_OUT);
		mHandler.sendMessageDelayed(msg, sDefaultTimeout);

	}

	@Override
	public void setFullScreenState(boolean isFullScreen) {
		if (isFullScreen) {
			// Shows the exit image in full screen and the enter image otherwise; this needs a
			// holder that supplied a full-screen button.
			mFullScreenButton.setImageResource(mUnFullScreenResId);
		} else {
			mFullScreenButton.setImageResource(mFullScreenResId);
		}

	}

	private void togglePlayState() {
		// Playback state is read from the player rather than from mOnPause, so the button follows
		// the actual player. setPlayState then updates the icon and polling, and the listener is
		// told of the action.
		if (mPlayerController.isPlaying()) {
			mPlayerController.pause();
			setPlayState(false);
			if (mControlListener != null) {
				mControlListener.onVideoStop();
			}
		} else {
			mPlayerController.start();
			setPlayState(true);
			if (mControlListener != null) {
				mControlListener.onVideoPlay();
			}
		}

		if (mHandler == null) {
			mHandler = new MessageHandler(this);
		}
		Message msg = mHandler.obtainMessage(FADE_OUT);
		mHandler.removeMessages(FADE_OUT);
		mHandler.sendMessageDelayed(msg, sDefaultTimeout);
	}

	@Override
	public void setPlayState(boolean isPlaying) {
		// Pausing stops the progress poll. Playing starts a poll only when a handler already
		// exists, as it does after show() or a button tap.
		mOnPause = !isPlaying;
		if (mPauseButton != null) {
			if (isPlaying) {
				mPauseButton.setImageResource(mPauseBtnResId);
			} else {
				mPauseButton.setImageResource(mStartBtnResId);
			}
		}
		if (mHandler != null) {
			if (mOnPause) {
				mHandler.removeMessages(SHOW_PROGRESS);
			} else {
				mHandler.sendEmptyMessage(SHOW_PROGRESS);
			}
		}

	}

	private OnSeekBarChangeListener mSeekListener = new OnSeekBarChangeListener() {
		private int newPosition = 0;

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// While the user drags, show(-1) keeps the controls up with no fade-out and stops
			// polling, so a poll cannot move the thumb under the finger.
			show(-1);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (mPlayerController == null || !fromUser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}
			int duration = mPlayerController.getDuration();
			// Example: duration 200000 ms at progress 250 gives newPosition 50000. Only the time
			// label moves here; the seek is sent on release.
			newPosition = (int) (duration * (progress / 1000f));

			if (mCurrentTimeTv != null) {
				mCurrentTimeTv.setText(stringForTime(newPosition));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// Seeks once, to the last position computed during the drag, then re-arms the timeout,
			// which also resumes polling if the video is playing.
			mPlayerController.seekTo(newPosition);

			show(sDefaultTimeout);

			if (mControlListener != null) {
				mControlListener.onVideoSeek(newPosition);
			}
		};
	};

	public boolean isOnPause() {
		return mOnPause;
	}

	@Override
	public void resetViews() {
		if (mCurrentTimeTv != null) {
			mCurrentTimeTv.setText(stringForTime(0));
		}

		if (mSeekBar != null) {
			mSeekBar.setProgress(0);
			mSeekBar.setSecondaryProgress(0);
		}

		if (mProgressBar != null) {
			mProgressBar.setProgress(0);
			mProgressBar.setSecondaryProgress(0);
		}

		setPlayState(false);
	}

	public void setOnVideoControlListener(OnVideoControlListener listener) {
		mControlListener = listener;
	}

	/**
	 * Holds the controller weakly, so queued messages do not keep it alive; once it is collected,
	 * every message does nothing.
	 */
	private static class MessageHandler extends Handler {
		private final WeakReference<DefaultUIController> mView;

		MessageHandler(DefaultUIController view) {
			mView = new WeakReference<DefaultUIController>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			DefaultUIController view = mView.get();
			if (view == null) {
				return;
			}

			switch (msg.what) {
			case FADE_OUT:
				view.hide();
				break;

			case SHOW_PROGRESS:
				if (!view.isOnPause()) {
					view.setProgress();
					// Re-posts itself every 1000 ms, so polling goes on until playback pauses, the
					// messages are removed, or the controller is gone.
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000);
				} else {
					removeMessages(SHOW_PROGRESS);
				}

				break;
			}
		}
	}
}
