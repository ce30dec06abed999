/*
 * An image view that blurs each drawable passed to setImageDrawable and tints what it draws with a
 * translucent dark mask. The drawable is turned into a bitmap, blurred by BlurUtils with arguments
 * 5 and 10, and wrapped as a BitmapDrawable. It is then passed through an RxJava Observable that
 * delivers it to the parent class on the Android main thread. The subscription handle is kept in a
 * field so that detaching the view disposes it.
 */
package cn.cyvinex.sing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.cyvinex.sing.utils.BlurUtils;
import cn.cyvinex.sing.utils.FileUtils;
import cn.cyvinex.sing.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BlurImageView extends AppCompatImageView {
    private static final String TAG = "BlurImageView";
    /**
     * Set in onSubscribe. Each setImageDrawable call replaces it with the newest subscription's
     * handle.
     */
    Disposable mRecycleBin;
    /**
     * Alpha 0x33 is 51 of 255, so the mask is black at about 20% opacity.
     */
    private int mMaskColor = Color.parseColor("#33000000");;


    /**
     * The other two constructors delegate here, so init runs on every construction path.
     */
    public BlurImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BlurImageView(Context context) {
        this(context, null);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {
        // Scales the blurred bitmap to fill the view, cropping whatever overflows.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }


    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        LogUtil.e(TAG, "setImageDrawable: ");
        // The blur is computed on the calling thread; only delivery is scheduled
        Observable.just(new BitmapDrawable(getResources(), BlurUtils.doBlur(FileUtils.drawableToBitmap(drawable), 5, 10)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BitmapDrawable>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mRecycleBin = disposable;
                    }

                    @Override
                    public void onNext(BitmapDrawable drawable) {
                        LogUtil.e(TAG, "onNext: ");
                        // Calls the parent directly because this class's override would blur the
                        // result again and resubscribe endlessly.
                        BlurImageView.super.setImageDrawable(drawable);

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "onError: "+e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.e(TAG, "onComplete: ");
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtil.e(TAG, "onAttachedToWindow: ");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtil.e(TAG, "onDetachedFromWindow: ");
        // Stays null until setImageDrawable has subscribed at least once.
        if (mRecycleBin != null) {
            mRecycleBin.dispose();
        }
        super.onDetachedFromWindow();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw so the SRC_OVER mask blends on top of the drawn image.
        canvas.drawColor(mMaskColor, PorterDuff.Mode.SRC_OVER);
    }
}
