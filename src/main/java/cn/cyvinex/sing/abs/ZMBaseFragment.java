/*
 * Binds the fragment's fields to its views with ButterKnife before AbsFragment's onViewCreated
 * runs, and leaves init and initListeners empty for subclasses to fill.
 */
package cn.cyvinex.sing.abs;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.alnemex.library.abs.AbsFragment;

/**
 * The app's fragments: their views are bound (ButterKnife) before init() runs.
 */
public abstract class ZMBaseFragment extends AbsFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Once isInited is set, a new view is not bound again.
        if (!isInited) {
            ButterKnife.bind(this, view);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initListeners() {
    }
}
