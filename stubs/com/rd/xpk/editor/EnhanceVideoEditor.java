/*
 * Stand-in for the RuiDong editor engine EnhanceVideoEditor (the SDK is not served). It probes
 * media files through android.media.MediaMetadataRetriever and BitmapFactory, and plays through
 * android.media.MediaPlayer; it mixes nothing, so of its data sources it plays the first. It has
 * no encoder: a save runs its callbacks and ends with an error code, or with the cancel code once
 * cancelSave was called. Callbacks come on the main thread.
 */
package com.rd.xpk.editor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.modal.VisualFilterHost;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EnhanceVideoEditor {
    private static final int RESULT_NO_MEDIA = -201;
    private static final int RESULT_CANCELLED = -202;
    private static final int RESULT_NO_ENCODER = -203;
    private static final int[] PROBE_KEYS = {MediaMetadataRetriever.METADATA_KEY_DURATION,
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO,
            MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO};

    public interface OnPreparedListener {
        void onPrepared(EnhanceVideoEditor editor);
    }

    public interface OnErrorListener {
        boolean onError(EnhanceVideoEditor editor, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(EnhanceVideoEditor editor);
    }

    public interface OnInfoListener {
        boolean onInfo(EnhanceVideoEditor editor, int what, int extra, Object obj);
    }

    public interface OnSaveListener {
        void onSaveStart(EnhanceVideoEditor editor);

        void onSaving(EnhanceVideoEditor editor, int position, int max);

        void onSavePost(EnhanceVideoEditor editor, int result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<M> sources = new ArrayList<>();
    private MediaPlayer player;
    private boolean autoRepeat;
    private boolean cancelled;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnInfoListener onInfoListener;

    public EnhanceVideoEditor(Context context) {
    }

    /**
     * A picture or sound file as probed: a VideoObject for anything MediaMetadataRetriever can
     * read, an ImageObject for a picture BitmapFactory can read, null otherwise (and for a path
     * that names no file).
     */
    public static M createMediaObject(Context context, String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        int[] info = probe(path);
        if (info != null) {
            return new VideoObject(path, info[0], info[1], info[2], info[3], info[5] == 1);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 ? new ImageObject(path, 0, options.outWidth, options.outHeight, 0) : null;
    }

    /**
     * The file's sound as an AudioObject, or null when the file has none. The stand-in makes sound
     * objects only, whatever the flag says.
     */
    public static MediaObject createMediaObject(Context context, String path, boolean audio) {
        int[] info = path == null || !new File(path).isFile() ? null : probe(path);
        return info != null && (info[5] == 1 || info[4] != 1) ? new AudioObject(path, info[0]) : null;
    }

    /**
     * The aspect ratio (width / height) the media are shown in: the first one's, or the default
     * when there are none. outSize, when given, gets that ratio at maxWidth.
     */
    public static float getMediaObjectOutSize(List<? extends VisualFilterHost> media, Rect outSize,
                                              float defaultAspectRatio, int maxWidth,
                                              boolean flagA, boolean flagB) {
        float ratio = media.isEmpty() ? defaultAspectRatio : media.get(0).getDisAspectRatio(defaultAspectRatio);
        if (outSize != null) {
            outSize.set(0, 0, maxWidth, (int) (maxWidth / ratio));
        }
        return ratio;
    }

    /**
     * Duration (ms), width, height, rotation, has-video and has-audio (1 for yes), or null when
     * the file cannot be read.
     */
    private static int[] probe(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int[] info = new int[PROBE_KEYS.length];
            boolean found = false;
            for (int i = 0; i < PROBE_KEYS.length; i++) {
                String value = retriever.extractMetadata(PROBE_KEYS[i]);
                if (value != null) {
                    found = true;
                    info[i] = "yes".equals(value) ? 1 : Integer.parseInt(value);
                }
            }
            return found ? info : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void addDataSource(M source) {
        sources.add(source);
    }

    /**
     * The stand-in has no noise suppression.
     */
    public void setAudioNsLevel(int level) {
    }

    public void setAutoRepeat(boolean autoRepeat) {
        this.autoRepeat = autoRepeat;
        if (player != null) {
            player.setLooping(autoRepeat);
        }
    }

    public void prepare() {
        release();
        if (sources.isEmpty()) {
            postError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
            return;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(sources.get(0).getMediaFilePath());
            mediaPlayer.setLooping(autoRepeat);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mediaPlayer.release();
            postError(MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(EnhanceVideoEditor.this);
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(EnhanceVideoEditor.this, what, extra, null);
            }
        });
        player = mediaPlayer;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onPreparedListener != null && player == mediaPlayer) {
                    onPreparedListener.onPrepared(EnhanceVideoEditor.this);
                }
            }
        });
    }

    private void postError(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) {
                    onErrorListener.onError(EnhanceVideoEditor.this, what, 0);
                }
            }
        });
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Stops and goes back to the start, so that start() plays again.
     */
    public void stop() {
        pause();
        seekTo(0);
    }

    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * In milliseconds; 0 before prepare.
     */
    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public int getCurrentPostion() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void reset() {
        release();
        sources.clear();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Returns 0 when saving has started; the result arrives in onSavePost.
     */
    public int save(String path, MediaFormat videoFormat, Object extra, MediaFormat audioFormat,
                    boolean flag, final OnSaveListener listener) {
        if (sources.isEmpty()) {
            return RESULT_NO_MEDIA;
        }
        cancelled = false;
        int length = 0;
        for (M source : sources) {
            length = Math.max(length, source.getIntrinsicDuration());
        }
        final int max = length;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSaveStart(EnhanceVideoEditor.this);
                listener.onSaving(EnhanceVideoEditor.this, 0, max);
                listener.onSavePost(EnhanceVideoEditor.this, cancelled ? RESULT_CANCELLED : RESULT_NO_ENCODER);
            }
        });
        return 0;
    }

    public void cancelSave() {
        cancelled = true;
    }
}
