/*
 * Makes an activity's content draw behind the system bars, then wraps the decor view's children in
 * a frame layout that pads its bottom by the window's bottom inset. init stores the single
 * instance in the inherited instance field and getInstance casts it back, so init must run first.
 * setWindowFlags picks window flags by API level, and onSetContentView re-parents the decor
 * children on KitKat and later.
 */
package com.alnemex.library.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alnemex.library.abs.AbsActivityCompat;
import com.alnemex.library.interfaces.ActivityInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 兼容不同版本窗口的设置
 */
public class MyActivityCompatManager extends AbsActivityCompat {

    public static void init() {
        instance = new MyActivityCompatManager();
    }

    public static final MyActivityCompatManager getInstance() {
        // The cast assumes init has stored a MyActivityCompatManager here.
        return (MyActivityCompatManager) instance;
    }


    @Override
    public void onCreate(ActivityInterface activityInterface, Bundle savedInstanceState) {
    }

    public void setWindowFlags(ActivityInterface activityInterface) {
        Window window = activityInterface.getWindow();
        // From Lollipop on, the translucent flags are cleared and the layout flags let content
        // extend under both bars while the status bar is painted transparent; older versions use
        // the translucent status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onSetContentView(ActivityInterface activityInterface) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            changeToMyFrameLayout(activityInterface);
        }
    }

    private void changeToMyFrameLayout(ActivityInterface activityInterface) {
        ViewGroup decorView = activityInterface.getDecorView();

        int decorChildViewCount = decorView.getChildCount();
        // Children are copied out first because after removeAllViews getChildAt no longer returns
        // them.
        List<View> childViewList = new ArrayList<>();
        // With no children the decor view is left untouched.
        if (decorChildViewCount > 0) {
            for (int i = 0; i < decorChildViewCount; i++) {
                childViewList.add(decorView.getChildAt(i));
            }
            decorView.removeAllViews();

            MyFrameLayout myFrameLayout = new MyFrameLayout(activityInterface.getActivity());
            for (View childView : childViewList) {
                myFrameLayout.addView(childView);
            }
            decorView.addView(myFrameLayout);
            // The background moves to the wrapper so it still fills behind the content, and is
            // cleared on the decor so it is not drawn twice.
            myFrameLayout.setBackground(decorView.getBackground());
            decorView.setBackground(null);
        }
    }


    /**
     * 自定义一个FrameLayout布局, 根据系统窗口底部inset设置底部padding
     */
    public static final class MyFrameLayout extends FrameLayout {
        public MyFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected boolean fitSystemWindows(Rect insets) {
            // Only the bottom inset is applied; for example, an inset of 48 with padding 0 gives
            // bottom padding 48, and an unchanged value skips setPadding. Returning true consumes
            // the insets.
            int bottom = insets.bottom;
            if (getPaddingBottom() != bottom) {
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom);
            }
            return true;
        }
    }
}
