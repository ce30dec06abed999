/*
 * Lets an activity get a photo from the camera or the media store, crop it if asked, and give the
 * listener a JPEG copy turned upright by its recorded rotation. cameraGet, albumGet and cutPhoto
 * each put a new timestamped cache file in a static field and then start an activity with a
 * request code. The constructor registers onActivityResult, which sends the matching result to
 * getBmpFromSD. That method finds a readable file outside the app's data directory, then either
 * starts the crop or calls selPicCallback, which rewrites the image through rotatePhoto before
 * notifying. Because jpgImg and jpgImgCut are static, all instances share the pending target
 * files.
 */
package com.alnemex.library.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.util.Log;

import com.alnemex.library.abs.AbsActivity;
import com.alnemex.library.abs.AbsApplication;
import com.alnemex.library.interfaces.ActivityInterface;
import com.alnemex.library.interfaces.OnActivityResultListener;
import com.alnemex.library.utils.FileUtils;
import com.alnemex.library.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoManager implements OnActivityResultListener {
    /**
     * One MiB as a float, used to divide the file length into a decode sample size. The float
     * division makes the result fractional until roratePhoto truncates it.
     */
    private static final float MAX_LENGTH = 1024 * 1024;

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the three
     * kinds of result apart.
     */
    public static final int TAKE_PICTURE = 60006;// 要求拍照
    public static final int ALBUM_PICTURE = 60007;// 从相册取图
    public static final int CUT_PICTURE = 60008;// 剪裁图片
    /**
     * Public and mutable; cutPhoto receives these as both the crop aspect ratio and the output
     * size, so 640 by 640 asks for a square 640-pixel image.
     */
    public int CUT_SIZE_WIDTH = 640;// 定义裁剪完成后的尺寸
    public int CUT_SIZE_HEIGHT = 640;
    /**
     * This is read only when a camera or album result arrives, not when the picker starts, so a
     * change made in between still decides whether the crop step runs.
     */
    public boolean isNeedCut = false;
    /**
     * Static, so every PhotoManager shares it; each cameraGet or albumGet call overwrites it, and
     * the next TAKE_PICTURE or ALBUM_PICTURE result reads whichever file was set last.
     */
    private static File jpgImg;
    private static File jpgImgCut;

    private OnGetPhotoListener onGetPhotoListener;

    public interface OnGetPhotoListener {
        void onGetPhoto(File file, int width, int height);
    }

    private AbsActivity activity;

    public PhotoManager(AbsActivity activity) {
        this.activity = activity;

        // Results reach this object only through this registration, so constructing it has a side
        // effect on the activity.
        activity.addOnActivityResultListener(this);
    }

    @Override
    public void onActivityResult(ActivityInterface activity, int requestCode, int resultCode, Intent intent) {
        Log.i("mao", "onActivityResult:" + resultCode + ":" + requestCode + ":" + intent);
        // Cancelled or failed results return here with no toast, and the temp file that was
        // prepared is left as it is.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case TAKE_PICTURE:
                take_picture_finish(intent);
                break;
            case ALBUM_PICTURE:
                album_picture_finish(intent);
                break;
            case CUT_PICTURE:
                cut_picture_finish(intent);
                break;
        }
    }

    // 此处得到下面得bitmap就是图像数据了
    private void getBmpFromSD(Intent intent, File file, boolean needCut) {
        Log.i("mao", "file:" + file);
        // The picker may already have written the expected file (the camera writing to
        // EXTRA_OUTPUT); only when it has not does the method look for another source. A null file
        // skips every branch and ends in the error toast.
        if (file != null && !file.exists()) {
            Log.i("mao", "!file.exists()");
            String[] proj = {MediaStore.Images.Media.DATA};
            Uri selectedImage;
            if (intent != null) {
                Bundle extras = intent.getExtras();
                Log.i("mao", "extras:" + extras);
                // Some camera apps return only a small bitmap under the "data" extra; saving it
                // into the expected file makes the existence check below pass.
                if (extras != null && extras.get("data") != null) {
                    Log.i("mao", "data:" + intent.getExtras().get("data"));
                    savetoJpg((Bitmap) intent.getExtras().get("data"), file);
                }
                // Still missing, so fall back to the result URI, which an album pick returns.
                if (!file.exists()) {
                    selectedImage = intent.getData();
                    Log.i("mao", "selectedImage:" + selectedImage);
                    if (selectedImage != null) {
                        File file1 = new File(selectedImage.getPath());
                        // A URI path that names a real file is used directly, unless it resolves
                        // inside the app's own data directory.
                        if (file1.exists() && !isPrivateFile(file1))
                            file = file1;
                        else {
                            Cursor cursor = null;
                            try {
                                // For a content URI the path comes from the media store's DATA
                                // column. Query or column failures are only logged, which leaves
                                // file unset so the error toast follows.
                                cursor = AbsApplication.getInstance().getContentResolver().query(selectedImage, proj, null, null, null);
                                if (cursor != null && cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    File file2 = new File(cursor.getString(cursor.getColumnIndexOrThrow(proj[0])));
                                    if (!isPrivateFile(file2))
                                        file = file2;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor != null)
                                    cursor.close();
                            }
                        }
                    }
                }
            }
        }
        // With needCut set, the crop result comes back later as CUT_PICTURE and re-enters here
        // with needCut false, so a photo is cropped at most once.
        if (file != null && file.exists()) {
            if (needCut) {
                cutPhoto(file, CUT_SIZE_WIDTH, CUT_SIZE_HEIGHT);
            } else {
                selPicCallback(file);
            }
        } else {
            ToastUtil.showErrorToast("获取图片失败");
        }
    }

    /**
     * Compares canonical paths, so links and ".." parts are resolved before the prefix test.
     * Adding the separator stops a sibling directory that shares the prefix from matching. If
     * either path cannot be resolved, the file counts as private and is rejected.
     */
    private static boolean isPrivateFile(File file) {
        try {
            String dataDir = new File(AbsApplication.getInstance().getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    public void selPicCallback(File file) {
        if (onGetPhotoListener != null) {
            // The listener always gets a fresh copy rather than the picked file. With no listener
            // set, nothing is written at all.
            File newFile = initTempFile();
            int[] wh = rotatePhoto(file, newFile);
            // roratePhoto leaves both sizes at zero on any failure, so zero is the failure signal
            // here.
            if (wh[0] == 0 || wh[1] == 0) {
                ToastUtil.showErrorToast("获取图片失败");
                return;
            }
            onGetPhotoListener.onGetPhoto(newFile, wh[0], wh[1]);
        }
    }

    /**
     * 如果图片被旋转了，以正确的方式显示
     *
     * @param newFile
     */
    public static int[] rotatePhoto(File oldFile, File newFile) {
        // Reads the rotation recorded in the image file and passes it to the three-argument
        // roratePhoto.
        int degree = FileUtils.readPictureDegree(oldFile.getPath());
        return roratePhoto(oldFile, newFile, degree);
    }

    /**
     * 如果图片被旋转了，以正确的方式显示
     *
     * @param file
     */
    public static int[] roratePhoto(File file, int degree) {
        // Rewrites the file in place, using the same file as source and target.
        return roratePhoto(file, file, degree);
    }

    /**
     * 如果图片被旋转了，以正确的方式显示
     *
     * @param file
     * @param degree
     * @param newFile
     */
    public static int[] roratePhoto(File file, File newFile, int degree) {
        // Width and height are returned here and stay {0, 0} on every early return or caught
        // failure, which callers treat as failure.
        int[] wh = new int[2];
        if (file == null || !file.exists()) return wh;
        if (newFile == null) return wh;

        newFile.getParentFile().mkdirs();

        FileOutputStream fos = null;
        try {
            Log.i("mao", "degree:" + degree);
            Log.i("mao", Formatter.formatFileSize(AbsApplication.getInstance(), file.length()));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // For example, a 2,621,440-byte file gives 2.5, which truncates to 2, so inSampleSize
            // is 3. Any file under one MiB gives 1 and is decoded at full size.
            int scale = (int) (file.length() / MAX_LENGTH);
            options.inSampleSize = scale + 1;

            Bitmap bitmap;
            if (options.inSampleSize > 1) {
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            } else {
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }
            Log.i("mao", "inSampleSize:" + options.inSampleSize);

            // The decoded image is written even when no rotation is needed. If decodeFile returned
            // null, compress throws, the error is caught and the result stays {0, 0}.
            fos = new FileOutputStream(newFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            fos = null;
            // A non-zero degree overwrites the same target with the rotated bitmap, so the
            // reported size is the rotated one, with width and height swapped for 90 or 270.
            if (degree != 0) {
                Matrix m = new Matrix();
                m.postRotate(degree); //旋转angle度
                Bitmap cbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);//从新生成图片

                fos = new FileOutputStream(newFile);
                cbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                fos = null;

                wh[0] = cbitmap.getWidth();
                wh[1] = cbitmap.getHeight();
            } else {
                wh[0] = bitmap.getWidth();
                wh[1] = bitmap.getHeight();
            }
            Log.i("mao", "inSampleSize:" + options.inSampleSize);
            Log.i("mao", Formatter.formatFileSize(AbsApplication.getInstance(), newFile.length()));
            Log.i("mao", "width:" + wh[0]);
            Log.i("mao", "height:" + wh[1]);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Only set when a write failed before the stream was closed and nulled.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return wh;
    }

    // 接收拍照数据照片
    private void take_picture_finish(Intent intent) {
        getBmpFromSD(intent, jpgImg, isNeedCut);
    }

    // 接收从相册取得的数据
    private void album_picture_finish(Intent intent) {
        getBmpFromSD(intent, jpgImg, isNeedCut);
    }

    // 接收剪裁后的数据
    private void cut_picture_finish(Intent intent) {
        // The crop output file is passed with needCut false, so the cropped image goes straight to
        // selPicCallback.
        getBmpFromSD(intent, jpgImgCut, false);
    }

    // 剪裁图片
    public void cutPhoto(File file, int cut_width, int cut_height) {
        // A new output file is made for each crop; without external storage nothing is started.
        jpgImgCut = initTempFile();
        if (jpgImgCut != null) {
            String authority = activity.getPackageName() + ".provider";
            Uri source;
            try {
                // FileProvider rejects a file outside its configured paths with
                // IllegalArgumentException. In that case the image is copied next to the crop
                // output in the cache upload directory and that copy is shared instead.
                source = FileProvider.getUriForFile(activity, authority, file);
            } catch (IllegalArgumentException e) {
                File copy = new File(jpgImgCut.getParentFile(), "source_" + jpgImgCut.getName());
                copy.deleteOnExit();
                if (!copyFile(file, copy)) {
                    ToastUtil.showErrorToast("获取图片失败");
                    return;
                }
                source = FileProvider.getUriForFile(activity, authority, copy);
            }
            Uri output = FileProvider.getUriForFile(activity, authority, jpgImgCut);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            // Putting the output URI in ClipData lets the read and write grant flags apply to it
            // as well as to the source, so the crop app can write the result.
            intent.setClipData(ClipData.newRawUri("", output));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", cut_width);
            intent.putExtra("aspectY", cut_height);
            intent.putExtra("outputX", cut_width);
            intent.putExtra("outputY", cut_height);
            intent.putExtra("scaleUpIfNeeded", true);// 黑边
            intent.putExtra("scale", true);// 黑边
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);// 人脸识别
            activity.setHasFinishAnimation(true);
            activity.startActivityForResult(intent, CUT_PICTURE);
        }
    }

    // 相机获取
    public void cameraGet() {
        // The target file must be set before the camera starts, because the TAKE_PICTURE result
        // reads it back from this static field.
        jpgImg = initTempFile();
        if (jpgImg != null) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", false);// 返回小图切换到返回大图
                // The camera writes the full-size image to this provider URI; the authority is the
                // package name plus ".provider".
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", jpgImg);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 指定图片输出地址
                intent.putExtra("noFaceDetection", true);// 人脸识别
                intent.putExtra("orientation", 0);// 横屏
                activity.startActivityForResult(intent, TAKE_PICTURE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 相册获取
    public void albumGet() {
        // The file is only a placeholder: a picked image is normally found through the result URI,
        // while this file stays missing.
        jpgImg = initTempFile();
        if (jpgImg != null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("return-data", false);// 返回小图切换到返回大图
            activity.startActivityForResult(intent, ALBUM_PICTURE);
        }
    }

    // 初始化暂时存储图片目录
    private File initTempFile() {
        File file = null;
        if (AbsApplication.hasSdCard()) {
            // The millisecond timestamp makes each call use a new name; deleteOnExit marks it for
            // removal when the VM exits.
            file = new File(AbsApplication.getInstance().getCachePath() + "/upload/upload_" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            file.deleteOnExit();
        } else {
            // Returns null after the toast, and every caller checks for null before starting an
            // activity.
            ToastUtil.showErrorToast("请先插入sd卡");
        }
        return file;
    }

    public static void savetoJpg(Bitmap bitmap, File file) {
        // A null bitmap writes nothing. If the stream cannot be opened the error is only logged,
        // so callers must check that the file exists.
        if (bitmap == null) return;
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fos != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 压缩成jpg文件，但是不是压缩成文件大小（比如20，30k）
            try {
                fos.flush();
                fos.close();
                fos = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnGetPhotoListener(OnGetPhotoListener onGetPhotoListener) {
        this.onGetPhotoListener = onGetPhotoListener;
    }

    /**
     * Copies in 8 KiB blocks and returns false on any I/O failure, in which case dst may be partly
     * written.
     */
    private static boolean copyFile(File src, File dst) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }
}
