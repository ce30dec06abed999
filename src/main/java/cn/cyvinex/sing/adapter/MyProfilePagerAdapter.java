/*
 * Provides the two pages of the profile pager: position 0 is a MyCompositionFragment and position
 * 1 is a MyDynamicFragment, titled by getPageTitle. getItem creates a page's fragment on first
 * request and stores it in a SparseArray, so a repeat request for the same position returns the
 * same instance.
 */
package cn.cyvinex.sing.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.fragment.my.MyCompositionFragment;
import cn.cyvinex.sing.fragment.my.MyDynamicFragment;

public class MyProfilePagerAdapter extends FragmentPagerAdapter{
    /**
     * Created fragments keyed by position, held for the adapter's lifetime.
     */
    private SparseArray<ZMBaseFragment> sparseArray = new SparseArray<>();
    public MyProfilePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        ZMBaseFragment fg = sparseArray.get(position);
        if(fg == null){
            switch (position){
                case 0:
                    fg = new MyCompositionFragment();
                    break;
                case 1:
                    fg = new MyDynamicFragment();
                    break;
            }
            sparseArray.put(position, fg);
        }
        return fg;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return "作品";
            case 1:
                return "转发";
        }
        // Positions other than 0 and 1 use the superclass title.
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
