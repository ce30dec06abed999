/*
 * Draws red hearts that float up from double taps, and tells single taps from double taps for a
 * MyClickCallBack listener. dispatchTouchEvent times each ACTION_DOWN against the previous one. A
 * gap under INTERVAL counts as a double tap: it draws a heart at the touch point, calls
 * doubleClick() and swallows the event. An ordinary click goes to onClick, which posts runnable
 * 400 ms later. runnable calls oneClick() only if no double tap has set doubleClick in the
 * meantime.
 */
package cn.cyvinex.sing.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cyvinex.sing.R;

import java.util.Random;

public class LoveHeartLayout extends RelativeLayout implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener ,View.OnClickListener{

    /**
     * Time of the last ACTION_DOWN in ms. Starting at 0 makes the first touch's gap huge, so that
     * touch never counts as a double tap.
     */
    private long lastClickTime=0;
    /**
     * Two downs closer than this many ms form a double tap. For example, downs at 1000 and 1150
     * give 150 and count; downs at 1000 and 1300 give 300 and do not.
     */
    private long INTERVAL=200;

    float[] num=new float[]{-30f,-20f,0f,20f,30f};

    private Handler handler = new Handler();
    /**
     * Runs 400 ms after a click. If a double tap sets doubleClick in between, the first tap of
     * that double tap gives no oneClick().
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            Log.d("doubleclick",""+doubleClick);
            if(onClickListener!=null&&!doubleClick){
                onClickListener.oneClick();
            }
        }
    };



    public LoveHeartLayout(Context context) {
        super(context);
        init();
    }

    public LoveHeartLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoveHeartLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Passing this picks View.setOnClickListener, because the class implements
        // View.OnClickListener but not MyClickCallBack. Plain clicks therefore reach onClick
        // below.
        setOnClickListener(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.i("MyGesture", "onDown");
        lastClickTime=System.currentTimeMillis();
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i("MyGesture", "onSingleTapUp");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d("MyGesture","onScroll");
        // Returns true only when the vertical distance is at least the horizontal one.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("MyGesture","onFling");
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Log.i("MyGesture", "onSingleTapConfirmed");
        long time= System.currentTimeMillis();
        long lastPress = time - lastClickTime;
        // Reports a single tap only when more than INTERVAL ms have passed since the last onDown.
        if(lastPress>INTERVAL){
            if(onClickListener!=null){
                onClickListener.oneClick();
            }
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Log.i("MyGesture", "onDoubleTap");

        final ImageView img = new ImageView(getContext());
        final RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(300,300);


        // These offsets put the heart's horizontal centre on the touch x and its bottom edge on
        // the touch y.
        params.leftMargin= (int) e.getX()-150;
        params.topMargin= (int) e.getY()-300;
        img.setImageDrawable(getResources().getDrawable(R.mipmap.heart));
        img.setLayoutParams(params);
        addView(img);

        AnimatorSet set = new AnimatorSet();
        // All animators start together and differ only by start delay. From 0 to 100 ms the heart
        // shrinks from 2x to 0.9x and fades in, and from 150 to 200 ms it settles to 1x. From 400
        // ms it rises 600 px over 800 ms, fades out by 700 ms and grows to 3x by 1100 ms. The
        // rotation has zero duration, so the tilt, one of the first four angles in num, applies at
        // once.
        set.play(scale(img, "scaleX", 2.0F, 0.9F, 100L, 0L)).with(scale(img, "scaleY", 2.0F, 0.9F, 100L, 0L))
                .with(rotation(img,0L,0L,num[new Random().nextInt(4)]))
                .with(alpha(img, 0F, 1F, 100L, 0L)).with(scale(img, "scaleX", 0.9F, 1.0F, 50L, 150L))
                .with(scale(img, "scaleY", 0.9F, 1.0F, 50L, 150L))
                .with(translationY(img, 0F, -600, 800L, 400L))
                .with(alpha(img, 1F, 0F, 300L, 400L))
                .with(scale(img, "scaleX", 1.0F, 3.0F, 700L, 400L))
                .with(scale(img, "scaleY", 1.0F, 3.0F, 700L, 400L));

        set.start();
        // When the whole set ends, about 1200 ms in, the heart is removed from the layout, so
        // repeated taps do not pile up views.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeViewInLayout(img);
            }
        });

        return false;
    }

    private boolean doubleClick;
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            long time= System.currentTimeMillis();
            long lastPress = time - lastClickTime;
            // Stored before the check, so three quick downs make two double taps, each measured
            // from the one before.
            lastClickTime=time;
            if(lastPress < INTERVAL){
                // runnable reads this flag and then skips oneClick() for the click from the first
                // tap.
                doubleClick=true;
                final ImageView img = new ImageView(getContext());
                final RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(300,300);


                params.leftMargin= (int) ev.getX()-150;
                params.topMargin= (int) ev.getY()-300;
                img.setImageDrawable(getResources().getDrawable(R.mipmap.heart));
                img.setLayoutParams(params);
                addView(img);


                AnimatorSet set = new AnimatorSet();
                set.play(scale(img, "scaleX", 2.0F, 0.9F, 100L, 0L)).with(scale(img, "scaleY", 2.0F, 0.9F, 100L, 0L))
                        .with(rotation(img,0L,0L,num[new Random().nextInt(4)]))
                        .with(alpha(img, 0F, 1F, 100L, 0L)).with(scale(img, "scaleX", 0.9F, 1.0F, 50L, 150L))
                        .with(scale(img, "scaleY", 0.9F, 1.0F, 50L, 150L))
                        .with(translationY(img, 0F, -600, 800L, 400L))
                        .with(alpha(img, 1F, 0F, 300L, 400L))
                        .with(scale(img, "scaleX", 1.0F, 3.0F, 700L, 400L))
                        .with(scale(img, "scaleY", 1.0F, 3.0F, 700L, 400L));
                set.start();
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        removeViewInLayout(img);
                    }
                });
                if(onClickListener!=null) {
                    onClickListener.doubleClick();
                }
                // Returning true consumes this down, so neither the children nor the click
                // handling receive the second tap.
                return true;
            }else{
                // A slow press clears the flag, so the click it produces can report oneClick().
                doubleClick=false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds a linear animator for the named float property, here scaleX or scaleY, that waits
     * delayTime ms and then runs for time ms.
     */
    public static ObjectAnimator scale(View view,String type,float from,float to,long time,long delayTime){
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, type,
                from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delayTime);
        animator.setDuration(time);
        return animator;
    }

    public static ObjectAnimator translationX(View view,float from,float to,long time,long delayTime){
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delayTime);
        animator.setDuration(time);
        return animator;
    }

    public static ObjectAnimator translationY(View view, float from, float to, long time, long delayTime){
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delayTime);
        animator.setDuration(time);
        return animator;
    }

    public static ObjectAnimator alpha(View view, float from, float to, long time, long delayTime){
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha",
                from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delayTime);
        animator.setDuration(time);
        return animator;
    }

    /**
     * The angles go to ObjectAnimator as given; with a single angle the animator starts from the
     * view's current rotation. The identity interpolator gives linear progress, like the other
     * helpers.
     */
    public static ObjectAnimator rotation(View view,long time, long delayTime, float ...from){
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation",
                from);
        animator.setDuration(time);
        animator.setStartDelay(delayTime);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });

        return animator;
    }

    private MyClickCallBack onClickListener;

    public interface MyClickCallBack{
        void oneClick();
        void doubleClick();
    }

    /**
     * An overload separate from View.setOnClickListener: it replaces this callback, not the View
     * click listener.
     */
    public void setOnClickListener(MyClickCallBack onClickListener){
        this.onClickListener=onClickListener;
    }

    public MyClickCallBack getOnClickListener(){
        return onClickListener;
    }

    @Override
    public void onClick(View v) {
        Log.d("loveheart","onClick");
        // Clearing all pending callbacks before reposting keeps only the newest click, so two
        // quick clicks give at most one oneClick().
        handler.removeCallbacks(runnable);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable,400);
    }
}
