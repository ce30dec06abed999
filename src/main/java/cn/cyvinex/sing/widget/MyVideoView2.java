/*
 * A FrameLayout plays one video or audio item from a URL. The caller binds it with setUp and
 * starts it with startVideo. Playback runs on a media player taken from MediaManagerPool and
 * streams through a caching HTTP proxy. A fresh TextureView is created for each start, and its
 * surface callbacks attach the player or release it. The player's callbacks drive the seek bar,
 * loading bar, thumbnail and rotating audio cover. A 30 ms Timer task feeds the playback position
 * to the downloaded lyrics and to the seek bar.
 */
package cn.cyvinex.sing.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.SeekBarScrollEvent;
import cn.cyvinex.sing.manager.MediaManagerPool;
import cn.cyvinex.sing.utils.LyricHandle;

import com.danikula.videocache.HttpProxyCacheServer;
import com.fenteria.lyric.Lyric;
import com.fenteria.lyric.TripleLinesLyricView;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.manager.FileDownLoadManager;
import com.alnemex.library.view.MySeekBar;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MyVideoView2 extends FrameLayout implements TextureView.SurfaceTextureListener,
        MySeekBar.OnProgressChangeListener {


    public static final String TAG = "MyVideoView";
    /**
     * setUp also uses this path to tell whether it is being asked to bind the same item again.
     */
    private String mVideoPath;
    public VideoPlayStatusListener playStatusListener;

    private MySeekBar bottom_progress;
    private HorizontalProgressBar loadingBar;

    public ImageView startButton;
    private ResizeTextureView textureView;
    private Surface mSurface;

    /**
     * A reference to the pool's current player. It is not released here, only stopped.
     */
    private IjkMediaPlayer mediaPlayer;
    public ImageView thumb;

    private TripleLinesLyricView mLyricView;
    /**
     * Offset added to the player's position before that position is passed to the lyric view. A
     * value of 0 or less means no offset.
     */
    private long lrcStartTime;
    private String mLrcUrl;
    private FrameLayout textureViewContainer;
    private AudioRotateView layout_audio_cover;
    /**
     * videocache proxy server; its getProxyUrl turns the remote path into a local URL that caches
     * the stream as it plays.
     */
    HttpProxyCacheServer mProxy;
    public MyVideoView2(@NonNull Context context) {
        super(context);
        initView();
    }

    public MyVideoView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_stand_video, this);
        mLyricView = findViewById(R.id.doubleLineLyricView);
        textureViewContainer = findViewById(R.id.surface_container);
        bottom_progress = findViewById(R.id.bottom_progress);
        thumb = findViewById(R.id.thumb);
        startButton = findViewById(R.id.start);
        layout_audio_cover = findViewById(R.id.layout_audio_cover);
        loadingBar = findViewById(R.id.progress_bar);
    }

    private Constants.MediaType mMediaType;

    /**
     * This only binds data and resets the UI; playback starts with startVideo. An empty path is
     * ignored. Binding the same path again returns early, so an item that is already playing is
     * not reset.
     */
    public void setUp(String videoPath, Constants.MediaType videoType, String cover, String lrc, long recTime) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        if (!TextUtils.isEmpty(getVideoPath()) && getVideoPath().equals(videoPath)) {
            return;
        }
        bottom_progress.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.GONE);
        bottom_progress.setOnProgressChangeListener(this);
        mVideoPath = videoPath;
        mLrcUrl = lrc;
        lrcStartTime = recTime;
        mMediaType = videoType;
        clearAnimator();

        // Audio items show the rotating cover and hide the thumbnail. Video items show the
        // thumbnail, loaded asynchronously from the cover URL.
        switch (videoType) {
            case audio:
                layout_audio_cover.setVisibility(View.VISIBLE);
                thumb.setVisibility(View.GONE);
                layout_audio_cover.loadCover(cover);
                break;
            case video:
                layout_audio_cover.setVisibility(View.GONE);
                thumb.setVisibility(View.VISIBLE);
                AsyncImageManager.downloadAsync(thumb, cover, 0);
                break;
        }
    }

    /**
     * Returns the UI to its idle state: it stops the cover animation, hides the start and loading
     * views, stops the progress timer, clears the lyrics and zeroes the seek bar. It also reports
     * onVideoStop to the listener. setUp, onError and release all depend on it.
     */
    public void clearAnimator() {
        layout_audio_cover.stopAnimator();

        startButton.setVisibility(GONE);

        cancelProgressTimer();
        mLyricView.rend(null, 0);
        if (playStatusListener != null) {
            playStatusListener.onVideoStop();
        }
        loadingBar.setVisibility(GONE);
        loadingBar.stopLoading();

        bottom_progress.setProgress(0);
        bottom_progress.setVisibility(View.INVISIBLE);
    }

    /**
     * The casts require the seek bar and loading bar to sit directly in a ConstraintLayout inside
     * layout_stand_video; any other parent makes them throw ClassCastException.
     */
    public void setProgressTop(int top) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottom_progress.getLayoutParams();
        layoutParams.topMargin = top;
        bottom_progress.requestLayout();

        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) loadingBar.getLayoutParams();
        layoutParams1.topMargin = top;
        loadingBar.requestLayout();
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    /**
     * Each call fetches the pool's player and replaces all of its listeners with ones bound to
     * this view. Callbacks therefore go to whichever view last called this.
     */
    private void initMediaPlayer() {
        MediaManagerPool.getInstance().findAvailableMediaPlayer();
        mediaPlayer = MediaManagerPool.getInstance().mMediaPlayer;
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                Log.d(TAG, "onCompletion");
                // Restarting on completion makes every item loop.
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {

                switch (what) {
                    case IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    case IjkMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        // Once the first frame or audio starts rendering, the thumbnail stays on
                        // screen for 400 ms and is then hidden.
                        thumb.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                thumb.setVisibility(View.GONE);
                            }
                        }, 400);
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        bottom_progress.setBackProgress(0);
                        break;
                }
                return false;
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                Log.d(TAG, "percent:" + percent);
                if (percent != 0 && bottom_progress != null) {
                    bottom_progress.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(GONE);
                    loadingBar.stopLoading();
                    // Any buffered share above 90 percent clears the secondary progress, as if
                    // fully buffered: 95 gives 0, 60 gives 60. A percent of 0 changes nothing, so
                    // the loading bar stays up until some data arrives.
                    if (percent > 90) {
                        bottom_progress.setBackProgress(0);
                    } else {
                        bottom_progress.setBackProgress(percent);
                    }
                }
            }
        });

        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                Log.d(TAG, "onPrepared");

                bottom_progress.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(GONE);
                loadingBar.stopLoading();
                try {
                    // The duration in milliseconds becomes the seek bar maximum. Seek bar progress
                    // is therefore in milliseconds, the same unit seekTo and getCurrentPosition
                    // use.
                    int maxDuration = (int) mp.getDuration();
                    bottom_progress.setMaxProgress(maxDuration);
                    Log.i(TAG, "maxDuration:" + maxDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mMediaType == Constants.MediaType.audio) {
                    layout_audio_cover.startAnimator();
                }
                if (playStatusListener != null) {
                    playStatusListener.onVideoPlay();
                }
                startProgressTimer();
            }
        });

        // Returning true marks the error as handled. In ijkplayer, as in the platform MediaPlayer,
        // this keeps the completion callback from firing, and that callback would call start
        // again.
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError");
                clearAnimator();
                thumb.setVisibility(View.VISIBLE);
                bottom_progress.setVisibility(View.INVISIBLE);
                return true;
            }
        });


        mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
                if (textureView != null) {
                    textureView.setVideoSize(width, height);
                }
            }
        });
    }

    /**
     * Playback starts only when the view's visible rect reaches its full height and is clipped by
     * at most 100 px at the top. For a 600 px view, a visible range of 80 to 600 plays; a top of
     * 150, or a bottom of 500, does nothing. The texture view is attached before prepare so its
     * surface can reach the player.
     */
    public void startVideo() {
        if (TextUtils.isEmpty(mVideoPath)) {
            return;
        }
        Log.d(TAG, "startVideo [" + mVideoPath + "] ");
        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        int height = getHeight();
        Log.i(TAG, "getHeight:" + height);
        if (rect.top <= 100 && rect.bottom >= height) {

            initTextureView();
            addTextureView();

            prepare();
            prepareLrc();
        }
    }

    private void prepareLrc() {
        if (!TextUtils.isEmpty(mLrcUrl)) {
            FileDownLoadManager.download(mLrcUrl, new FileDownLoadManager.DownloadObserver() {
                @Override
                public void onDownloadFinish(String url, File f) {
                    // A download that finishes after setUp has bound another lyrics URL is
                    // ignored, so stale lyrics never replace current ones.
                    if (!TextUtils.equals(url, mLrcUrl)) {
                        return;
                    }
                    try {
                        if (mLyricView != null) {
                            mLyricView.setVisibility(View.VISIBLE);
                            Lyric lyric = LyricHandle.getLrcFileFrom(f.getPath());
                            if (lyric != null) {

                                // A positive recording offset both renders and positions the
                                // lyrics from that time; otherwise they start from 0.
                                if (lrcStartTime > 0) {
                                    mLyricView.rend(lyric, lrcStartTime);
                                    mLyricView.setCurrentTime(lrcStartTime);
                                } else {
                                    mLyricView.rend(lyric, 0);
                                    mLyricView.setCurrentTime(0);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onDownloadFail(String url, int code, String message) {
                    super.onDownloadFail(url, code, message);
                    if (mLyricView != null) {
                        mLyricView.setVisibility(View.GONE);
                        mLyricView.rend(null, 0);
                    }

                }
            });
        }
    }

    public void resumeStart() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseVideo() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the container first ensures it holds only the new texture view, which reports its
     * surface events to this view.
     */
    public void initTextureView() {
        removeTextureView();
        textureView = new ResizeTextureView(getContext());
        textureView.setId(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);
    }

    public void removeTextureView() {
        textureViewContainer.removeAllViews();
    }

    public void addTextureView() {
        Log.d(TAG, "addTextureView [" + this.hashCode() + "] ");
        LayoutParams layoutParams =
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        textureViewContainer.addView(textureView, layoutParams);
    }

    /**
     * The player is obtained before the empty-path check, and its data source is the proxy URL.
     * prepareAsync returns at once, and onPrepared later hides the loading bar and starts the
     * timer. An IOException is only logged, which leaves the loading bar showing.
     */
    public void prepare() {
        initMediaPlayer();
        try {
            if (TextUtils.isEmpty(mVideoPath)) {
                Log.d(TAG, "uri is null not legal");
                return;
            }
            mProxy = ZMApplication.getProxy(getContext());
            String proxyUrl = mProxy.getProxyUrl(mVideoPath);

            mediaPlayer.setDataSource(proxyUrl);
            mediaPlayer.prepareAsync();
            startButton.setVisibility(GONE);
            loadingBar.setVisibility(VISIBLE);
            loadingBar.startLoading();
            resetProgressAndTime();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier timer is cancelled first, so only one task ever updates progress. The task runs
     * on the Timer's own thread every 30 ms with no initial delay.
     */
    public void startProgressTimer() {
        Log.i(TAG, "startProgressTimer:  [" + this.hashCode() + "] ");
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 30);
    }

    /**
     * Toggles between pause and play on the shared player, switching the start button, the audio
     * cover animation and the listener callback to match.
     */
    public void onClick() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                startButton.setVisibility(VISIBLE);
                startButton.setImageResource(R.mipmap.ic_play);
                if (mMediaType == Constants.MediaType.audio) {
                    layout_audio_cover.pause();
                }
                if (playStatusListener != null) {
                    playStatusListener.onVideoStop();
                }

            } else {
                mediaPlayer.start();
                startButton.setVisibility(GONE);
                if (mMediaType == Constants.MediaType.audio) {
                    layout_audio_cover.start();
                }
                if (playStatusListener != null) {
                    playStatusListener.onVideoPlay();
                }
            }
        }
    }

    /**
     * True while the user drags the seek bar, so the timer task stops moving the thumb under the
     * user's finger.
     */
    private boolean isTouching;

    /**
     * Other components learn of the drag through a SeekBarScrollEvent posted on EventBus; false is
     * posted when the drag ends.
     */
    @Override
    public void onStartTrackingTouch(MySeekBar seekBar) {
        isTouching = true;
        EventBus.getDefault().post(new SeekBarScrollEvent(true));
    }

    @Override
    public void onStopTrackingTouch(MySeekBar seekBar) {
        // The drag is applied only on release, by seeking to the bar's progress in milliseconds.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(seekBar.getProgress());
        }
        EventBus.getDefault().post(new SeekBarScrollEvent(false));
        isTouching = false;
    }

    /**
     * Runs on the Timer thread. The lyric view is updated there directly, while the seek bar
     * update is posted to the UI thread. A position of 0 is skipped. With an offset, lyrics get
     * the position plus lrcStartTime: 1200 ms and an offset of 5000 give 6200.
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    try {
                        if (mediaPlayer == null || isTouching) {
                            return;
                        }

                        final long position = mediaPlayer.getCurrentPosition();
                        if (position > 0) {
                            if (mLyricView != null) {
                                if (lrcStartTime > 0) {
                                    mLyricView.setCurrentTime(position + (lrcStartTime));
                                } else {
                                    mLyricView.setCurrentTime(position);
                                }
                            }
                            MyVideoView2.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The drag flag is checked again on the UI thread, because a
                                    // drag may have started after the timer read the position.
                                    if (bottom_progress != null && !isTouching) {
                                        bottom_progress.setProgress((int) position);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                cancel();
            }
        }
    }

    protected ProgressTimerTask mProgressTimerTask;
    protected Timer UPDATE_PROGRESS_TIMER;

    /**
     * Cancelling the Timer discards its scheduled tasks, and nulling both fields lets
     * startProgressTimer build fresh ones. Repeated calls do nothing extra.
     */
    public void cancelProgressTimer() {
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
            UPDATE_PROGRESS_TIMER = null;
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e(TAG, "onSurfaceTextureAvailable");
        // 创建player方法
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        try {
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = new Surface(surface);
            mediaPlayer.setSurface(mSurface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e(TAG, "onSurfaceTextureDestroyed");
        release();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void resetProgressAndTime() {
        if (bottom_progress != null) {
            bottom_progress.setProgress(0);
            bottom_progress.setBackProgress(0);
        }
    }

    /**
     * Stops the pooled player without releasing it and detaches this view from the texture view's
     * callbacks. It then shows the idle UI with the thumbnail visible. Any exception is only
     * logged.
     */
    private void release() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            cancelProgressTimer();
            textureView.setSurfaceTextureListener(null);

            clearAnimator();
            thumb.setVisibility(VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(MySeekBar slider, int progress, boolean fromUser) {

    }


    /**
     * onVideoPlay fires when the player is prepared and when a click resumes playback. onVideoStop
     * fires on every reset through clearAnimator and when a click pauses.
     */
    public interface VideoPlayStatusListener {
        void onVideoPlay();

        void onVideoStop();
    }

    public void setPlayStatusListener(VideoPlayStatusListener playStatusListener) {
        this.playStatusListener = playStatusListener;
    }
}
