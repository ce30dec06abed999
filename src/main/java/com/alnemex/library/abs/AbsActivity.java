/*
 * onCreate registers the activity with AbsActivityManager and the optional compat hook. onResume
 * marks it current, and onDestroy unregisters it. The hasFinishAnimation gate opens at whichever
 * comes first, onEnterAnimationComplete or a fallback runnable posted at the first onPostResume.
 * Each setContentView overload leads to onSetContentView, which wires the title buttons.
 * onActivityResult forwards results to the registered listeners.
 */
package com.alnemex.library.abs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alnemex.library.R;
import com.alnemex.library.interfaces.ActivityInterface;
import com.alnemex.library.interfaces.OnActivityResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用Activity的抽象类.
 * Until its enter animation has finished (hasFinishAnimation()), an activity neither finishes
 * nor, while it restricts starting, starts another one; setHasFinishAnimation(true) lifts both.
 * The title bar's left button goes back and its right button calls onBtnTitleRightClick.
 */
public abstract class AbsActivity extends AppCompatActivity implements ActivityInterface, GestureDetector.OnGestureListener {

    /**
     * Stays false until the enter animation ends or the fallback fires. It gates finish,
     * onBackPressed and, with needRestrictStarting, startActivityForResult.
     */
    private boolean hasFinishAnimation;
    private boolean needRestrictStarting = true;
    private GestureDetector gestureDetector;
    /**
     * Makes the fallback post only at the first resume, not each time the activity comes back to
     * the front.
     */
    private boolean resumedOnce;
    private final List<OnActivityResultListener> onActivityResultListeners = new ArrayList<>();

    /**
     * One shared instance, so removeCallbacks can cancel exactly the posted fallback.
     */
    private final Runnable finishAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            onEnterAnimationComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The compat hook is optional; while no instance is set it is skipped.
        if (AbsActivityCompat.getInstance() != null) {
            AbsActivityCompat.getInstance().onCreate(this, savedInstanceState);
        }
        AbsActivityManager.add(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every overload calls onSetContentView, so the title buttons are wired whichever overload
        // a subclass uses.
        super.setContentView(layoutResID);
        onSetContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onSetContentView();
    }

    /**
     * Runs right after every setContentView, once the content is in place.
     */
    protected void onSetContentView() {
        if (AbsActivityCompat.getInstance() != null) {
            AbsActivityCompat.getInstance().onSetContentView(this);
        }
        // Layouts without a title bar lack these ids, so each lookup is null-checked.
        View left = findViewById(R.id.btn_title_left);
        if (left != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        View right = findViewById(R.id.btn_title_right);
        if (right != null) {
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBtnTitleRightClick(v);
                }
            });
        }
    }

    /**
     * 标题栏右边按钮的点击
     */
    public void onBtnTitleRightClick(View view) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        AbsActivityManager.resume(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onEnterAnimationComplete is not called on every device; the animation's length is the
        // latest that it counts as finished
        if (!resumedOnce) {
            resumedOnce = true;
            // The delay is the platform's medium animation time; the runnable then calls
            // onEnterAnimationComplete as if the platform had.
            getDecorView().postDelayed(finishAnimationRunnable, getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // The first caller wins. A real callback removes the pending fallback, and if the fallback
        // ran first the flag is already set, so onFinishAnimation(true) runs once.
        getDecorView().removeCallbacks(finishAnimationRunnable);
        if (!hasFinishAnimation) {
            hasFinishAnimation = true;
            onFinishAnimation(true);
        }
    }

    /**
     * 进入动画结束时调用
     *
     * @param isFinish true: the enter animation has finished
     */
    public void onFinishAnimation(boolean isFinish) {
    }

    @Override
    public boolean hasFinishAnimation() {
        return hasFinishAnimation;
    }

    @Override
    public void setHasFinishAnimation(boolean hasFinishAnimation) {
        // Setting it back to false closes the gate again for finish, back and restricted starts.
        this.hasFinishAnimation = hasFinishAnimation;
    }

    @Override
    public void finish() {
        // A finish() before the gate opens is dropped, not delayed, so the caller must call it
        // again later.
        if (hasFinishAnimation) {
            super.finish();
        }
    }

    /**
     * Newer platforms may close an activity on back without calling finish(), so back waits for
     * the enter animation too.
     */
    @Override
    public void onBackPressed() {
        if (hasFinishAnimation) {
            super.onBackPressed();
        }
    }

    /**
     * @param needRestrictStarting true (the default): no other activity is started before the
     *                             enter animation has finished
     */
    public void setNeedRestrictStarting(boolean needRestrictStarting) {
        this.needRestrictStarting = needRestrictStarting;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The request is dropped without notice. The platform's startActivity also goes through
        // this method, so plain starts are held back the same way.
        if (needRestrictStarting && !hasFinishAnimation) {
            return;
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * @param need true: touches also reach this activity's OnGestureListener methods
     */
    public void setNeedGestureDetector(boolean need) {
        // Passing false drops the detector, so touches no longer reach the gesture callbacks.
        gestureDetector = need ? new GestureDetector(this, this) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            // The detector's result is ignored, so every event still goes on to the views.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void addOnActivityResultListener(OnActivityResultListener listener) {
        // Adding the same listener twice has no effect.
        if (!onActivityResultListeners.contains(listener)) {
            onActivityResultListeners.add(listener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Iterates over a copy, so a listener may add others during the call without breaking the
        // loop.
        for (OnActivityResultListener listener : new ArrayList<>(onActivityResultListeners)) {
            listener.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a fallback still pending, so it cannot run on a destroyed activity.
        getDecorView().removeCallbacks(finishAnimationRunnable);
        onActivityResultListeners.clear();
        // The manager removes the entry only if its class name still maps to this instance, so a
        // newer instance of the same class stays registered.
        AbsActivityManager.remove(this);
        super.onDestroy();
    }

    @Override
    public ViewGroup getDecorView() {
        return (ViewGroup) getWindow().getDecorView();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Default gesture callbacks do nothing. dispatchTouchEvent ignores their results, so
     * overriding them changes no touch routing.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
