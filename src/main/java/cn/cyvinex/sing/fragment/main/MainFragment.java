/*
 * Hosts a two-tab main screen. The recommend tab holds MainRecommendFragment with type recommend,
 * and the rank tab holds MainRankPagerFragment. Two header text views act as the tab switch: each
 * restyles both labels, switches the FragmentTabHost and posts a MainTabEvent with 0 for recommend
 * or -1 for rank. The search icon posts a VideoPauseEvent before opening the search screen.
 */
package cn.cyvinex.sing.fragment.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.activity.MainSearchViewActivity;
import cn.cyvinex.sing.event.MainTabEvent;
import cn.cyvinex.sing.event.VideoPauseEvent;

import org.greenrobot.eventbus.EventBus;

public class MainFragment extends ZMBaseFragment implements View.OnClickListener {

  // 定义常量表示切换按钮的tag
  private static String RECOMMEND_TAG = "recommend";
  private static String RANK_TAG = "rank";

  @BindView(android.R.id.tabhost) FragmentTabHost mTabHost;
  @BindView(R.id.tv_main_recommended) TextView tvRecommended;
  @BindView(R.id.tv_rank_list) TextView tvRankList;
  @BindView(R.id.ll_tab) RelativeLayout ll_tab;

  @Override
  protected int getViewId() {
    return R.layout.main_fragment_layout;
  }

  @Override
  protected void init() {
    super.init();

    // The recommend label starts out selected to match the first tab added below.
    tvRecommended.setSelected(true);
    // setup must run before addTab. Tabs are added in order, so index 0 is recommend and 1 is
    // rank, which matches the setCurrentTab calls in onClick.
    mTabHost.setup(getContext(),getChildFragmentManager(),R.id.realtabcontent);
    mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
    Bundle bundle = new Bundle();
    bundle.putSerializable("type", MainRecommendFragment.FromType.recommend);
    mTabHost.addTab(mTabHost.newTabSpec(RECOMMEND_TAG).setIndicator(RECOMMEND_TAG),
            MainRecommendFragment.class,bundle);

    mTabHost.addTab(mTabHost.newTabSpec(RANK_TAG).setIndicator(RANK_TAG),
            MainRankPagerFragment.class, null);
  }

  @Override protected void initListeners() {
    super.initListeners();
    tvRecommended.setOnClickListener(this);
    tvRankList.setOnClickListener(this);
  }

  @OnClick(R.id.iv_search)
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_main_recommended:
        tvRecommended.setTextSize(26);
        tvRankList.setTextSize(18);
        tvRecommended.setSelected(true);
        tvRankList.setSelected(false);
        tvRankList.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvRecommended.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTabHost.setCurrentTab(0);
        ll_tab.setBackgroundColor(0);
        EventBus.getDefault().post(new MainTabEvent(0));
        break;
      case R.id.tv_rank_list:
        tvRecommended.setTextSize(18);
        tvRankList.setTextSize(26);
        tvRankList.setSelected(true);
        tvRecommended.setSelected(false);

        tvRankList.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvRecommended.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTabHost.setCurrentTab(1);
        ll_tab.setBackgroundResource(R.drawable.title_bg);
        EventBus.getDefault().post(new MainTabEvent(-1));
        break;
      case R.id.iv_search:
        // Posts the pause event before starting the search activity from the clicked view's
        // context.
        EventBus.getDefault().post(new VideoPauseEvent());
        Intent intent = new Intent(v.getContext(), MainSearchViewActivity.class);
        v.getContext().startActivity(intent);
        break;
    }
  }
}
