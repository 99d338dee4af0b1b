/*
 * Plays a recorded video from the publish cache inside a square surface, with a thumbnail cover, a
 * play button and a delete button over it. onCreate reads the video path only when the cached
 * publish items hold a video. onCreateView builds the views, takes a frame thumbnail, saves it as
 * a JPEG and stores it in the cache as the single cover image. The MediaPlayer exists only between
 * the surface's creation and its destruction (or fragment destruction), and taps toggle play and
 * pause only in that window. After a playback error, a flag makes every later tap show an error
 * toast instead.
 */
package com.taobao.ishopping.ishopping_publish_core.fragment;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.taobao.ishopping.ishopping_publish_core.Image;
import com.taobao.ishopping.ishopping_publish_core.PublishContextCache;
import com.taobao.ishopping.ishopping_publish_core.R;
import com.taobao.ishopping.ishopping_publish_core.dialog.DeleteConfirmDialog;
import com.taobao.ishopping.view.SquareSurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class VideoFragment extends Fragment {

	/**
	 * Use this factory method to create a new instance of this fragment.
	 * 
	 * @return A new instance of fragment VideoFragment.
	 */
	public static VideoFragment newInstance() {
		VideoFragment fragment = new VideoFragment();

		return fragment;
	}

	private DeleteConfirmDialog deleteConfirmDialog;

	private String mTempVideoPath;
	private ImageView iv_playbutton;
	private View sfl_video, mViewDelete;
	private Animation anim_playbutton;
	private ImageView mImgCover;
	private Bitmap mCoverBitmap;

	private SurfaceHolder mSurfaceHolder;
	private SquareSurfaceView sv_video;
	private MediaPlayer mMediaPlayer;
	private boolean isErrorVideo = false;
	/**
	 * Ties the player's lifetime to the surface: a new player is built each time the surface
	 * appears, and it is released when the surface goes.
	 */
	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder sh) {
			// The holder must be stored before initVideo, because initVideo hands it to the player
			// through setDisplay.
			mSurfaceHolder = sh;
			initVideo();
		}

		@Override
		public void surfaceChanged(SurfaceHolder sh, int format, int w, int h) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder sh) {
			mSurfaceHolder = null;
			stopVideo();
		}
	};

	public VideoFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PublishContextCache.getInstance().getPublishItems().getVideo() != null){
			mTempVideoPath = PublishContextCache.getInstance().getVideoUrl();
		}
		if (TextUtils.isEmpty(mTempVideoPath)) {
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(
				R.layout.publish_fragment_upload_video, container, false);
		sv_video = (SquareSurfaceView) rootView.findViewById(R.id.sv_video);

		mSurfaceHolder = sv_video.getHolder();

		mSurfaceHolder.addCallback(surfaceCallback);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		iv_playbutton = (ImageView) rootView.findViewById(R.id.iv_playbutton);

		sfl_video = rootView.findViewById(R.id.sfl_video);

		sfl_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap toggles between play and pause, but only while a player exists and no
				// error has been flagged; otherwise the user gets the error toast.
				if (!isErrorVideo && mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						pauseVideo();
					} else {
						startVideo();
					}
				} else {
					Toast.makeText(
							getActivity(),
							getString(R.string.taorecorder_videoerror),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		mImgCover = (ImageView) rootView.findViewById(R.id.img_cover);
		mCoverBitmap = ThumbnailUtils.createVideoThumbnail(mTempVideoPath, 1);
		mImgCover.setImageBitmap(mCoverBitmap);
		// Must run after mCoverBitmap is assigned; setCoverImage does nothing when no thumbnail
		// could be made.
		setCoverImage();
		
		mViewDelete = rootView.findViewById(R.id.iv_delete);
		
		mViewDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (deleteConfirmDialog == null) {
					// The dialog is built once and reused, and it is given the current path on
					// every show.
					deleteConfirmDialog = new DeleteConfirmDialog(getActivity());
				}
				deleteConfirmDialog.show();
				deleteConfirmDialog.setVideoPath(mTempVideoPath);
			}
		});
		
		rootView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				// Keeps a 9:16 portrait minimum. Example: width 720 gives 720*16/9 = 1280. It runs
				// on every layout pass; setting the minimum asks for another layout, so it is set
				// only when it changes.
				int minimumHeight = rootView.getWidth()*16/9;
				if (rootView.getMinimumHeight() != minimumHeight) {
					rootView.setMinimumHeight(minimumHeight);
				}

			}
		});
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Releases the player if the surface callback has not done so already, then frees the
		// thumbnail pixels unless they are already recycled.
		stopVideo();
		if (mCoverBitmap != null && !mCoverBitmap.isRecycled()) {
			mCoverBitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Writes the thumbnail into the app's files directory as a quality-100 JPEG named after the
	 * current time in milliseconds. On a failed compress or write it returns before touching the
	 * cache, so the cached image list keeps its previous value.
	 */
	private void setCoverImage() {
		if (mCoverBitmap != null) {

			File root = getActivity().getFilesDir();
			
			File appDir = new File(root.getAbsolutePath(),
					"");
			if (!appDir.exists()) {
				appDir.mkdir();
			}
			String fileName = System.currentTimeMillis() + ".jpg";
			File file = new File(appDir, fileName);
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				boolean saved = mCoverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				if (!saved) {
					return;
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			
			List<Image> images = new LinkedList<Image>();
			Image image = new Image();
			image.setCover(true);
			image.setUrl(file.getAbsolutePath());
			images.add(image);
			// Replaces the whole cached image list, so the cover becomes the only image in the
			// publish items.
			PublishContextCache.getInstance().getPublishItems().setImage(images);
		}
	}

	/**
	 * Creates and prepares the player synchronously with the video path. A setup failure is only
	 * printed, and the player stays assigned.
	 */
	private void initVideo() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The order matters: finishVideo restores the cover and controls, then stopVideo
				// releases the player. The flag is set afterwards, so later taps and the animation
				// listener treat the video as broken.
				finishVideo();
				stopVideo();

				isErrorVideo = true;
				Toast.makeText(getActivity(),
						getString(R.string.taorecorder_videoerror),
						Toast.LENGTH_SHORT).show();

				return false;
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				finishVideo();
			}
		});

		mMediaPlayer.setDisplay(mSurfaceHolder);
		try {
			mMediaPlayer.setDataSource(mTempVideoPath);
			mMediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The fade animation is loaded once per fragment and kept across surface re-creations. Its
		// end hides the controls unless an error has been flagged.
		if (anim_playbutton == null) {
			anim_playbutton = AnimationUtils.loadAnimation(getActivity()
					.getApplicationContext(), R.anim.taorecorder_alpha_hide);
			anim_playbutton.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (!isErrorVideo){
						hidePlayButton();
					}

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
	}

	public void startVideo() {
		// There is no null check here; the tap handler is the caller that guards against a missing
		// player.
		mMediaPlayer.start();
		hidePlayButton();
		mImgCover.setVisibility(View.GONE);
	}

	public void pauseVideo() {
		// The guard lets this run safely before the views exist or after the player is released.
		if (mMediaPlayer != null && iv_playbutton != null) {
			mMediaPlayer.pause();
			showPlayButton();
		}
	}

	/**
	 * Used on completion and on error: shows the cover frame again so the last video frame is not
	 * left on screen.
	 */
	public void finishVideo() {
		mImgCover.setVisibility(View.VISIBLE);
		showPlayButton();
	}

	/**
	 * Stops and releases the player and drops the reference, so later calls see null and skip the
	 * release.
	 */
	private void stopVideo() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (iv_playbutton != null) {
			showPlayButton();
		}
	}

	private void showPlayButton() {
		// The delete button always follows the play button's visibility, so deletion is offered
		// only while the video is not playing.
		iv_playbutton.setVisibility(View.VISIBLE);
		mViewDelete.setVisibility(View.VISIBLE);
	}

	private void hidePlayButton() {
		iv_playbutton.setVisibility(View.GONE);
		mViewDelete.setVisibility(View.GONE);
	}

}
