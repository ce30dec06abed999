/*
 * Draws a record-player style cover: a disc frame turns through 360° every 10 s without end, and a
 * needle swings from 0° to -22° over 200 ms about its top-left corner. startAnimator starts both
 * animations from the beginning. pause freezes the disc where it is and plays the needle back.
 * resume continues the disc from there and swings the needle in again. stopAnimator sets both
 * rotations back to zero and cancels both animators. loadCover loads the cover into the spinning
 * image and fills the background with a blurred copy, which is cached per URL and made on a pool
 * thread.
 */
package cn.cyvinex.sing.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.manager.CacheImageManager;
import cn.cyvinex.sing.utils.BlurUtils;

import com.alnemex.library.listener.AsyncImageListener;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.manager.ThreadPoolManager;

public class AudioRotateView extends ConstraintLayout {
    @BindView(R.id.bg_blur_cover)
    ImageView bg_blur_cover;
    @BindView(R.id.iv_head_rotate)
    ImageView iv_head_rotate;
    @BindView(R.id.iv_sub_needle)
    ImageView iv_sub_needle;
    @BindView(R.id.iv_anchor)
    ImageView iv_anchor;
    @BindView(R.id.fl_cover)
    FrameLayout fl_cover;

    private ObjectAnimator discAnimator;
    private ObjectAnimator neddleAnimator;
    /**
     * Holds the URL passed to the most recent loadCover call, so that a blur still finishing for
     * an older URL can tell it is stale.
     */
    private String currentCoverUrl;

    public AudioRotateView(Context context) {
        super(context);
        init();
    }

    public AudioRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.include_audio_play_cover, this);
        ButterKnife.bind(this);
        initAnimator();
    }

    private void initAnimator() {
        // The whole fl_cover frame rotates, so every child inside it, including the cover image,
        // spins with it.
        discAnimator = ObjectAnimator.ofFloat(fl_cover, "rotation", 0f, 360f);
        discAnimator.setDuration(10000);
        discAnimator.setInterpolator(new LinearInterpolator());
        discAnimator.setRepeatCount(ValueAnimator.INFINITE);
        discAnimator.setRepeatMode(ValueAnimator.RESTART);
        // A negative angle turns the needle counter-clockwise. The pivot set just below must be in
        // place before the animation starts.
        neddleAnimator = ObjectAnimator.ofFloat(iv_sub_needle, "rotation", 0f, -22f);
        // Pivot (0,0) makes the needle swing about its top-left corner instead of its centre.
        iv_sub_needle.setPivotX(0);
        iv_sub_needle.setPivotY(0);
        neddleAnimator.setDuration(200);
        neddleAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * The animators are stopped first, so the hidden views are not left at a partial angle or
     * still animating.
     */
    public void hideDisc() {
        stopAnimator();
        fl_cover.setVisibility(GONE);
        iv_sub_needle.setVisibility(GONE);
        iv_anchor.setVisibility(GONE);
    }

    /**
     * Only makes the views visible again; callers must call startAnimator themselves to set the
     * disc spinning.
     */
    public void showDisc() {
        iv_sub_needle.setVisibility(VISIBLE);
        iv_anchor.setVisibility(VISIBLE);
        fl_cover.setVisibility(VISIBLE);
    }

    public void startAnimator() {
        if (discAnimator != null) {
            discAnimator.start();
        }
        if (neddleAnimator != null) {
            neddleAnimator.start();
        }
    }

    public void pause() {
        if (discAnimator != null) {
            // Pausing keeps the disc at its current angle so that resume can continue from there
            // instead of jumping back to 0°.
            discAnimator.pause();
        }
        if (neddleAnimator != null) {
            // reverse plays the needle animation backwards from where it stands, so a needle
            // resting at -22° swings back to 0°.
            neddleAnimator.reverse();
        }
    }

    @Deprecated
    public void start() {
        if (discAnimator != null) {
            // resume continues the disc from its paused angle. Start the needle forwards again to
            // swing it back onto the disc.
            discAnimator.resume();
        }
        if (neddleAnimator != null) {
            neddleAnimator.start();
        }
    }

    public void resume() {
        start();
    }

    public void stopAnimator() {
        // cancel stops an animator at whatever value it has reached. These explicit resets
        // therefore return both views to their rest angle of 0°.
        iv_sub_needle.setRotation(0f);
        fl_cover.setRotation(0f);
        if (discAnimator != null) {
            discAnimator.cancel();
        }
        if (neddleAnimator != null) {
            neddleAnimator.cancel();
        }
    }

    public void loadCover(final String coverUrl) {
        // Recorded before the download begins, so that a newer call replaces it while an older
        // request is still in flight.
        currentCoverUrl = coverUrl;
        AsyncImageManager.downloadAsync(iv_head_rotate, coverUrl, 0, new AsyncImageListener() {
            @Override
            public void onLoadStart(String onLoadUrl) {
            }

            @Override
            public void onLoadFinish(ImageView imageView, final Bitmap bitmap) {
                if (bitmap != null) {
                    // On a cache hit the stored blurred bitmap is shown directly, with no second
                    // blur. The cache key is the cover URL.
                    final Bitmap catchBitmap = CacheImageManager.getBitmap(coverUrl);
                    if (catchBitmap != null) {
                        bg_blur_cover.setImageBitmap(catchBitmap);
                    } else {
                        // The blur runs on a pool thread, and the result is handed back with post
                        // because the ImageView must be updated on the UI thread.
                        ThreadPoolManager.cacheExecute(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap != null) {
                                    final Bitmap blurBitmap = BlurUtils.doBlur(bitmap, 10, 7);
                                    CacheImageManager.put(coverUrl, blurBitmap);
                                    if (blurBitmap != null) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // If loadCover was called again meanwhile, the
                                                // result is cached but not shown. For example, load
                                                // A and then B: A's blur finishes after
                                                // currentCoverUrl has become B, so bg_blur_cover is
                                                // left alone.
                                                if (TextUtils.equals(coverUrl, currentCoverUrl)) {
                                                    bg_blur_cover.setImageBitmap(blurBitmap);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onLoadFailed(String failMsg) {
            }
        });
    }
}
