/*
 * Supplies one RankChildListFragment page per RankingRule to a view pager, titled by the rule's
 * ruleName. setRanking stores the rule list and asks the pager to refresh. getCount and
 * getPageTitle read from that list and cope with it not being set yet. getItem creates each page's
 * fragment once, passes it its rule and caches it by position.
 */
package cn.cyvinex.sing.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.fragment.main.RankChildListFragment;
import cn.cyvinex.sing.model.RankingRule;

import java.util.ArrayList;

public class RankListChildPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<RankingRule> result;
    /**
     * Cache of created fragments keyed by page position; entries are never removed, so a position
     * keeps its first fragment.
     */
    private SparseArray<ZMBaseFragment> sparseArray = new SparseArray<>();

    public RankListChildPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public ZMBaseFragment getItem(int position) {
        // A cached fragment is reused; only the first request for a position builds one and gives
        // it result.get(position).
        ZMBaseFragment tFragment = sparseArray.get(position);
        if (tFragment == null) {
            tFragment = new RankChildListFragment();
            ((RankChildListFragment) tFragment).setRankingRule(result.get(position));
            sparseArray.put(position, tFragment);
        }
        return tFragment;
    }

    @Override
    public int getCount() {
        // Until setRanking is called, the pager reports zero pages, so getItem is not asked for
        // any.
        return result != null ? result.size() : 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return result != null ? result.get(position).ruleName : null;
    }

    /**
     * The list is kept by reference, and notifyDataSetChanged makes the pager call getCount and
     * the titles again.
     */
    public void setRanking(ArrayList<RankingRule> result) {
        this.result = result;
        notifyDataSetChanged();
    }
}
