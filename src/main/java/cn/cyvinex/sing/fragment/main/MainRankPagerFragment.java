/*
 * Shows ranking lists as pages under a tab strip. When resumed with no rules loaded, it starts
 * FindAnnouncementListTask, and onTaskComplete fills the child pager adapter, links the tabs,
 * names the city ranking and opens the rule marked top. Selecting a tab moves the pager, and
 * selecting a page hands onUnselect and onSelect from the old child fragment to the new one.
 * EventBus supplies the parent pager and city changes; it is registered in init and unregistered
 * in onDestroy.
 */
package cn.cyvinex.sing.fragment.main;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.adapter.RankListChildPagerAdapter;
import cn.cyvinex.sing.event.CityResetEvent;
import cn.cyvinex.sing.event.ViewPagerEvent;
import cn.cyvinex.sing.model.RankingRule;
import cn.cyvinex.sing.task.FindAnnouncementListTask;
import cn.cyvinex.sing.widget.CustomScrollViewPager;

import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行
 */
public class MainRankPagerFragment extends ZMBaseFragment implements TabLayout.BaseOnTabSelectedListener,
        ViewPager.OnPageChangeListener, OnTaskCompleteListener<ArrayList<RankingRule>> {
    public static final String TAG = "MainRankPagerFragment";

    @BindView(R.id.rank_view_pager)
    CustomScrollViewPager rankViewPager;

    RankListChildPagerAdapter mainRankAdapter;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    private ZMBaseFragment mCurrentFragment; //当前显示的Fragment
    /**
     * Last non-empty rule list. It stays null until a load returns rules, so onResume keeps
     * starting the task until then.
     */
    private ArrayList<RankingRule> ranks;
    /**
     * City from the last CityResetEvent, applied to area rules by later loads.
     */
    private String cityName;

    @Override
    protected int getViewId() {
        return R.layout.fragment_rank_list_layout;
    }

    @Override
    protected void init() {
        super.init();
        // Registering delivers any stored sticky ViewPagerEvent, so the parent pager is set even
        // if the event was posted earlier.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        tabLayout.addOnTabSelectedListener(this);
        rankViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (rankViewPager != null) {
            rankViewPager.setCurrentItem(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (ranks == null) {
            new FindAnnouncementListTask(getContext(), this).start();
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onViewPagerEvent(ViewPagerEvent event) {
        // The parent pager is attached only while the view is bound and the fragment is not
        // finishing.
        if (rankViewPager != null && !isFinishing()) {
            rankViewPager.setParentViewPager(event.parentViewPager);
        }
        Log.e("MainRankPager", "onViewPagerEvent");
    }


    /**
     * Queued, not delivered at once: a page posts this while the pager is still instantiating it,
     * and setRanking must not re-enter the pager then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onCityResetEvent(CityResetEvent event) {
        // Kept so that a later onTaskComplete also names the area rule after this city.
        cityName = event.cityName;
        if (ranks != null) {
            for (int i = 0; i < ranks.size(); i++) {
                RankingRule rule = ranks.get(i);
                if (rule.areaFlag == 1) {
                    rule.ruleName = event.cityName + "榜";
                }
            }
            if (mainRankAdapter != null) {
                mainRankAdapter.setRanking(ranks);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // Scrolling is locked on the last page. With four pages, position 3 disables it and
        // positions 0 to 2 enable it.
        if (position == mainRankAdapter.getCount() - 1) {
            rankViewPager.setCanScroll(false);
        } else {
            rankViewPager.setCanScroll(true);
        }

        if (mCurrentFragment != null) {
            mCurrentFragment.onUnselect();
        }
        mCurrentFragment = mainRankAdapter.getItem(position);
        if (mCurrentFragment != null) {
            mCurrentFragment.onSelect();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // This clears every sticky event on the default bus, not only the ones this fragment
        // received.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    public void onTaskComplete(ArrayList<RankingRule> ranks) {
        // A null or empty result keeps the previous list, so the old rules are shown again. With
        // no previous list there is nothing to show.
        if (ranks != null && ranks.size() > 0) {
            this.ranks = ranks;
        }
        if (this.ranks == null) {
            return;
        }
        ranks = this.ranks;
        int index = 0;
        // The last rule with isTop picks the opening page: flags at 1 and 3 give index 3, and no
        // flag gives 0. Rules with areaFlag 1 are renamed to the city plus 榜 once a city is known.
        for (int i = 0; i < ranks.size(); i++) {
            RankingRule rule = ranks.get(i);
            if (rule.isTop) {
                index = i;
            }

            if (rule.areaFlag == 1) {
                if (!TextUtils.isEmpty(cityName)) {
                    rule.ruleName = cityName + "榜";
                }
            }
        }
        if (mainRankAdapter == null) {
            mainRankAdapter = new RankListChildPagerAdapter(getChildFragmentManager());
        }
        mainRankAdapter.setRanking(ranks);
        if (rankViewPager != null) {
            rankViewPager.setAdapter(mainRankAdapter);
            tabLayout.setupWithViewPager(rankViewPager);
        }

        if (rankViewPager != null) {
            rankViewPager.setCurrentItem(index);
            // Called directly because the pager may report no page change, such as for index 0 on
            // a fresh adapter, and the scroll lock and onSelect must still run.
            onPageSelected(index);
        }
    }


    @Override
    public void onTaskCancel() {

    }

    @Override
    public void onTaskLoadMoreComplete(ArrayList<RankingRule> result) {

    }

    @Override
    public void onTaskFailed(String msg, int failedType) {

    }
}
