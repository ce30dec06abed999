/*
 * Provides a base dialog fragment that shows a full-width window pinned to the bottom of the
 * screen, as tall as its content, on a black background, and closes on back or on a touch outside.
 * onCreate applies the frameless style and clears isFinishing. onDestroy sets isFinishing, so
 * callbacks from other threads can check it before touching views. Subclasses that keep their root
 * in the view field get it detached from its parent in onDestroyView, before the framework tears
 * the view down.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.cyvinex.sing.R;

public class BaseBottomDialogFragment extends AppCompatDialogFragment {

    protected boolean isFinishing;//代表fragment是否已经被finish了，用于解决线程回调导致的空值问题
    /**
     * Root view that onDestroyView detaches from its parent; it stays null unless a subclass
     * assigns it.
     */
    protected View view;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.context_munu_dialog);
        isFinishing = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // The window spans the full width, is as tall as its content and sits at the bottom.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFinishing = true;
    }

    @Override
    public void onDestroyView() {
        if(view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        super.onDestroyView();
    }


}
