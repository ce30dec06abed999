/*
 * Stand-in for the RuiDong editor SDK's VirtualVideoView (the SDK is not served). What
 * VirtualVideo.build hands it plays through the EnhanceVideoEditor stand-in (sound only: no
 * picture is drawn). While playing it reports the position (seconds) every 16 ms on the main
 * thread.
 */
package com.rd.vecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rd.vecore.models.AspectRatioFitMode;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.VisualM;

public class VirtualVideoView extends FrameLayout {

    public interface VideoViewListener {
        void onPlayerPrepared();

        default boolean onPlayerError(int what, int extra) {
            return false;
        }

        void onPlayerCompletion();

        void onGetCurrentPosition(float position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EnhanceVideoEditor player;
    private VideoViewListener listener;
    private int videoWidth;
    private int videoHeight;
    private final Runnable positionReporter = new Runnable() {
        @Override
        public void run() {
            if (listener != null && isPlaying()) {
                listener.onGetCurrentPosition(player.getCurrentPostion() / 1000f);
                handler.postDelayed(this, 16);
            }
        }
    };

    public VirtualVideoView(Context context) {
        super(context);
    }

    public VirtualVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void load(M media) {
        reset();
        if (media instanceof VisualM) {
            videoWidth = ((VisualM) media).getWidth();
            videoHeight = ((VisualM) media).getHeight();
        }
        player = new EnhanceVideoEditor(getContext());
        player.setOnPreparedListener(new EnhanceVideoEditor.OnPreparedListener() {
            @Override
            public void onPrepared(EnhanceVideoEditor editor) {
                if (listener != null) {
                    listener.onPlayerPrepared();
                }
            }
        });
        player.setOnErrorListener(new EnhanceVideoEditor.OnErrorListener() {
            @Override
            public boolean onError(EnhanceVideoEditor editor, int what, int extra) {
                return listener != null && listener.onPlayerError(what, extra);
            }
        });
        player.setOnCompletionListener(new EnhanceVideoEditor.OnCompletionListener() {
            @Override
            public void onCompletion(EnhanceVideoEditor editor) {
                if (listener != null) {
                    listener.onPlayerCompletion();
                }
            }
        });
        player.addDataSource(media);
        player.prepare();
    }

    /**
     * No picture is drawn, so the fit mode changes nothing.
     */
    public void setAspectRatioFitMode(AspectRatioFitMode aspectRatioFitMode) {
    }

    public void setOnPlaybackListener(VideoViewListener listener) {
        this.listener = listener;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public float getDuration() {
        return player == null ? 0 : player.getDuration() / 1000f;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void seekTo(float seconds) {
        if (player != null) {
            player.seekTo((int) (seconds * 1000));
        }
    }

    public void start() {
        if (player != null) {
            player.start();
            handler.removeCallbacks(positionReporter);
            handler.post(positionReporter);
        }
    }

    public void pause() {
        handler.removeCallbacks(positionReporter);
        if (player != null) {
            player.pause();
        }
    }

    public void stop() {
        handler.removeCallbacks(positionReporter);
        if (player != null) {
            player.stop();
        }
    }

    public void reset() {
        handler.removeCallbacks(positionReporter);
        if (player != null) {
            player.release();
            player = null;
        }
        videoWidth = 0;
        videoHeight = 0;
    }

    public void cleanUp() {
        reset();
        listener = null;
    }
}
