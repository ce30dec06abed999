package cn.cyvinex.sing.video_util_impl.rui_dong.utils;

import android.content.Context;

import java.io.File;

/**
 * File names for the RuiDong recorder and editors. initialize sets the root (the app's RuiDong
 * work folder); temporary files go to its temp folder, finished videos to its video folder. Every
 * name carries the clock's nanoseconds, so two names asked for at once never collide.
 */
public class PathUtils {
    private static File sRoot;

    public static void initialize(Context context, File appRoot) {
        sRoot = appRoot;
        folder(getTempPath());
    }

    public static String getTempPath() {
        return new File(sRoot, "temp").getAbsolutePath();
    }

    /**
     * A new name in the temp folder, e.g. editing_1234.mp4 for ("editing", "mp4").
     */
    public static String getTempFileNameForSdcard(String prefix, String extension) {
        return getTempFileNameForSdcard(getTempPath(), prefix, extension, true);
    }

    /**
     * A new name in rootPath; makeFolder creates rootPath when it is missing.
     */
    public static String getTempFileNameForSdcard(String rootPath, String prefix, String extension, boolean makeFolder) {
        File root = makeFolder ? folder(rootPath) : new File(rootPath);
        return new File(root, prefix + "_" + System.nanoTime() + "." + extension).getAbsolutePath();
    }

    /**
     * Deletes the temp folder's files whose names start with prefix.
     */
    public static void cleanTempFilesByPrefix(String prefix) {
        File[] files = new File(getTempPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(prefix)) {
                    file.delete();
                }
            }
        }
    }

    public static String getRecordMp4FileName(String folder) {
        return getTempFileNameForSdcard(folder, "record", "mp4", true);
    }

    public static String getRecordM4aFileName(String folder) {
        return getTempFileNameForSdcard(folder, "record", "m4a", true);
    }

    /**
     * A new name for an exported video: in the temp folder when temp, otherwise in the video folder.
     */
    public static String getMp4FileNameForSdcard(boolean temp) {
        return getTempFileNameForSdcard(temp ? getTempPath() : new File(sRoot, "video").getAbsolutePath(), "video", "mp4", true);
    }

    private static File folder(String path) {
        File file = new File(path);
        file.mkdirs();
        return file;
    }
}
