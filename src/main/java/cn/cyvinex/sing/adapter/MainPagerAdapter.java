/*
 * Supplies the main screen's pager with its single page, a MainTabHostFragment. getItem creates it
 * on first request and keeps it in a SparseArray, so later calls for position 0 return the same
 * instance.
 */
package cn.cyvinex.sing.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.fragment.main.MainTabHostFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Created page fragments keyed by position, held for as long as the adapter lives.
     */
    SparseArray<ZMBaseFragment> sparseArray = new SparseArray<>();
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public ZMBaseFragment getItem(int position) {
        ZMBaseFragment fg = sparseArray.get(position);
        if(fg == null){
            switch (position){
                case 0:
                    fg = new MainTabHostFragment();
                    break;
            }
            sparseArray.put(position, fg);
        }
        return fg;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
