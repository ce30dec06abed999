/*
 * A bottom sheet dialog that fills the screen width, sits at the bottom with a translucent status
 * bar, and ignores the soft keyboard for layout. It opens expanded, with a peek height of two
 * thirds of the screen. onCreate sets up the window. onStart, which runs after the content exists,
 * finds the sheet's BottomSheetBehavior, caches it and applies the height.
 */
package cn.cyvinex.sing.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.cyvinex.sing.R;

import com.alnemex.library.utils.DipUtils;

public class MyBottomSheetDialog extends BottomSheetDialog {

    private BottomSheetBehavior mBottomSheetBehavior;

    public MyBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public MyBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    protected MyBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // From Lollipop on, the window also draws the system bar backgrounds; earlier versions
        // only get the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The keyboard neither resizes nor pans the dialog.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Integer division rounds down before doubling, e.g. a 1000 px screen gives 1000/3 = 333,
        // then 666.
        setPeekHeight(DipUtils.getScreenHeight()/3*2);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void setPeekHeight(int peekHeight) {
        if (peekHeight <= 0) {
            return;
        }
        if (getBottomSheetBehavior() != null) {
            mBottomSheetBehavior.setPeekHeight(peekHeight);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Looks up the support library's sheet container once and caches its behaviour. It returns
     * null until that view exists, and setPeekHeight then does nothing.
     */
    private BottomSheetBehavior getBottomSheetBehavior() {
        if (mBottomSheetBehavior != null) {
            return mBottomSheetBehavior;
        }
        View view = getWindow().findViewById(R.id.design_bottom_sheet);
        if (view == null) {
            return null;
        }
        mBottomSheetBehavior = BottomSheetBehavior.from(view);
        return mBottomSheetBehavior;
    }
}
