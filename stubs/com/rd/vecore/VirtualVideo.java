/*
 * Stand-in for the RuiDong editor SDK's VirtualVideo (the SDK is not served): scenes and music
 * put together. The stand-in mixes nothing: build() hands the view the first scene's first
 * media, or the first music when there is no scene. Exports ask the RdAuth stand-in for the
 * licence, as VirtualAudio.export does, and end with the same codes: -10 while the core is not
 * initialized, -2002 when the licence is refused, which it always is.
 */
package com.rd.vecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.rd.auth.RdAuth;
import com.rd.lib.utils.LogUtil;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.exception.InvalidStateException;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.VideoConfig;
import com.rd.vecore.utils.Log;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.VisualM;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VirtualVideo {
    public static final int RESULT_SUCCESS = 0;
    private static final int RESULT_NO_ENCODER = -203;
    private static final String TAG = "VirtualVideo";

    public interface OnInfoListener {
        boolean onInfo(int what, int extra, Object obj);
    }

    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final List<Scene> scenes = new ArrayList<>();
    private final List<Music> musics = new ArrayList<>();

    public static Scene createScene() {
        return new Scene();
    }

    public static Music createMusic(String path) throws InvalidArgumentException {
        if (TextUtils.isEmpty(path)) {
            throw new InvalidArgumentException("Music path is empty.");
        }
        return new Music(path, getMediaInfo(path, null));
    }

    /**
     * The file's duration in seconds (0 when it cannot be read); config, when given, gets its
     * picture size.
     */
    public static float getMediaInfo(String path, VideoConfig config) {
        M media = EnhanceVideoEditor.createMediaObject(null, path);
        if (media == null) {
            return 0;
        }
        if (config != null && media instanceof VisualM) {
            config.setVideoSize(((VisualM) media).getWidth(), ((VisualM) media).getHeight());
        }
        return media.getIntrinsicDuration() / 1000f;
    }

    public void addScene(Scene scene) {
        scenes.add(scene);
    }

    public void addMusic(Music music) {
        addMusic(music, false);
    }

    public void addMusic(Music music, boolean original) {
        music.original = original;
        musics.add(music);
    }

    public void build(VirtualVideoView view) throws InvalidStateException {
        String path = firstMediaPath();
        M media = path == null ? null : EnhanceVideoEditor.createMediaObject(view.getContext(), path);
        if (media == null) {
            throw new InvalidStateException("Nothing to play.");
        }
        view.load(media);
    }

    /**
     * Draws the first scene's picture at that time (seconds) into the bitmap, scaled to fit it.
     */
    public boolean getSnapshot(Context context, float seconds, Bitmap bitmap) {
        String path = firstMediaPath();
        if (path == null) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime((long) (seconds * 1000000));
            if (frame == null) {
                return false;
            }
            new Canvas(bitmap).drawBitmap(frame, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void export(Context context, String path, VideoConfig config, ExportListener listener) {
        if (!RdVECore.isInitialized()) {
            LogUtil.e("RdVECore not be initialized.................");
            listener.onExportEnd(-10);
            return;
        }
        RdAuth.checkExport();
        if (!RdAuth.exportEnable()) {
            Log.e(TAG, "export: " + RdAuth.exportFailedMsg());
            listener.onExportEnd(-2002);
            return;
        }
        // Past the licence the engine would encode the file; the stand-in has no encoder.
        listener.onExportEnd(RESULT_NO_ENCODER);
    }

    public void reset() {
        scenes.clear();
        musics.clear();
    }

    public void release() {
        reset();
    }

    private String firstMediaPath() {
        for (Scene scene : scenes) {
            if (!scene.getAllMedia().isEmpty()) {
                return scene.getAllMedia().get(0).getMediaPath();
            }
        }
        return musics.isEmpty() ? null : musics.get(0).getMusicPath();
    }
}
