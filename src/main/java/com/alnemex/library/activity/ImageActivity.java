/*
 * Shows one image full screen in a draggable photo view. The image comes from a local cache file
 * when one exists for the given address, and otherwise from the address itself. Creation builds
 * the view, puts a centred spinner on the decor view, and starts an asynchronous load with this
 * activity as the listener. The load's finish or failure callback removes the spinner. Dragging
 * the photo away or a single tap closes the activity with the shared-element exit transition on
 * Lollipop and later, and opening and closing both play the same animation pair.
 */
package com.alnemex.library.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alnemex.library.R;
import com.alnemex.library.abs.AbsActivity;
import com.alnemex.library.listener.AsyncImageListener;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.utils.FileUtils;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.view.DragPhotoView;

import java.io.File;

/**
 * 大图展示
 */
public class ImageActivity extends AbsActivity implements AsyncImageListener {
    public static final String KEY_IMAGE = "image";
    public static final String NEED_MENU = "need_menu";
    private DragPhotoView mPhotoView;
    private ProgressBar mProgressBar;
    private boolean needMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
        needMenu = getIntent().getBooleanExtra(NEED_MENU, false);
        mPhotoView = new DragPhotoView(this);
        // The transition name lets a caller's shared-element animation attach to this photo view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPhotoView.setTransitionName("sharedView");
        }
        setContentView(mPhotoView);
        init();
    }

    private void init() {
        mPhotoView.setOnExitListener(new DragPhotoView.OnExitListener() {
            @Override
            public void onExit(DragPhotoView v, float x, float y, float w, float h) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityCompat.finishAfterTransition(ImageActivity.this);
                } else {
                    finish();
                }
            }
        });
        mProgressBar = new ProgressBar(this);
        int w = DipUtils.getIntDip(30);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, w);
        params.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(params);
        // The spinner is a 30dp square centred over the image on the decor view; with no decor
        // view, no spinner is shown.
        ViewGroup decor = getDecorView();
        if (decor != null) {
            decor.addView(mProgressBar);
        }
        Bundle extras = getIntent().getExtras();
        Object url = extras == null ? null : extras.get(KEY_IMAGE);
        // Without an image extra no load starts, so neither callback fires and the spinner stays
        // up.
        if (url != null) {
            // An existing cache file for the address is loaded by its path instead of fetching the
            // address again.
            File file = new File(FileUtils.urlToFilename(url.toString()));
            if (file.exists()) {
                AsyncImageManager.downloadAsync(mPhotoView, file.getPath(), getDefaultResource(), this);
            } else {
                AsyncImageManager.downloadAsync(mPhotoView, url.toString(), getDefaultResource(), this);
            }
        }
    }

    @Override
    public void onLoadStart(String url) {
    }

    public void removeProgressbar() {
        // Does nothing once the activity is finishing, or before init() has created the spinner.
        if (!isFinishing() && mProgressBar != null) {
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            if (decor != null) {
                decor.removeView(mProgressBar);
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityCompat.finishAfterTransition(ImageActivity.this);
        } else {
            finish();
        }
        // Returning true marks the tap as consumed.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so closing uses the same animation pair as opening.
        overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
    }

    @Override
    public void onLoadFailed(String message) {
        removeProgressbar();
        ToastUtil.showErrorToast("加载失败!");
    }

    @Override
    public void onLoadFinish(ImageView imageView, Bitmap resource) {
        removeProgressbar();
    }

    /**
     * Placeholder resource passed to the image load, 0 here; subclasses can override it.
     */
    protected int getDefaultResource() {
        return 0;
    }

}
