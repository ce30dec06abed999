/*
 * Builds full media addresses from server paths. Every other method passes its arguments unchanged
 * to the library class of the same name, so app code can use one FileUtils. The wrappers add no
 * checks and no state; their results and exceptions are the library's.
 */
package cn.cyvinex.sing.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import cn.cyvinex.sing.common.Constants;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具: the app's media addresses, and the file helpers of com.alnemex.library.utils.FileUtils.
 */
public class FileUtils {

    /**
     * A path the server gives relative to the media host gets Constants.mediaurl in front; an
     * empty path and a full http URL stay as they are.
     */
    public static String getMediaUrl(String path) {
        // A null path gives "", an empty path stays "", and anything starting with "http" (https
        // too) is returned as is.
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path == null ? "" : path;
        }
        // Plain concatenation: "/a/b.mp4" becomes Constants.mediaurl followed by "/a/b.mp4", with
        // no slash added or removed between them.
        return Constants.mediaurl + path;
    }

    /**
     * Each wrapper forwards to the library overload with the same parameters.
     */
    public static String urlToFilename(String url) {
        return com.alnemex.library.utils.FileUtils.urlToFilename(url);
    }

    public static String urlToFilename(String url, boolean isCache) {
        return com.alnemex.library.utils.FileUtils.urlToFilename(url, isCache);
    }

    public static String getFilename(String path) {
        return com.alnemex.library.utils.FileUtils.getFilename(path);
    }

    public static String getSimpleName(File file) {
        return com.alnemex.library.utils.FileUtils.getSimpleName(file);
    }

    public static long getMediaDuration(String path) {
        return com.alnemex.library.utils.FileUtils.getMediaDuration(path);
    }

    public static Pair<Integer, Integer> getVideoWidthAndHeight(String path) {
        return com.alnemex.library.utils.FileUtils.getVideoWidthAndHeight(path);
    }

    public static int readPictureDegree(String path) {
        return com.alnemex.library.utils.FileUtils.readPictureDegree(path);
    }

    /**
     * An IOException from the library passes straight through to the caller.
     */
    public static String readTextFile(File file) throws IOException {
        return com.alnemex.library.utils.FileUtils.readTextFile(file);
    }

    public static boolean renameTo(File from, File to) {
        return com.alnemex.library.utils.FileUtils.renameTo(from, to);
    }

    public static boolean copyFile(File from, File to) {
        return com.alnemex.library.utils.FileUtils.copyFile(from, to);
    }

    /**
     * The listener is the app's subinterface of the library type, so the library method accepts it
     * as is.
     */
    public static void unzip(File zipFile, String destDir, unZipFinishListener listener) {
        com.alnemex.library.utils.FileUtils.unzip(zipFile, destDir, listener);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return com.alnemex.library.utils.FileUtils.drawableToBitmap(drawable);
    }

    public static void saveVideoToSystemAlbum(File file, String title) {
        com.alnemex.library.utils.FileUtils.saveVideoToSystemAlbum(file, title);
    }

    public static void saveVideoToSystemAlbum(File file, String title, boolean showToast) {
        com.alnemex.library.utils.FileUtils.saveVideoToSystemAlbum(file, title, showToast);
    }

    /**
     * Lets callers implement the unzip listener without importing the library type; it adds no
     * methods.
     */
    public interface unZipFinishListener extends com.alnemex.library.utils.FileUtils.unZipFinishListener {
    }
}
