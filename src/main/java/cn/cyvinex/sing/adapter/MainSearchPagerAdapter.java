/*
 * Backs a two-tab search pager: position 0 shows composition results and position 1 shows user
 * results. getPageTitle gives the matching tab labels, and getCount fixes the page count at 2.
 * FragmentPagerAdapter only calls getItem when no fragment is attached for that position yet.
 */
package cn.cyvinex.sing.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.fragment.SearchCompositionResultFragment;
import cn.cyvinex.sing.fragment.SearchUserResultFragment;

public class MainSearchPagerAdapter extends FragmentPagerAdapter {

    private SparseArray<ZMBaseFragment> fragmentSparseArray = new SparseArray<>();

    public MainSearchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        ZMBaseFragment fg = fragmentSparseArray.get(position);
        if (fg == null) {
            switch (position) {
                case 0:
                    fg = new SearchCompositionResultFragment();
                    break;
                case 1:
                    fg = new SearchUserResultFragment();
                    break;
            }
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
                return "用户";
        }
        // Positions other than 0 and 1 fall back to the superclass title.
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
