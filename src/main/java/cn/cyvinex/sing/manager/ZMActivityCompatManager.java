/*
 * Activity hook singleton that forwards activity creation to MyActivityManager. From KitKat on,
 * after setContentView it reparents each decor view's children into a MyFrameLayout, so that only
 * the bottom system-window inset is applied as padding.
 */
package cn.cyvinex.sing.manager;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnemex.library.abs.AbsActivityCompat;
import com.alnemex.library.interfaces.ActivityInterface;

import java.util.ArrayList;
import java.util.List;

public class ZMActivityCompatManager extends AbsActivityCompat {

    /**
     * Must run before getInstance, which otherwise casts whatever the shared instance field holds
     * to this class.
     */
    public static void init() {
        instance = new ZMActivityCompatManager();
    }

    public static ZMActivityCompatManager getInstance() {
        return (ZMActivityCompatManager) instance;
    }

    @Override
    public void onCreate(ActivityInterface base, Bundle savedInstanceState) {
        MyActivityManager.getInstance().onCreate(base);
    }

    @Override
    public void onSetContentView(ActivityInterface base) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The wrapper is installed only on KitKat (API 19) and later.
            changeToMyFrameLayout(base);
        }
    }

    public static final class MyFrameLayout extends FrameLayout {
        public MyFrameLayout(Context context) {
            super(context);
        }

        // 只把系统窗口的底部插入量作为底部内边距
        @Override
        protected boolean fitSystemWindows(Rect insets) {
            int under = insets.bottom;
            // Padding is reset only when the inset changes, which avoids a needless relayout.
            if (getPaddingBottom() != under) {
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), under);
            }
            // Returning true marks the insets as consumed, so they are not dispatched any further.
            return true;
        }
    }


    // 用MyFrameLayout包裹decorView的所有子View，并转移背景
    private void changeToMyFrameLayout(ActivityInterface base){
        ViewGroup decorView = base.getDecorView();
        int count = decorView.getChildCount();
        if (count <= 0) {
            return;
        }

        // Children are copied out first because removing them while indexing the decor view would
        // shift their positions.
        List<View> childrenList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            childrenList.add(decorView.getChildAt(i));
        }

        decorView.removeAllViews();

        MyFrameLayout fl = new MyFrameLayout(base.getActivity());
        for (View v : childrenList) {
            fl.addView(v);
        }

        decorView.addView(fl);

        // The window background moves to the wrapper so it still fills the screen, including the
        // padded strip.
        fl.setBackground(decorView.getBackground());
        decorView.setBackground(null);
    }
}
