/*
 * Supplies main_fragment_left_layout as its view layout and adds nothing else to ZMBaseFragment.
 */
package cn.cyvinex.sing.fragment.main;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseFragment;

public class MainLeftFragment extends ZMBaseFragment{

    @Override
    protected int getViewId() {
        return R.layout.main_fragment_left_layout;
    }
}
