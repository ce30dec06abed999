/*
 * Loads an image from a URL or a file path into an ImageView as a bitmap through Glide, and lets
 * callers pause and resume the loads tied to a Context. The two shorter overloads pass 0 for "no
 * resource" and null for "no listener" into the four-argument form. That form builds the request
 * options and a BitmapImageViewTarget subclass. Each of the subclass's callbacks first does the
 * target's default work, then tells the listener.
 */
package com.alnemex.library.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.alnemex.library.listener.AsyncImageListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 异步加载图片 (Glide): a URL or a local file path into an ImageView
 */
public class AsyncImageManager {

    public static void downloadAsync(ImageView imageView, String url) {
        downloadAsync(imageView, url, 0, null);
    }

    public static void downloadAsync(ImageView imageView, String url, int defaultResId) {
        downloadAsync(imageView, url, defaultResId, null);
    }

    /**
     * Shows defaultResId (when not 0) while loading and when loading fails. The listener, if any,
     * hears the start, the failure or the loaded bitmap.
     */
    public static void downloadAsync(ImageView imageView, final String url, int defaultResId, final AsyncImageListener listener) {
        // Options start empty. Placeholder and error are only ever set together, so 0 leaves the
        // request with neither drawable.
        RequestOptions options = new RequestOptions();
        if (defaultResId != 0) {
            options = options.placeholder(defaultResId).error(defaultResId);
        }
        // asBitmap makes the result a decoded Bitmap, which is what onResourceReady hands to the
        // listener.
        Glide.with(imageView).asBitmap().load(url).apply(options).into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // super runs first so the target shows the placeholder before the listener hears
                // of the start.
                super.onLoadStarted(placeholder);
                if (listener != null) {
                    listener.onLoadStart(url);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // super shows the error drawable before the listener is told.
                super.onLoadFailed(errorDrawable);
                if (listener != null) {
                    listener.onLoadFailed(url);
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // super puts the bitmap into the view, so the listener sees an already updated
                // view.
                super.onResourceReady(resource, transition);
                if (listener != null) {
                    // getView() is the ImageView passed in above, so the listener learns which
                    // view received the bitmap.
                    listener.onLoadFinish(getView(), resource);
                }
            }
        });
    }

    /**
     * Pauses the loads of this context, e.g. while a list is flung.
     */
    public static void lock(Context context) {
        // Paused loads only continue when unlock is called with the same context.
        Glide.with(context).pauseRequests();
    }

    public static void unlock(Context context) {
        Glide.with(context).resumeRequests();
    }
}
