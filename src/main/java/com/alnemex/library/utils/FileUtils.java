/*
 * Helpers for file names, media metadata, copying, unzipping, bitmaps and the system album.
 * urlToFilename builds the download paths that FileDownLoadManager writes to: a folder from
 * AbsApplication plus the URL's MD5 and extension. The private helpers copy, closeQuietly and
 * release back the public methods. Several methods catch their own errors and return a fallback
 * such as 0, 0 and 0, or false instead of throwing, while readTextFile throws.
 */
package com.alnemex.library.utils;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;

import com.alnemex.library.abs.AbsApplication;
import com.alnemex.library.manager.ThreadPoolManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具; the app's cn.cyvinex.sing.utils.FileUtils offers these together with its own.
 */
public class FileUtils {

    /**
     * Where a download of this URL lands in the cache folder; same as urlToFilename(url, true).
     */
    public static String urlToFilename(String url) {
        return urlToFilename(url, true);
    }

    /**
     * The local file for a URL: its MD5 plus the URL's file extension, in the cache folder when
     * isCache, which clearing the cache may empty, else in the app's own file folder.
     */
    public static String urlToFilename(String url, boolean isCache) {
        String dir = isCache ? AbsApplication.getInstance().getCachePath() + "/download/"
                : AbsApplication.getInstance().getFileDirPath() + "download/";
        String name = getFilename(url);
        int dot = name.lastIndexOf('.');
        return dir + DigestUtils.getMd5(url) + (dot > 0 ? name.substring(dot) : "");
    }

    /**
     * The last part of a path or URL, without a query, e.g. "a.mp4" for "http://h/x/a.mp4?v=1".
     */
    public static String getFilename(String path) {
        if (path == null) {
            return "";
        }
        // The query is cut before the last slash is looked for, so a slash inside the query is not
        // taken as the end of the path.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // With no slash, lastIndexOf is -1 and the whole string is returned. A path ending in a
        // slash gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The file name without its extension.
     */
    public static String getSimpleName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name like ".nomedia" whole. "a.b.mp4" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * @return the duration in milliseconds, 0 when it cannot be read
     */
    public static long getMediaDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration comes back as text. A value that does not parse is caught below and
            // gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // Released on every path. The helper swallows errors from release itself.
            release(retriever);
        }
    }

    /**
     * The video's size as shown, so a video recorded rotated by 90 or 270 degrees has width and
     * height swapped; 0 and 0 when it cannot be read.
     */
    public static Pair<Integer, Integer> getVideoWidthAndHeight(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A missing width or height makes parseInt throw, which gives 0 and 0.
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rotation) || "270".equals(rotation)) {
                return new Pair<>(height, width);
            }
            return new Pair<>(width, height);
        } catch (Exception e) {
            e.printStackTrace();
            return new Pair<>(0, 0);
        } finally {
            release(retriever);
        }
    }

    /**
     * @return the rotation that the picture's EXIF data asks for, in degrees
     */
    public static int readPictureDegree(String path) {
        try {
            // A missing tag and the flipped orientations are not listed, so they fall to 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String readTextFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole file is held in memory before it is decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean renameTo(File from, File to) {
        File parent = to.getParentFile();
        if (parent != null) {
            // The target's folder is made first because File.renameTo fails when it is missing.
            // The result is File.renameTo's own.
            parent.mkdirs();
        }
        return from.renameTo(to);
    }

    /**
     * Copies a file, making the target's folder if needed.
     *
     * @return true when the whole file was copied
     */
    public static boolean copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = to.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            in = new FileInputStream(from);
            // FileOutputStream truncates an existing target before the copy.
            out = new FileOutputStream(to);
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Unpacks a zip file into a folder on a pool thread; the listener is called on that thread.
     */
    public static void unzip(final File zipFile, final String destDir, final unZipFinishListener listener) {
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                ZipInputStream in = null;
                try {
                    File dest = new File(destDir);
                    // The canonical path with a trailing separator means the prefix test cannot
                    // match a sibling folder such as destDir plus "x".
                    String destPath = dest.getCanonicalPath() + File.separator;
                    in = new ZipInputStream(new FileInputStream(zipFile));
                    ZipEntry entry;
                    while ((entry = in.getNextEntry()) != null) {
                        File target = new File(dest, entry.getName());
                        // entries may not point outside the folder
                        if (!target.getCanonicalPath().startsWith(destPath)) {
                            // One such entry ends the whole unpack with onZipFailed. Entries
                            // already written stay in place.
                            throw new IOException("bad zip entry " + entry.getName());
                        }
                        if (entry.isDirectory()) {
                            target.mkdirs();
                        } else {
                            // Parent folders are made for each file because a zip may list a file
                            // before its folder entry, or without one.
                            target.getParentFile().mkdirs();
                            OutputStream out = new FileOutputStream(target);
                            try {
                                // ZipInputStream returns -1 at the end of each entry, so copy
                                // writes just this entry.
                                copy(in, out);
                            } finally {
                                // Only the entry's output is closed. The zip stream stays open for
                                // the next entry.
                                out.close();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onZipFailed();
                    }
                    return;
                } finally {
                    closeQuietly(in);
                }
                // Reached only when every entry was written, since a failure returns above.
                if (listener != null) {
                    listener.onZipSuccess();
                }
            }
        });
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned, not a copy, so changes to it show in the
        // drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes of 0 or less,
        // so each side is at least 1 pixel.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This sets the drawable's own bounds to the bitmap size, which other users of the
        // drawable will also see.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void saveVideoToSystemAlbum(File file, String title) {
        saveVideoToSystemAlbum(file, title, true);
    }

    /**
     * Lists a video file in the system album, under the given title or else its file name.
     */
    public static void saveVideoToSystemAlbum(File file, String title, boolean showToast) {
        AbsApplication app = AbsApplication.getInstance();
        ContentValues values = new ContentValues();
        // The row points at the file where it is. No copy into the album is made.
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, title != null ? title : getSimpleName(file));
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        try {
            // An insert failure is only logged, and the scan broadcast below still runs.
            app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the file too.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        if (showToast) {
            ToastUtil.showOkToast("已导出至相册");
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // Reads to end of stream without closing either stream. The callers close them.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    public interface unZipFinishListener {
        void onZipSuccess();

        void onZipFailed();
    }
}
